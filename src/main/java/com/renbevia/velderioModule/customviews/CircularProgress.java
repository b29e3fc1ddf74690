/*
 * Wraps a material progress spinner in a layout that zooms in when started, then zooms out and
 * hides when ended. The isStarted flag turns a repeated start or end into a no-op until the
 * opposite call has run. The hide in end happens only in the zoom-out listener, after the
 * animation finishes.
 */
package com.renbevia.velderioModule.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.renbevia.velderioModule.R;
import com.felipecsl.quickreturn.library.SimpleAnimationListener;
import com.rey.material.widget.ProgressView;

public class CircularProgress extends RelativeLayout {

  public final Context context;
  private View view;
  private ProgressView loader;
  private boolean isStarted = false;

  public CircularProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot set to true, inflate returns the root, so view is this layout itself and
    // the visibility changes and animations below act on the whole widget.
    view = inflater.inflate(R.layout.circular_progress, this, true);
    loader = view.findViewById(R.id.material_loader);
  }


  public void start() {
    if (!isStarted) {
      isStarted = true;
      this.setVisibility(View.VISIBLE);
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
      view.startAnimation(animation);
    }
  }

  public void end() {
    try {
      if (isStarted) {
        isStarted = false;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        animation.setAnimationListener(new SimpleAnimationListener() {
          @Override public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            view.setVisibility(GONE);
          }
        });
        this.startAnimation(animation);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isStarted() {
    return isStarted;
  }

  /**
   * Changes the flag without animating or changing visibility, so the next start or end acts on
   * the new value.
   */
  public void setIsStarted(boolean isStarted) {
    this.isStarted = isStarted;
  }
}
