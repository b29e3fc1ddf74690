/*
 * Builds and runs Android property animations for soccer match events (centre label, attack, ball
 * safe, throw-in, goal, corner, kicks, offside, card, substitution) inside one parent view, whose
 * measured width and height are read once and used as the scale for every position. Each public
 * play method either takes the set cached for its event and side or builds one from
 * ObjectAnimators and caches it. It then records the touched views in a static list of weak
 * references, stores the set in the static currentAnimation and starts it. Every cached set
 * carries one shared static listener: on cancel it sets each recorded view to scale 1 and alpha 0
 * and empties the list. The position fields fromX/fromY/toX/toY are written by an event method
 * just before shadowHelper or shadowHelperWithScaling reads them, so those helpers must be called
 * after the positions are set.
 */
package com.renbevia.velderioModule.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.entities.event_types.SoccerEventTypes;
import com.renbevia.velderioModule.managers.SoccerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Plays the soccer event animations inside one parent view. Each built AnimatorSet is cached in a
 * field per event and side, so the targets and from/to values captured on the first build are
 * reused by this instance's later calls until clearAnimSets() runs.
 */
public class SoccerAnimations {

    /**
     * Only its measured size is used for layout, and only once, in the constructor.
     */
    private View mParentView;
    /**
     * Static, so it is shared by every instance. retainViews appends to it on each play call,
     * including calls that reuse a cached set, so the same view can appear several times. Only
     * flushActiveViews empties it. Weak references let a detached view be collected while still
     * listed.
     */
    private static ArrayList<WeakReference<View>> viewsHolder = new ArrayList<>();

    /**
     * Public and static, so it holds the set most recently started by any instance.
     * stopCurrentAnimation, cancelCurrentAnimation and isCurrentAnimationNull all act on this
     * shared value.
     */
    public static AnimatorSet currentAnimation;
    /**
     * Each helper call overwrites these fields with a new set. The caller nests the returned set
     * inside its event set, so the field itself matters only until that nesting.
     */
    private AnimatorSet centerAnimator;
    private AnimatorSet shadowAnimator;

    /**
     * One slot per event and side (kicks also per kick type). Each slot is null until the first
     * build and is reset to null by clearAnimSets.
     */
    private AnimatorSet mCenter;
    private AnimatorSet mAttackLeft;
    private AnimatorSet mAttackRight;
    private AnimatorSet mDangerousAttackLeft;
    private AnimatorSet mDangerousAttackRight;
    private AnimatorSet mBallSafeLeft;
    private AnimatorSet mBallSafeRight;
    private AnimatorSet mThrowInLeft;
    private AnimatorSet mThrowInRight;
    private AnimatorSet mGoalLeft;
    private AnimatorSet mGoalRight;
    private AnimatorSet mCornerLeft;
    private AnimatorSet mCornerRight;
    private AnimatorSet mFreeKickLeft;
    private AnimatorSet mFreeKickRight;
    private AnimatorSet mGoalKickLeft;
    private AnimatorSet mGoalKickRight;
    private AnimatorSet mPenaltyLeft;
    private AnimatorSet mPenaltyRight;
    private AnimatorSet mOffsideLeft;
    private AnimatorSet mOffsideRight;
    private AnimatorSet mCardLeft;
    private AnimatorSet mCardRight;
    private AnimatorSet mSubstitutionLeft;
    private AnimatorSet mSubstitutionRight;

    private SoccerManager mManager;

    /**
     * Pixel width and height of the parent at construction. Before the parent has been measured,
     * both read as 0, and every scale-based position below collapses to 0 or to a pure view-size
     * offset. They are final, so clearAnimSets does not refresh them.
     */
    private final float scaleX;
    private final float scaleY;
    /**
     * Scratch positions. throwInAnim, cornerAnim and offsideAnim write them only when they build a
     * set, while goalAnim writes them on every call. The shadow helpers read whatever values were
     * written last.
     */
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    /**
     * Written only by attackAnim while it builds a set. The animators capture these values, so a
     * later change to them does not affect cached sets.
     */
    private float gradientFromX;
    private float gradientToX;
    private float messageFromX;
    private float messageToX;

    /**
     * The parent must already be measured here. A later relayout of the parent is not seen,
     * because scaleX and scaleY are read only at this point.
     */
    public SoccerAnimations(View mParentView) {
        this.mParentView = mParentView;
        scaleX = this.mParentView.getMeasuredWidth();
        scaleY = this.mParentView.getMeasuredHeight();
    }

    /**
     * center animation for center text
     */
    public void centerAnim(final View messageView) {
        // The new set is only a fallback. When mCenter exists, the cached set replaces it and runs
        // with the targets and values from its first build.
        currentAnimation = new AnimatorSet();
        if (mCenter != null) {
            currentAnimation = mCenter;
        } else {
            // Giving a single value animates from the view's alpha at start time to 1, so a view
            // hidden by flushActiveViews fades back in.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(messageView, View.ALPHA, 1f);
            alphaAnim.setDuration(250);

            // SoccerManager.correctCenter is read only while building, so a cached set keeps the
            // first value it saw. The view drops from Y 0 to that value over 750 ms while the 250
            // ms fade runs.
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(messageView, "Y", 0, SoccerManager.correctCenter);
            translateAnim.setDuration(750);
            translateAnim.setInterpolator(CustomInterpolators.CENTER_ANIM_INTERPOLATOR);

            currentAnimation.playTogether(alphaAnim, translateAnim);
            currentAnimation.addListener(onAnimationCancelListener);
            mCenter = currentAnimation;
        }
        // The view is recorded before start so that a cancel, which goes through the shared
        // listener, can hide it again.
        this.retainViews(messageView);
        currentAnimation.start();
    }

    /**
     * Plays attack animation.
     *
     * @param message   message view object
     * @param gradient  gradient view object
     * @param attackLeft    attack side flag
     * @param isDangerousAttack
     */
    public void attackAnim(final View message, final View gradient, boolean attackLeft, boolean isDangerousAttack) {
        // Cleared so that the null check below can tell whether a cached set was found. Each flag
        // pair picks one of four slots. For example, isDangerousAttack true and attackLeft false
        // selects mDangerousAttackRight.
        currentAnimation = null;
        if (isDangerousAttack) {
            if (attackLeft) {
                if (mDangerousAttackLeft != null) {
                    currentAnimation = mDangerousAttackLeft;
                }
            }
            if (!attackLeft) {
                if (mDangerousAttackRight != null) {
                    currentAnimation = mDangerousAttackRight;
                }
            }
        } else {
            if (attackLeft) {
                if (mAttackLeft != null) {
                    currentAnimation = mAttackLeft;
                }
            }
            if (!attackLeft) {
                if (mAttackRight != null) {
                    currentAnimation = mAttackRight;
                }
            }
        }

        if (currentAnimation == null) {
            int[] attackLoc = new int[2];
            if (mParentView != null) {
                mParentView.getLocationOnScreen(attackLoc);
            }
            // The message's Y is fixed only on the first build. Reused sets keep the message at
            // whatever Y it already has.
            message.setY(SoccerManager.correctCenter);
            currentAnimation = new AnimatorSet();
            // The message fades in over 800 ms and the gradient over 250 ms, both linearly.
            ObjectAnimator appearMessage = ObjectAnimator.ofFloat(message, View.ALPHA, 0f, 1f);
            appearMessage.setDuration(800);
            appearMessage.setInterpolator(new LinearInterpolator());

            ObjectAnimator appearGradient = ObjectAnimator.ofFloat(gradient, View.ALPHA, 0f, 1f);
            appearGradient.setDuration(250);
            appearGradient.setInterpolator(new LinearInterpolator());

            // After the gradient arrives, its alpha pulses 1 → 0.5 → 1 with 500 ms per half,
            // repeating forever. This repeat keeps the whole set running until it is cancelled.
            ObjectAnimator changeAlpha = ObjectAnimator.ofFloat(gradient, View.ALPHA, 1f, 0.5f);
            changeAlpha.setDuration(500);
            changeAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            changeAlpha.setRepeatMode(ObjectAnimator.REVERSE);

           // The gradient slides toward the centre and stops with an edge at a fixed fraction of
           // the parent width. Example, dangerous and left, with parent 1000 and gradient 200: toX
           // = 800 − 200 = 600 and fromX = 600 − 100 = 500. The /2 and /3 are integer divisions of
           // the width.
           if(isDangerousAttack){
               if (attackLeft) {
                   messageToX = 0;
                   messageFromX = -0.5f * scaleX;
                   gradientToX = 0.8f * scaleX - gradient.getMeasuredWidth();
                   gradientFromX = 0.8f * scaleX - gradient.getMeasuredWidth() - gradient.getMeasuredWidth() / 2;
               } else {
                   messageToX = 0;
                   messageFromX = 0.5f * scaleX;
                   gradientToX = 0.2f * scaleX;
                   gradientFromX = 0.2f * scaleX + gradient.getMeasuredWidth() / 2;
               }
           }
            else {
               // The normal attack uses 65%/35% and a third of the width. Example, left, with
               // parent 1000 and gradient 300: toX = 650 − 300 = 350 and fromX = 350 − 100 = 250.
               // On the right, toX = 350 and fromX = 450.
               if (attackLeft) {
                   messageToX = 0;
                   messageFromX = -0.5f * scaleX;
                   gradientToX = 0.65f * scaleX - gradient.getMeasuredWidth();
                   gradientFromX = 0.65f * scaleX - gradient.getMeasuredWidth() - gradient.getMeasuredWidth() / 3;
               } else {
                   messageToX = 0;
                   messageFromX = 0.5f * scaleX;
                   gradientToX = 0.35f * scaleX;
                   gradientFromX = 0.35f * scaleX + gradient.getMeasuredWidth() / 3;
               }
           }
            ObjectAnimator moveGradient = ObjectAnimator.ofFloat(gradient, "X", gradientFromX, gradientToX);
            // The message slides in from half a parent width off-screen (left or right) to X = 0.
            ObjectAnimator moveMessage = ObjectAnimator.ofFloat(message, "X", messageFromX, messageToX);
            moveGradient.setDuration(600);
            moveGradient.setInterpolator(new AccelerateDecelerateInterpolator());
            moveMessage.setDuration(600);
            moveMessage.setInterpolator(new AccelerateDecelerateInterpolator());
            // All four animators start at once: the 600 ms slides of gradient and message and the
            // two fade-ins.
            currentAnimation.playTogether(moveGradient, moveMessage, appearMessage, appearGradient);
            // The pulse is chained after the gradient move, so it begins at 600 ms, once the 250
            // ms gradient fade is done. The two alpha animators on the gradient never overlap.
            currentAnimation.play(moveGradient).before(changeAlpha);
            currentAnimation.addListener(onAnimationCancelListener);
            // The slot is chosen by the same two flags as the lookup above, so the next call with
            // these flags finds this set.
            if(isDangerousAttack){
                if(attackLeft){
                    mDangerousAttackLeft = currentAnimation;
                }else{
                    mDangerousAttackRight = currentAnimation;
                }
            }else {
                if (attackLeft) {
                    mAttackLeft = currentAnimation;
                } else {
                    mAttackRight = currentAnimation;
                }
            }
        }
        // Views are recorded on every call, so each reuse adds them to the list again.
        this.retainViews(message,  gradient);
        currentAnimation.start();
    }

    /**
     * Change label for current state
     *
     * @param centerView
     * @param ball
     * @param isLeft
     */
    public void ballSafeAnim(final TextView centerView, final View ball, boolean isLeft) {
        // Only isLeft picks the cache slot. Both sides build the same animation on the views
        // passed to the first call.
        currentAnimation = new AnimatorSet();
        if (isLeft && mBallSafeLeft != null) {
            currentAnimation = mBallSafeLeft;
        } else if (!isLeft && mBallSafeRight != null) {
            currentAnimation = mBallSafeRight;
        } else {
            // Over 250 ms the centre label goes from alpha 0 to 1. At the same time it falls from
            // Y 0 to correctCenter over 1500 ms, and the BounceInterpolator makes it rebound near
            // the end.
            ObjectAnimator appear = ObjectAnimator.ofFloat(centerView, View.ALPHA, 0, 1);
            appear.setDuration(250);
            appear.setInterpolator(new LinearInterpolator());
            // The ball alternates between alpha 1 and 0.5 every 500 ms forever, so this set runs
            // until cancelled.
            ObjectAnimator changeAlpha = ObjectAnimator.ofFloat(ball, View.ALPHA, 1f, 0.5f);
            changeAlpha.setDuration(500);
            changeAlpha.setRepeatMode(ObjectAnimator.REVERSE);
            changeAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            Interpolator interpolator = new BounceInterpolator();
            ObjectAnimator moveMessage = ObjectAnimator.ofFloat(centerView, "Y", 0, SoccerManager.correctCenter);
            moveMessage.setDuration(1500);
            moveMessage.setInterpolator(interpolator);
            currentAnimation.playTogether(moveMessage, appear, changeAlpha);
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mBallSafeLeft = currentAnimation;
            } else {
                mBallSafeRight = currentAnimation;
            }
        }
        this.retainViews(centerView, ball);
        currentAnimation.start();
    }

    /**
     * Plays trow in animation.
     *
     * @param littleBall ball view object
     * @param shadow shadow view object
     * @param centerText center text view
     * @param isLeft
     */
    public void throwInAnim(final View littleBall, final View shadow, final TextView centerText, boolean isLeft) {
        currentAnimation = new AnimatorSet();
        // Set on each call, before a cached set restarts, so the ball is visible at once. The
        // alpha animator then takes over.
        littleBall.setAlpha(1f);
        if (isLeft && mThrowInLeft != null) {
            currentAnimation = mThrowInLeft;
        } else if (!isLeft && mThrowInRight != null) {
            currentAnimation = mThrowInRight;
        } else {
            // The ball rises from the bottom edge of the parent to 45% of its height. Example,
            // left, with a 1000 × 500 parent: X goes 400 → 600 and Y goes 500 → 225. On the right,
            // X goes 550 → 350.
            fromY = scaleY * 1.0f;
            toY = scaleY * 0.45f;
            fromX = scaleX * (isLeft ? 0.4f : 0.55f);
            toX = scaleX * (isLeft ? 0.6f : 0.35f);
            ObjectAnimator moveMessageAlpha = ObjectAnimator.ofFloat(littleBall, View.ALPHA, 0f, 1F);
            moveMessageAlpha.setDuration(1500);
            // Two full turns per cycle, clockwise on the left and counter-clockwise on the right.
            ObjectAnimator moveMessageRotate = ObjectAnimator.ofFloat(littleBall, View.ROTATION, 0f, isLeft ? 2*360 : -2*360);
            moveMessageRotate.setDuration(1500);

            ObjectAnimator moveMessageX = ObjectAnimator.ofFloat(littleBall, "X", fromX, toX);
            moveMessageX.setDuration(1500);

            ObjectAnimator moveMessageY = ObjectAnimator.ofFloat(littleBall, "Y", fromY, toY);
            moveMessageY.setDuration(1500);

            ObjectAnimator scaleMessageX = ObjectAnimator.ofFloat(littleBall, View.SCALE_X, 0f, 1f);
            scaleMessageX.setDuration(1500);

            ObjectAnimator scaleMessageY = ObjectAnimator.ofFloat(littleBall, View.SCALE_Y, 0f, 1f);
            scaleMessageY.setDuration(1500);

            moveMessageAlpha.setInterpolator(CustomInterpolators.FADE_IN_OUT_100_MS_INTERPOLATOR);
            moveMessageRotate.setInterpolator(CustomInterpolators.SOCCER_THROW_IN_BALL_ROTATE_INTERPOLATOR);
            moveMessageY.setInterpolator(CustomInterpolators.SOCCER_THROW_IN_BALL_TOUCH_ON_GROUND_INTERPOLATOR);
            moveMessageX.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleMessageX.setInterpolator(CustomInterpolators.SOCCER_THROW_IN_SCALE_INTERPOLATOR);
            scaleMessageY.setInterpolator(CustomInterpolators.SOCCER_THROW_IN_SCALE_INTERPOLATOR);

            // All six ball animators share the 1500 ms duration and repeat forever, so their
            // cycles stay in step across repeats.
            moveMessageAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            moveMessageRotate.setRepeatCount(ObjectAnimator.INFINITE);
            moveMessageX.setRepeatCount(ObjectAnimator.INFINITE);
            moveMessageY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleMessageX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleMessageY.setRepeatCount(ObjectAnimator.INFINITE);
            // The centre label set runs once while the ball loops. shadowHelper reads the
            // fromX/fromY/toX/toY values assigned just above, so those assignments must stay
            // before this call. It gets the same 1500 ms and vertical interpolator so that the
            // shadow tracks the ball.
            currentAnimation.playTogether(
                    scaleMessageY, scaleMessageX,
                    moveMessageX, moveMessageY,
                    moveMessageAlpha, moveMessageRotate,
                    centerAnimHelper(centerText),
                    shadowHelper(shadow, 1500, isLeft, new AccelerateDecelerateInterpolator(), CustomInterpolators.SOCCER_THROW_IN_BALL_TOUCH_ON_GROUND_INTERPOLATOR)
            );
            currentAnimation.addListener(onAnimationCancelListener);

            if (isLeft) {
                mThrowInLeft = currentAnimation;
            } else {
                mThrowInRight = currentAnimation;
            }
        }
        // Three views are recorded for the flush on cancel, including the shadow from the helper
        // set.
        this.retainViews(littleBall, centerText, shadow);
        currentAnimation.start();
    }

    /**
     * Plays goal animation.
     *
     * @param ball ball view object
     * @param shadow ball shadow view object
     * @param goalText goal text view object
     * @param teamName scoring team's name view object
     * @param isLeft
     */
    public void goalAnim(View ball, View shadow, View goalText, View teamName, boolean isLeft) {
        // Unlike the other events, the positions are recomputed and applied on every call, even
        // when a cached set is reused. A reused set still animates between the values captured on
        // its first build.
        currentAnimation = new AnimatorSet();
        // Centres the ball vertically after subtracting the height twice. Example: height 400,
        // ball 100 gives (400 - 200) / 2 = 100.
        fromY = (scaleY - ball.getMeasuredHeight() - ball.getMeasuredHeight()) / 2;
        toY = fromY;
        // The ball starts off-centre and runs to the far side. Example, with parent width 1000 and
        // ball width 100: left goes 600 → 890 (990 − 100), right goes 400 → 30.
        fromX = scaleX * (isLeft ? 0.6f : 0.4f);
        toX = isLeft ? scaleX * 0.99f - ball.getMeasuredWidth() : scaleX * 0.03f;

        // The ball is placed on its start point before start, so it shows there during the 200 ms
        // fade that comes before the horizontal move.
        ball.setX(fromX);
        ball.setY(fromY);
        // The goal label sits at 18% of the parent height. Its own animators change only scale and
        // alpha.
        goalText.setY(scaleY * 0.18f);

        if (isLeft && mGoalLeft != null) {
            currentAnimation = mGoalLeft;
        } else if (!isLeft && mGoalRight != null) {
            currentAnimation = mGoalRight;
        } else {
            // The ball grows from half to full size over 1000 ms, starting together with the fade
            // and spin.
            ObjectAnimator scaleXMessage = ObjectAnimator.ofFloat(ball, View.SCALE_X, 0.5f, 1f);
            scaleXMessage.setDuration(1000);

            ObjectAnimator scaleYMessage = ObjectAnimator.ofFloat(ball, View.SCALE_Y, 0.5f, 1f);
            scaleYMessage.setDuration(1000);

            scaleXMessage.setInterpolator(CustomInterpolators.SOCCER_GOAL_ZOOM_INTERPOLATOR);
            scaleYMessage.setInterpolator(CustomInterpolators.SOCCER_GOAL_ZOOM_INTERPOLATOR);

            // This is a short 200 ms fade-in. The before() link further down makes the horizontal
            // move wait for it to finish.
            ObjectAnimator moveMessageAlpha = ObjectAnimator.ofFloat(ball, View.ALPHA, 0f, 1F);
            moveMessageAlpha.setDuration(200);

            ObjectAnimator moveMessageX = ObjectAnimator.ofFloat(ball, "X", fromX, toX);
            moveMessageX.setDuration(1000);

            // Lifts the ball by 10% of the height over 500 ms. moveMessageY then brings it back
            // to toY, giving a hop over the 1000 ms horizontal move.
            ObjectAnimator moveMessageYWithReverse = ObjectAnimator.ofFloat(ball, "Y", fromY, fromY - scaleY * 0.1f);
            moveMessageYWithReverse.setDuration(500);

            ObjectAnimator moveMessageY = ObjectAnimator.ofFloat(ball, "Y", fromY - scaleY * 0.1f, toY);
            moveMessageY.setDuration(500);

            // The shadow follows the same X path as the ball and the starting Y of the hop, fading
            // in over the same 1000 ms.
            ObjectAnimator moveShadowX = ObjectAnimator.ofFloat(shadow, "X", fromX, toX);
            moveShadowX.setDuration(1000);

            ObjectAnimator moveShadowY = ObjectAnimator.ofFloat(shadow, "Y", fromY, toY);
            moveShadowY.setDuration(1000);

            ObjectAnimator alphaShadow = ObjectAnimator.ofFloat(shadow, View.ALPHA, 0f, 1F);
            alphaShadow.setDuration(1000);

            moveMessageYWithReverse.setInterpolator(CustomInterpolators.SOCCER_GOAL_BALL_MOVEMENT_ANIM);
            moveMessageY.setInterpolator(CustomInterpolators.SOCCER_GOAL_BALL_MOVEMENT_ANIM);
            moveShadowX.setInterpolator(CustomInterpolators.SOCCER_GOAL_BALL_MOVEMENT_ANIM);
            moveShadowY.setInterpolator(CustomInterpolators.SOCCER_GOAL_BALL_MOVEMENT_ANIM);
            alphaShadow.setInterpolator(CustomInterpolators.SOCCER_GOAL_INTERPOLATOR);

            // One turn per second, repeated forever. This keeps the goal set running after every
            // other part has finished, so only a cancel or end stops it.
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(ball, View.ROTATION, 0f, isLeft ? 360 : -360);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            // Single-value animators start from the view's current value. After the 500 ms start
            // delay, the ball glides to the horizontal centre while scaling to 1.5.
            ObjectAnimator movementXWithZoomOut = ObjectAnimator.ofFloat(ball, "X", (scaleX - ball.getMeasuredWidth()) / 2);
            movementXWithZoomOut.setDuration(500);
            movementXWithZoomOut.setStartDelay(500);
            movementXWithZoomOut.setInterpolator(new DecelerateInterpolator());

            // Single-value scale: from the 1.0 left by the zoom-in to 1.5 over 500 ms.
            ObjectAnimator zoomBallX = ObjectAnimator.ofFloat(ball, View.SCALE_X, 1.5f);
            zoomBallX.setDuration(500);

            ObjectAnimator zoomBallY = ObjectAnimator.ofFloat(ball, View.SCALE_Y, 1.5f);
            zoomBallY.setDuration(500);

            // The team name rises from 80% to 60% of the parent height, overshooting slightly
            // before it settles.
            ObjectAnimator moveTeamNameY = ObjectAnimator.ofFloat(teamName, "Y", 0.8f * scaleY, 0.6f * scaleY);
            moveTeamNameY.setDuration(500);

            moveTeamNameY.setInterpolator(new OvershootInterpolator());

            // Both axes grow from 0.1 to 1.3 over 700 ms. Only X gets the OvershootInterpolator,
            // so Y uses the animator's default interpolator.
            ObjectAnimator scaleTeamNameX = ObjectAnimator.ofFloat(teamName, View.SCALE_X, 0.1f, 1.3f);
            scaleTeamNameX.setDuration(700);

            ObjectAnimator scaleTeamNameY = ObjectAnimator.ofFloat(teamName, View.SCALE_Y, 0.1f, 1.3f);
            scaleTeamNameY.setDuration(700);

            scaleTeamNameX.setInterpolator(new OvershootInterpolator());

            // Single-value fades: the team name and label go from whatever alpha they have at
            // start to fully visible.
            ObjectAnimator alphaTeamName = ObjectAnimator.ofFloat(teamName, View.ALPHA, 1f);
            alphaTeamName.setDuration(200);

            ObjectAnimator labelMessageAlpha = ObjectAnimator.ofFloat(goalText, View.ALPHA, 1f);
            labelMessageAlpha.setDuration(100);


            ObjectAnimator labelScaleXMessage = ObjectAnimator.ofFloat(goalText, View.SCALE_X, 0.1f, 1f);
            labelScaleXMessage.setDuration(750);


            ObjectAnimator labelScaleYMessage = ObjectAnimator.ofFloat(goalText, View.SCALE_Y, 0.1f, 1f);
            labelScaleYMessage.setDuration(750);

            labelScaleXMessage.setInterpolator(new AccelerateDecelerateInterpolator());
            labelScaleYMessage.setInterpolator(new AccelerateDecelerateInterpolator());

            // A repeat count of 2 gives three passes of 0.1 → 1, which is 2250 ms in all. Each
            // pass restarts from 0.1.
            labelScaleXMessage.setRepeatCount(2);
            labelScaleYMessage.setRepeatCount(2);

            // Order of the timeline: zoom-in, fade and spin start; after the 200 ms fade, the move
            // across runs with the hop and the shadow; after the drop, the centring and zoom run;
            // after the centring, the team name and label appear.
            currentAnimation.playTogether(
                    scaleXMessage, scaleYMessage,
                    moveMessageAlpha,
                    rotateAnimator
            );
            currentAnimation.play(moveMessageAlpha).before(moveMessageX);

            currentAnimation.playTogether(
                    moveMessageX, moveMessageYWithReverse,
                    moveShadowX, moveShadowY, alphaShadow
            );
            currentAnimation.play(moveMessageY).after(moveMessageYWithReverse);

            currentAnimation.play(movementXWithZoomOut).after(moveMessageY);
            currentAnimation.playTogether(movementXWithZoomOut, zoomBallX, zoomBallY);
            currentAnimation.play(moveTeamNameY).after(movementXWithZoomOut);

            // This group starts with moveTeamNameY, which is chained after the centring move, so
            // the name and label appear only at the end of the timeline.
            currentAnimation.playTogether(moveTeamNameY, scaleTeamNameX, scaleTeamNameY, alphaTeamName, labelMessageAlpha, labelScaleXMessage, labelScaleYMessage

            );
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mGoalLeft = currentAnimation;
            } else {
                mGoalRight = currentAnimation;
            }
        }
        // Four views are recorded, including the shadow, so all of them are hidden again on
        // cancel.
        this.retainViews(ball, goalText, teamName, shadow);
        currentAnimation.start();
    }

    /**
     * Plays corner animation.
     *
     * @param ball      ball view object
     * @param shadow    shadow view object
     * @param centerText        center text view
     * @param isLeft
     */
    public void cornerAnim(final View ball, final View shadow, final TextView centerText, boolean isLeft) {
        // The positions for this event are computed only inside the build branch. A reused set
        // keeps its first values, and the fields are not rewritten.
        currentAnimation = new AnimatorSet();

        if (isLeft && mCornerLeft != null) {
            currentAnimation = mCornerLeft;
        } else if (!isLeft && mCornerRight != null) {
            currentAnimation = mCornerRight;
        } else {
            // The fade, spin, scale and path all use a 1300 ms cycle and repeat forever, so the
            // ball loops from the corner toward the middle.
            ObjectAnimator appear = ObjectAnimator.ofFloat(ball, View.ALPHA, 0, 1);
            appear.setDuration(1300);
            appear.setInterpolator(CustomInterpolators.FADE_IN_100_OUT_200_MS_INTERPOLATOR);
            appear.setRepeatCount(ObjectAnimator.INFINITE);

            // Two turns per 1300 ms cycle, with the direction set by the side.
            ObjectAnimator moveMessageRotate = ObjectAnimator.ofFloat(ball, View.ROTATION, 0f, isLeft ? 2*360 : -2*360);
            moveMessageRotate.setDuration(1300);
            moveMessageRotate.setInterpolator(new LinearInterpolator());
            moveMessageRotate.setRepeatCount(ObjectAnimator.INFINITE);

            // The ball grows from 0 to full size along the path. The shadow's scale animators
            // below use the same interpolator.
            ObjectAnimator scaleMessageX = ObjectAnimator.ofFloat(ball, View.SCALE_X, 0f, 1f);
            scaleMessageX.setDuration(1300);

            ObjectAnimator scaleMessageY = ObjectAnimator.ofFloat(ball, View.SCALE_Y, 0f, 1f);
            scaleMessageY.setDuration(1300);

            scaleMessageX.setInterpolator(CustomInterpolators.SOCCER_CORNER_SCALE_INTERPOLATOR);
            scaleMessageY.setInterpolator(CustomInterpolators.SOCCER_CORNER_SCALE_INTERPOLATOR);

            scaleMessageX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleMessageY.setRepeatCount(ObjectAnimator.INFINITE);

            // Example, left, with a 1000 × 500 parent and a 50 px ball: X goes 950 → 850 and Y
            // goes 450 → 175. On the right, X goes 0 → 100. The ball starts flush with the bottom
            // corner on its side.
            fromY = scaleY - ball.getMeasuredHeight();
            toY = scaleY * 0.35f;

            fromX = isLeft ? scaleX - ball.getMeasuredWidth() : 0f;
            toX = scaleX * (isLeft ? 0.85f : 0.1f);

            // X uses the corner interpolator while Y moves linearly. The shadow helper below is
            // given the same pair, so the two paths match.
            ObjectAnimator moveMessageX = ObjectAnimator.ofFloat(ball, "X", fromX, toX);
            moveMessageX.setDuration(1300);

            ObjectAnimator moveMessageY = ObjectAnimator.ofFloat(ball, "Y", fromY, toY);
            moveMessageY.setDuration(1300);

            moveMessageX.setInterpolator(CustomInterpolators.SOCCER_CORNER_INTERPOLATOR);
            moveMessageY.setInterpolator(new LinearInterpolator());

            moveMessageX.setRepeatCount(ObjectAnimator.INFINITE);
            moveMessageY.setRepeatCount(ObjectAnimator.INFINITE);

            // shadowHelperWithScaling reads the fromX/fromY/toX/toY values just assigned, so they
            // must be computed before this call.
            currentAnimation.playTogether(
                    moveMessageX, moveMessageY,
                    moveMessageRotate, appear,
                    scaleMessageX, scaleMessageY,
                    centerAnimHelper(centerText),
                    shadowHelperWithScaling(shadow, 1300, isLeft, CustomInterpolators.SOCCER_CORNER_INTERPOLATOR, new LinearInterpolator(), CustomInterpolators.SOCCER_CORNER_SCALE_INTERPOLATOR)
            );
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mCornerLeft = currentAnimation;
            } else {
                mCornerRight = currentAnimation;
            }
        }
        // The shadow is recorded even though it is animated only through the helper set.
        this.retainViews(ball, centerText, shadow);
        currentAnimation.start();
    }

    /**
     * Plays kick animation.
     *
     * @param ball        ball view object
     * @param kick        kick circle view object
     * @param centerText    text view object
     * @param dashLine    dashline image view object
     * @param isLeft
     * @param kickType
     */
    public void kickAnim(View ball, final View kick, final View centerText, ImageView dashLine, boolean isLeft, SoccerEventTypes.SoccerKickType kickType) {
        // The kick positions below are applied on every call, including calls that reuse a cached
        // set.
        currentAnimation = new AnimatorSet();

        // These locals hide the fields of the same name, so this method neither reads nor changes
        // the shared positions used by the shadow helpers.
        float toY, toX;
        float rotationOffset = 0f;
        // Example, free kick on the left, with a 1000 × 500 parent and a 40 px ball: toX = 400 and
        // toY = 400 − 40 = 360, with a 25° tilt. A penalty keeps rotationOffset at 0, so its dash
        // line is not tilted.
        switch (kickType) {
            case FREE_KICK:
                toX = scaleX * (isLeft ? 0.4f : 0.6f);
                toY = scaleY * 0.8f - ball.getMeasuredHeight();
                rotationOffset = 25f;
                break;
            case GOAL_KICK:
                toX = scaleX * (isLeft ? 0.12f : 0.83f);
                toY = scaleY * 0.65f - (ball.getMeasuredHeight() / 2);
                rotationOffset = 15f;
                break;
            case PENALTY:
                toX = isLeft ? scaleX * 0.8f : scaleX * 0.16f;
                toY = scaleY / 2 - ball.getMeasuredHeight();
                break;
            // Any other kick type places everything at 0,0. The store switch below has no branch
            // for it, so such a type builds a new set on every call.
            default:
                toY = 0f;
                toX = 0f;
                break;
        }

        // The kick circle sits a sixth of its own height above the ball, and the dash line sits a
        // third of the ball height below the ball's top. All of these are integer divisions of
        // measured sizes.
        ball.setY(toY);
        kick.setY(toY - kick.getMeasuredHeight() / 6);
        dashLine.setY(toY + ball.getMeasuredHeight() / 3);

        // On the left, the dash line starts at the ball's right edge. On the right, it ends at the
        // ball's left edge because its own width is subtracted.
        if (isLeft) {
            ball.setX(toX);
            kick.setX(toX - kick.getMeasuredWidth() * 0.16f);
            dashLine.setX(toX + ball.getMeasuredWidth());
        } else {
            ball.setX(toX);
            kick.setX(toX - kick.getMeasuredWidth() / 6);
            dashLine.setX(toX - dashLine.getMeasuredWidth());
        }

        boolean isPenalty = kickType == SoccerEventTypes.SoccerKickType.PENALTY;

        // All three are made visible on every call, which undoes the alpha 0 that flushActiveViews
        // leaves behind.
        ball.setAlpha(1f);
        kick.setAlpha(1f);
        dashLine.setAlpha(1f);
        // The pivot is at the end nearest the ball, so the SCALE_X zoom below grows the line away
        // from the ball on either side.
        dashLine.setPivotX(isLeft ? 0 : dashLine.getMeasuredWidth());
        // The tilt is applied as a plain property on every call and is not animated, so it follows
        // the current kick type even when the set is reused.
        dashLine.setRotationX(isLeft ? rotationOffset : -rotationOffset);
        dashLine.setRotationY(-rotationOffset);

        // The cache is keyed by side and kick type: six slots in all. Any other combination falls
        // through to a fresh build.
        if (isLeft && kickType == SoccerEventTypes.SoccerKickType.FREE_KICK && mFreeKickLeft != null) {
            currentAnimation = mFreeKickLeft;
        } else if (!isLeft && kickType == SoccerEventTypes.SoccerKickType.FREE_KICK && mFreeKickRight != null) {
            currentAnimation = mFreeKickRight;
        } else if (isLeft && kickType == SoccerEventTypes.SoccerKickType.GOAL_KICK && mGoalKickLeft != null) {
            currentAnimation = mGoalKickLeft;
        } else if (!isLeft && kickType == SoccerEventTypes.SoccerKickType.GOAL_KICK && mGoalKickRight != null) {
            currentAnimation = mGoalKickRight;
        } else if (isLeft && kickType == SoccerEventTypes.SoccerKickType.PENALTY && mPenaltyLeft != null) {
            currentAnimation = mPenaltyLeft;
        } else if (!isLeft && kickType == SoccerEventTypes.SoccerKickType.PENALTY && mPenaltyRight != null) {
            currentAnimation = mPenaltyRight;
        } else {
            // Inside this branch, scaleX and scaleY name these animators and hide the float
            // fields. Any use of the parent size added below this point must refer to this.scaleX
            // or this.scaleY.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(kick, View.SCALE_X, 1f, 1.5f);
            scaleX.setDuration(1000);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(kick, View.SCALE_Y, 1f, 1.5f);
            scaleY.setDuration(1000);

            scaleX.setInterpolator(new LinearInterpolator());
            scaleY.setInterpolator(new LinearInterpolator());

            // REVERSE with infinite repeat makes the kick circle pulse 1 → 1.5 → 1, taking 1000 ms
            // each way.
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);

            scaleX.setRepeatMode(ObjectAnimator.REVERSE);
            scaleY.setRepeatMode(ObjectAnimator.REVERSE);

            // The ball makes one turn every 750 ms, with the direction set by the side.
            ObjectAnimator rotateKickAnim = ObjectAnimator.ofFloat(ball, View.ROTATION, 0f, isLeft ? 360 : -360);
            rotateKickAnim.setDuration(750);
            rotateKickAnim.setInterpolator(new LinearInterpolator());
            rotateKickAnim.setRepeatCount(ObjectAnimator.INFINITE);

            // The dash line grows from nothing to 70% of its length for a penalty and to full
            // length otherwise, repeating every 2000 ms.
            ObjectAnimator dashLineZoom = ObjectAnimator.ofFloat(dashLine, View.SCALE_X, 0f, isPenalty ? 0.7f : 1f);
            dashLineZoom.setDuration(2000);
            dashLineZoom.setInterpolator(CustomInterpolators.DASHLINE_SCALE_INTERPOLATOR);
            dashLineZoom.setRepeatCount(ObjectAnimator.INFINITE);

            currentAnimation.playTogether(
                    scaleX,
                    scaleY,
                    rotateKickAnim,
                    dashLineZoom, centerAnimHelper(centerText));
            currentAnimation.addListener(onAnimationCancelListener);
            // The set is stored under the same side and type that the lookup above checks.
            switch (kickType) {
                case FREE_KICK:
                    if (isLeft) {
                        mFreeKickLeft = currentAnimation;
                    } else {
                        mFreeKickRight = currentAnimation;
                    }
                    break;
                case GOAL_KICK:
                    if (isLeft) {
                        mGoalKickLeft = currentAnimation;
                    } else {
                        mGoalKickRight = currentAnimation;
                    }
                    break;
                case PENALTY:
                    if (isLeft) {
                        mPenaltyLeft = currentAnimation;
                    } else {
                        mPenaltyRight = currentAnimation;
                    }
                    break;
            }
        }
        // The dash line is recorded too, so a cancel resets its scale to 1 and hides it.
        this.retainViews(ball, kick, centerText, dashLine);
        currentAnimation.start();
    }

    /**
     * Plays offside animation.
     *
     * @param ball ball View object
     * @param shadow shadow View object
     * @param centerText center text view
     * @param whistle whistle View
     * @param isLeft
     */
    public void offsideAnim(final View ball, final View shadow, final TextView centerText, View whistle, boolean isLeft) {
        currentAnimation = new AnimatorSet();

        if (isLeft && mOffsideLeft != null) {
            currentAnimation = mOffsideLeft;
        } else if (!isLeft && mOffsideRight != null) {
            currentAnimation = mOffsideRight;
        } else {
            // Single-value fade, repeating every 1500 ms with the 100 ms fade-in/out interpolator.
            ObjectAnimator alphaBall = ObjectAnimator.ofFloat(ball, View.ALPHA, 1f);
            alphaBall.setDuration(1500);
            alphaBall.setRepeatCount(ObjectAnimator.INFINITE);
            alphaBall.setInterpolator(CustomInterpolators.FADE_IN_OUT_100_MS_INTERPOLATOR);

            // Example, left, with a 1000 × 500 parent and a 50 px ball: X goes 550 → 750 and Y
            // goes 325 → 150. On the right, X goes 450 → 200 (250 − 50).
            fromX = scaleX * (isLeft ? 0.55f : 0.45f);
            toX = isLeft ? scaleX * 0.75f : scaleX * 0.25f - ball.getMeasuredWidth();
            fromY = scaleY * 0.65f;
            toY = scaleY * 0.3f;

            // This rotation has no interpolator set, so it uses the animator default, unlike the
            // linear spins of the corner and kick.
            ObjectAnimator rotateBall = ObjectAnimator.ofFloat(ball, View.ROTATION, 0f, isLeft ? 2*360 : -2*360);
            rotateBall.setDuration(1500);
            rotateBall.setRepeatCount(ObjectAnimator.INFINITE);

            ObjectAnimator moveBallX = ObjectAnimator.ofFloat(ball, "X", fromX, toX);
            moveBallX.setDuration(1500);

            ObjectAnimator moveBallY = ObjectAnimator.ofFloat(ball, "Y", fromY, toY);
            moveBallY.setDuration(1500);

            moveBallX.setRepeatCount(ObjectAnimator.INFINITE);
            moveBallY.setRepeatCount(ObjectAnimator.INFINITE);

            moveBallX.setInterpolator(new AccelerateDecelerateInterpolator());
            moveBallY.setInterpolator(CustomInterpolators.SOCCER_OFFSIDE_INTERPOLATOR);

            // The whistle blinks on the same 1500 ms cycle as the ball, forever.
            ObjectAnimator alphaFlagMessage = ObjectAnimator.ofFloat(whistle, View.ALPHA, 0f, 1f);
            alphaFlagMessage.setDuration(1500);
            alphaFlagMessage.setInterpolator(CustomInterpolators.BLINK_INTERPOLATOR);
            alphaFlagMessage.setRepeatCount(ObjectAnimator.INFINITE);

            // shadowHelper reads the positions just assigned above. It gets the same duration and
            // Y interpolator as the ball, so the shadow stays under it.
            currentAnimation.playTogether(
                    alphaBall, moveBallX, moveBallY,
                    rotateBall, alphaFlagMessage,
                    centerAnimHelper(centerText),
                    shadowHelper(shadow, 1500, isLeft, new AccelerateDecelerateInterpolator(), CustomInterpolators.SOCCER_OFFSIDE_INTERPOLATOR)
            );
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mOffsideLeft = currentAnimation;
            } else {
                mOffsideRight = currentAnimation;
            }
        }
        // The whistle is recorded as well, so it too is hidden when a cancel occurs.
        this.retainViews(ball, centerText, whistle, shadow);
        currentAnimation.start();
    }

    /**
     * Plays show card animation.
     *
     * @param card card view
     * @param centerText
     */
    public void showCardAnim(final View card, final View centerText, boolean isLeft) {
        // Only isLeft picks the slot. The animation built for each side is the same.
        currentAnimation = new AnimatorSet();
        if (isLeft && mCardLeft != null) {
            currentAnimation = mCardLeft;
        } else if (!isLeft && mCardRight != null) {
            currentAnimation = mCardRight;
        } else {
            // Each of the three card animators runs a 3000 ms cycle and repeats forever. Separate
            // X and Y interpolators let the two axes grow at different rates.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);
            alpha.setDuration(3000);
            alpha.setInterpolator(CustomInterpolators.FADE_IN_OUT_100_MS_INTERPOLATOR);
            alpha.setRepeatCount(ObjectAnimator.INFINITE);

            ObjectAnimator showMessageX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f, 1f);
            showMessageX.setDuration(3000);

            ObjectAnimator showMessageY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0f, 1f);
            showMessageY.setDuration(3000);

            showMessageX.setInterpolator(CustomInterpolators.SOCCER_SHOW_CARD_X_INTERPOLATOR);
            showMessageY.setInterpolator(CustomInterpolators.SOCCER_SHOW_CARD_Y_INTERPOLATOR);

            showMessageX.setRepeatCount(ObjectAnimator.INFINITE);
            showMessageY.setRepeatCount(ObjectAnimator.INFINITE);

            currentAnimation.playTogether(
                    alpha, showMessageX, showMessageY, centerAnimHelper(centerText)
            );
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mCardLeft = currentAnimation;
            } else {
                mCardRight = currentAnimation;
            }
        }
        // Both the card and the centre label are recorded for reset on cancel.
        this.retainViews(card, centerText);
        currentAnimation.start();
    }

    /**
     * Plays substitution animation.
     *
     * @param substitution
     * @param centerText
     * @param isLeft
     */
    public void substitutionAnim(final View substitution, final View centerText, boolean isLeft) {
        // isLeft only chooses the cache slot. The rotation below is always +720°, whatever the
        // side.
        currentAnimation = new AnimatorSet();

        // Set on each call so the view is visible even after flushActiveViews has left it at alpha
        // 0.
        substitution.setAlpha(1f);

        if (isLeft && mSubstitutionLeft != null) {
            currentAnimation = mSubstitutionLeft;
        } else if (!isLeft && mSubstitutionRight != null) {
            currentAnimation = mSubstitutionRight;
        } else {
            // Two turns per 2000 ms, easing in and out on each cycle, forever.
            ObjectAnimator rotateShoes = ObjectAnimator.ofFloat(substitution, View.ROTATION, 0f, 720f);
            rotateShoes.setDuration(2000);
            rotateShoes.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateShoes.setRepeatCount(ObjectAnimator.INFINITE);
            currentAnimation.playTogether(
                    rotateShoes, centerAnimHelper(centerText)
            );
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mSubstitutionLeft = currentAnimation;
            } else {
                mSubstitutionRight = currentAnimation;
            }
        }
        this.retainViews(substitution, centerText);
        currentAnimation.start();
    }

    /**
     * Acts on the shared static set, so it stops whatever any instance started last.
     */
    public void stopCurrentAnimation() {
        // A running set built here carries the shared listener, so cancel already flushes the
        // views.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.cancel();
        }
        // This covers the case where nothing was running: views recorded by earlier calls are
        // still reset and the list is emptied.
        flushActiveViews();
    }

    /**
     * Clear AnimatorSet.
     */
    public void clearAnimSets() {
        // Only the cache is dropped; any running animation and currentAnimation are left alone.
        // Later calls rebuild with the views passed then and with the current correctCenter, but
        // still with the scaleX/scaleY from construction.
        mCenter = null;
        mAttackLeft = null;
        mAttackRight = null;
        mDangerousAttackLeft = null;
        mDangerousAttackRight = null;
        mBallSafeLeft = null;
        mBallSafeRight = null;
        mThrowInLeft = null;
        mThrowInRight = null;
        mGoalLeft = null;
        mGoalRight = null;
        mCornerLeft = null;
        mCornerRight = null;
        mFreeKickLeft = null;
        mFreeKickRight = null;
        mGoalKickLeft = null;
        mGoalKickRight = null;
        mPenaltyLeft = null;
        mPenaltyRight = null;
        mOffsideLeft = null;
        mOffsideRight = null;
        mCardLeft = null;
        mCardRight = null;
        mSubstitutionLeft = null;
        mSubstitutionRight = null;
    }

    /**
     * currentAnimation must be non-null here. cancel goes through the shared listener to flush the
     * views, and the field is then cleared so isCurrentAnimationNull reports true.
     */
    public void cancelCurrentAnimation() {
        currentAnimation.cancel();
        currentAnimation.end();
        currentAnimation = null;
    }

    /**
     * Reads the static field, so it reflects the set most recently started by any instance, or
     * null after cancelCurrentAnimation.
     */
    public boolean isCurrentAnimationNull() {
        if (currentAnimation == null) {
            return true;
        }
        return false;
    }


    /**
     * Plays simple animation from the top to correct center position.
     *
     * @param centerText view object
     * @return animator set
     */
    private AnimatorSet centerAnimHelper(final View centerText) {
        // A new set is built on each call and is not cached on its own. It becomes part of the
        // caller's cached set, and correctCenter is read once at this point. Its timing matches
        // centerAnim: a 250 ms fade to alpha 1 and a 750 ms drop from Y 0.
        centerAnimator = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(centerText, View.ALPHA, 1f);
        alphaAnim.setDuration(250);

        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(centerText, "Y", 0, SoccerManager.correctCenter);
        translateAnim.setDuration(750);
        translateAnim.setInterpolator(CustomInterpolators.CENTER_ANIM_INTERPOLATOR);

        centerAnimator.playTogether(alphaAnim, translateAnim);
        return centerAnimator;
    }

    /**
     * Plays shadow animation for shadow view.
     *
     * @param ballShadow shadow View object
     * @param duration   how long plays animation
     * @param isLeft left shadow
     * @param pathInterpolator horizontal move interpolator.
     * @param verticalInterpolator vertical move interpolator.
     * @return animator set
     */
    private AnimatorSet shadowHelper(final View ballShadow, int duration, boolean isLeft, Interpolator pathInterpolator, Interpolator verticalInterpolator) {
        // The shadow starts 3% of the width behind the ball's start, on the side opposite its
        // travel, and 30% of the height below it. It ends 2% of the height below the ball's end.
        // Example, throw-in on the left, with a 1000 × 500 parent: X goes 430 → 600 and Y goes 650
        // → 235.
        shadowAnimator = new AnimatorSet();

        ObjectAnimator moveShadowX = ObjectAnimator.ofFloat(ballShadow, "X", isLeft ? fromX + scaleX * 0.03f : fromX - scaleX * 0.03f, toX);
        moveShadowX.setDuration(duration);
        ObjectAnimator moveShadowY = ObjectAnimator.ofFloat(ballShadow, "Y", fromY + scaleY * 0.3f, toY + scaleY * 0.02f);
        moveShadowY.setDuration(duration);

        moveShadowX.setInterpolator(pathInterpolator);
        moveShadowY.setInterpolator(verticalInterpolator);

        ObjectAnimator shadowAlphaAnim = ObjectAnimator.ofFloat(ballShadow, View.ALPHA, 0f, 1f);
        shadowAlphaAnim.setDuration(duration);
        shadowAlphaAnim.setInterpolator(CustomInterpolators.SOCCER_THROW_IN_SHADOW_INTERPOLATOR);

        // All three loop forever with the caller's duration, which keeps them in step with the
        // ball's own repeating animators.
        moveShadowX.setRepeatCount(ObjectAnimator.INFINITE);
        moveShadowY.setRepeatCount(ObjectAnimator.INFINITE);
        shadowAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);

        shadowAnimator.playTogether(moveShadowX, moveShadowY, shadowAlphaAnim);

        return shadowAnimator;
    }

    /**
     * Plays shadow animation for shadow view.
     *
     * @param ballShadow shadow View object
     * @param duration   how long plays animation
     * @param isLeft left shadow
     * @param pathInterpolator horizontal move interpolator.
     * @param verticalInterpolator vertical move interpolator.
     * @param scaleInterpolator scale interpolator.
     * @return animator set
     */
    private AnimatorSet shadowHelperWithScaling(final View ballShadow, int duration, boolean isLeft, Interpolator pathInterpolator, Interpolator verticalInterpolator, Interpolator scaleInterpolator) {
        // Same path as shadowHelper, and it also reads the fields the caller has just set.
        // Example, corner on the left, with a 1000 × 500 parent and a 50 px ball: X goes 980 → 850
        // and Y goes 600 → 185.
        shadowAnimator = new AnimatorSet();

        ObjectAnimator moveShadowX = ObjectAnimator.ofFloat(ballShadow, "X", isLeft ? fromX + scaleX * 0.03f : fromX - scaleX * 0.03f, toX);
        moveShadowX.setDuration(duration);
        ObjectAnimator moveShadowY = ObjectAnimator.ofFloat(ballShadow, "Y", fromY + scaleY * 0.3f, toY + scaleY * 0.02f);
        moveShadowY.setDuration(duration);

        moveShadowX.setInterpolator(pathInterpolator);
        moveShadowY.setInterpolator(verticalInterpolator);

        // The shadow grows from 0 to full size using the caller's scale interpolator. Its alpha
        // uses SHADOW_INTERPOLATOR rather than the throw-in shadow curve.
        ObjectAnimator shadowScaleXAnim = ObjectAnimator.ofFloat(ballShadow, View.SCALE_X, 0f, 1f);
        shadowScaleXAnim.setDuration(duration);
        ObjectAnimator shadowScaleYAnim = ObjectAnimator.ofFloat(ballShadow, View.SCALE_Y, 0f, 1f);
        shadowScaleYAnim.setDuration(duration);

        shadowScaleXAnim.setInterpolator(scaleInterpolator);
        shadowScaleYAnim.setInterpolator(scaleInterpolator);
        shadowScaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        shadowScaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator shadowAlphaAnim = ObjectAnimator.ofFloat(ballShadow, View.ALPHA, 0f, 1f);
        shadowAlphaAnim.setDuration(duration);
        shadowAlphaAnim.setInterpolator(CustomInterpolators.SHADOW_INTERPOLATOR);

        moveShadowX.setRepeatCount(ObjectAnimator.INFINITE);
        moveShadowY.setRepeatCount(ObjectAnimator.INFINITE);
        shadowAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);

        shadowAnimator.playTogether(moveShadowX, moveShadowY, shadowAlphaAnim, shadowScaleXAnim, shadowScaleYAnim);
        return shadowAnimator;
    }

    /**
     * Adds views to reset when the current animation is cancelled
     *
     * @param views
     */
    private void retainViews(View... views) {
        // Each call adds one weak reference per view, with no check for duplicates. Resetting a
        // view twice gives the same result, so duplicates only lengthen the flush.
        int len = views.length;
        for (int i = 0; i < len; i++) {
            viewsHolder.add(new WeakReference<View>(views[i]));
        }
    }

    /**
     * A single static instance is attached to every cached set. It reacts only to cancel. A set
     * that ends normally leaves its views as the animation left them.
     */
    private static Animator.AnimatorListener onAnimationCancelListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            flushActiveViews();
        }
    };

    /**
     * Static and shared, so a cancel on any set resets every view recorded by any instance.
     */
    private static void flushActiveViews() {
        for (int i = 0; i < viewsHolder.size(); i++) {
            WeakReference<View> view = viewsHolder.get(i);
            // A reference whose view has been collected is skipped.
            if (view.get() != null) {
                View actualView = view.get();
                // Only scale and alpha are reset. Position, translation and rotation stay where
                // the animation left them, so the next play call or set-up code must place the
                // view again.
                actualView.setScaleX(1f);
                actualView.setScaleY(1f);
                actualView.setAlpha(0f);
            }
        }
        // The list is emptied even for skipped entries, so each recorded view is reset at most
        // once per flush.
        viewsHolder.clear();
    }
}
