/*
 * Runs a portrait rewarded-video ad screen. It plays the ad's video, slides in a bottom info bar
 * after five seconds, and swaps to an end card when the video finishes or the user skips. Each
 * milestone is reported twice: to the ad's tracker and, as a typed Pack, to an optional
 * AdEventListener. onCreate wires views, player, click listeners and a one-second label timer in
 * that order, and player callbacks then drive the flags and views. Three shared booleans control
 * behaviour: one gates the one-time impression report, and the other two together decide whether
 * Back may close the screen.
 */
package com.lenovo.sdk.a.mc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.ad.base.common.AdData;
import core.ad.base.common.AdError;
import core.ad.base.common.AdEventListener;
import core.ad.base.common.ButtonDecorator;
import core.ad.base.common.LogUtil;
import core.ad.base.common.OnQcVideoListener;
import core.ad.base.common.Pack;
import core.ad.base.common.VideoPreloader;
import engine.impl.core.image.option.RoundMode;
import engine.impl.core.image.option.LoadSource;

import com.lenovo.sdk.R;
import com.lenovo.sdk.il.LXImageView;
import com.lenovo.sdk.mdi.p.LXMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LXPortraitRewardActivity extends Activity implements OnQcVideoListener {

    public LXSimpleController videoController;
    public LXMediaPlayer videoPlayer;
    public ImageView closeButton;
    public RelativeLayout bottomLayout;
    public LXImageView bottomIcon;
    public LXImageView bottomMark;
    public TextView bottomTitle;
    public TextView bottomDesc;
    public TextView bottomButton;
    public RelativeLayout endCard;
    public ImageView endCardClose;
    public TextView endCardName;
    public TextView endCardDesc;
    public TextView endCardButton;
    public LXImageView endCardIcon;
    public AdData rewardAd;
    /**
     * Means "impression still pending", not "already recorded". onCreate sets it and onVideoStart
     * clears it after reporting, so a later start (for example after resume) does not report show
     * and exposure again.
     */
    public boolean isImpressionRecorded = false;
    /**
     * Back is honoured only while both this and canCloseEarly are true (see onBackPressed). At the
     * five-second mark only this one is set, so Back still does nothing then.
     */
    public boolean rewardGranted = false;
    public boolean canCloseEarly = false;
    public AdEventListener eventTracker;
    public Timer progressTimer;
    public TimerTask progressTask;
    /**
     * Created after startProgressTimer runs, so the timer's immediate first tick can find it null
     * and skip that refresh.
     */
    public RewardHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lx_reward);
        // Arms the one-shot impression report that the first onVideoStart callback consumes.
        isImpressionRecorded = true;

        findViews();
        initVideoPlayer();
        bindListeners();
        startProgressTimer();
        handler = new RewardHandler(this);
    }

    public final void findViews() {
        videoPlayer = findViewById(R.id.qc_rd_v);
        closeButton = findViewById(R.id.qc_rd_closed);

        bottomLayout = findViewById(R.id.qc_b_rl);
        bottomIcon = findViewById(R.id.qc_b_icon);
        bottomMark = findViewById(R.id.qc_b_mark);
        bottomTitle = findViewById(R.id.qc_b_tv_title);
        bottomDesc = findViewById(R.id.qc_b_tv_desc);
        bottomButton = findViewById(R.id.qc_b_tv_btn);

        endCard = findViewById(R.id.qc_rd_c);
        endCardClose = findViewById(R.id.qc_rd_c_c);
        endCardName = findViewById(R.id.qc_rd_c_n);
        endCardDesc = findViewById(R.id.qc_rd_c_d);
        endCardButton = findViewById(R.id.qc_rd_c_btn);
        endCardIcon = findViewById(R.id.qc_rd_c_ic);
        ButtonDecorator.decorate(endCardButton);
        // With no ad, only the close button is made usable and the bottom bar is hidden; the
        // return skips every ad-bound text, image and preload step below.
        if (rewardAd == null) {
            closeButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        VideoPreloader.getInstance(LXPortraitRewardActivity.this).preload(rewardAd.getVideoUrl());
        bottomTitle.setText(rewardAd.getTitle());
        bottomDesc.setText(rewardAd.getDescription());
        endCardName.setText(rewardAd.tracker.appName);
        endCardDesc.setText(rewardAd.getDescription());

        // The icon URL wins over the image URL for both icons. If both are empty, bottomIcon keeps
        // whatever visibility the layout gave it and the end-card icon loads nothing.
        if (!TextUtils.isEmpty(rewardAd.getIconUrl())) {
            endCardIcon.loadImageWithType(rewardAd.getIconUrl(), LoadSource.NET, RoundMode.ROUND_CORNER);
            bottomIcon.loadImageWithType(rewardAd.getIconUrl(), LoadSource.NET, RoundMode.ROUND_CORNER);
            bottomIcon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(rewardAd.getImageUrl())) {
            endCardIcon.loadImageWithType(rewardAd.getImageUrl(), LoadSource.NET, RoundMode.ROUND_CORNER);
            bottomIcon.loadImageWithType(rewardAd.getImageUrl(), LoadSource.NET, RoundMode.ROUND_CORNER);
            bottomIcon.setVisibility(View.VISIBLE);
        }

        // The mark is shown only when a mark URL exists; otherwise its layout visibility is left
        // alone.
        if (!TextUtils.isEmpty(rewardAd.getMarkUrl())) {
            bottomMark.setImageUrl(rewardAd.getMarkUrl());
            bottomMark.setVisibility(View.VISIBLE);
        }
    }

    public final void initVideoPlayer() {
        // Without an ad the player gets no controller and is never started, so none of the
        // OnQcVideoListener callbacks below fire.
        if (rewardAd == null) {
            return;
        }
        String videoUrl = rewardAd.getVideoUrl();
        videoController = new LXSimpleController(this);
        videoController.setUrl(videoUrl);
        videoController.getCoverView().setImageUrl(rewardAd.getImageUrl());
        // Registers this activity for start, progress, completion and error callbacks; every
        // reporting path except clicks and close starts from these.
        videoController.setOnQcVideoListener(this);
        videoPlayer.setController(videoController);
        videoPlayer.start();
    }

    public final void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes outright only when skipSeconds is exactly 0. Any other value, or a null
                // ad or config, goes to the end card instead, so that case needs a second tap on
                // the end card's close.
                if (rewardAd != null && rewardAd.config != null && rewardAd.config.skipSeconds == 0) {
                    closeReward();
                    finish();
                } else {
                    showEndCard();
                }
            }
        });

        // The bottom bar, the end-card button and the end-card body all share one click path.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRewardClicked(v);
            }
        });

        endCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeReward();
                finish();
            }
        });

        endCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRewardClicked(v);
            }
        });

        endCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRewardClicked(v);
            }
        });
    }

    public final void showEndCard() {
        // The player is paused and released only if it is still playing; a finished or already
        // paused video is left as is.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
            videoPlayer.release();
            if (videoController != null) {
                videoController.getTopContainer().setVisibility(View.GONE);
            }
        }
        endCard.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // Setting both flags here lets Back close the screen once the end card is visible.
        rewardGranted = true;
        canCloseEarly = true;
    }

    @Override
    public void onVideoStart() {
        // Reports only on the first start after onCreate, and only when a player view exists.
        if (!isImpressionRecorded || videoPlayer == null) {
            return;
        }
        reportShow();
        reportExposure();
        isImpressionRecorded = false;
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
        // Shows the same views as showEndCard but leaves the player unreleased, then claims the
        // reward and reports completion.
        endCard.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        claimReward();
        reportVideoComplete();
        rewardGranted = true;
        canCloseEarly = true;
    }

    @Override
    public void onVideoClick(View v) {
    }

    @Override
    public void notifyError() {
        reportError();
    }

    @Override
    public void notifyProgress(int buffered, long current, long duration) {
        if (bottomLayout == null || rewardAd == null || rewardAd.config == null) {
            return;
        }
        // Integer division truncates milliseconds to whole seconds; for example, current 5400
        // gives elapsed 5. Several callbacks can fall in the same second, so the checks below may
        // run more than once.
        int elapsed = (int) (current / 1000);
        if (elapsed == 5) {
            rewardGranted = true;
        }
        int skipOffset = rewardAd.config.skipSeconds;
        // skipSeconds 0 means the close button is never revealed here. With skipSeconds 15, it
        // appears, and Back is enabled, on a callback whose elapsed value is 15.
        if (skipOffset != 0 && skipOffset == elapsed) {
            closeButton.setVisibility(View.VISIBLE);
            rewardGranted = true;
            canCloseEarly = true;
        }
        // Forwards the buffered figure, not the playback position.
        reportProgress(buffered);
        // The visibility check keeps repeated callbacks within second 5 from restarting the
        // slide-in. The bar starts transparent and fades to opaque while moving by its own height.
        if (elapsed == 5 && bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setAlpha(0f);
            bottomLayout.animate().translationY(bottomLayout.getHeight()).alpha(1f).setListener(null);
            ButtonDecorator.decorate(bottomButton);
        }
    }

    @Override
    public void notifyBuffering(int rate) {
    }

    @Override
    public void notifyComplete() {
        reportVideoCache();
    }

    public void onRewardClicked(View v) {
        // Sends event type 75 carrying the ad, then lets the ad handle the click with the clicked
        // view's context.
        LogUtil.debug("#9 激励广告 点击---->");
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(75);
            pack.setAd(rewardAd);
            eventTracker.onEvent(pack);
        }
        if (rewardAd != null) {
            rewardAd.handleClick(v.getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Stops the label timer before the handler is cleared, so no new refresh messages are
        // queued afterwards.
        cancelTimers();
        if (handler != null) {
            // Drops any queued label-refresh messages so none run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (rewardAd != null) {
            rewardAd.destroy();
            // Cleared after destroy; later report and handler calls see null and skip ad-bound
            // work.
            rewardAd = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the end card is shown, the video completes, or the skip second
        // is reached.
        if (rewardGranted && canCloseEarly) {
            super.onBackPressed();
        }
    }

    public void reportProgress(int buffered) {
        LogUtil.debug("#9 激励广告 视频进度---->" + buffered);
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackProgress(this, buffered);
        }
    }

    /**
     * Cancelling and nulling both objects lets startProgressTimer build fresh ones, since a
     * cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    public void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Reports close to the tracker, sends event type 77 without the ad, then runs onDestroy's
     * cleanup directly. Both callers call finish() right afterwards.
     */
    public void closeReward() {
        LogUtil.debug("#9 激励广告 关闭---->");
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackClose(this);
        }
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(77);
            eventTracker.onEvent(pack);
        }
        onDestroy();
    }

    public void reportExposure() {
        LogUtil.debug("#9 激励广告 曝光---->");
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(76);
            pack.setAd(rewardAd);
            eventTracker.onEvent(pack);
        }
        if (rewardAd != null) {
            rewardAd.handleExposure(this);
        }
    }

    /**
     * Sends event type 74, then reports both show and impression to the tracker; only onVideoStart
     * calls it, once per activity.
     */
    public void reportShow() {
        LogUtil.debug("#9 激励广告 展示---->");
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(74);
            eventTracker.onEvent(pack);
        }
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackShow(this);
        }
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackImpression(this);
        }
    }

    public void reportVideoComplete() {
        LogUtil.debug("#9 激励广告 视频完成---->");
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackVideoComplete(this);
        }
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(84);
            pack.setAd(rewardAd);
            eventTracker.onEvent(pack);
        }
    }

    /**
     * Reaches only the listener, as event type 73 with an AdError of code 5003; the ad's tracker
     * is not told.
     */
    public void reportError() {
        LogUtil.debug("#9 激励广告 错误---->");
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(73);
            pack.setAd(rewardAd);
            pack.setError(new AdError(5003, "视频素材错误 !"));
            eventTracker.onEvent(pack);
        }
    }

    /**
     * Called only from onVideoComplete; reports the reward to the tracker and sends event type 79.
     */
    public void claimReward() {
        LogUtil.debug("#9 激励广告 获取激励---->");
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackReward(this);
        }
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(79);
            eventTracker.onEvent(pack);
        }
    }

    /**
     * Triggered by the controller's notifyComplete, not by onVideoComplete; sends event type 89.
     */
    public void reportVideoCache() {
        LogUtil.debug("#9 激励广告 视频缓存---->");
        if (rewardAd != null && rewardAd.tracker != null) {
            rewardAd.tracker.trackVideoCache(this);
        }
        if (eventTracker != null) {
            Pack pack = new Pack();
            pack.setType(89);
            eventTracker.onEvent(pack);
        }
    }

    public void startProgressTimer() {
        if (rewardAd == null) {
            return;
        }
        // Only interaction type 1 gets live download-state labels; every other type gets fixed
        // labels once and no timer.
        if (rewardAd.getInteractionType() != 1) {
            bottomButton.setText("打开");
            endCardButton.setText("点击打开");
            return;
        }
        cancelTimers();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            // Asks the handler every second to refresh the download button text
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(857);
                    }
                }
            };
        }
        // No initial delay, then a one-second fixed period until cancelTimers runs.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive.
     */
    public static class RewardHandler extends Handler {
        public WeakReference<LXPortraitRewardActivity> activityRef;

        public RewardHandler(LXPortraitRewardActivity activity) {
            // Bound to the main looper, so label updates run on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            LXPortraitRewardActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what != 857) {
                return;
            }
            if (activity.rewardAd == null) {
                return;
            }
            // Status 0 and 16 both fall through to the default download labels at the end; 1 and 8
            // each set a fixed pair; 4 shows progress; any other value leaves both buttons
            // unchanged.
            int actionType = activity.rewardAd.getDownloadStatus();
            if (actionType != 0) {
                if (actionType != 1) {
                    if (actionType != 4) {
                        if (actionType != 8) {
                            if (actionType != 16) {
                                return;
                            }
                        } else {
                            activity.bottomButton.setText("安装");
                            activity.endCardButton.setText("安装");
                            return;
                        }
                    } else {
                        // Shows the raw progress value with a percent sign; for example, 42
                        // becomes "42%".
                        activity.bottomButton.setText(activity.rewardAd.getDownloadProgress() + "%");
                        activity.endCardButton.setText(activity.rewardAd.getDownloadProgress() + "%");
                        return;
                    }
                } else {
                    activity.bottomButton.setText("启动");
                    activity.endCardButton.setText("启动");
                    return;
                }
            }
            activity.bottomButton.setText("下载");
            activity.endCardButton.setText("马上下载");
        }
    }
}
