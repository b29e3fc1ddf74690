/*
 * Drives the basketball field in a game header: it inflates the basketball layout through
 * SportTypeManager, binds the ball, backboard, dash line, attack and foul views, and waits for the
 * first global layout before building a BasketballAnimations helper over that layout. Each
 * incoming LastEvent is stored, then mapped by its type id to a caption and one of the helper's
 * animations, aimed at the side chosen by isLeftTeam. Live games also refresh the score list and
 * scoreboard. The helper and the centre offset exist only after that first layout, so the
 * animating calls rely on the listener having run.
 */
package com.renbevia.velderioModule.managers;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.animations.BasketballAnimations;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.entities.event_types.BasketballEventTypes;
import com.renbevia.velderioModule.interfaces.ManagerInterface;

public class BasketballManager extends SportTypeManager implements ManagerInterface {

    private View mBall;


    /**
     * Caption in mid-field; its position is reset to x 0 and y correctCenter before each event.
     */
    private TextView mCenterText;
    private View mFoulTeam1Grad;
    private View mFoulTeam1Text;
    private View mFoulTeam2Grad;
    private View mFoulTeam2Text;
    /**
     * Attack markers; the event side uses its own marker, so the left team gets mAttackLeft.
     */
    private View mAttackLeft;
    private View mAttackRight;
    /**
     * Free-throw lines; the left team's free throws use mDashlineToRight.
     */
    private View mDashlineToLeft;
    private View mDashlineToRight;
    /**
     * Scoring targets; the left team shoots at mBackboardRight and the right team at
     * mBackboardLeft.
     */
    private View mBackboardLeft;
    private View mBackboardRight;
    /**
     * Built in onGlobalLayout from the measured layout, so it is null until the first layout pass.
     */
    private BasketballAnimations mAnimationProvider;
    /**
     * isLive is passed up with false for the superclass's third flag; initData reads headerView
     * and resources from SportTypeManager, so it must run after super() and after managerInterface
     * is set.
     */
    public BasketballManager(boolean isLive) {
        super(R.layout.type_game_basketball, isLive, false);
        this.managerInterface = this;
        initData();
    }

    /**
     * Binds every child view once; views under the floor are looked up in animatedLayout rather
     * than in headerView.
     */
    private void initData() {
        fieldView = headerView.findViewById(R.id.basketball);
        // Measured up front with a fixed height of gameViewHeight and an unbounded width, so the
        // field view has a size before the first layout pass.
        fieldView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.gameViewHeight), View.MeasureSpec.EXACTLY));
        animatedLayout = headerView.findViewById(R.id.basketball_floor);
        mBall = animatedLayout.findViewById(R.id.basketball_ball);
        mCenterText = (TextView) animatedLayout.findViewById(R.id.center_text_basketball);
        mFoulTeam1Grad = animatedLayout.findViewById(R.id.foul_team1_gradient);
        mFoulTeam2Grad = animatedLayout.findViewById(R.id.foul_team2_gradient);
        mFoulTeam1Text = animatedLayout.findViewById(R.id.foul_team1_text);
        mFoulTeam2Text = animatedLayout.findViewById(R.id.foul_team2_text);
        mAttackLeft = animatedLayout.findViewById(R.id.attack_left_basketball);
        mAttackRight = animatedLayout.findViewById(R.id.attack_right_basketball);
        mDashlineToLeft = animatedLayout.findViewById(R.id.dashline_to_left_basketball);
        mDashlineToRight = animatedLayout.findViewById(R.id.dashline_to_right_basketball);
        mBackboardLeft = animatedLayout.findViewById(R.id.backboard_left);
        mBackboardRight = animatedLayout.findViewById(R.id.backboard_right);
        // Defers the helper and the centre offset until the layout has real measured sizes.
        animatedLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

/**
 * One-shot listener: it unregisters itself, then captures sizes that are valid only after layout.
 */
private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes neither rebuild the helper nor ask the fragment to
        // animate again.
        removeOnGlobalLayoutListener(animatedLayout, this);
        mAnimationProvider = new BasketballAnimations(animatedLayout);
        // Worked example: a 300 px layout and a 40 px caption give 150 − 40 = 110, which puts the
        // caption's bottom edge on the layout's midline.
        correctCenter= animatedLayout.getMeasuredHeight()/2 - mCenterText.getMeasuredHeight();
        // The ready flag is raised before the fragment is asked to animate, with true passed as
        // its argument.
        isAnimatedLayoutReady = true;
        hostFragment.animateLastEvent(true);
    }

    // removeOnGlobalLayoutListener exists from API 16; older devices use the earlier
    // removeGlobalOnLayoutListener, and @TargetApi keeps lint from flagging the newer call.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    };
};


    /**
     * Stores the event before any early return, so getLastEvent stays current even when the
     * animation is skipped. Otherwise it stops the running animation and resets the caption before
     * choosing a new one; with showAnimations off it stops there.
     */
    @Override
    public void onLastEvent(LastEvent event, boolean skipLastEventAnimation) {
        super.setLastEvent(event);
        if (skipLastEventAnimation)
            return;
        mAnimationProvider.stopCurrentAnimation();
        mCenterText.setX(0);
        mCenterText.setY(correctCenter);
        if (showAnimations) {
            // Scoring types send the ball at the opposing backboard, free throws also use the
            // matching dash line, and quarter, timeout, miss and finish events only show the
            // caption through center().
            switch (BasketballEventTypes.getType(event.getTypeId())) {
                case TwoPoint:
                    mCenterText.setText(resources.getString(R.string.two_point));
                    mAnimationProvider.pointAnim(mBall, isLeftTeam ? mBackboardRight : mBackboardLeft, mCenterText, isLeftTeam);
                    break;
                case OnePoint:
                    mCenterText.setText(resources.getString(R.string.one_point));
                    mAnimationProvider.pointAnim(mBall, isLeftTeam ? mBackboardRight : mBackboardLeft, mCenterText, isLeftTeam);
                    break;
                case ThreePoints:
                    mCenterText.setText(resources.getString(R.string.three_point));
                    mAnimationProvider.pointAnim(mBall, isLeftTeam ? mBackboardRight : mBackboardLeft, mCenterText, isLeftTeam);
                    break;
                case Free1Throw:
                    mCenterText.setText(resources.getString(R.string.free1_throw));
                    mAnimationProvider.freeThrowAnim(mBall, isLeftTeam ? mDashlineToRight : mDashlineToLeft, mCenterText, isLeftTeam ? mBackboardRight : mBackboardLeft, isLeftTeam);
                    break;
                case Free2Throw:
                    mCenterText.setText(resources.getString(R.string.free2_throw));
                    mAnimationProvider.freeThrowAnim(mBall, isLeftTeam ? mDashlineToRight : mDashlineToLeft, mCenterText, isLeftTeam ? mBackboardRight : mBackboardLeft, isLeftTeam);
                    break;
                case Free3Throw:
                    mCenterText.setText(resources.getString(R.string.free3_throw));
                    mAnimationProvider.freeThrowAnim(mBall, isLeftTeam ? mDashlineToRight : mDashlineToLeft, mCenterText, isLeftTeam ? mBackboardRight : mBackboardLeft, isLeftTeam);
                    break;
                case FreeThrow:
                    mCenterText.setText(resources.getString(R.string.free_throw));
                    mAnimationProvider.freeThrowAnim(mBall, isLeftTeam ? mDashlineToRight : mDashlineToLeft, mCenterText, isLeftTeam ? mBackboardRight : mBackboardLeft, isLeftTeam);
                    break;
                case MissedFreeThrow:
                    center(resources.getString(R.string.missed_free_throw));
                    break;
                case Attack:
                    mCenterText.setText(resources.getString(R.string.attack));
                    mAnimationProvider.attackAnim(mCenterText,isLeftTeam?mAttackLeft:mAttackRight,isLeftTeam);
                    break;
                case Foul:
                    // Both foul captions are re-centred vertically, but only the event side's
                    // gradient and text are animated; the left team uses the team 1 views.
                    mFoulTeam1Text.setY(correctCenter);
                    mFoulTeam2Text.setY(correctCenter);
                    mAnimationProvider.foulAnim(isLeftTeam?mFoulTeam1Grad:mFoulTeam2Grad,isLeftTeam?mFoulTeam1Text:mFoulTeam2Text,isLeftTeam);
                    break;
                case Timeout:
                    center(resources.getString(R.string.timeout_basketball));
                    break;
                case FirstQuarter:
                    center(resources.getString(R.string.first_quarter));
                    break;
                case FirstQuarterEnded:
                    center(resources.getString(R.string.first_quarter_ended));
                    break;
                case SecondQuarter:
                    center(resources.getString(R.string.second_quarter));
                    break;
                case SecondQuarterEnded:
                    center(resources.getString(R.string.second_quarter_ended));
                    break;
                case ThirdQuarter:
                    center(resources.getString(R.string.third_quarter));
                    break;
                case ThirdQuarterEnded:
                    center(resources.getString(R.string.third_quarter_ended));
                    break;
                case FourthQuarter:
                    center(resources.getString(R.string.fourth_quarter));
                    break;
                case FourthQuarterEnded:
                    center(resources.getString(R.string.fourth_quarter_ended));
                    break;
                case OverTime:
                    center(resources.getString(R.string.over_time));
                    break;
                case OverTimeEnded:
                    center(resources.getString(R.string.over_time_ended));
                    break;
                case Finished:
                    center(resources.getString(R.string.finished_basketball));
                    break;
                case Period:
                    center(resources.getString(R.string.period_basketball));
                    break;

            }
        }
    }

    /**
     * The null check covers calls made before the first layout has created the helper.
     */
    @Override
    public void clearAnimSets() {
        if (mAnimationProvider != null) {
         mAnimationProvider.clearAnimSets();
        }
    }

    @Override
    public void onStartStreaming() {
        super.onStartStreaming();
    }

    @Override
    public void onStopStreaming() {
        super.onStopStreaming();
    }

    /**
     * Sets the caption, then runs the helper's centre animation on it.
     */
    private void center(String text) {
        mCenterText.setText(text);
        mAnimationProvider.centerAnim(mCenterText);
    }

    @Override
    public LastEvent getLastEvent() {
        return super.getLastEvent();
    }

    /**
     * Non-live games leave the score views untouched.
     */
    @Override
    public void setMatchScore(Game game) {
        if (game.isLive()) {
            recyclerAdapter.setData(game.getScore().getScoreStatList());

            // The second scoreboard and pass markers may be null, and each pair is checked
            // together, so neither half is updated alone.
            if (mScoreBoard2Team1 != null && mScoreBoard2Team2 != null) {
                mScoreBoard2Team1.setText(game.getInfo().getScore1());
                mScoreBoard2Team2.setText(game.getInfo().getScore2());
            }
            if (mScoreBoardTeam1Pass != null && mScoreBoardTeam2Pass != null) {
                // Exactly one pass marker is visible; INVISIBLE keeps the hidden marker's space,
                // so the layout does not shift.
                if (game.getInfo().isPassInTeam1()) {
                    mScoreBoardTeam1Pass.setVisibility(View.VISIBLE);
                    mScoreBoardTeam2Pass.setVisibility(View.INVISIBLE);
                } else {
                    mScoreBoardTeam1Pass.setVisibility(View.INVISIBLE);
                    mScoreBoardTeam2Pass.setVisibility(View.VISIBLE);
                }
            }
            recyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns lastEventTypeId, a field held by SportTypeManager; getCurrentLastEventSide does the
     * same for lastEventSide.
     */
    @Override
    public int getCurrentLastEventTypeId() {
        return lastEventTypeId;
    }

    @Override
    public int getCurrentLastEventSide() {
        return lastEventSide;
    }

    /**
     * Turning animations off first cancels a running animation, if any; both directions then
     * update the flag through setShowAnimation.
     */
    @Override
    public void setShowAnimations(boolean isChecked) {
        if (!isChecked) {
            if (!isCurrentAnimationNull()) {
                mAnimationProvider.cancelCurrentAnimation();
            }
        }
        setShowAnimation(isChecked);
    }

    /**
     * Delegates to the helper, so it too needs the first layout to have happened.
     */
    @Override
    public boolean isCurrentAnimationNull() {
        return mAnimationProvider.isCurrentAnimationNull();
    }

}
