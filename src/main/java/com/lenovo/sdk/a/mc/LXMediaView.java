/*
 * Frame view that plays one ad video described by an AdEventCallback. It builds an LXMediaPlayer
 * with an LXSimpleController, muted by default, and starts playback as soon as it is constructed.
 * It registers itself as the controller's VideoEventListener and turns playback events into
 * AdEventCallback calls and into PlaybackListener calls for the host. A click pauses or resumes
 * the video, or restarts a finished or idle one. resumeOnStart makes the next start event also
 * call resumePlayback.
 */
package com.lenovo.sdk.a.mc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adlib.ads.core.common.Logger;
import adlib.ads.core.common.VideoEventListener;
import adlib.ads.core.common.AdEventCallback;

import com.lenovo.sdk.mdi.p.LXMediaPlayer;

/**
 * The type Qc media view.
 */
public class LXMediaView extends FrameLayout implements VideoEventListener {

    public Context context;
    public LXMediaPlayer player;
    public LXSimpleController controller;
    public AdEventCallback adListener;
    public PlaybackListener listener;


    /**
     * The Resume on start.
     */
    public boolean resumeOnStart = false;

    /**
     * Instantiates a new Qc media view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param callback     the callback
     */
    public LXMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdEventCallback callback) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.adListener = callback;
        this.resumeOnStart = false;
        this.initPlayer();
    }

    /**
     * Instantiates a new Qc media view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param callback the callback
     */
    public LXMediaView(@NonNull Context context, @Nullable AttributeSet attrs, AdEventCallback callback) {
        this(context, attrs, 0, callback);
    }

    /**
     * Instantiates a new Qc media view.
     *
     * @param context  the context
     * @param callback the callback
     */
    public LXMediaView(@NonNull Context context, AdEventCallback callback) {
        this(context, null, callback);
    }


    public final void initPlayer() {

        Logger.debug("#9 init media:---> ");

        // Without a callback or context nothing is built, so player and controller stay null and
        // the null checks in other methods turn them into no-ops.
        if (adListener == null || context == null) {
            return;
        }

        player = new LXMediaPlayer(context);

        controller = new LXSimpleController(context);
        controller.getTopContainer().setVisibility(GONE); // 隐藏缺省的顶部topContainer容器
        controller.setUrl(adListener.videoUrl);

        controller.setMute(true); // 默认静音播放

        // The cover uses coverUrl and falls back to imageUrl when coverUrl is null or empty.
        String mask = TextUtils.isEmpty(adListener.coverUrl) ? adListener.imageUrl : adListener.coverUrl;
        controller.getCoverView().setImageUrl(mask);
        // Registers this view so the controller's notify calls reach the onVideo methods below.
        controller.setOnQcVideoListener(this);

        player.setController(controller);
        // Playback starts inside the constructor, before any PlaybackListener can be set.
        player.start();
        addView(player); // 添加到布局父控件中
    }

    /**
     * Resume playback.
     */
    public void resumePlayback() {

        // Resumes only from paused or stopped, and ignores every other state.
        if (player != null && (player.isPaused() || player.isStopped())) {
            player.resume();
        }
    }

    @Override
    public void onVideoStart() {

        if (listener != null) {
            listener.onStart();
        }

        // Set only after a click restarted a completed or idle video, so that start also resumes
        // playback.
        if (resumeOnStart) {
            resumePlayback();
        }

        if (adListener != null && context != null) {
            adListener.onAdStart(context);
            // Both callbacks fire on every start event, so each restart reports them again.
            adListener.onAdPlayed(context);
        }
    }

    @Override
    public void onVideoBuffering() {
        if (adListener != null && context != null) {
            adListener.onAdBuffering(context);
        }
    }

    @Override
    public void onVideoClick(View v) {
        // The order of checks matters: paused or stopped first, then playing, completed and idle.
        // A player in none of these states is left alone, but both listeners still get the click.
        if (player != null && (player.isPaused() || player.isStopped())) {
            player.resume();
        } else if (player != null && player.isPlaying()) {
            player.pause();
        } else if (player != null && player.isComplete()) {
            player.reset();
            player.start();
            // Makes the coming start event call resumePlayback after the restart.
            resumeOnStart = true;
        } else if (player != null && player.isIdle()) { // 在idle 的情况下强制播放
            player.reset();
            player.start();
            resumeOnStart = true;
        }


        if (listener != null) {
            listener.onClick(v);
        }

        if (adListener != null && context != null) {
            adListener.onAdClick(context);
        }
    }

    @Override
    public void onVideoPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onVideoComplete() {

        if (adListener != null && context != null) {
            adListener.onAdComplete(context);
        }

        if (listener != null) {
            listener.onComplete();
        }

        // Cleared so that a later start not caused by a click does not resume.
        resumeOnStart = false;
    }


    @Override
    public void onVideoError() {

        if (listener != null) {
            // Every controller error reaches the host with this one fixed code and message, and no
            // ad callback is made.
            listener.onError(5003, "视频素材错误 !");
        }
    }


    @Override
    public void onVideoResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onVideoProgress(int percent, long totalPlayTime, long leftPlayTime) {
        if (adListener != null && context != null) {
            // Only the percent is passed on, and the position and duration are dropped.
            adListener.onAdProgress(context, percent);
        }
    }

    @Override
    public void onBufferProgress(int percent) {
    }


    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setOnQcMvListener(PlaybackListener listener) {
        // Can be set at any time after construction. Events before that, such as the first start,
        // do not reach it.
        this.listener = listener;
    }

    /**
     * 视频播放的监听
     */
    public interface PlaybackListener {

        /**
         * 点击事件的回调
         *
         * @param view 点击事件的view
         */
        void onClick(View view);

        /**
         * 视频开始播放回调
         */
        void onStart();

        /**
         * 视频暂停回调
         */
        void onPause();

        /**
         * 视频恢复到播放
         */
        void onResume();

        /**
         * 视频播放完成
         */
        void onComplete();

        /**
         * 视频播放错误
         *
         * @param errorCode 错误码
         * @param errorMsg 错误提示信息
         */
        void onError(int errorCode, String errorMsg);
    }


}
