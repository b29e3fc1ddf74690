/*
 * Builds and plays the basketball event animations (attack, centre, foul, free throw, point) as
 * AnimatorSets over views the caller passes in, placing them from the parent view's measured size.
 * Each event method either reuses the set cached for that event and side or builds and stores one,
 * then records its views by weak reference and starts it as the current animation. The current
 * set, the parent size, the retained views and the cancel listener are static, so every instance
 * shares them. Cancelling a built set runs the shared listener, which resets every retained view
 * to scale 1 and alpha 0 and empties the list; clearAnimSets drops the caches so the next call
 * rebuilds.
 */
package com.renbevia.velderioModule.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Drives the basketball event animations inside one parent view. Built sets are cached per
 * instance, and each cached set keeps animating the views it was first built with.
 */
public class BasketballAnimations {

    /**
     * Read only in the constructor, for its measured size.
     */
    private View mParentView;
    /**
     * Ball path bounds for pointAnim, recomputed on every call; floats are passed by value into
     * ofFloat, so a set built earlier keeps the numbers it was built with.
     */
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    /**
     * Start and end X of the attack message and gradient, assigned only when attackAnim builds a
     * set.
     */
    private float messageFromX;
    private float gradientFromX;
    private float messageToX;
    private float gradientToX;

    /**
     * Set most recently returned by centerAnimHelper; each call replaces it.
     */
    private AnimatorSet centerAnimator;

    /**
     * Parent width and height, read in the constructor; being static, a newer instance's parent
     * size replaces them for every instance, and an unmeasured parent leaves both at 0, so every
     * position derived from them is 0.
     */
    private static float scaleX;
    private static float scaleY;

    /**
     * Cached sets, one per event and side (mCenter has no side); null until first built and again
     * after clearAnimSets.
     */
    private AnimatorSet mAttackLeft;
    private AnimatorSet mAttackRight;
    private AnimatorSet mCenter;
    private AnimatorSet mFoulLeft;
    private AnimatorSet mFoulRight;
    private AnimatorSet mFreeThrowLeft;
    private AnimatorSet mFreeThrowRight;
    private AnimatorSet mPointLeft;
    private AnimatorSet mPointRight;


    /**
     * Set most recently started by any instance; assigned by every event method, never set back to
     * null, and the target of stopCurrentAnimation and cancelCurrentAnimation.
     */
    private static AnimatorSet currentAnimation;

    /**
     * Filled by retainViews and emptied by flushActiveViews; weak, so an entry does not keep a
     * discarded view alive.
     */
    private  static ArrayList<WeakReference<View>> viewsHolder = new ArrayList<WeakReference<View>>();

    /**
     * Added to every built set, so cancelling any one of them flushes all retained views,
     * including those another set added.
     */
    private static Animator.AnimatorListener onAnimationCancelListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            flushActiveViews();
        }
    };

    public BasketballAnimations(View parentView) {
        mParentView = parentView;
        scaleX = mParentView.getMeasuredWidth();
        scaleY = mParentView.getMeasuredHeight();
    }

    public void attackAnim(View ivAttackMessage, View ivAttackGradient, boolean isLeft) {
        // The fresh set is kept only on the build path; when a cached set exists for this side it
        // replaces the fresh one unused.
        currentAnimation = new AnimatorSet();

        if (isLeft && mAttackLeft != null) {
            currentAnimation = mAttackLeft;
        } else if (!isLeft && mAttackRight != null) {
            currentAnimation = mAttackRight;
        } else {
            ObjectAnimator attackMessageAlpha = ObjectAnimator.ofFloat(ivAttackMessage, View.ALPHA, 0f, 1f).setDuration(800);
            attackMessageAlpha.setInterpolator(new LinearInterpolator());
            ObjectAnimator attackGradientAlpha = ObjectAnimator.ofFloat(ivAttackGradient, View.ALPHA, 0f, 1f).setDuration(250);
            attackGradientAlpha.setInterpolator(new LinearInterpolator());
            ObjectAnimator attackGradientAlpha2 = ObjectAnimator.ofFloat(ivAttackGradient, View.ALPHA, 1f, 0.5f).setDuration(500);
            // Repeating in reverse swings alpha between 1 and 0.5, 500 ms each way, with no end,
            // so the whole set runs until it is cancelled or ended.
            attackGradientAlpha2.setRepeatCount(ObjectAnimator.INFINITE);
            attackGradientAlpha2.setRepeatMode(ObjectAnimator.REVERSE);


            // With scaleX 1000 and a 300 px gradient, left gives message -500 to 0 and gradient
            // 250 to 350, right gives message 500 to 0 and gradient 450 to 350; width / 3 is
            // integer division, so 301 px still gives 100.
            if (isLeft) {
                messageToX = 0;
                messageFromX = scaleX * -0.5f;
                gradientToX = scaleX * 0.65f - ivAttackGradient.getMeasuredWidth();
                gradientFromX = gradientToX - (ivAttackGradient.getMeasuredWidth() / 3);
            } else {
                messageToX = 0;
                messageFromX = scaleX * 0.5f;
                gradientToX = scaleX * 0.35f;
                gradientFromX = gradientToX + (ivAttackGradient.getMeasuredWidth() / 3);
            }
            // The "X" name drives the view's setX, so these values are positions inside the parent
            // rather than translations.
            ObjectAnimator attackGradientMove = ObjectAnimator.ofFloat(ivAttackGradient, "X", gradientFromX, gradientToX);
            ObjectAnimator attackMessageMove = ObjectAnimator.ofFloat(ivAttackMessage, "X", messageFromX, messageToX);

            attackGradientMove.setDuration(600);
            attackGradientMove.setInterpolator(new AccelerateDecelerateInterpolator());
            attackMessageMove.setDuration(600);
            attackMessageMove.setInterpolator(new AccelerateDecelerateInterpolator());
            currentAnimation.playTogether(attackGradientMove, attackMessageMove, attackMessageAlpha, attackGradientAlpha);
            // The pulse is chained after the 600 ms gradient move, so it begins only once the
            // slide-in has finished.
            currentAnimation.play(attackGradientMove).before(attackGradientAlpha2);
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mAttackLeft = currentAnimation;
            } else {
                mAttackRight = currentAnimation;
            }
        }
        // Views are recorded on every call, cached or not, so one view can appear several times;
        // the flush simply resets it again.
        retainViews(ivAttackMessage, ivAttackGradient);
        currentAnimation.start();

    }

    public void centerAnim(View ivCenter) {
        currentAnimation = new AnimatorSet();
        if (mCenter != null) {
            currentAnimation = mCenter;
        }else {
            // A single-value ofFloat takes its start from the view's alpha when the set starts;
            // the scales bounce from 0.3 to 1 over 750 ms.
            ObjectAnimator centerAnimAlpha = ObjectAnimator.ofFloat(ivCenter, View.ALPHA, 1f).setDuration(250);
            ObjectAnimator centerAnimScaleX = ObjectAnimator.ofFloat(ivCenter, View.SCALE_X, 0.3f, 1f).setDuration(750);
            ObjectAnimator centerAnimScaleY = ObjectAnimator.ofFloat(ivCenter, View.SCALE_Y, 0.3f, 1f).setDuration(750);

            centerAnimScaleX.setInterpolator(new BounceInterpolator());
            centerAnimScaleY.setInterpolator(new BounceInterpolator());

            currentAnimation.playTogether(centerAnimAlpha, centerAnimScaleX, centerAnimScaleY);
            currentAnimation.addListener(onAnimationCancelListener);
            mCenter = currentAnimation;
        }
        retainViews(ivCenter);
        currentAnimation.start();
    }

    public void foulAnim(View ivFoulGradient, View ivFoulMessage, boolean isLeft) {
        currentAnimation = new AnimatorSet();
        if (isLeft && mFoulLeft != null) {
            currentAnimation = mFoulLeft;
        } else if (!isLeft && mFoulRight != null) {
            currentAnimation = mFoulRight;
        } else {
            ObjectAnimator foulMessageAlpha = ObjectAnimator.ofFloat(ivFoulMessage, View.ALPHA, 0f, 1f).setDuration(250);
            foulMessageAlpha.setInterpolator(new LinearInterpolator());
            // The gradient starts fully visible and pulses between 1 and 0.5 forever, so a foul
            // set also runs until cancelled.
            ObjectAnimator foulGradientAlpha = ObjectAnimator.ofFloat(ivFoulGradient, View.ALPHA, 1f, 0.5f).setDuration(500);
            foulGradientAlpha.setRepeatMode(ObjectAnimator.REVERSE);
            foulGradientAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            // Drops the message from Y 0 to the Y it has when the set is built, bouncing over 1500
            // ms; a cached set keeps that first Y.
            ObjectAnimator foulMessageMove = ObjectAnimator.ofFloat(ivFoulMessage, "Y", 0, ivFoulMessage.getY());
            foulMessageMove.setDuration(1500);
            foulMessageMove.setInterpolator(new BounceInterpolator());

            currentAnimation.playTogether(foulMessageMove, foulMessageAlpha, foulGradientAlpha);
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mFoulLeft = currentAnimation;
            } else {
                mFoulRight = currentAnimation;
            }
        }
        retainViews(ivFoulMessage, ivFoulGradient);
        currentAnimation.start();
    }

    public void freeThrowAnim(View ivBasketballFull, View ivDashLine, View ivCenter, View ivBackboard, boolean isLeft) {
        currentAnimation =  new AnimatorSet();


        // These placements run on every call, cached or not. They rest the ball 60% of its height
        // above the dash line and centre it in the parent; for example, scaleX 1000 and a ball
        // width 100 give X = 450.
        ivBasketballFull.setY(ivDashLine.getY() - ivBasketballFull.getHeight() * 0.6f);
        ivBasketballFull.setX((scaleX - ivBasketballFull.getWidth()) / 2);
        ivBasketballFull.setAlpha(1f);
        ivDashLine.setAlpha(1f);
        // Left pivots on the left edge and right on the right edge, so the dash line's X scale
        // grows from that edge; this runs every call because a cached set leaves the pivot alone.
        ivDashLine.setPivotX(isLeft ? 0 : ivDashLine.getWidth());
        if (isLeft && mFreeThrowLeft != null) {
            currentAnimation = mFreeThrowLeft;
        } else if (!isLeft && mFreeThrowRight != null) {
            currentAnimation = mFreeThrowRight;
        } else {
            ObjectAnimator freeThrowAlpha = ObjectAnimator.ofFloat(ivBackboard, View.ALPHA, 1f).setDuration(125);
            // A full turn every 750 ms without end; positive degrees turn clockwise, so left spins
            // clockwise and right the other way.
            ObjectAnimator freeThrowSpin = ObjectAnimator.ofFloat(ivBasketballFull, View.ROTATION, 0f, isLeft ? 360 : -360).setDuration(750);
            freeThrowSpin.setInterpolator(new LinearInterpolator());
            freeThrowSpin.setRepeatCount(ObjectAnimator.INFINITE);
            // Grows the dash line from scale 0 to 1 each 2000 ms and restarts at 0, without end.
            ObjectAnimator freeThrowAttackScale = ObjectAnimator.ofFloat(ivDashLine, View.SCALE_X, 0, 1f).setDuration(2000);
            freeThrowAttackScale.setInterpolator(CustomInterpolators.DASHLINE_SCALE_INTERPOLATOR);
            freeThrowAttackScale.setRepeatCount(ObjectAnimator.INFINITE);
            // centerAnimHelper builds a new nested set here, cached only as part of this
            // free-throw set.
            currentAnimation.playTogether(freeThrowAlpha, freeThrowSpin, freeThrowAttackScale, centerAnimHelper(ivCenter));
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mFreeThrowLeft = currentAnimation;
            } else {
                mFreeThrowRight = currentAnimation;
            }
        }
        retainViews(ivBasketballFull, ivDashLine, ivCenter, ivBackboard);
        currentAnimation.start();
    }

    public void pointAnim(View ivBasketball, View ivBackboard, View ivCenter, boolean isLeft) {
        currentAnimation = new AnimatorSet();

        // With scaleX 1000 and scaleY 800, left runs X 600 to 820 and right X 400 to 130, both Y
        // 280 to 400.
        fromX = (isLeft ? 0.6f : 0.4f) * scaleX;
        toX = (isLeft ? 0.82f : 0.13f) * scaleX;
        fromY = 0.35f * scaleY;
        toY = 0.5f * scaleY;
        // A flush leaves retained views at alpha 0, so alpha is restored each call; the backboard
        // has no animator in this set, so this line alone makes it visible.
        ivBasketball.setAlpha(1f);
        ivBackboard.setAlpha(1f);
        if (isLeft && mPointLeft != null) {
            currentAnimation = mPointLeft;
        } else if (!isLeft && mPointRight != null) {
            currentAnimation = mPointRight;
        } else {
            // With the 1000 ms duration the fade curve gives full alpha from 100 ms to 800 ms,
            // then fades to 0 by 1000 ms.
            ObjectAnimator pointAlpha = ObjectAnimator.ofFloat(ivBasketball, View.ALPHA, 0f, 1f).setDuration(1000);
            pointAlpha.setInterpolator(CustomInterpolators.FADE_IN_OUT_100_MS_INTERPOLATOR);
            ObjectAnimator pointRotate = ObjectAnimator.ofFloat(ivBasketball, View.ROTATION, 0f, isLeft ? 540 : -540).setDuration(1000);
            pointRotate.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator pointMoveX = ObjectAnimator.ofFloat(ivBasketball, "X", fromX, toX).setDuration(1000);
            ObjectAnimator pointMoveY = ObjectAnimator.ofFloat(ivBasketball, "Y", fromY, toY).setDuration(1000);
            pointMoveX.setInterpolator(new AccelerateDecelerateInterpolator());
            // This curve's output dips below 0 first; an output of -0.5 with Y 280 to 400 puts the
            // ball at Y 220, above its start, before it drops to 400.
            pointMoveY.setInterpolator(CustomInterpolators.BASKETBALL_POINT_INTERPOLATOR);
            AnimatorSet centerAnim = centerAnimHelper(ivCenter);
            centerAnim.setStartDelay(400);

            currentAnimation.playTogether(pointAlpha, pointRotate, pointMoveX, pointMoveY);
            // The centre set waits for the 1000 ms X move to end and then its own 400 ms delay, so
            // it begins about 1400 ms in.
            currentAnimation.play(centerAnim).after(pointMoveX);
            currentAnimation.addListener(onAnimationCancelListener);
            if (isLeft) {
                mPointLeft = currentAnimation;
            } else {
                mPointRight = currentAnimation;
            }
        }
        retainViews(ivBasketball, ivBackboard, ivCenter);
        currentAnimation.start();
    }

    /**
     * Builds a new set on each call: the centre view fades to alpha 1 over 250 ms while dropping
     * from Y 0 to its build-time Y over 750 ms, and the curve carries it past that Y before
     * settling; it gets no cancel listener, relying on the set it is nested in.
     */
    private AnimatorSet centerAnimHelper(View ivCenter) {
        centerAnimator = new AnimatorSet();
        ObjectAnimator centerAnimAlpha = ObjectAnimator.ofFloat(ivCenter, View.ALPHA, 1f).setDuration(250);
        ObjectAnimator centerAnimY = ObjectAnimator.ofFloat(ivCenter, "Y", 0, ivCenter.getY());
        centerAnimY.setDuration(750);
        centerAnimY.setInterpolator(CustomInterpolators.CENTER_ANIM_INTERPOLATOR);

        centerAnimator.playTogether(centerAnimAlpha, centerAnimY);

        return centerAnimator;
    }

    /**
     * cancel fires the cancel listener, and so flushes; a cached set keeps that listener for its
     * next start. The final flush runs even when nothing was running.
     */
    public void stopCurrentAnimation(){
        if (currentAnimation != null) {
            if (currentAnimation.isRunning()) {
                currentAnimation.cancel();
            }
        }
        flushActiveViews();
    }

    /**
     * Adds one weak reference per argument; nothing leaves the list until flushActiveViews.
     */
    private void retainViews(View... sportAnimationViews) {
        for (int i = 0; i < sportAnimationViews.length; i++) {
            viewsHolder.add(new WeakReference<>(sportAnimationViews[i]));
        }
    }

    /**
     * Static so the static listener can call it. Collected views are skipped; the rest get scale 1
     * and alpha 0, which hides them, while X, Y and rotation stay where the animation left them;
     * the list is then cleared so the next event starts with none retained.
     */
    private static void flushActiveViews() {
        for (int i = 0; i < viewsHolder.size(); i++) {
            if (viewsHolder.get(i).get() != null) {
                View view = viewsHolder.get(i).get();
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(0f);
            }
        }
        viewsHolder.clear();
    }

    /**
     * Each event method then rebuilds from the views and parent size it is given next; the running
     * animation is not stopped or changed.
     */
    public void clearAnimSets() {
        mAttackLeft = null;
        mAttackRight = null;
        mFoulLeft = null;
        mFoulRight = null;
        mFreeThrowLeft = null;
        mFreeThrowRight = null;
        mPointLeft = null;
        mPointRight = null;
        mCenter = null;
    }

    /**
     * Unlike stopCurrentAnimation it checks neither null nor isRunning, so it throws
     * NullPointerException if no event method has run yet, and it flushes only through the
     * listener.
     */
    public void cancelCurrentAnimation(){
        currentAnimation.cancel();
        currentAnimation.end();
    }

    /**
     * The field is static and never reset, so this turns false once any instance has started an
     * animation and stays false.
     */
    public boolean isCurrentAnimationNull(){
       return currentAnimation == null;
    }




}
