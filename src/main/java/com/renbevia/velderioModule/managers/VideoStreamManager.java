/*
 * Plays a video stream in a VideoView under an overlay bar that has play/pause, mute, full volume,
 * a volume slider and a fullscreen button. The constructor binds the views from the given layout,
 * installs the MediaPlayer listeners and the touch and click handlers, and reads the stream URI
 * from DataController. The state goes from STOPPED to INITIALIZING in onStartStreaming and to
 * PLAYING when the player is prepared. It returns to STOPPED through onStopStreaming on error, on
 * completion or when the user stops. The touch, slider and click handlers share one Handler, which
 * hides the bar 2.5 seconds after the last interaction while the stream is active.
 */
package com.renbevia.velderioModule.managers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.VideoStreamFullscreenActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.interfaces.IStreamingAllowedCallback;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.LogUtils;
import com.rey.material.widget.Slider;

public class VideoStreamManager {

    /**
     * Holds the same activity as mActivity. It is used for resources, the audio service and
     * starting the fullscreen screen, while mActivity is passed to the failure dialog.
     */
    private Context mContext;

    private FragmentActivity mActivity;
    private VideoView videoView;

    public static final String TAG = VideoStreamManager.class.getSimpleName();

    private AudioManager mAudioManager;

    private View mMediaControllerLayout;

    private TextView mPlayPauseButton;

    private Slider mSlider;

    /**
     * True from onStartStreaming until stopPlayback runs in onStopStreaming. The error listener
     * shows its dialog only while this is set, so an error raised after a stop only stops the
     * stream again.
     */
    private boolean isPlaybackRequested=false;
    /**
     * Created on the constructing thread's Looper, so the manager must be built on a thread that
     * has one. It only carries mHideBarRunnable, and onStopStreaming clears everything pending on
     * it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Stays null until updateStreamUri parses a URL. It keeps its previous value when parsing
     * fails.
     */
    private Uri mStreamUri = null;

    private IStreamingAllowedCallback streamingAllowedCallback;

    private DataController dataController = DataController.getInstance();

    /**
     * Read once in the constructor and used to scale the slider percentage. For example, with a
     * maximum of 15 and a slider value of 50, the volume is 15 * 50 / 100 = 7 after integer
     * division.
     */
    private int mMaxVolume;

    /**
     * Records the target visibility as soon as a toggle starts, before the fade ends. A touch
     * during a fade-out therefore triggers a new fade-in.
     */
    private boolean mIsMediaControllerBarVisible = false;

    /**
     * Decides the fullscreen button's icon and action, and whether play/pause stops the stream
     * here or through the callback.
     */
    private boolean mFromFullScreenActivity = false;

    /**
     * PLAYING is set once the stream is prepared; "active" checks test PLAYING or INITIALIZING
     * together.
     */
    private StreamingState mCurrentState = StreamingState.STOPPED;

    enum StreamingState {STOPPED, INITIALIZING, PLAYING}

    public VideoStreamManager(View view, FragmentActivity activity, boolean isFullScreenActivity,
                              IStreamingAllowedCallback streamingAllowedCallback) {

        mActivity = activity;

        this.streamingAllowedCallback = streamingAllowedCallback;

        mContext = activity;

        mFromFullScreenActivity = isFullScreenActivity;

        // This layout gets the same touch listener as the bar, so touching anywhere on the video
        // shows the controls.
        View videoViewLayout = view.findViewById(R.id.video_view_layout);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mMediaControllerLayout = view.findViewById(R.id.media_controller_bar_layout);

        mPlayPauseButton = (TextView) view.findViewById(R.id.media_pause_play_icon);

        TextView mNoAudioButton = (TextView) view.findViewById(R.id.media_no_audio_icon);

        TextView mFullAudioButton = (TextView) view.findViewById(R.id.media_full_audio_icon);

        TextView mFullScreenButton = (TextView) view.findViewById(R.id.media_fullscreen_icon);

        mSlider = (Slider) view.findViewById(R.id.media_audio_slider);

        videoView = (VideoView) view.findViewById(R.id.video_view);

        // Covers failures both while the stream is being prepared and during playback, and resets
        // the state and UI through onStopStreaming.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
               // Returning true marks the error as handled, so VideoView does not show its own
               // error dialog or call the completion listener; the stream is stopped here instead.
               if (isPlaybackRequested) {
                   DialogUtils.showFailureDialog(mActivity,
                           mContext.getResources().getString(R.string.msg_video_not_available));
               }
                onStopStreaming();
                return true;
            }
        });

        // At the end of the stream the state goes back to STOPPED, the icon to play, and the bar
        // stays visible.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStopStreaming();
            }
        });

        // The only place PLAYING is set. Until the player reports prepared, the stream counts as
        // INITIALIZING.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCurrentState = StreamingState.PLAYING;
            }
        });

        IconsUtils.setIcon(mPlayPauseButton, DataController.iconsConteyner.sp_icons_pause,
                IconsTypeEnum.icon_sp_icons_new_pause);

        IconsUtils.setIcon(mNoAudioButton, DataController.iconsConteyner.icon_iconset_no_sound,
                IconsTypeEnum.icon_iconset_no_sound);

        IconsUtils.setIcon(mFullAudioButton, DataController.iconsConteyner.icon_iconset_full_sound,
                IconsTypeEnum.icon_iconset_full_sound);

        // The same button exits when shown in the fullscreen activity and enters fullscreen
        // otherwise, matching the click handling below.
        if (mFromFullScreenActivity) {
            IconsUtils.setIcon(mFullScreenButton, DataController.iconsConteyner.icon_fullscreen_exit,
                    IconsTypeEnum.icon_fullscreen_exit);
        } else {
            IconsUtils.setIcon(mFullScreenButton, DataController.iconsConteyner.icon_fullscreen_enter,
                    IconsTypeEnum.icon_fullscreen_enter);
        }

        // The start position 1.0f matches the full-audio button, and 0 matches the mute button.
        mSlider.setPosition(1.0f, false);
        mSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser,
                                          float oldPosition, float newPosition,
                                          int oldValue, int newValue) {
                // slider value is a percentage of the maximum music volume
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume * newValue / 100, AudioManager.FLAG_VIBRATE);
                // Removing the pending hide before posting again restarts the 2.5 s countdown from
                // the latest change.
                mHandler.removeCallbacks(mHideBarRunnable);
                handlerPostDelay(isStreamingPlaying() || isStreamingInitializing());
            }
        });

        // Pressing or moving shows the bar or cancels a pending hide, so the bar stays up while a
        // finger is held. Lifting starts the countdown again. Returning true consumes each event,
        // so these views keep receiving the rest of the gesture after ACTION_DOWN.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (mIsMediaControllerBarVisible) {
                            mHandler.removeCallbacks(mHideBarRunnable);
                        } else {
                            toggleMediaControllerBar(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_UP:
                        // While stopped nothing is posted here, so the bar stays shown.
                        handlerPostDelay(isStreamingPlaying() || isStreamingInitializing());
                        break;
                }
                return true;
            }
        };

        mMediaControllerLayout.setOnTouchListener(onTouchListener);

        videoViewLayout.setOnTouchListener(onTouchListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four buttons and dispatches on the clicked view's id.
                int id = v.getId();
                if (id == R.id.media_fullscreen_icon) {
                    if (mFromFullScreenActivity) {
                        ViewController.getViewController().getVideoStreamFullscreenActivity().finish();
                    } else {
                        VideoStreamFullscreenActivity.intentTo(mContext);
                    }
                } else if (id == R.id.media_pause_play_icon) {
                    // Works as a toggle. INITIALIZING counts as active, so a tap while the stream
                    // is buffering stops it instead of starting it again.
                    if (!isStreamingPlaying() && !isStreamingInitializing()) {
                        onStartStreaming();
                    } else if (mFromFullScreenActivity) {
                        onStopStreaming();
                    } else {
                        // the game screen's stop also brings its field back
                        ((SportTypeManager) streamingAllowedCallback).onStopStreaming();
                    }
                } else if (id == R.id.media_no_audio_icon) {
                    // Mute and full volume go through the slider position, which its position
                    // listener maps to a volume.
                    mSlider.setPosition(0, false);
                } else if (id == R.id.media_full_audio_icon) {
                    mSlider.setPosition(1.0f, false);
                }
                // Any click restarts the hide countdown, and only while the stream is active.
                mHandler.removeCallbacks(mHideBarRunnable);
                handlerPostDelay(isStreamingPlaying() || isStreamingInitializing());
            }
        };

        mFullScreenButton.setOnClickListener(onClickListener);
        mPlayPauseButton.setOnClickListener(onClickListener);
        mNoAudioButton.setOnClickListener(onClickListener);
        mFullAudioButton.setOnClickListener(onClickListener);

        // The URI is read once here; call updateStreamUri again to pick up a changed URL before
        // starting.
        updateStreamUri();
    }

    /**
     * Posts the hide after 2500 ms only when the argument is true. Callers pass whether the stream
     * is playing or initializing.
     */
    private void handlerPostDelay(boolean isStreaming) {
        if (isStreaming) {
            mHandler.postDelayed(mHideBarRunnable, 2500);
        }
    }

    private final Runnable mHideBarRunnable = new Runnable() {
        @Override
        public void run() {
            toggleMediaControllerBar(false);
        }
    };

    /**
     * Any exception from reading or parsing the URL is swallowed, and mStreamUri keeps its
     * previous value.
     */
    public void updateStreamUri() {
        try {
            mStreamUri = Uri.parse(DataController.getInstance().getVideoUrl());
        } catch (Exception e) {
        }
    }

    public boolean isStreamUriNull() {
        return mStreamUri == null;
    }

    /**
     * Checks, in order, sign-in, a balance above zero and a non-null URI, and reports the first
     * failed check through the callback without playing. For example, a signed-in user with
     * balance 0 gets INSUFFICIENT_BALANCE. Only when all three pass is OK reported, before
     * playback is set up.
     */
    public void onStartStreaming() {

        if (dataController.isSignIn()) {
            if (dataController.getProfileData().getUserProfileGlobal().getBalance() > 0) {
                if (!isStreamUriNull()) {
                    streamingAllowedCallback.onDeliverStreamStatus(IStreamingAllowedCallback.ResultCodes.OK);
                    LogUtils.w(VideoStreamManager.class.getSimpleName(), "Trying to open following uri: " + mStreamUri);
                    IconsUtils.setIcon(mPlayPauseButton, DataController.iconsConteyner.sp_icons_pause,
                            IconsTypeEnum.icon_sp_icons_new_pause);
                    mPlayPauseButton.invalidate();
                    // Set before setVideoURI so that an error raised while the stream is being
                    // prepared shows the failure dialog.
                    isPlaybackRequested=true;
                    try {
                        videoView.setVideoURI(mStreamUri);
                        videoView.start();
                        // If setVideoURI or start throws, the exception is only printed and the
                        // state is left as it was.
                        mCurrentState = StreamingState.INITIALIZING;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    streamingAllowedCallback.onDeliverStreamStatus(IStreamingAllowedCallback.ResultCodes.BROKEN_LINK);
                }
            } else {
                streamingAllowedCallback.onDeliverStreamStatus(IStreamingAllowedCallback.ResultCodes.INSUFFICIENT_BALANCE);
            }
        } else {
            streamingAllowedCallback.onDeliverStreamStatus(IStreamingAllowedCallback.ResultCodes.IS_NOT_SIGNED_IN);

        }
    }

    public void onStopStreaming() {

        // Passing null removes every pending callback and message, including a scheduled hide, so
        // the bar shown next stays visible.
        mHandler.removeCallbacksAndMessages(null);

        toggleMediaControllerBar(true);

        IconsUtils.setIcon(mPlayPauseButton, DataController.iconsConteyner.sp_icons_play,
                IconsTypeEnum.icon_sp_icons_new_play);

        mPlayPauseButton.invalidate();

        mCurrentState = StreamingState.STOPPED;
        toggleMediaControllerBar(true);


        // isPlaybackRequested is cleared only here, after stopPlayback, so later error callbacks
        // do not show the dialog.
        if (videoView != null) {
            videoView.stopPlayback();
            isPlaybackRequested=false;
        }
    }

    public boolean isStreamingPlaying() {
        return StreamingState.PLAYING == mCurrentState;
    }

    public boolean isStreamingStopped() {
        return StreamingState.STOPPED == mCurrentState;
    }

    public boolean isStreamingInitializing() {
        return StreamingState.INITIALIZING == mCurrentState;
    }


    /**
     * Makes the bar VISIBLE before a fade-in so that the alpha change can be seen. A fade-out sets
     * it GONE only when the animation ends, so a hidden bar stops taking touches. The captured
     * willShow decides what the end listener does.
     */
    private void toggleMediaControllerBar(final boolean willShow) {
        mIsMediaControllerBarVisible = willShow;

        if (willShow) {
            mMediaControllerLayout.setVisibility(View.VISIBLE);
        }

        mMediaControllerLayout.animate().alpha(willShow ? 1.0f : 0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!willShow) {
                            mMediaControllerLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void finalizer(){
    }
}
