/*
 * Builds and drives one game's screen. The constructor inflates the sport layout as a header,
 * wires the team, score and table views, and reads the activity, host fragment and current game.
 * setMainView must then be called with the fragment's root to attach the header to the market list
 * and create the video manager. Subclasses must set managerInterface and fieldView, which
 * updateMatchMainInfo, checkRadioAnimations, releaseResources and the stream methods use. Prices
 * arrive through setListViewAdapter and leave through the bet slip on a tap; stream results return
 * through onDeliverStreamStatus, which swaps the field and the video.
 */
package com.renbevia.velderioModule.managers;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.activities.GameActivity;
import com.renbevia.velderioModule.adapters.GameScoreStatAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.entities.MarketMarged;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.interfaces.IStreamingAllowedCallback;
import com.renbevia.velderioModule.interfaces.ManagerInterface;
import com.renbevia.velderioModule.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen of one sport: the header (teams, competition, time or score, the score table
 * and the sport's field from its layout), the markets with their events and prices, and the
 * inline video stream. Subclasses play the last event on their field.
 */
public abstract class SportTypeManager implements IStreamingAllowedCallback {
    /**
     * The Y at which the field's center text rests, set by the subclass after the first layout.
     */
    public static float correctCenter;
    /**
     * Null in this base class; subclasses with an animated field assign it.
     */
    public View animatedLayout;
    /**
     * Set to true by a subclass once its field has been laid out.
     */
    public boolean isAnimatedLayoutReady;
    public boolean wasStreamPlaying;

    protected View headerView;
    protected View fieldView;
    protected Resources resources;
    protected TextView statToggleArrow;
    protected boolean isLive;
    /**
     * Found by the tag "game_fragment" at construction, so that fragment must already be attached
     * to the activity or this is null.
     */
    protected GameDefaultTypeFragment hostFragment;
    protected GameActivity gameActivity;
    /**
     * Each subclass constructor sets this to itself; until then, any call made through it throws a
     * NullPointerException.
     */
    protected ManagerInterface managerInterface;
    /**
     * Starts as the data controller's current game and is replaced by setMatchMainInfo.
     */
    protected Game currentGame;
    protected boolean showAnimations = true;
    /**
     * True only when the last event's side is 1.
     */
    protected boolean isLeftTeam;
    /**
     * Stays -1, like lastEventSide, until the first setLastEvent.
     */
    protected int lastEventTypeId = -1;
    protected int lastEventSide = -1;
    /**
     * Created with the manager, so subclasses can fill the score table before setMainView runs.
     */
    protected GameScoreStatAdapter recyclerAdapter = new GameScoreStatAdapter();
    protected TextView mScoreBoard2Team1, mScoreBoard2Team2;
    protected View mScoreBoardTeam1Pass, mScoreBoardTeam2Pass;

    private LastEvent lastEvent;
    private TextView mTeam1, mTeam2, mCompetition, mTimeOrScore;
    private ExpandableListView mMarketsList;
    /**
     * Shared by the list and the child-click listener, which reads the tapped event from it.
     */
    private final MarketsAdapter mMarketsAdapter = new MarketsAdapter();
    private VideoStreamManager mVideoStreamManager;
    private View mVideoLayout;
    /**
     * Read on every price tap, so a mode change applies to the next tap.
     */
    private boolean mQuickBetMode;

    /**
     * @param isStatToggleShown whether the stats toggle arrow shows before any stats arrived
     */
    public SportTypeManager(@LayoutRes int layout, boolean isLive, boolean isStatToggleShown) {
        this.isLive = isLive;
        gameActivity = ViewController.getViewController().getGameActivity();
        resources = gameActivity.getResources();
        // Inflated without a parent, because setMainView adds it to the market list as a header.
        headerView = LayoutInflater.from(gameActivity).inflate(layout, null);
        hostFragment = (GameDefaultTypeFragment) gameActivity.getSupportFragmentManager().findFragmentByTag("game_fragment");
        currentGame = DataController.getInstance().getCurrentGame();
        mTeam1 = (TextView) headerView.findViewById(R.id.game_team1_name);
        mTeam2 = (TextView) headerView.findViewById(R.id.game_team2_name);
        mCompetition = (TextView) headerView.findViewById(R.id.game_competition_name);
        mTimeOrScore = (TextView) headerView.findViewById(R.id.game_time_or_score);
        mScoreBoard2Team1 = (TextView) headerView.findViewById(R.id.game_scoreboard2_team1);
        mScoreBoard2Team2 = (TextView) headerView.findViewById(R.id.game_scoreboard2_team2);
        mScoreBoardTeam1Pass = headerView.findViewById(R.id.game_scoreboard_team1_pass);
        mScoreBoardTeam2Pass = headerView.findViewById(R.id.game_scoreboard_team2_pass);
        statToggleArrow = (TextView) headerView.findViewById(R.id.game_stat_toggle_arrow);
        statToggleArrow.setVisibility(isStatToggleShown ? View.VISIBLE : View.GONE);
        RecyclerView scoreTable = (RecyclerView) headerView.findViewById(R.id.game_score_table);
        scoreTable.setLayoutManager(new LinearLayoutManager(gameActivity, LinearLayoutManager.HORIZONTAL, false));
        scoreTable.setAdapter(recyclerAdapter);
    }

    /**
     * Puts the header and the markets into the fragment's view and binds the inline player.
     */
    public void setMainView(View root) {
        mMarketsList = (ExpandableListView) root.findViewById(R.id.game_markets_lv);
        // The header is added before setAdapter, which older ListView versions require.
        mMarketsList.addHeaderView(headerView);
        mMarketsList.setAdapter(mMarketsAdapter);
        mMarketsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Passes the tapped Event and the current quick-bet flag; returning true marks the
                // click as handled.
                BetSlipController.getBetSlip().onPriceClick(mMarketsAdapter.getChild(groupPosition, childPosition), mQuickBetMode);
                return true;
            }
        });
        mVideoLayout = root.findViewById(R.id.video_view_layout);
        // This manager is the stream callback, so stream results come back to
        // onDeliverStreamStatus.
        mVideoStreamManager = new VideoStreamManager(root, gameActivity, false, this);
    }

    /**
     * Side 1 is team 1, the left team.
     */
    public void setLastEvent(LastEvent event) {
        lastEvent = event;
        lastEventTypeId = event.getTypeId();
        lastEventSide = event.getSide();
        // Any side other than 1 makes isLeftTeam false.
        isLeftTeam = event.getSide() == 1;
    }

    public LastEvent getLastEvent() {
        return lastEvent;
    }

    public void setShowAnimation(boolean show) {
        showAnimations = show;
    }

    /**
     * Applies the animation choice again when the screen comes back.
     */
    public void checkRadioAnimations() {
        // Goes through managerInterface so a subclass can also cancel a running animation, as
        // TennisManager does.
        managerInterface.setShowAnimations(showAnimations);
    }

    public String getStakeCurrency() {
        return DataController.getInstance().getCurrencyName();
    }

    /**
     * In quick-bet mode a tap on a price bets the saved stake at once.
     */
    public void onQuickBetModeChange(boolean isOn) {
        mQuickBetMode = isOn;
    }

    public int getCurrentLastEventTypeId() {
        return lastEventTypeId;
    }

    public int getCurrentLastEventSide() {
        return lastEventSide;
    }

    public void setMatchMainInfo(Game game, String competitionName, String sportAlias, String regionAlias) {
        currentGame = game;
        mTeam1.setText(game.getTeam1Name());
        mTeam2.setText(game.getTeam2Name());
        mCompetition.setText(competitionName);
        updateMatchMainInfo();
    }

    /**
     * A live game with a score shows it, any other its start.
     */
    public void updateMatchMainInfo() {
        // Score1 must not be null once a live game has info, because isEmpty is called on it. For
        // example, scores "2" and "1" show "2 : 1", while an empty score1 falls back to the start
        // date.
        if (currentGame.isLive() && currentGame.getInfo() != null && !currentGame.getInfo().getScore1().isEmpty()) {
            mTimeOrScore.setText(currentGame.getInfo().getScore1() + " : " + currentGame.getInfo().getScore2());
        } else {
            mTimeOrScore.setText(currentGame.getFormattedDateFull());
        }
        // The subclass then refreshes its sport-specific score after the header line.
        managerInterface.setMatchScore(currentGame);
    }

    /**
     * The events are sorted again, since their order can change (horse races).
     */
    public void setListViewAdapter(List<MarketMarged> markets, boolean isUpdate) {
        for (MarketMarged market : markets) {
            // sortEvents works on the caller's market objects themselves, before the copy below is
            // taken.
            market.sortEvents();
        }
        // A copy of the list, so later changes to the caller's list do not alter the groups until
        // the next call.
        mMarketsAdapter.markets = new ArrayList<>(markets);
        mMarketsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens every market the first time; returns the new first-time flag.
     */
    public boolean expandHeaderRows(boolean firstTime) {
        // With firstTime true and 3 markets, groups 0 to 2 are expanded and false is returned.
        // With 0 markets, true is returned so the next call tries again.
        if (firstTime && mMarketsAdapter.getGroupCount() > 0) {
            for (int i = 0; i < mMarketsAdapter.getGroupCount(); i++) {
                mMarketsList.expandGroup(i);
            }
            return false;
        }
        return firstTime;
    }

    public void onStartStreaming() {
        mVideoStreamManager.onStartStreaming();
    }

    public void onStopStreaming() {
        mVideoStreamManager.onStopStreaming();
        // Hides the video and shows the field again, the reverse of an OK stream status.
        mVideoLayout.setVisibility(View.GONE);
        fieldView.setVisibility(View.VISIBLE);
    }

    public boolean isStreamingPlaying() {
        return mVideoStreamManager.isStreamingPlaying();
    }

    /**
     * The stream takes the place of the field; a refusal is told to the user.
     */
    @Override
    public void onDeliverStreamStatus(ResultCodes code) {
        if (code == ResultCodes.OK) {
            fieldView.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
        } else {
            // On any refusal, the field stays visible.
            ToastUtils.t(gameActivity, getStreamStatusText(resources, code));
        }
    }

    public static String getStreamStatusText(Resources resources, ResultCodes code) {
        switch (code) {
            case IS_NOT_SIGNED_IN:
                return resources.getString(R.string.msg_video_sign_in);
            case INSUFFICIENT_BALANCE:
                return resources.getString(R.string.msg_video_balance);
            // OK and BROKEN_LINK both fall through to this message.
            default:
                return resources.getString(R.string.msg_video_not_available);
        }
    }

    public void releaseResources() {
        // Stops the stream before finalizing its manager, then clears the subclass's animations.
        mVideoStreamManager.onStopStreaming();
        mVideoStreamManager.finalizer();
        managerInterface.clearAnimSets();
    }

    /**
     * Markets as groups, their events (name and price) as children.
     */
    private class MarketsAdapter extends BaseExpandableListAdapter {
        /**
         * Replaced as a whole by setListViewAdapter, never edited in place.
         */
        List<MarketMarged> markets = new ArrayList<>();

        @Override
        public int getGroupCount() {
            return markets.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return markets.get(groupPosition).getEvent().size();
        }

        @Override
        public MarketMarged getGroup(int groupPosition) {
            return markets.get(groupPosition);
        }

        @Override
        public Event getChild(int groupPosition, int childPosition) {
            return markets.get(groupPosition).getEvent().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their text is rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(gameActivity).inflate(R.layout.row_game_market, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.game_market_name)).setText(getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(gameActivity).inflate(R.layout.row_game_event, parent, false);
            }
            Event event = getChild(groupPosition, childPosition);
            ((TextView) convertView.findViewById(R.id.game_event_name)).setText(event.getName());
            ((TextView) convertView.findViewById(R.id.game_event_price)).setText(Event.getOdd(event.getPrice()));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child-click listener in setMainView to fire.
            return true;
        }
    }
}
