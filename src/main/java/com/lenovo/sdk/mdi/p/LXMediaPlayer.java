/*
 * Plays one video source inside a view. start creates an android.media.MediaPlayer and prepares it
 * asynchronously, and onPrepared starts playback. The TextureView listener supplies or withdraws
 * the Surface it draws into, whichever of the two is ready first. The int state field drives the
 * class: isPlaying, isPaused and the position getters read it, and setState passes each change to
 * the controller. MediaPlayer callbacks move it through loading, playing, paused, buffering,
 * completed and error, while release and reset put it back to idle directly so that start can open
 * the source again.
 */
package com.lenovo.sdk.mdi.p;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import adlib.ads.core.common.Logger;
import adlib.ads.core.video.player.VideoPlayer;

import com.lenovo.sdk.mdi.c.IMediaController;
import com.lenovo.sdk.mdi.v.LXTextureView;

import java.io.IOException;
import java.util.Map;

/**
 * Video player view: an android.media.MediaPlayer drawing into an LXTextureView, with the controller laid over it.
 * Each state change is reported to the controller with the codes of IMediaController.onStateChanged.
 */
public class LXMediaPlayer extends FrameLayout implements VideoPlayer, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "LXMediaPlayer";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_RESUMED = 8;

    public MediaPlayer mediaPlayer;
    public LXTextureView textureView;
    /**
     * Null until the texture view's SurfaceTexture is available and again after it is destroyed;
     * whichever of start and onSurfaceTextureAvailable runs second attaches it to the player.
     */
    public Surface surface;
    public IMediaController controller;
    public Uri uri;
    public Map<String, String> headers;
    /**
     * Remembered so that a mute set before start is applied to the MediaPlayer that start creates.
     */
    public boolean muted;
    /**
     * Idle is the only state in which start acts.
     */
    public int state = STATE_IDLE;
    /**
     * Last percentage from onBufferingUpdate, set back to 0 by release.
     */
    public int bufferPercentage;

    public LXMediaPlayer(Context context) {
        this(context, null);
    }

    public LXMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new LXTextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Lays the controller over the video and hands it this player.
     */
    public void setController(IMediaController controller) {
        // One controller at a time: the previous one leaves the view tree, and the new one is
        // added after the texture view, so it is drawn on top of the video.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Changes made here reach the controller's onStateChanged, whose codes are these STATE_
     * constants; release bypasses this.
     */
    public void setState(int state) {
        this.state = state;
        Logger.log(TAG, "state " + state);
        if (controller != null) {
            controller.onStateChanged(state);
        }
    }

    @Override
    public void setDataSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    /**
     * Opens the source and plays it once loaded; does nothing unless idle.
     */
    @Override
    public void start() {
        // A second start while loading or playing is ignored; resume calls reset first to open the
        // source again after an error.
        if (state != STATE_IDLE) {
            return;
        }
        if (uri == null) {
            setState(STATE_ERROR);
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The remembered mute flag can only reach a MediaPlayer once one exists, so it is applied
        // here.
        setMute(muted);
        try {
            mediaPlayer.setDataSource(getContext(), uri, headers);
            // If the texture isn't ready yet, the player prepares without a surface and
            // onSurfaceTextureAvailable attaches one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Loading is reported once preparation has begun; playback itself starts in
            // onPrepared.
            mediaPlayer.prepareAsync();
            setState(STATE_LOADING);
        } catch (IOException e) {
            Logger.log(TAG, "cannot open " + uri + ": " + e);
            setState(STATE_ERROR);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            // A pause during buffering keeps the buffering mark, so 5 becomes 6, while 2, 3 and 8
            // become 4; resume and BUFFERING_END in onInfo rely on this to tell the two apart.
            setState(state == STATE_BUFFERING_PLAYING ? STATE_BUFFERING_PAUSED : STATE_PAUSED);
        }
    }

    /**
     * Goes on from a pause; after an error it opens the source again.
     */
    public void resume() {
        if (isPaused()) {
            mediaPlayer.start();
            // Undoes pause: 6 goes back to 5 because loading data is still awaited, and 4 goes to
            // 8.
            setState(state == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PLAYING : STATE_RESUMED);
        } else if (isStopped()) {
            reset();
            start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Set directly, not through setState, so the controller gets no onStateChanged here, only
        // resetState, which stops its progress ticks.
        state = STATE_IDLE;
        bufferPercentage = 0;
        if (controller != null) {
            controller.resetState();
        }
    }

    /**
     * Releases the media and puts the controller back to its first look, ready for start.
     */
    public void reset() {
        // Unlike release alone, this also lets the controller return to its first look through
        // onReset.
        release();
        if (controller != null) {
            controller.onReset();
        }
    }

    @Override
    public void seekTo(int position) {
        // Only states 2 to 8 have a prepared MediaPlayer; a seek while idle, loading or after an
        // error is dropped.
        if (state > STATE_LOADING) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_STARTED || state == STATE_BUFFERING_PLAYING
                || state == STATE_RESUMED;
    }

    @Override
    public boolean isStarted() {
        return state == STATE_STARTED;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED;
    }

    /**
     * Stopped by an error.
     */
    public boolean isStopped() {
        return state == STATE_ERROR;
    }

    public boolean isComplete() {
        return state == STATE_COMPLETED;
    }

    @Override
    public int getCurrentPosition() {
        // 0 while idle, loading or after an error, when the player is absent or not prepared.
        return state > STATE_LOADING ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return state > STATE_LOADING ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller hears of preparation before playback starts, then gets two codes in a
        // row, 2 and then 3.
        if (controller != null) {
            controller.onPrepared();
        }
        mp.start();
        setState(STATE_PLAYING);
        setState(STATE_STARTED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer doesn't also call onCompletion
        // for it.
        Logger.log(TAG, "error " + what + " " + extra);
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start keeps the paused or playing distinction (4 goes to 6, anything else to
        // 5); buffering end turns 6 back into 4 and any other state into 8.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(isPaused() ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_RESUMED);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (controller != null) {
            controller.onBufferChanged(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        textureView.setVideoSize(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface wraps the texture view's SurfaceTexture; a player already created gets it at
        // once.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released so that it no longer draws
            // into it; returning true lets TextureView release the SurfaceTexture itself.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
