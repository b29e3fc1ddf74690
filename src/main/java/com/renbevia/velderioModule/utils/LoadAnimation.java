/*
 * Drives a loading indicator inside a given container: an image spins without end while a
 * background task cycles a text view through three loading strings every 800 ms. The text task and
 * its stop flag are static, so all instances share one task. Building an instance or calling
 * reStartAnimation cancels any running task and starts a new one, and the static endAnimation
 * stops it by setting the flag the task polls.
 */
package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;

/**
 * This class prepare loading text .
 */

public class LoadAnimation {


    public LoadAnimation(ViewGroup containerView) {
        this.containerView = containerView;
        context = containerView.getContext();
        // Full turn about the image's own centre (0.5 of its width and height), linear and
        // repeating forever, so it spins at a steady 1400 ms per turn.
        final RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(ROTATE_DURATION);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        animImg = (ImageView) containerView.findViewById(R.id.anim_img);
        loadingTextview = (TextView) containerView.findViewById(R.id.loading_text_view);

        animImg.startAnimation(rotate);

        // Cancelling interrupts the old task's sleep so only one task updates the text; the flag
        // is cleared so an earlier stop request does not end the new task at once.
        if (textAnimation != null)
            textAnimation.cancel(true);
        needToEndLoading = false;
        textAnimation = new ShowLoading();
        textAnimation.execute();

    }


    private ViewGroup containerView;
    private TextView loadingTextview;
    private View animContainer;
    private static ShowLoading textAnimation;
    private final int ROTATE_DURATION = 1400;
    private final int ANIM_DURATION = 1000;
    private static Context context;
    /**
     * Set by endAnimation and cleared by the task when it sees it, so one request stops one task.
     */
    private static boolean needToEndLoading;
    private static ImageView animImg;


    /**
     * This method stops loading text infinity animation  *(Loading..  Loading.. Loading);
     */
    public static void endAnimation() {
        needToEndLoading = true;
    }

    /**
     * This method Starts loading text infinity animation *(Loading..  Loading.. Loading);
     */
    public void reStartAnimation() {
        if (textAnimation != null)
            textAnimation.cancel(true);
        needToEndLoading = false;
        textAnimation = new ShowLoading();
        textAnimation.execute();
    }


    private class ShowLoading extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            // Publishes the counter before checking the flag, so after endAnimation the text
            // changes at most once more, within about 800 ms.
            for (int i = 0; i!=-1; i++) {
                publishProgress(i);
                try {
                    if (needToEndLoading) {
                        needToEndLoading = false;
                        return null;
                    }
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // cancel(true) interrupts the sleep: the loop ends so the next task can run.
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Cycles by the counter modulo three: counts 0, 1 and 2 pick loading_1, loading_2 and
            // loading_3, and count 4 gives 4 % 3 = 1, so loading_2 again.
            if (values[0]%3==0){
                loadingTextview.setText(R.string.loading_1);
            }else if (values[0]%3==1){
                loadingTextview.setText(R.string.loading_2);
            }else if (values[0]%3==2){
                loadingTextview.setText(R.string.loading_3);
            }
        }
    }
}
