package com.lenovo.sdk.mdi.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import adlib.ads.core.common.VideoEventListener;
import adlib.ads.core.video.player.VideoPlayer;

import com.lenovo.sdk.il.LXImageView;

/**
 * Base of the video controllers: a layer over the player that gets its state changes and, from onPlaying until
 * resetState, ticks every half second to update the progress while the video plays.
 */
public abstract class IMediaController extends FrameLayout {

    public static final long PROGRESS_TICK_MS = 500L;

    public VideoPlayer videoPlayer;

    /**
     * Bound to the main looper, so updateProgress always runs on the UI thread.
     */
    public final Handler tickHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts itself again on every run, so it keeps going until resetState removes it; progress
     * only moves while the player reports playing.
     */
    public final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                updateProgress();
            }
            tickHandler.postDelayed(this, PROGRESS_TICK_MS);
        }
    };

    public IMediaController(Context context) {
        super(context);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Subclasses keep the listener they report to.
     */
    public void setOnQcVideoListener(VideoEventListener listener) {
    }

    /**
     * Starts the progress ticks.
     */
    public void onPlaying() {
        // Removing any pending tick first keeps a second onPlaying from running two tick loops at
        // double rate.
        resetState();
        tickHandler.post(progressTick);
    }

    /**
     * Stops the progress ticks.
     */
    public void resetState() {
        tickHandler.removeCallbacks(progressTick);
    }

    public abstract int getLayoutId();

    public abstract void setUrl(String url);

    public abstract void setMute(boolean mute);

    public abstract void setImage(int drawableId);

    public abstract void setImage(String url);

    public abstract LXImageView getCoverView();

    /**
     * @param currentState the player's state: 1 loading, 2 playing, 3 started, 4 paused, 5 and 6 buffering,
     *                     -1 error, 7 complete, 8 resumed
     */
    public abstract void onStateChanged(int currentState);

    public abstract void onPrepared();

    public abstract void onReset();

    public abstract void onTimeChanged(long currentPos, int playedDuration);

    public abstract void onBufferChanged(int percent);

    public abstract void updateProgress();
}
