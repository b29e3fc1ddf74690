/*
 * Builds and plays the tennis event animations (center ball, fault flash, score panels, ball in
 * play with its shadow, ace) on views passed in by the caller. Positions come from the parent
 * view's measured size, which is read once in the constructor. Each event method builds an
 * AnimatorSet on its first call per side, caches it in a field and replays that set on later calls
 * until clearAnimSets drops the cache. Before each start, the animated views are recorded in a
 * static list of weak references. When a set is cancelled, a listener resets every recorded view
 * to scale 1 and alpha 0 and empties the list.
 */
package com.renbevia.velderioModule.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static com.renbevia.velderioModule.animations.CustomInterpolators.FADE_IN_OUT_100_MS_INTERPOLATOR;
import static com.renbevia.velderioModule.animations.CustomInterpolators.TENNIS_ACE_OUT_INTERPOLATOR;
import static com.renbevia.velderioModule.animations.CustomInterpolators.TENNIS_BALL_IN_PLAY_INTERPOLATOR;
import static com.renbevia.velderioModule.animations.CustomInterpolators.TENNIS_BALL_IN_PLAY_SHADOW_INTERPOLATOR;

/**
 * For handling tennis animations
 */
public class TennisAnimations {

    /**
     * The set most recently started by an event method, which stopCurrentAnimation and
     * cancelCurrentAnimation act on; it stays null only until the first event method runs.
     */
    private AnimatorSet currentAnimation;
    /**
     * Measured parent width and height in pixels; being static, the values are shared by every
     * instance and are overwritten by each new constructor call.
     */
    private static float scaleX;
    private static float scaleY;
    private View mParentView;

    /**
     * Endpoints written by ballInPlayAnim and aceAnim just before building their animators;
     * shadowHelper reads them, so it must run right after ballInPlayAnim sets them.
     */
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;

    //arraylists to store the currently running views
    private static ArrayList<WeakReference<View>> viewsHolder = new ArrayList<>();

    /**
     * Cached sets, one per event and side; a non-null entry is replayed as is, so the animators
     * keep targeting the views given when the set was first built.
     */
    private AnimatorSet mCenter = null;
    private AnimatorSet mFaultLeft = null;
    private AnimatorSet mFaultRight = null;
    private AnimatorSet mShadowLeft = null;
    private AnimatorSet mShadowRight = null;
    private AnimatorSet mBallInPlayLeft = null;
    private AnimatorSet mBallInPlayRight = null;
    private AnimatorSet mShowScoreLeft = null;
    private AnimatorSet mShowScoreRight = null;
    private AnimatorSet mAceLeft = null;
    private AnimatorSet mAceRight = null;


    public TennisAnimations(View view) {
        this.mParentView = view;
        // If the parent has not been measured yet these are zero, and every position derived from
        // them collapses to zero.
        scaleX = mParentView.getMeasuredWidth();
        scaleY = mParentView.getMeasuredHeight();
    }

    /**
     * Animates off the center-top ball
     *
     * @param viewAffected the view getting animated
     */
    public void centerAnim(View viewAffected) {
        // A cache hit replaces this fresh set, so the fresh set is only used when the event has no
        // cached set yet.
        currentAnimation = new AnimatorSet();

        if (mCenter != null) {
            currentAnimation = mCenter;
        } else {
            // The single-value alpha animates from the view's current alpha up to 1, while the
            // bounce scale grows from 0.3 to full size over three times as long.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(viewAffected, View.ALPHA, 1).setDuration(250);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewAffected, View.SCALE_X, 0.3f, 1.0f).setDuration(750);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewAffected, View.SCALE_Y, 0.3f, 1.0f).setDuration(750);

            scaleX.setInterpolator(new BounceInterpolator());
            scaleY.setInterpolator(scaleX.getInterpolator());

            currentAnimation.playTogether(alpha, scaleX, scaleY);
            currentAnimation.addListener(onAnimationCancelListener);

            mCenter = currentAnimation;
        }

        retainViews(viewAffected);
        currentAnimation.start();
    }

    /**
     * Fault animation to highlight the appropriate side panel
     *
     * @param viewAffected the view getting animated
     * @param isLeft       indicates whether the animation runs for the left side panel or the right one
     */

    public void faultAnim(View viewAffected, boolean isLeft) {
        currentAnimation = new AnimatorSet();

        if (isLeft && mFaultLeft != null) {
            currentAnimation = mFaultLeft;
        } else if (!isLeft && mFaultRight != null) {
            currentAnimation = mFaultRight;
        } else {
            ObjectAnimator fade = ObjectAnimator.ofFloat(viewAffected, View.ALPHA, 0.3f, 1.0f).setDuration(150);
            // Four repeats in reverse mode give five 150 ms passes (0.3→1, 1→0.3, 0.3→1, 1→0.3,
            // 0.3→1), which takes 750 ms and ends fully opaque.
            fade.setRepeatCount(4);
            fade.setRepeatMode(ValueAnimator.REVERSE);

            currentAnimation.play(fade);
            currentAnimation.addListener(onAnimationCancelListener);

            if (isLeft) {
                mFaultLeft = currentAnimation;
            } else {
                mFaultRight = currentAnimation;
            }
        }

        retainViews(viewAffected);
        currentAnimation.start();
    }


    /**
     * Shows the score panel, then translates it to final position
     *
     * @param centerView           the center view
     * @param scoreLeft            a reference to the left score panel
     * @param betsCountViewLeft    a reference to the left bets count view on the mainNumbers layout
     * @param scoreRight           a reference to the right score panel
     * @param betsCountViewRight   a reference to the right bets count view on the mainNumbers layout
     * @param isLeft               indicates whether the animation runs for the left side panel or the right one
     */
    public void showScoreAnim(View centerView,
                              final View scoreLeft,
                              View betsCountViewLeft,
                              final View scoreRight,
                              View betsCountViewRight,
                              boolean isLeft) {

        currentAnimation = new AnimatorSet();

        if (isLeft && mShowScoreLeft != null) {
            currentAnimation = mShowScoreLeft;
        } else if (!isLeft && mShowScoreRight != null) {
            currentAnimation = mShowScoreRight;
        } else {
            //calculate the final destination of the score for the translation later
            //according to the view's measured size
            float initial_y;
            // Only the chosen side's current Y is read, and both panels drop to that same value;
            // with scaleY 800 and Y 300, each slides from 220 to 300.
            if (isLeft) {
                initial_y = scoreLeft.getY();
            } else {
                initial_y = scoreRight.getY();
            }

            ObjectAnimator betsCountLeftAlpha = ObjectAnimator.ofFloat(betsCountViewLeft, View.ALPHA, 1).setDuration(250);
            ObjectAnimator betsCountRightAlpha = ObjectAnimator.ofFloat(betsCountViewRight, View.ALPHA, 1).setDuration(250);
            ObjectAnimator centerAlpha = ObjectAnimator.ofFloat(centerView, View.ALPHA, 1).setDuration(250);
            ObjectAnimator scoreLeftAlpha = ObjectAnimator.ofFloat(scoreLeft, View.ALPHA, 1).setDuration(250);
            ObjectAnimator scoreRightAlpha = ObjectAnimator.ofFloat(scoreRight, View.ALPHA, 1).setDuration(250);
            ObjectAnimator scoreLeftMove = ObjectAnimator.ofFloat(scoreLeft, "Y",
                    initial_y - (scaleY * 0.1f),
                    initial_y).setDuration(750);
            ObjectAnimator scoreRightMove = ObjectAnimator.ofFloat(scoreRight, "Y",
                    initial_y - (scaleY * 0.1f),
                    initial_y).setDuration(750);

            currentAnimation.playTogether(betsCountLeftAlpha, betsCountRightAlpha, centerAlpha, scoreLeftAlpha,
                    scoreRightAlpha, scoreLeftMove, scoreRightMove);

            // Unlike the shared cancel listener, this one first snaps both panels to the captured
            // Y, so a cancel part-way through the drop does not leave them offset.
            currentAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    //make sure the view aligns to its proper position if need to
                    scoreLeft.setY(initial_y);
                    scoreRight.setY(initial_y);

                    flushActiveViews();
                }
            });

            if (isLeft) {
                mShowScoreLeft = currentAnimation;
            } else {
                mShowScoreRight = currentAnimation;
            }
        }

        retainViews(centerView, scoreLeft, betsCountViewLeft, scoreRight, betsCountViewRight);
        currentAnimation.start();
    }


    /**
     * Animates the ball+shadow to the other side
     *
     * @param ballInPlay the ball view object
     */
    public void ballInPlayAnim(View ballInPlay, View ball_shadow, boolean isLeft) {
        currentAnimation = new AnimatorSet();

        if (isLeft && mBallInPlayLeft != null) {
            currentAnimation = mBallInPlayLeft;
        } else if (!isLeft && mBallInPlayRight != null) {
            currentAnimation = mBallInPlayRight;
        } else {
            //can include scale too if need to
            ObjectAnimator ball_alpha = ObjectAnimator.ofFloat(ballInPlay, View.ALPHA, 0.0f, 1.0f).setDuration(1500);
            ball_alpha.setInterpolator(FADE_IN_OUT_100_MS_INTERPOLATOR);
            ball_alpha.setRepeatCount(ObjectAnimator.INFINITE);

            // Every animator in this set repeats infinitely, so the set never ends on its own and
            // stops only through a cancel.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(ballInPlay,
                    View.ROTATION, 0, isLeft ? 720 : -720).setDuration(1500);
            rotate.setRepeatCount(ObjectAnimator.INFINITE);

            //calculate final position according to the measured size of the view before passing the value
            //to the animation
            fromX = scaleX * (isLeft ? 0.1f : 0.85f);
            toX = scaleX * (isLeft ? 0.9f : 0.1f);

            fromY = scaleY * 0.25f;
            toY = scaleY * 0.60f;

            // With a 1000×800 parent and isLeft true, the ball travels X 100→900 and Y 200→480 in
            // each 1500 ms cycle; for the right side X goes 850→100.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(ballInPlay, "X",
                    fromX,
                    toX).setDuration(1500);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(ballInPlay, "Y",
                    fromY,
                    toY).setDuration(1500);

            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveY.setInterpolator(TENNIS_BALL_IN_PLAY_INTERPOLATOR);

            moveX.setRepeatCount(ObjectAnimator.INFINITE);
            moveY.setRepeatCount(ObjectAnimator.INFINITE);

            // The shadow set is nested inside the ball set, taking it from the shadow cache or
            // building it now from the fromX/toX/fromY/toY values just assigned above.
            currentAnimation.playTogether(ball_alpha, rotate, moveX, moveY,
                    isLeft ? (mShadowLeft != null ? mShadowLeft : shadowHelper(ball_shadow, true)) :
                            mShadowRight != null ? mShadowRight : shadowHelper(ball_shadow, false));
            currentAnimation.addListener(onAnimationCancelListener);

            if (isLeft) {
                mBallInPlayLeft = currentAnimation;
            } else {
                mBallInPlayRight = currentAnimation;
            }
        }

        retainViews(ballInPlay, ball_shadow);
        currentAnimation.start();
    }

    /**
     * Shows an extra score panel when an "Ace" happens
     */
    public void aceAnim(View ballScoreHelper, View scoreView_extra, boolean isLeft) {
        currentAnimation = new AnimatorSet();

        if (isLeft && mAceLeft != null) {
            currentAnimation = mAceLeft;
        } else if (!isLeft && mAceRight != null) {
            currentAnimation = mAceRight;
        } else {
            // Same parent-relative scheme as the ball in play, but the path goes through a mid
            // point; with a 1000×800 parent and isLeft true, the path runs X 250→650→800 and Y
            // 160→520→240.
            fromX = scaleX * (isLeft ? 0.25f : 0.75f);
            toX = scaleX * (isLeft ? 0.80f : 0.10f);

            fromY = scaleY * 0.20f;
            toY = scaleY * 0.30f;


            float midX = scaleX * (isLeft ? 0.65f : 0.35f);
            float midY = scaleY * 0.65f;

            ObjectAnimator alpha = ObjectAnimator.ofFloat(ballScoreHelper, View.ALPHA, 0.0f, 1.0f).setDuration(700);
            alpha.setInterpolator(FADE_IN_OUT_100_MS_INTERPOLATOR);

            ObjectAnimator rot = ObjectAnimator.ofFloat(ballScoreHelper,
                    View.ROTATION,
                    0, 360).setDuration(700);

            ObjectAnimator moveX1 = ObjectAnimator.ofFloat(ballScoreHelper, "X",
                    fromX, midX).setDuration(350);
            ObjectAnimator moveY1 = ObjectAnimator.ofFloat(ballScoreHelper, "Y",
                    fromY, midY).setDuration(350);

            ObjectAnimator moveX2 = ObjectAnimator.ofFloat(ballScoreHelper, "X",
                    midX, toX).setDuration(350);
            ObjectAnimator moveY2 = ObjectAnimator.ofFloat(ballScoreHelper, "Y",
                    midY, toY).setDuration(350);

            moveX1.setInterpolator(new AccelerateInterpolator());
            moveY1.setInterpolator(moveX1.getInterpolator());
            moveY2.setInterpolator(new DecelerateInterpolator());
            moveX2.setInterpolator(TENNIS_ACE_OUT_INTERPOLATOR);

            ObjectAnimator extraScoreAlpha = ObjectAnimator.ofFloat(scoreView_extra, View.ALPHA, 1).setDuration(250);

            // These playTogether calls, together with the play/with/after builders below, give the
            // timeline: alpha, rotation and the first leg run from 0 to 350 ms.
            currentAnimation.playTogether(alpha, rot);
            currentAnimation.playTogether(moveX1, moveY1);
            currentAnimation.playTogether(moveX2, moveY2);

            currentAnimation.play(alpha).with(moveX1);
            // The second leg, grouped with moveY2 above, starts when moveX1 ends, so it runs from
            // 350 to 700 ms, alongside the rest of the 700 ms rotation and fade.
            currentAnimation.play(moveX2).after(moveX1);
            // The extra score panel starts fading in once the second leg ends, at about 700 ms,
            // and reaches full alpha about 250 ms later.
            currentAnimation.play(extraScoreAlpha).after(moveX2);

            currentAnimation.addListener(onAnimationCancelListener);

            if (isLeft) {
                mAceLeft = currentAnimation;
            } else {
                mAceRight = currentAnimation;
            }
        }

        retainViews(ballScoreHelper, scoreView_extra);
        currentAnimation.start();
    }



    /**
     * Cancelling only when running avoids firing the cancel listener for a set that has finished
     * or has not started.
     */
    public void stopCurrentAnimation() {
        if (currentAnimation != null) {
            if (currentAnimation.isRunning()) {
                // The cancel listener fires and flushes the views; the cached set keeps it for its
                // next start.
                currentAnimation.cancel();
            }
        }

        // Also runs when nothing was cancelled, so views retained by a finished animation are
        // still reset and released; after a cancel it finds an empty list.
        flushActiveViews();
    }

    //helper function for generating the shadow animation set
    private AnimatorSet shadowHelper(View ball_shadow, boolean isLeft) {
        AnimatorSet set = new AnimatorSet();
        // The shadow starts 3% of the width behind the ball, on the side it comes from, and ends
        // at the same X. Its Y runs 30% of the height below the ball's start down to 2% below the
        // ball's end: 440→496 for an 800 px height.
        ObjectAnimator shadowX = ObjectAnimator.ofFloat(ball_shadow, "X", isLeft ? fromX + (scaleX * 0.03f)
                : fromX - (scaleX * 0.03f), toX).setDuration(1500);
        ObjectAnimator shadowY = ObjectAnimator.ofFloat(ball_shadow, "Y", fromY + (scaleY * 0.3f),
                toY + (scaleY * 0.02f)).setDuration(1500);

        shadowX.setInterpolator(new AccelerateDecelerateInterpolator());
        shadowY.setInterpolator(TENNIS_BALL_IN_PLAY_INTERPOLATOR);

        ObjectAnimator shadowFadeInOut = ObjectAnimator.ofFloat(ball_shadow, View.ALPHA, 0, 1).setDuration(1500);
        shadowFadeInOut.setInterpolator(TENNIS_BALL_IN_PLAY_SHADOW_INTERPOLATOR);

        shadowX.setRepeatCount(ObjectAnimator.INFINITE);
        shadowY.setRepeatCount(ObjectAnimator.INFINITE);
        shadowFadeInOut.setRepeatCount(ObjectAnimator.INFINITE);

        set.playTogether(shadowX, shadowY, shadowFadeInOut);

        // Stores the new set in the shadow cache so later ball-in-play builds for this side reuse
        // it.
        if (isLeft) {
            mShadowLeft = set;
        } else {
            mShadowRight = set;
        }

        return isLeft ? mShadowLeft : mShadowRight;
    }

    //store the currently running views
    private void retainViews(View... views) {
        // Duplicates are allowed, since each replay adds its views again; the list is only emptied
        // by flushActiveViews.
        for (int i = 0; i < views.length; i++) {
            viewsHolder.add(new WeakReference<>(views[i]));
        }
    }

    //removes the currently active views
    private static void flushActiveViews() {
        // Entries whose view has been garbage-collected return null and are skipped. Live views
        // are set back to full scale and made invisible, ready for their next animation.
        for (int i = 0; i < viewsHolder.size(); i++) {
            if (viewsHolder.get(i).get() != null) {
                final View view = viewsHolder.get(i).get();
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(0);
            }
        }
        // The list is static, so this clears views retained by every instance and every event, not
        // only those of the cancelled set.
        viewsHolder.clear();
    }

    //event reset
    public void clearAnimSets() {
        // Forces the next call of each event method to rebuild its set from the current views and
        // measured size. This does not stop or clear currentAnimation.
        mCenter = null;
        mFaultLeft = null;
        mFaultRight = null;
        mShadowLeft = null;
        mShadowRight = null;
        mBallInPlayLeft = null;
        mBallInPlayRight = null;
        mShowScoreLeft = null;
        mShowScoreRight = null;
        mAceLeft = null;
        mAceRight = null;
    }


    /**
     * Fires the cancel listeners even when the set is not running, unlike stopCurrentAnimation,
     * which checks isRunning first.
     */
    public void cancelCurrentAnimation(){
        currentAnimation.cancel();
    }

    /**
     * Returns true only before any event method has been called, since each of them assigns a set
     * here.
     */
    public boolean isCurrentAnimationNull(){
        return currentAnimation == null;
    }

    /**
     * Shared by every event set except showScoreAnim's, which adds its own listener that also
     * re-aligns the panels.
     */
    private final Animator.AnimatorListener onAnimationCancelListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            flushActiveViews();
        }
    };


}
