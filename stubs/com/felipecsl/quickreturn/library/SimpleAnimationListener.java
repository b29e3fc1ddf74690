/*
 * Stands in for SimpleAnimationListener of the felipecsl QuickReturn library, which no registry
 * serves: only what the app calls (an Animation.AnimationListener whose methods do nothing).
 */
package com.felipecsl.quickreturn.library;

import android.view.animation.Animation;

public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
