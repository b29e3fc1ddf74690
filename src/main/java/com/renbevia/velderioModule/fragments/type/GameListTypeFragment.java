/*
 * Shows prematch games as an expandable list in which each group is a competition and each child
 * is one of its games, all read from competitionList by the inner Adapter. initInfo copies the
 * first sport's competitions from DataController, and drawGameList refreshes the adapter on the UI
 * thread and re-expands every group not in the saved collapsed set. Each child row has a one-item
 * swipe menu that toggles the game as a favourite. The menu creator reads currentGameId and
 * currentHolder, which getChildType and getChildViewAndReUsable set for the row being built.
 * swipeMenuMap keeps each menu by game id so setFavoriteColor can recolour it later, and in
 * multi-selection mode row taps fill a shared set of game ids that the floating button sends to
 * VelderioController.
 */
package com.renbevia.velderioModule.fragments.type;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.containers.IconsContainer;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.interfaces.IEmptyViewToggler;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.renbevia.velderioModule.utils.networker.Update;
import com.rey.material.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameListTypeFragment extends Fragment implements IEmptyViewToggler {
    /**
     * These three fields are static, so every instance of the fragment shares them; onCreate loads
     * them from whatever DataController returns each time an instance is created.
     */
    private static boolean mIsMultiSelectionModeOn;
    private static HashSet<String> mChildChecker;
    private static HashMap<Integer, Integer> mGroupChecker;
    private SwipeMenuExpandableCreator mMenuCreator;
    private SwipeMenuExpandableListView mListView;
    private FloatingActionButton mFloatingButton;
    private VelderioController velderioController;
    private Adapter mAdapter;
    /**
     * Holds the competition ids of groups the user collapsed. expandAllGroups skips these ids, and
     * onResume reloads the set from DataController.
     */
    private HashSet<String> mCollapsedGroupIdSet;
    private View mEmptyView;
    private DataController mDataController;
    private List<Competition> competitionList;
    /**
     * Holder of the child row bound most recently; createChild stores the newly built swipe menu
     * in it.
     */
    private Adapter.ChildViewHolder currentHolder;
    /**
     * Maps a game id to the swipe menu of the row that currently shows that game, so its icon
     * colour can be changed without rebinding the row.
     */
    private HashMap<String,SwipeMenu> swipeMenuMap;
    /**
     * Id of the game whose child type was asked for last; createChild reads it to pick the
     * favourite or plain menu.
     */
    private String currentGameId = "0";
    private Context context;
    /**
     * Both colours are resolved once in onCreate; yellow marks a favourite game and white a
     * non-favourite, matching the colours the menu creator uses.
     */
    private int COLOR_WHITE;
    private int COLOR_YELLOW;
    private final View.OnClickListener mOnClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The button hides itself only when selectFromGameList actually sent ids; with an
            // empty selection it stays as it is.
            if (id == R.id.floating_button_gamelist_layout) {
                if (selectFromGameList()) {
                    mFloatingButton.setAlpha(0f);
                }
            } else if (id == R.id.clear_all) {
                mAdapter.clearCheckboxSet();
            }
        }
    };

    /**
     * Item 0 is the only menu item. It flips the game's favourite state, recolouring the glyph
     * first and then updating the stored favourite list.
     */
    private final SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable mOnMenuItemClickListenerForExpandable = new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {

    @Override
    public boolean onMenuItemClick(final int groupPosition, final int childPosition, final SwipeMenu menu, final int position) {
        switch (position) {
            case 0:
                // set selected from ui(favorite)
                final Game game = competitionList.get(groupPosition).getGame().get(childPosition);
                // Links the game back to its competition before it is stored as a favourite.
                game.setCompetition(competitionList.get(groupPosition));
                // The current state decides the direction: a favourite turns white and is removed,
                // and any other game turns yellow and is added.
                if (mDataController.isFavorite(game.getId())){
                    // set icon color in ui
                    menu.getTitleTextView(position).setTextColor(ContextCompat.getColor(context,R.color.holo_white_light));
                    // manage and save favorite list in app data
                    mDataController.removeFavoriteGameId(game.getId());
                }else{
                    // set icon color in ui
                    menu.getTitleTextView(position).setTextColor(ContextCompat.getColor(context,R.color.list_item_cold_text_color));
                    // manage and save favorite list in app data
                    DataController.getInstance().addFavoriteGameId(game.getId());
                }


                break;
        }
        // False is returned for every item position.
        return false;
    }
};

    private final ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long l) {

            if(mIsMultiSelectionModeOn){
                // In multi-selection mode a row tap ticks or unticks that game for the FAB.
                String gameId = mAdapter.getChild(groupPosition, childPosition).getId();
                // Set.remove returns false when the id was absent, so this line toggles the id.
                // With the set {"7"}, tapping game 7 removes it, the set becomes empty, and
                // animateFab(false) fades the button out; a second tap adds it back and fades the
                // button in.
                if (!mChildChecker.remove(gameId)) mChildChecker.add(gameId);
                animateFab(!mChildChecker.isEmpty());
            }else{
                // Outside multi-selection mode, the tapped game is stored as current in
                // DataController before the controller is asked to open it by id.
                DataController.getInstance().setCurrentGame(competitionList.get(groupPosition).getGame().get(childPosition));
                velderioController.selectFromQuickBetView(competitionList.get(groupPosition).getGame().get(childPosition).getId());
            }
            // Returning true reports the click as handled for both modes.
            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so the controllers, lists
        // and adapter made here survive rotation; onViewCreated gives them the new activity.
        setRetainInstance(true);
        context=getContext();
        mDataController = DataController.getInstance();
        velderioController = VelderioController.getInstance();
        // The selection sets and the mode flag come from DataController on every creation, and
        // since the fields are static they replace the values for all instances.
        mChildChecker = mDataController.getSelectedGameListSet();
        mGroupChecker = mDataController.getSelectedGroupGameListSet();
        mIsMultiSelectionModeOn = mDataController.isGameListMultiSelectable();
        mCollapsedGroupIdSet = mDataController.getGamelistCollapsedGroupsIdSet();
        // Starts empty until initInfo replaces it; the adapter always reads this field, so it sees
        // whichever list was assigned last.
        competitionList = new ArrayList<>();
        swipeMenuMap = new HashMap<>();
        mAdapter = new Adapter(getActivity());
        COLOR_YELLOW = ContextCompat.getColor(getActivity(),R.color.list_item_cold_text_color);
        COLOR_WHITE =  ContextCompat.getColor(getActivity(),R.color.holo_white_light);

         // Builds the swipe menus on demand: groups get a red-toned item, and children get a
         // yellow or white item depending on whether their game is a favourite.
         mMenuCreator = new SwipeMenuExpandableCreator() {
            @Override
            public void createGroup(SwipeMenu menu) {
                createMenu(menu);
            }

            @Override
            public void createChild(SwipeMenu menu) {
                // currentGameId was just set by getChildType for this row, so the favourite check
                // matches the game being shown.
                if (mDataController.isFavorite(currentGameId)){
                    createMenuForFavorite(menu);
                }
                else {
                    createMenuNotFavorite(menu);
                }
                // set current menu in viewHolder
                currentHolder.menu = menu;
            // Menus are kept by the id of the game their row shows; a reused row re-keys its menu.
            swipeMenuMap.put(currentGameId,menu);
            }

            // The favourite variant draws the glyph in the yellow colour; otherwise it matches the
            // plain variant, including a width of 90 dp converted to pixels.
            private void createMenuForFavorite(SwipeMenu menu){
                // create "Feature" item
                SwipeMenuItem featureItem = new SwipeMenuItem(context);
                // set item background
                featureItem.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                        R.color.swipe_left_color)));
                // set item title size
                featureItem.setTitleSize(25);
                // set item width
                featureItem.setWidth(UtilsDevice.
                        dp2px(context, 90));
                // set item icon font and glyph
                featureItem.setTypeface(IconsContainer.mapper.get(IconsTypeEnum.icon_iconset_feature));
                featureItem.setSpanned(DataController.iconsConteyner.icon_iconset_feature);
                // set item title font color
                featureItem.setTitleColor(ContextCompat.getColor(context,
                        R.color.list_item_cold_text_color));
                // add to menu
                menu.addMenuItem(featureItem);
            }

            // The non-favourite variant draws the same glyph in white.
            private void createMenuNotFavorite(SwipeMenu menu){
                // create "Feature" item
                SwipeMenuItem featureItem = new SwipeMenuItem(context);
                // set item background
                featureItem.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                        R.color.swipe_left_color)));
                // set item title size
                featureItem.setTitleSize(25);
                // set item width
                featureItem.setWidth(UtilsDevice.
                        dp2px(context, 90));
                // set item icon font and glyph
                featureItem.setTypeface(IconsContainer.mapper.get(IconsTypeEnum.icon_iconset_feature));
                featureItem.setSpanned(DataController.iconsConteyner.icon_iconset_feature);
                // set item title font color
                featureItem.setTitleColor(ContextCompat.getColor(context,
                        R.color.holo_white_light));
                // add to menu
                menu.addMenuItem(featureItem);
            }
            // This menu is used for group rows only and draws the glyph in the lose_negative
            // colour.
            private void createMenu(SwipeMenu menu) {
                // create "Feature" item
                SwipeMenuItem featureItem = new SwipeMenuItem(context);
                // set item background
                featureItem.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                        R.color.swipe_left_color)));
                // set item title size
                featureItem.setTitleSize(25);
                // set item width
                featureItem.setWidth(UtilsDevice.
                        dp2px(context, 90));
                // set item icon font and glyph
                featureItem.setTypeface(IconsContainer.mapper.get(IconsTypeEnum.icon_iconset_feature));
                featureItem.setSpanned(DataController.iconsConteyner.icon_iconset_feature);
                // set item title font color
                featureItem.setTitleColor(ContextCompat.getColor(context,
                        R.color.lose_negative));
                // add to menu
                menu.addMenuItem(featureItem);
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the inflated layout unattached, because the fragment manager adds
        // the returned view to the container.
        return inflater.inflate(R.layout.type_gamelist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (SwipeMenuExpandableListView) view.findViewById(R.id.expan_lv);
        mEmptyView = view.findViewById(R.id.empty_view);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_view_tv);
        emptyText.setText(getActivity().getResources().getString(R.string.no_events));
        mEmptyView.setVisibility(View.GONE);
        mFloatingButton = ((FloatingActionButton) view.findViewById(R.id.floating_button_gamelist_layout));
        mFloatingButton.setLineMorphingState(1, true);
        mFloatingButton.setOnClickListener(mOnClickListener);

        mListView.setOnMenuItemClickListener(mOnMenuItemClickListenerForExpandable);
        mListView.setOnChildClickListener(mOnChildClickListener);
        mListView.setMenuCreator(mMenuCreator);
        // The footer is added with no data and isSelectable set to false, so the list does not
        // treat taps on it as item clicks.
        mListView.addFooterView(View.inflate(getContext(), R.layout.type_footer_view, null),
                null, false);
        // A retained instance outlives its activity, so the rows, menus and images take the
        // current one.
        context = getContext();
        // The adapter was built with the activity seen in onCreate, so its inflater is swapped for
        // one from the current context before the list binds any row.
        mAdapter.mInflater = LayoutInflater.from(context);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onShowEmptyView(boolean shouldShow) {
        mEmptyView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button is made visible on start only in multi-selection mode; in the other mode its
        // alpha is left as it was.
        if (mIsMultiSelectionModeOn) {
            mFloatingButton.setAlpha(1f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The set is reloaded here, so the next drawGameList uses any collapsed state that
        // DataController changed while the fragment was paused.
        mCollapsedGroupIdSet = DataController.getInstance().getGamelistCollapsedGroupsIdSet();
    }

    public void setContext(Context yourContext) {
        context = yourContext;
    }

    public boolean selectFromGameList() {
        if (!mChildChecker.isEmpty()) {
            // The ids are copied into a new list, so the controller gets a snapshot that later
            // ticks do not change.
            velderioController.selectFromGameList(new ArrayList<>(mChildChecker));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the unfiltered call does anything. A missing prematch list returns without a redraw,
     * and a list with no sports gives an empty competition list, which makes getGroupCount show
     * the empty view. Only the first sport's competitions are used.
     */
    public void initInfo(boolean isFiltered){
        if (!isFiltered) {
            Sport sport = DataController.getInstance().getAppData().getPrematchGameList();
            if (sport == null) return;
            if (sport.getSports().size() > 0) {
                competitionList = new ArrayList<>(sport.getSports().get(0).getCompetitionListCustom());
            } else {
                competitionList = new ArrayList<>();
            }
            drawGameList(isFiltered);
        }
    }

    public void drawGameList(boolean isFiltered){
        if(getActivity()!=null){
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so callers on other threads can refresh the list.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    expandAllGroups(mCollapsedGroupIdSet);
                }
            });
        }else{
            // With no activity the fragment is not attached, so nothing is drawn; instead the
            // stored game list is cleared, but only when PREMATCH_GAME_LIST_SUID is set.
            if(Update.PREMATCH_GAME_LIST_SUID != null)
                DataController.getInstance().clearGameList();
        }
    }
    /**
     * Only expands and never collapses. With competitions A, B and C and the collapsed set {B},
     * groups 0 and 2 are expanded, and group 1 keeps whatever state it had.
     */
    private void expandAllGroups(Set collapsedGroups) {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (!collapsedGroups.contains(competitionList.get(i).getId()))
                mListView.expandGroup(i);
        }
    }
    public void animateFab(boolean isShow){
        // Fading in starts at once, while fading out waits 150 ms before it begins.
        mFloatingButton.animate().alpha(isShow ? 1f : 0f).setStartDelay(isShow ? 0 : 150);
    }

    /**
     * Recolours the live swipe menu of a game from the stored favourite list; games with no
     * visible row are skipped.
     */
    public void setFavoriteColor(String id) {
        if (swipeMenuMap == null ) return;
        // Nothing to recolour when no row shows the game or there is no activity.
        if (swipeMenuMap.get(id)==null || getActivity()==null ) return;
        // An indexOf result other than -1 means the id is in the favourite list, so the glyph
        // turns yellow; otherwise it turns white.
        if (DataController.getInstance().getFavoriteGamesId().indexOf(id) != -1 ){
            swipeMenuMap.get(id).getTitleTextView(0).setTextColor(COLOR_YELLOW);
            return;
        }else {
            swipeMenuMap.get(id).getTitleTextView(0).setTextColor(COLOR_WHITE);
            return;
        }
    }

    /**
     * Reads the outer competitionList on every call, so a newly assigned list shows up at the next
     * notifyDataSetChanged.
     */
    class Adapter extends BaseSwipeMenuExpandableListAdapter {

        private LayoutInflater mInflater;

        public Adapter(Context context) {
            // This inflater comes from the activity passed at construction; onViewCreated replaces
            // it with one from the current context.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Competition getGroup(int groupPosition) {
            return competitionList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is simply the position, and hasStableIds returns false, so ids are not
            // kept across data changes.
            return groupPosition;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 0;
        }

        @Override
        public int getGroupTypeCount() {
            // One group type, so the child types (0 and 1) come after it and never share its views.
            return 1;
        }

        @Override
        public int getGroupCount() {
            // Each count query also sets the empty view's visibility, so an empty list shows the
            // empty view without any separate call.
            onShowEmptyView(competitionList.size() == 0);
            return competitionList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return competitionList.get(groupPosition).getGame().size();
        }

        @Override
        public Game getChild(int groupPosition, int childPosition) {
            return competitionList.get(groupPosition).getGame().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is the game id parsed as a long, so a non-numeric game id throws
            // NumberFormatException.
            return Long.valueOf(getChild(groupPosition, childPosition).getId());
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            View view;
            boolean reUsable;
            GroupViewHolder holder;
            // A new view is inflated and its holder is kept in the tag; a recycled view reuses
            // that holder. The reUsable flag records which case happened and is passed on in the
            // wrapper.
            if (convertView == null) {
                reUsable = false;
                view = mInflater.inflate(R.layout.type_gamelist_group_item, viewGroup, false);
                holder = new GroupViewHolder(view);
                view.setTag(holder);
            } else {
                reUsable = true;
                view = convertView;
                holder = (GroupViewHolder) view.getTag();
            }

            final Competition group = competitionList.get(groupPosition);

            holder.title.setText(group.getName());

            // The listener is attached again on every bind, so a recycled view acts on its current
            // groupPosition. Collapsing records the competition id, so expandAllGroups leaves that
            // group closed on the next redraw.
            holder.container.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mListView.isGroupExpanded(groupPosition)) {
                                                            mListView.collapseGroup(groupPosition);
                                                            mCollapsedGroupIdSet.add(getGroup(groupPosition).getId());
                                                        } else {
                                                            mListView.expandGroup(groupPosition);
                                                            mCollapsedGroupIdSet.remove(getGroup(groupPosition).getId());
                                                        }
                                                    }
                                                }
            );

            // The indicator glyph follows the group's expanded state at the time of binding.
            if (mListView.isGroupExpanded(groupPosition)) {
                IconsUtils.setIcon(holder.indicator, DataController.iconsConteyner.icon_iconset_opened_page, IconsTypeEnum.icon_iconset_opened_page);
            } else {
                IconsUtils.setIcon(holder.indicator, DataController.iconsConteyner.icon_iconset_open_page, IconsTypeEnum.icon_iconset_open_page);
            }
            return new ContentViewWrapper(view, reUsable);

        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            View view;
            boolean reUsable;
            ChildViewHolder holder;
            Game game;
            Competition competition;
            if (convertView == null) {
                reUsable = false;
                view = mInflater.inflate(R.layout.type_gamelist_child_item, viewGroup, false);
                holder = new ChildViewHolder(view);
                view.setTag(holder);
            } else {
                reUsable = true;
                view = convertView;
                holder = (ChildViewHolder) view.getTag();
            }
            // Saved before the row's menu is built, so createChild can attach the new menu to this
            // holder.
            currentHolder = holder;
            competition = competitionList.get(groupPosition);
            game = competition.getGame().get(childPosition);
            final String gameId = game.getId();

            holder.team1Name.setText(game.getTeam1Name());
            holder.team2Name.setText(game.getTeam2Name());
            holder.tournamentTitle.setText(competition.getName());
            holder.timeInfo.setText(game.getFormattedDateFull());
            // A game with 12 markets shows "+12", while a count of 0 or less leaves the field
            // blank.
            holder.marketCounter.setText(game.getMarketsCount() > 0 ? String.format("+%d", game.getMarketsCount()) : "");

            // Both images use empty_flag as placeholder and fallback; the sport icon is looked up
            // by the competition's sport alias and the flag by its region alias.
            ImageCacher.loadImage(context, competition.getSportsTypesAlias(), R.drawable.empty_flag,
                    R.drawable.empty_flag, holder.iconSport,
                    DataController.getInstance().getNetworkConstants());
            ImageCacher.loadFlagImage(context, competition.getRegion().getAlias(), R.drawable.empty_flag,
                    R.drawable.empty_flag, holder.iconTournament,
                    DataController.getInstance().getNetworkConstants());

            // A recycled row keeps the menu built for its earlier game, so that menu is stored
            // under the new game id and recoloured for this game's favourite state. New rows get
            // their map entry and colour from createChild instead.
            if (reUsable) {
                swipeMenuMap.put(gameId, holder.menu);
                // checkFavorite
                if (mDataController.isFavorite(gameId)){
                    holder.menu.getTitleTextView(0).setTextColor(COLOR_YELLOW);
                }
                else{
                    holder.menu.getTitleTextView(0).setTextColor(COLOR_WHITE);
                }
            }
            return new ContentViewWrapper(view, reUsable);
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Besides choosing the view type, this stores the game id in currentGameId for
            // createChild. It returns 1 for a favourite and 0 otherwise, which matches the child
            // type count of 2.
            Game game = competitionList.get(groupPosition).getGame().get(childPosition);
            currentGameId = game.getId();
            if ( mDataController.isFavorite(currentGameId))
                return 1;
            else return 0;
        }

        /**
         * Clears both shared selection sets and then redraws the rows.
         */
        public void clearCheckboxSet() {
            mChildChecker.clear();
            mGroupChecker.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        /**
         * The menu field is not filled in the constructor; createChild sets it through
         * currentHolder.
         */
        public class ChildViewHolder {
            TextView team1Name;
            TextView team2Name;
            TextView marketCounter;
            ImageView iconSport;
            ImageView iconTournament;
            TextView tournamentTitle;
            TextView timeInfo;
            View iconLiveOrPrematch;
            SwipeMenu menu;
            public ChildViewHolder(View root) {
                team1Name = (TextView) root.findViewById(R.id.team1_name);
                team2Name = (TextView) root.findViewById(R.id.team2_name);
                marketCounter = (TextView) root.findViewById(R.id.market_counter);
                iconSport = (ImageView) root.findViewById(R.id.icon_sport_type);
                iconTournament = (ImageView) root.findViewById(R.id.icon_tournament_type);
                tournamentTitle = (TextView) root.findViewById(R.id.tournament_title);

                timeInfo = (TextView) root.findViewById(R.id.time_info);
                iconLiveOrPrematch = root.findViewById(R.id.icon_live_or_prematch);
            }
        }

        /**
         * The indicator is a TextView because IconsUtils.setIcon draws the arrow as a font glyph.
         */
        public class GroupViewHolder {
            TextView title;
            View container;
            TextView indicator;

            public GroupViewHolder(View root) {
                title = (TextView) root.findViewById(R.id.title_gamelist_group_item);
                container = root.findViewById(R.id.gamelist_group_container);
                indicator = (TextView) root.findViewById(R.id.gamelist_arrow_up_or_down);
            }
        }

    }
}
