/*
 * Drives the tennis court header. The constructor finds the court views and waits for the first
 * global layout. At that point it creates TennisAnimations, computes the shared center position,
 * marks the field ready and asks the host fragment to animate the last event. onLastEvent records
 * each event and, unless only stats are wanted or animations are off, stops the current animation
 * and plays the one for the event type. setMatchScore fills the set table, the game points and the
 * serve markers for live games.
 */
package com.renbevia.velderioModule.managers;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.animations.TennisAnimations;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.LastEvent;
import com.renbevia.velderioModule.interfaces.ManagerInterface;

/**
 * The tennis court: the server's side on the scoreboard, and the last event played with
 * TennisAnimations by its type_id (1 point, 2 ace, 3 double fault, 4 ball in play).
 */
public class TennisManager extends SportTypeManager implements ManagerInterface {
    /**
     * Event type_id values that choose an animation; any other id plays nothing.
     */
    private static final int POINT = 1, ACE = 2, DOUBLE_FAULT = 3, BALL_IN_PLAY = 4;

    private TennisAnimations mAnimationProvider;
    private TextView mCenterText, mScoreLeft, mScoreRight;
    private View mBall, mBallShadow, mFaultLeft, mFaultRight, mGamesLeft, mGamesRight, mAceHelper, mAceExtra;

    public TennisManager(boolean isLive) {
        super(R.layout.type_game_tennis, isLive, false);
        managerInterface = this;
        fieldView = headerView.findViewById(R.id.tennis);
        animatedLayout = headerView.findViewById(R.id.tennis_court);
        mCenterText = (TextView) animatedLayout.findViewById(R.id.tennis_center_text);
        mScoreLeft = (TextView) animatedLayout.findViewById(R.id.tennis_score_left);
        mScoreRight = (TextView) animatedLayout.findViewById(R.id.tennis_score_right);
        mGamesLeft = animatedLayout.findViewById(R.id.tennis_games_left);
        mGamesRight = animatedLayout.findViewById(R.id.tennis_games_right);
        mBall = animatedLayout.findViewById(R.id.tennis_ball);
        mBallShadow = animatedLayout.findViewById(R.id.tennis_ball_shadow);
        mFaultLeft = animatedLayout.findViewById(R.id.tennis_fault_left);
        mFaultRight = animatedLayout.findViewById(R.id.tennis_fault_right);
        mAceHelper = animatedLayout.findViewById(R.id.tennis_ace_ball);
        mAceExtra = animatedLayout.findViewById(R.id.tennis_ace_text);
        // mAnimationProvider stays null until this listener runs, and onLastEvent uses it without
        // a check, so animations must wait for isAnimatedLayoutReady.
        animatedLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // once, when the court has its size
                animatedLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mAnimationProvider = new TennisAnimations(animatedLayout);
                // Integer division: a 301-pixel court gives 150, and with 40-pixel text
                // correctCenter is 110. The field is static, so the latest court laid out sets it
                // for every manager.
                correctCenter = animatedLayout.getMeasuredHeight() / 2 - mCenterText.getMeasuredHeight();
                isAnimatedLayoutReady = true;
                // Once the court can animate, the host fragment is asked to play the last event.
                hostFragment.animateLastEvent(true);
            }
        });
    }

    @Override
    public void onLastEvent(LastEvent event, boolean statsOnly) {
        setLastEvent(event);
        // With statsOnly, the event is only recorded for the score and id getters, and the court
        // is left untouched.
        if (statsOnly) {
            return;
        }
        // The running animation is stopped even when animations are off, so an old animation never
        // continues past a new event.
        mAnimationProvider.stopCurrentAnimation();
        if (!showAnimations) {
            return;
        }
        switch (event.getTypeId()) {
            case POINT:
                // "40:30" puts 40 on the left and 30 on the right.
                String[] score = points(event);
                mScoreLeft.setText(score[0]);
                mScoreRight.setText(score[1]);
                mCenterText.setText(resources.getString(R.string.tennis_point));
                // isLeftTeam, set by setLastEvent, decides which side scored.
                mAnimationProvider.showScoreAnim(mCenterText, mScoreLeft, mGamesLeft, mScoreRight, mGamesRight, isLeftTeam);
                break;
            case ACE:
                mAnimationProvider.aceAnim(mAceHelper, mAceExtra, isLeftTeam);
                break;
            case DOUBLE_FAULT:
                mAnimationProvider.faultAnim(isLeftTeam ? mFaultLeft : mFaultRight, isLeftTeam);
                break;
            case BALL_IN_PLAY:
                // A serve of 1 means team 1 serves, the same rule setMatchScore uses for the
                // markers.
                mAnimationProvider.ballInPlayAnim(mBall, mBallShadow, event.getServe() == 1);
                break;
        }
    }

    @Override
    public void clearAnimSets() {
        if (mAnimationProvider != null) {
            mAnimationProvider.clearAnimSets();
        }
    }

    /**
     * The set scores in the table, the points of the game and who serves on the scoreboard.
     */
    @Override
    public void setMatchScore(Game game) {
        if (game.isLive()) {
            // Unlike DefaultManager, there is no null check on getScore, so a live game must carry
            // a score here.
            recyclerAdapter.setData(game.getScore().getScoreStatList());
            LastEvent event = game.getLastEvent();
            String[] points = points(event);
            mScoreBoard2Team1.setText(points[0]);
            mScoreBoard2Team2.setText(points[1]);
            // With no event, or a serve other than 1, team 2 is marked as serving; exactly one
            // marker is visible.
            boolean team1Serves = event != null && event.getServe() == 1;
            mScoreBoardTeam1Pass.setVisibility(team1Serves ? View.VISIBLE : View.INVISIBLE);
            mScoreBoardTeam2Pass.setVisibility(team1Serves ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The points of the current game, "30:15" -> {"30", "15"}.
     */
    private static String[] points(LastEvent event) {
        // A missing event, or a score without a colon, gives two blanks instead of failing.
        if (event == null || event.getGameScore() == null || !event.getGameScore().contains(":")) {
            return new String[]{"", ""};
        }
        // Limit 2 keeps any further colons in the second part ("A:1:2" gives {"A", "1:2"}), and
        // "30:" gives {"30", ""}.
        return event.getGameScore().split(":", 2);
    }

    @Override
    public void setShowAnimations(boolean show) {
        // Cancels only when an animation is running, then stores the flag for later events.
        if (!show && !isCurrentAnimationNull()) {
            mAnimationProvider.cancelCurrentAnimation();
        }
        setShowAnimation(show);
    }

    @Override
    public boolean isCurrentAnimationNull() {
        // Before the court is laid out there is no provider, which counts as no animation.
        return mAnimationProvider == null || mAnimationProvider.isCurrentAnimationNull();
    }
}
