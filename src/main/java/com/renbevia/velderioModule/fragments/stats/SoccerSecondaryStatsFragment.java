/*
 * Shows the active game's live soccer events in a list five rows at a time, with two arrow views
 * for paging back and forth. Each resume calls onUpdate, which copies the event list into
 * mGlobalData, resets iterator and builds the first page. trimData cuts the page out of
 * mGlobalData, using iterator as the end index of the page shown, and sets which arrows are
 * enabled. setAdapter wraps that page in a new SoccerEventsAdapter. The adapter's rows read team
 * names from mCurrentGame, so they depend on pullNewStats having set it.
 */
package com.renbevia.velderioModule.fragments.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.LiveEvent;
import com.renbevia.velderioModule.utils.IconsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoccerSecondaryStatsFragment extends Fragment {
    /**
     * Full event list of the current game, replaced by a fresh copy on every successful
     * pullNewStats.
     */
    private List<LiveEvent> mGlobalData = new ArrayList<>();
    /**
     * Rows of the page last shown; its size is how far a backward step rewinds iterator.
     */
    private List<LiveEvent> mPageData = new ArrayList<>();
    private ListView mListView;
    private Game mCurrentGame;
    private TextView mArrowToLeft, mArrowToRight;
    /**
     * Exclusive end index in mGlobalData of the page shown, 0 before any page. For example, after
     * pages 0–5 and 5–10 of 12 events it is 10.
     */
    private int iterator;
    private final int ITEMS_PER_LIST = 5;
    private SoccerEventsAdapter mAdapter;
    /**
     * Arrow states computed by trimData and copied into the arrows' enabled flags.
     */
    boolean isNextAvailable, isPreviousAvailable;

    public static Fragment newInstance() {
        return new SoccerSecondaryStatsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stats_soccer_secondary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            mArrowToLeft = (TextView) view.findViewById(R.id.stats_soccer_arrow_to_left);
            mArrowToRight = (TextView) view.findViewById(R.id.stats_soccer_arrow_to_right);
            // For the FAS language setting the two icons are swapped, so the left view shows the
            // next-page icon. Clicks are still routed by view id, so the left view always steps
            // back.
            if (DataController.appSettings.getCurrentLanguageType()!= LanguageTypes.FAS) {
                IconsUtils.setIcon(mArrowToLeft, DataController.iconsConteyner.icon_iconset_prev_page, IconsTypeEnum.icon_iconset_prev_page);
                IconsUtils.setIcon(mArrowToRight, DataController.iconsConteyner.icon_iconset_next_page, IconsTypeEnum.icon_iconset_next_page);
            } else {
                IconsUtils.setIcon(mArrowToLeft, DataController.iconsConteyner.icon_iconset_next_page, IconsTypeEnum.icon_iconset_next_page);
                IconsUtils.setIcon(mArrowToRight, DataController.iconsConteyner.icon_iconset_prev_page, IconsTypeEnum.icon_iconset_prev_page);
            }
            mArrowToLeft.setOnClickListener(mOnClickListener);
            mArrowToRight.setOnClickListener(mOnClickListener);
            // The list shows this view instead of rows whenever its adapter is empty, with the
            // no-events-yet text set just below.
            View emptyTv = view.findViewById(R.id.empty_view);
            ((TextView) emptyTv.findViewById(R.id.empty_view_tv)).setText(getActivity().getResources().getString(R.string.no_events_yet));
            mListView = (ListView) view.findViewById(R.id.stats_soccer_secondary_lv);
            mListView.setEmptyView(emptyTv);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdate();
    }

    /**
     * Public so a caller can refresh from new data. It always returns to the first page, because
     * pullNewStats sets iterator to 0 before setAdapter(true) steps forward.
     */
    public void onUpdate() {
        pullNewStats();
        setAdapter(true);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.stats_soccer_arrow_to_left) {
                setAdapter(false);
            } else if (viewId == R.id.stats_soccer_arrow_to_right) {
                setAdapter(true);
            }
        }
    };

    /**
     * Reads only the first sport's active game. If sports or live events are missing, the previous
     * mGlobalData is kept; iterator goes back to the first page either way.
     */
    private void pullNewStats() {
        if (DataController.getInstance().getAppData().getActiveGame().getSports() != null &&
                DataController.getInstance().getAppData().getActiveGame().getSports().size() > 0) {
            mCurrentGame = DataController.getInstance().getAppData().getActiveGame().getSports().get(0).getActiveGame();
            if (mCurrentGame != null && mCurrentGame.getLiveEvents() != null) {
                mGlobalData = new ArrayList<>(mCurrentGame.getLiveEvents());
                // When the first event has time 0 the list is reversed, so that event ends up
                // last: times [0, 12, 45] become [45, 12, 0]. An empty list is left as it is.
                if (!mGlobalData.isEmpty()) {
                    if (mGlobalData.get(0).getTime() == 0) {
                        Collections.reverse(mGlobalData);
                    }
                }
            }
        }
        iterator = 0;
    }

    /**
     * A new adapter is built for each page rather than updating the old one, so getAdapter returns
     * whichever page was set last.
     */
    private void setAdapter(boolean isNext) {
        mAdapter = new SoccerEventsAdapter(trimData(isNext));
        mListView.setAdapter(mAdapter);
    }

    public SoccerEventsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the rows for the current page and updates the arrows. With 5 or fewer events the
     * availability is 0, so the whole list is shown and both arrows are disabled. With -1 the
     * previous page is kept.
     */
    private List<LiveEvent> trimData(boolean isNext) {
        int arrayAvailability = checkArrayAvailability(isNext);
        if (arrayAvailability == 0) {
            mPageData = mGlobalData;
        } else if (arrayAvailability != -1) {
            if (isNext) {
                // Moves iterator forward by the page length in the same expression. With 12 events
                // and iterator 10 the availability is 2, giving rows 10–12 and iterator 12.
                mPageData = mGlobalData.subList(iterator, iterator += arrayAvailability);
            } else {
                // Back to the start of the page shown, which is shorter than a page at the end.
                iterator = iterator - mPageData.size();
                // After the rewind, iterator is the end of the page to show; values under five are
                // raised to five so subList never starts below 0. Example with 12 events showing
                // rows 10–12: iterator becomes 12 - 2 = 10 and rows 5–10 are shown.
                if (iterator < ITEMS_PER_LIST) {
                    iterator = ITEMS_PER_LIST;
                }
                mPageData = mGlobalData.subList(iterator - ITEMS_PER_LIST, iterator);
            }
        }
        // Next is offered while iterator is short of the list end. Previous is offered only once
        // iterator is past the first page, so at iterator 5 (rows 0–5) the left arrow is disabled.
        isNextAvailable = !(arrayAvailability == 0 || mGlobalData.size() <= iterator);
        isPreviousAvailable = ITEMS_PER_LIST < iterator;
        mArrowToLeft.setEnabled(isPreviousAvailable);
        mArrowToRight.setEnabled(isNextAvailable);
        return mPageData;
    }

    /**
     * Returns how many rows the step can take: 0 when the list fits on one page, otherwise five or
     * the shorter remainder. For example, moving forward from iterator 10 in 12 events gives 12 -
     * 10 = 2.
     */
    private int checkArrayAvailability(boolean isNext) {
        if (mGlobalData != null) {
            if (mGlobalData.size() > ITEMS_PER_LIST) {
                if (isNext) {
                    return iterator + ITEMS_PER_LIST > mGlobalData.size() ? mGlobalData.size() - iterator : ITEMS_PER_LIST;
                } else {
                    return iterator - ITEMS_PER_LIST < 0 ? iterator : ITEMS_PER_LIST;
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Adapter over its own copy of one page. Rows are display-only, because isEnabled returns
     * false for every position.
     */
    public class SoccerEventsAdapter extends BaseAdapter {
        public List<LiveEvent> data = new ArrayList<>();
        private LayoutInflater mInflater;
        private boolean isSpring;

        /**
         * Copies the given rows, so later changes to the page list or its subList views don't
         * alter rows already bound. If reading the server flag throws, isSpring falls back to
         * true.
         */
        public SoccerEventsAdapter(List<LiveEvent> allEvents) {
            data.addAll(allEvents);
            mInflater = LayoutInflater.from(getActivity());
            try {
                isSpring = DataController.getInstance().appConfig.getMain().isServerSpring();
            } catch (Exception e) {
                e.printStackTrace();
                isSpring = true;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public LiveEvent getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row and its holder are inflated only when there is no view to recycle; both paths
            // then read the holder from the tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.stats_soccer_secondary_row, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) view.getTag();
            LiveEvent event = getItem(i);
            viewHolder.timeInfo.setText(event.getAddInfo());
            IconsUtils.setIcon(viewHolder.eventIcon, event.getIconName(), event.getIconEnumValue());
            viewHolder.eventIcon.setTextColor(event.getIconColor());
            viewHolder.eventName.setText(event.getEventName());
            if(mCurrentGame != null) {
                // Team value 1 takes the game's first team name; any other value takes the second.
                viewHolder.teamName.setText(event.getTeam() == 1 ? mCurrentGame.getTeam1Name() : mCurrentGame.getTeam2Name());
            }
            // Hides the divider under the last row only.
            viewHolder.divider.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
            return view;
        }

        /**
         * Caches the row's child views, so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            TextView timeInfo;
            TextView eventIcon;
            TextView eventName;
            TextView teamName;
            View divider;

            public ViewHolder(View row) {
                timeInfo = (TextView) row.findViewById(R.id.stat_soccer_row_time_info);
                eventIcon = (TextView) row.findViewById(R.id.stat_soccer_row_icon);
                eventName = (TextView) row.findViewById(R.id.stat_soccer_row_event_name);
                teamName = (TextView) row.findViewById(R.id.stat_soccer_row_team_name);
                divider = row.findViewById(R.id.stat_soccer_row_divider);
            }
        }
    }
}
