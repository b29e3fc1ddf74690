/*
 * Plays the video stream full screen through a VideoStreamManager built on the activity's content
 * view. The stream starts on every resume and stops on every pause. The activity is registered in
 * ViewController on creation and unregistered on destroy, but only if it is still the registered
 * one. It also receives the stream status: any code other than OK shows that status's text as a
 * toast and closes the screen.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.interfaces.IStreamingAllowedCallback;
import com.renbevia.velderioModule.managers.SportTypeManager;
import com.renbevia.velderioModule.managers.VideoStreamManager;
import com.renbevia.velderioModule.utils.ToastUtils;

/**
 * The video stream on the whole screen; it plays while shown and closes when refused.
 */
public class VideoStreamFullscreenActivity extends AppCompatActivity implements IStreamingAllowedCallback {
    private VideoStreamManager mVideoStreamManager;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, VideoStreamFullscreenActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_stream_view);
        // The video layout inside video_stream_view is made visible before the manager is built on
        // the content root.
        findViewById(R.id.video_view_layout).setVisibility(View.VISIBLE);
        ViewController.getViewController().setVideoStreamFullscreenActivity(this);
        mVideoStreamManager = new VideoStreamManager(findViewById(android.R.id.content), this, true, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoStreamManager.onStartStreaming();
    }

    @Override
    protected void onPause() {
        // The stream is stopped before super.onPause, the reverse of onResume, where it starts
        // after super.onResume.
        mVideoStreamManager.onStopStreaming();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only while it still points at this instance, so closing an
        // older instance does not unregister a newer one.
        if (ViewController.getViewController().getVideoStreamFullscreenActivity() == this) {
            ViewController.getViewController().setVideoStreamFullscreenActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDeliverStreamStatus(ResultCodes code) {
        if (code != ResultCodes.OK) {
            ToastUtils.t(this, SportTypeManager.getStreamStatusText(getResources(), code));
            finish();
        }
    }
}
