/*
 * Runs the soccer game header. It finds the pitch views, sets up a collapsible stats area and
 * plays one animation for each incoming last event. The constructor calls initData, which wires
 * the views and registers a one-shot global layout listener. Only after that first layout pass
 * does the listener create the SoccerAnimations provider, work out the resting position of the
 * center text and ask the host fragment to animate the last event. Each onLastEvent refreshes the
 * stats pages when the current game asks for it, then resets the shared center text and picks the
 * animation for the event type and side. The event animations therefore depend on the first layout
 * having already happened.
 */
package com.renbevia.velderioModule.managers;

import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.animations.SoccerAnimations;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.customviews.WrappingViewPager;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.entities.event_types.SoccerEventTypes;
import com.renbevia.velderioModule.fragments.stats.SoccerMainStatsFragment;
import com.renbevia.velderioModule.fragments.stats.SoccerSecondaryStatsFragment;
import com.renbevia.velderioModule.fragments.type.GameDefaultTypeFragment;
import com.renbevia.velderioModule.interfaces.ManagerInterface;
import com.renbevia.velderioModule.utils.IconsUtils;

/**
 * Works with state inherited from SportTypeManager: headerView, resources, currentGame,
 * isLeftTeam, showAnimations, hostFragment and correctCenter. It registers itself as the
 * managerInterface.
 */
public class SoccerManager extends SportTypeManager implements ManagerInterface {

    /**
     * Created only in the first onGlobalLayout call, once animatedLayout has real measurements. It
     * stays null until then.
     */
    private SoccerAnimations mAnimationProvider;

    private View mBall;
    private View mCircleOverBall, mBallSafeGradLeft, mBallSafeGradRight;
    private View mOffsideLeftHalf, mOffsideRightHalf;
    private ImageView mAttackToRight, mAttackToLeft, mCardLeft, mCardRight;
    private TextView mBallSafeLeft, mBallSafeRight, mCenterText, mGoalScoredTeamName;

    private ImageView mDashLineToLeft, mDashLineToRight;
    private ImageView mDashLinePenaltyToLeft, mDashLinePenaltyToRight, mAttackDangerousToLeft, mAttackDangerousToRight;
    private View mSubstitutionRightIcon, mSubstitutionLeftIcon;
    private ImageView mBallShadow;
    private View statsDivider;

    private View statsBar;
    /**
     * One-time latch so that showStatsBar reveals the stats area and toggle arrow only on the
     * first stats update. Later updates leave the user's own collapse or expand choice alone.
     */
    private boolean showStatBarFirstTimeChecker = false;

    /**
     * Built only for live games. It stays null otherwise, and updateStats returns early on that
     * null.
     */
    private PagerAdapter pagerAdapter;

    /**
     * initData runs after managerInterface is assigned. It reads headerView, resources,
     * statToggleArrow and gameActivity, which must already be set by the superclass constructor.
     */
    public SoccerManager(boolean isLive) {
        super(R.layout.type_game_soccer, isLive, false);
        managerInterface = this;
        initData();
    }

    /**
     * Finds all pitch overlay views once so the event animations can reuse them. It also prepares
     * the stats area and defers animation setup until the pitch has been laid out.
     */
    private void initData() {
        fieldView = headerView.findViewById(R.id.soccer);
        // Measured ahead of layout with a fixed height of gameViewHeight and an unconstrained
        // width, so the field view has a measured height before the first layout pass.
        fieldView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.gameViewHeight), View.MeasureSpec.EXACTLY));

        // The overlay views are looked up inside animatedLayout, while the stats views come from
        // headerView.
        animatedLayout = headerView.findViewById(R.id.soccer_pitch);
        mBall = animatedLayout.findViewById(R.id.soccer_ball);
        mCenterText = (TextView) animatedLayout.findViewById(R.id.soccer_center_text);
        mBallSafeLeft = (TextView) animatedLayout.findViewById(R.id.soccer_ball_safe_l);
        mBallSafeRight = (TextView) animatedLayout.findViewById(R.id.soccer_ball_safe_r);
        mBallSafeGradLeft = animatedLayout.findViewById(R.id.soccer_ball_safe_L_gradient_view);
        mBallSafeGradRight = animatedLayout.findViewById(R.id.soccer_ball_safe_R_gradient_view);
        mAttackToRight = (ImageView) animatedLayout.findViewById(R.id.soccer_attack_to_right);
        mAttackToLeft = (ImageView) animatedLayout.findViewById(R.id.soccer_attack_to_left);
        mAttackDangerousToRight = (ImageView) animatedLayout.findViewById(R.id.soccer_attack_dangerous_to_right);
        mAttackDangerousToLeft = (ImageView) animatedLayout.findViewById(R.id.soccer_attack_dangerous_to_left);
        mCircleOverBall = animatedLayout.findViewById(R.id.circle_over_ball);
        mGoalScoredTeamName = (TextView) animatedLayout.findViewById(R.id.soccer_goal_team_name);
        mOffsideLeftHalf = animatedLayout.findViewById(R.id.soccer_offside_left_half);
        mOffsideRightHalf = animatedLayout.findViewById(R.id.soccer_offside_right_half);
        mCardLeft = (ImageView) animatedLayout.findViewById(R.id.soccer_card_left);
        mCardRight = (ImageView) animatedLayout.findViewById(R.id.soccer_card_right);
        mDashLineToLeft = (ImageView) animatedLayout.findViewById(R.id.soccer_dashline_to_left);
        mDashLineToRight = (ImageView) animatedLayout.findViewById(R.id.soccer_dashline_to_right);
        mDashLinePenaltyToLeft = (ImageView) animatedLayout.findViewById(R.id.soccer_penalty_dashline_to_left);
        mDashLinePenaltyToRight = (ImageView) animatedLayout.findViewById(R.id.soccer_penalty_dashline_to_right);
        mSubstitutionLeftIcon = animatedLayout.findViewById(R.id.soccer_substitution_icon_left);
        mSubstitutionRightIcon = animatedLayout.findViewById(R.id.soccer_substitution_icon_right);
        mBallShadow = (ImageView) animatedLayout.findViewById(R.id.soccer_ball_shadow);
        statsDivider = headerView.findViewById(R.id.game_stats_divider);
        statsBar = headerView.findViewById(R.id.game_soccer_stats_layout);

        statToggleArrow.setOnClickListener(mOnClickListener);

        // Live games get a two-page pager, STATS then MORE. It is hosted in the child fragment
        // manager of the fragment tagged "game_fragment", so that fragment must already be
        // attached. Non-live games start with the stats area hidden.
        if (isLive) {
            WrappingViewPager viewPager = (WrappingViewPager) statsBar.findViewById(R.id.game_vp);
            TabLayout tabLayout = (TabLayout) statsBar.findViewById(R.id.game_tpi);
            hostFragment = (GameDefaultTypeFragment) gameActivity.getSupportFragmentManager().findFragmentByTag("game_fragment");

            pagerAdapter = new PagerAdapter(hostFragment.getChildFragmentManager(), new Tab[]{Tab.STATS, Tab.MORE});
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            toggleStatLayout(false);
        }

        // Animation setup waits for this callback because SoccerAnimations and correctCenter need
        // measured sizes.
        animatedLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Shows or hides the stats divider, the stats bar and the general game divider together, so
     * they never get out of step.
     */
    private void toggleStatLayout(boolean visible) {
        statsDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        statsBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.game_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Removed first so this setup runs exactly once, even when the pitch is laid out again
            // later.
            removeOnGlobalLayoutListener(animatedLayout, this);

            mAnimationProvider = new SoccerAnimations(animatedLayout);

            // Example: a 200 px pitch and a 40 px center text give 100 - 40 = 60. onLastEvent
            // resets the center text to this Y before each animation.
            correctCenter = animatedLayout.getMeasuredHeight() / 2 - mCenterText.getMeasuredHeight();
            isAnimatedLayoutReady = true;
            // Replays the current event now that the animation provider exists. Events that
            // arrived before layout could not be animated.
            hostFragment.animateLastEvent(true);
        }

        @SuppressWarnings("deprecation")
        public void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
            // Below API 16 only the older removeGlobalOnLayoutListener name exists; from API 16
            // on, removeOnGlobalLayoutListener is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            } else {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The visibility before the click decides both the arrow icon and the new state. If
            // the bar is visible, it gets the opened-page icon and is then hidden; if hidden, it
            // gets the open-page icon and is shown.
            boolean isEntered = statsBar.getVisibility() == View.VISIBLE;

            IconsUtils.setIcon(statToggleArrow,
                    isEntered ? DataController.iconsConteyner.icon_iconset_opened_page : DataController.iconsConteyner.icon_iconset_open_page,
                    isEntered ? IconsTypeEnum.icon_iconset_opened_page : IconsTypeEnum.icon_iconset_open_page);

            toggleStatLayout(!isEntered);
        }
    };

    /**
     * Used for status events that have no side-specific view. It only sets the text and plays the
     * generic centered animation.
     */
    private void center(String msg) {
        mCenterText.setText(msg);
        mAnimationProvider.centerAnim(mCenterText);
    }

    /**
     * Pushes fresh data only while one of the two pages is visible. Calling getItem here also
     * creates both fragments, which performUpdate then casts and uses.
     */
    private void updateStats(Tab tab) {
        if (pagerAdapter == null) {
            return;
        }

        if (pagerAdapter.getItem(0).isVisible() || pagerAdapter.getItem(1).isVisible()) {
            pagerAdapter.performUpdate(tab);
        }
    }

    /**
     * Keeps its own cache of fragments, indexed by position. The slot for each tab is fixed by the
     * order of statTabs.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        Fragment[] mFragments;
        Tab[] statTabs;

        public PagerAdapter(FragmentManager fm, Tab[] stats) {
            super(fm);
            statTabs = stats;
            mFragments = new Fragment[statTabs.length];
        }

        @Override
        public Fragment getItem(int i) {
            // Created lazily, so both the pager and updateStats get the same instance for a
            // position.
            if (mFragments[i] == null) {
                switch (statTabs[i]) {
                    case STATS:
                        mFragments[i] = SoccerMainStatsFragment.newInstance();
                        break;
                    case MORE:
                        mFragments[i] = SoccerSecondaryStatsFragment.newInstance();
                        break;
                }
            }
            return mFragments[i];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statTabs[position].getString(resources);
        }

        @Override
        public int getCount() {
            // Equal to the number of tabs given to the constructor, here two.
            return mFragments.length;
        }

        /**
         * Uses the fixed positions 0 for STATS and 1 for MORE, matching the tab order built in
         * initData. It relies on getItem having filled those slots first.
         */
        public void performUpdate(Tab tab) {
            switch (tab) {
                case STATS:
                    // The app config decides the source of the main stats: the game score when the
                    // server flag is set, otherwise the last event.
                    if (DataController.getInstance().appConfig.getMain().isServerSpring()) {
                        ((SoccerMainStatsFragment) mFragments[0]).setStat(currentGame.getScore());
                    } else {
                        ((SoccerMainStatsFragment) mFragments[0]).setStat(currentGame.getLastEvent());
                    }
                    break;
                case MORE:
                    ((SoccerSecondaryStatsFragment) mFragments[1]).onUpdate();
                    break;
            }
        }
    }

    /**
     * Each tab keeps a string resource id that is turned into its page title only when the adapter
     * asks for it.
     */
    private enum Tab {
        STATS(R.string.state_market_list_game_view), MORE(R.string.events_market_list_game_view);

        private int resId;

        Tab(@StringRes int resId) {
            this.resId = resId;
        }

        public String getString(Resources resources) {
            return resources.getString(resId);
        }
    }

    /**
     * Opens the stats area and shows the toggle arrow the first time any stats arrive. Later calls
     * do nothing.
     */
    private void showStatsBar() {
        if (!showStatBarFirstTimeChecker) {
            toggleStatLayout(true);
            statToggleArrow.setVisibility(View.VISIBLE);
            showStatBarFirstTimeChecker = true;
        }
    }

    @Override
    public void onLastEvent(LastEvent event, boolean isModulesAnimation) {
        super.setLastEvent(event);
        // The stats refresh runs before the early returns below, so it happens even when animation
        // is skipped.
        if (currentGame.isNeedToUpdateStats()) {
            showStatsBar();
            updateStats(Tab.STATS);
        }
        if (currentGame.isNeedToUpdateLiveEvents()) {
            showStatsBar();
            updateStats(Tab.MORE);
        }

        // For module-driven animation the pitch views are left untouched and nothing is stopped or
        // reset.
        if (isModulesAnimation) {
            return;
        }

        // Stops any running animation and moves the center text back to x 0 and correctCenter.
        // This way every new animation starts from the same place even when the previous one was
        // cut short.
        mAnimationProvider.stopCurrentAnimation();
        mCenterText.setX(0);
        mCenterText.setY(correctCenter);

        // With animations turned off the reset above still happens, so the center text rests at
        // its default spot, but no new animation is started.
        if (!showAnimations) {
            return;
        }

        // isLeftTeam picks the side. Attacks, kicks and offside use views that point toward the
        // opponent's half, so the left team gets the "to right" views. Substitutions, cards and
        // ball-safe use the team's own side. Types with no case here animate nothing after the
        // reset.
        switch (SoccerEventTypes.getType(event.getTypeId())) {
            case Attack:
                mCenterText.setText(resources.getString(R.string.attack));
                ImageView attackView = isLeftTeam ? mAttackToRight : mAttackToLeft;
                mAnimationProvider.attackAnim(mCenterText, attackView, isLeftTeam, false);
                break;
            case DangerousAttack:
                mCenterText.setText(resources.getString(R.string.dangerous_attack));
                attackView = isLeftTeam ? mAttackDangerousToRight : mAttackDangerousToLeft;
                mAnimationProvider.attackAnim(mCenterText, attackView, isLeftTeam, true);
                break;
            case Corner:
                mCenterText.setText(resources.getString(R.string.corner_kick));
                mAnimationProvider.cornerAnim(mBall, mBallShadow, mCenterText, isLeftTeam);
                break;
            case FreeKick:
                mCenterText.setText(resources.getString(R.string.free_kick));
                mAnimationProvider.kickAnim(mBall, mCircleOverBall, mCenterText, isLeftTeam ? mDashLineToRight : mDashLineToLeft, isLeftTeam, SoccerEventTypes.SoccerKickType.FREE_KICK);
                break;
            case GoalKick:
                mCenterText.setText(resources.getString(R.string.goal_kick));
                mAnimationProvider.kickAnim(mBall, mCircleOverBall, mCenterText, isLeftTeam ? mDashLineToRight : mDashLineToLeft, isLeftTeam, SoccerEventTypes.SoccerKickType.GOAL_KICK);
                break;
            case Offside:
                mCenterText.setText(resources.getString(R.string.offside));
                mAnimationProvider.offsideAnim(mBall, mBallShadow, mCenterText, isLeftTeam ? mOffsideRightHalf : mOffsideLeftHalf, isLeftTeam);
                break;
            case Penalty:
                mCenterText.setText(resources.getString(R.string.penalty));
                mAnimationProvider.kickAnim(mBall, mCircleOverBall, mCenterText, isLeftTeam ? mDashLinePenaltyToRight : mDashLinePenaltyToLeft, isLeftTeam, SoccerEventTypes.SoccerKickType.PENALTY);
                break;
            case ThrowIn:
                mCenterText.setText(resources.getString(R.string.throw_in));
                mAnimationProvider.throwInAnim(mBall, mBallShadow, mCenterText, isLeftTeam);
                break;
            case Substitution:
                mCenterText.setText(resources.getString(R.string.substitution));
                View tmpSubstitutionImageView = isLeftTeam ? mSubstitutionLeftIcon : mSubstitutionRightIcon;
                mAnimationProvider.substitutionAnim(tmpSubstitutionImageView, mCenterText, isLeftTeam);
                break;
            case YellowCard:
                mCenterText.setText(resources.getString(R.string.yellow_card));
                // The same card view per side serves both colours, so its drawable is set just
                // before each card animation.
                ImageView cardView = isLeftTeam ? mCardLeft : mCardRight;
                cardView.setImageResource(R.drawable.soccer_card_yellow);
                mAnimationProvider.showCardAnim(cardView, mCenterText, isLeftTeam);
                break;
            case RedCard:
                mCenterText.setText(resources.getString(R.string.red_card));
                cardView = isLeftTeam ? mCardLeft : mCardRight;
                cardView.setImageResource(R.drawable.soccer_card_red);
                mAnimationProvider.showCardAnim(cardView, mCenterText, isLeftTeam);
                break;
            case Goal:
                // The goal text gets three leading spaces. The scoring team's name comes from the
                // host fragment's current game: team 1 when isLeftTeam, otherwise team 2.
                mCenterText.setText("   ".concat(resources.getString(R.string.goal)).concat(" !!!"));
                Game tmpGame = hostFragment.getCurrentGame();
                mGoalScoredTeamName.setText(isLeftTeam ? tmpGame.getTeam1Name() : tmpGame.getTeam2Name());
                mAnimationProvider.goalAnim(mBall, mBallShadow, mCenterText, mGoalScoredTeamName, isLeftTeam);
                break;
            // Ball-safe sets no center text and uses only that side's label and gradient view.
            case BallSafe:
                TextView safeView = isLeftTeam ? mBallSafeLeft : mBallSafeRight;
                View gradView = isLeftTeam ? mBallSafeGradLeft : mBallSafeGradRight;
                mAnimationProvider.ballSafeAnim(safeView, gradView, isLeftTeam);
                break;
            // The remaining types, from here down, only show a status text through center.
            case GoalkeeperSave:
                center(resources.getString(R.string.goalkeeper_save));
                break;
            case ShotOnTarget:
                center(resources.getString(R.string.shot_on_target));
                break;
            case ShotOffTarget:
                center(resources.getString(R.string.shot_off_target));
                break;
            case ShotBlocked:
                center(resources.getString(R.string.shot_blocked));
                break;
            case KickOff:
                center(resources.getString(R.string.kick_off));
                break;

            case PreExtraHalf:
                center(resources.getString(R.string.pre_extra_half));
                break;

            case FirstHalf:
                center(resources.getString(R.string.first_half));
                break;
            case ExtraTimeFirstHalf:
                center(resources.getString(R.string.extra_time_first_half));
                break;
            case HalfTime:
                center(resources.getString(R.string.half_time));
                break;
            case ExtraTimeHalfTime:
                center(resources.getString(R.string.extra_time_half_time));
                break;
            case SecondHalf:
                center(resources.getString(R.string.second_half));
                break;
            case ExtraTimeSecondHalf:
                center(resources.getString(R.string.extra_time_second_half));
                break;
            case NotStarted:
                center(resources.getString(R.string.not_started));
                break;
            case Finished:
                center(resources.getString(R.string.finished));
                break;

            //additional
            case Period:
                center(resources.getString(R.string.period_soccer));
                break;
            case TimeOut:
                center(resources.getString(R.string.timeout_soccer));
                break;
        }
    }

    /**
     * Checks for null because this can be called before the first layout pass has created the
     * provider.
     */
    @Override
    public void clearAnimSets() {
        if (mAnimationProvider != null) {
            mAnimationProvider.clearAnimSets();
        }
    }

    /**
     * Adds no soccer-specific behaviour; it only passes through to the superclass.
     */
    @Override
    public void onStartStreaming() {
        super.onStartStreaming();
    }

    @Override
    public void onStopStreaming() {
        super.onStopStreaming();
    }

    @Override
    public LastEvent getLastEvent() {
        return super.getLastEvent();
    }

    /**
     * Only live games update the score. The score-stat list goes to the recycler adapter, and the
     * second scoreboard texts are written only when both views exist.
     */
    @Override
    public void setMatchScore(Game game) {
        if (game.isLive()) {
            recyclerAdapter.setData(game.getScore().getScoreStatList());
            if (mScoreBoard2Team1 != null && mScoreBoard2Team2 != null) {
                mScoreBoard2Team1.setText(game.getInfo().getScore1());
                mScoreBoard2Team2.setText(game.getInfo().getScore2());
            }
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCurrentLastEventTypeId() {
        return lastEventTypeId;
    }

    @Override
    public int getCurrentLastEventSide() {
        // Returns the inherited lastEventSide field, which this class never assigns.
        return lastEventSide;
    }

    @Override
    public void setShowAnimations(boolean show) {
        if (!show && !isCurrentAnimationNull()) {
            mAnimationProvider.cancelCurrentAnimation();
        }
        setShowAnimation(show);
    }

    @Override
    public boolean isCurrentAnimationNull() {
        return mAnimationProvider.isCurrentAnimationNull();
    }

    /**
     * Exposes the inherited currentGame, the same game whose stats flags onLastEvent checks.
     */
    public Game getCurrentGame() {
        return currentGame;
    }
}
