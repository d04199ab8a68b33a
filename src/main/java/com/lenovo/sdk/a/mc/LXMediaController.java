/*
 * Abstract video controller that inflates its own layout and shows player states by switching the
 * visibility of the cover, loading view, play button, mute button and countdown bar.
 * onStateChanged maps each LXMediaPlayer state onto those views and reports it to the
 * VideoEventListener given in setOnQcVideoListener. updateProgress turns position and duration
 * into a percent for the seek bar and the listener. setUrl passes the address through ProxyManager
 * and only stores the resulting Uri. setVideoPlayer then gives that Uri and the stored mute flag
 * to the player, so the URL and mute must be set before the player is attached.
 */
package com.lenovo.sdk.a.mc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import adlib.ads.core.video.player.VideoPlayer;
import adlib.ads.core.common.Logger;
import adlib.ads.core.common.VideoEventListener;
import adlib.ads.core.common.ProxyManager;

import com.lenovo.sdk.R;
import com.lenovo.sdk.il.LXImageView;
import com.lenovo.sdk.mdi.c.IMediaController;
import com.lenovo.sdk.mdi.p.LXMediaPlayer;
import com.lenovo.sdk.mdi.v.LXPlayProgressBar;

import java.util.Map;

/**
 * qc 视频 Controller 的抽象类
 * 继承 IMediaController
 */
public abstract class LXMediaController extends IMediaController implements View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

  public static final String TAG = "LXMediaController";

  /**
   * The Context.
   */
  public Context context;
  /**
   * The Cover view.
   */
  public LXImageView coverView;
  public LinearLayout loadingLayout;
  /**
   * The Top container.
   */
  public RelativeLayout topContainer;
  /**
   * The Mute button.
   */
  public ImageView muteButton;
  /**
   * The Top right text.
   */
  public TextView topRightText;
  public ImageView playButton;
  public SeekBar seekBar;
  public LXPlayProgressBar countDownBar;


  /**
   * Stays null until setUrl gets a non-empty URL, and is read only when a player is attached.
   */
  public Uri videoUri = null;
  /**
   * Remembers a mute choice made before any player exists, so setVideoPlayer can apply it.
   */
  public boolean muted = false;


  public VideoEventListener listener;


  /**
   * Instantiates a new QC 视频 controller.
   *
   * @param context the context
   */
  public LXMediaController(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  /**
   * Gets layout id.
   *
   * @return the layout id
   */
  @Override
  public int getLayoutId() {
    return R.layout.lx_vd_p_ctr;
  }

  public final void initViews() {

    // Attaching to this view puts the layout inside the controller, which is why the findViewById
    // calls below work on this.
    LayoutInflater.from(context).inflate(getLayoutId(), this, true);


    coverView = findViewById(R.id.qc_cover_img);
    loadingLayout = findViewById(R.id.qc_ll_loading); // 播放器加载的layout
    playButton = findViewById(R.id.qc_center_start);

    topContainer = findViewById(R.id.qc_top);
    muteButton = findViewById(R.id.qc_mute_btn);
    countDownBar = findViewById(R.id.qc_count_down_time);

    seekBar = findViewById(R.id.qc_seek);
    topRightText = findViewById(R.id.qc_top_r);


    playButton.setOnClickListener(this);
    muteButton.setOnClickListener(this);
    topRightText.setVisibility(View.GONE);
    seekBar.setOnSeekBarChangeListener(this);

    // A click on the controller outside its buttons reaches onClick with v == this and is
    // forwarded as a video click.
    setOnClickListener(this);

    /**  seek bar 单独捕获touch事件，防止外层被传递。  */
    seekBar.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  /**
   * Gets top container.
   *
   * @return the top container
   */
  public ViewGroup getTopContainer() {
    return topContainer;
  }

  @Override
  public void setMute(boolean mute) {
    this.muted = mute;
    // The button's selected state mirrors mute, and onClick toggles from it.
    muteButton.setSelected(mute);
    // With no player yet, only the flag and the button change, and setVideoPlayer applies the flag
    // later.
    if (videoPlayer != null) {
      videoPlayer.setMute(mute);
    }
  }

  /**
   * Sets image.
   *
   * @param drawableId the drawable id
   */
  @Override
  public void setImage(int drawableId) {
  }

  @Override
  public void setImage(String url) {
  }

  @Override
  public LXImageView getCoverView() {
    return coverView;
  }


  /**
   * 设置listener，用来通知MediaView
   *
   * @param listener VideoEventListener事件
   */
  @Override
  public void setOnQcVideoListener(VideoEventListener listener) {
    super.setOnQcVideoListener(listener);
    this.listener = listener;
  }

  @Override
  public void onStateChanged(int currentState) {
    // Any state not listed here leaves the views unchanged.
    switch (currentState) {
      case LXMediaPlayer.STATE_LOADING:
        coverView.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        break;
      case LXMediaPlayer.STATE_PLAYING:
        // PLAYING reports buffering to the listener, while the start event is sent only on
        // STARTED.
        onPlaying();
        notifyBuffering();
        break;
      case LXMediaPlayer.STATE_STARTED:
        coverView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        notifyStart();
        break;
      case LXMediaPlayer.STATE_PAUSED:
        coverView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        notifyPause();
        break;
      // Both buffering states only show the loading layout and leave the play button as it was.
      case LXMediaPlayer.STATE_BUFFERING_PAUSED:
      case LXMediaPlayer.STATE_BUFFERING_PLAYING:
        coverView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        break;
      case LXMediaPlayer.STATE_ERROR:
        this.resetState();
        notifyError();
        break;
      case LXMediaPlayer.STATE_COMPLETED:
        resetState();
        // After completion the cover comes back and the countdown and mute controls hide. onReset
        // shows mute again.
        coverView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        countDownBar.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        notifyComplete();
        break;
      case LXMediaPlayer.STATE_RESUMED:
        coverView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        VideoEventListener listener = this.listener;
        if (listener != null) {
          listener.onVideoResume();
        }
        break;
    }
  }


  @Override
  public void onClick(View v) {
    if (v == playButton) {
      // An idle player starts and a playing one pauses. In any other state, such as paused, a
      // play-button click does nothing here.
      if (videoPlayer.isIdle()) {
        videoPlayer.start();
      } else if (videoPlayer.isPlaying()) {
        playButton.setVisibility(View.GONE);
        videoPlayer.pause();
      }
    } else if (v == muteButton) {
      // Toggles from the selected state: a selected button, meaning muted, calls setMute(false).
      setMute(!muteButton.isSelected());
    } else if (v == this) {
      setVClickListener(v);
    }
  }


  @Override
  public void onReset() {
    // Restores the look before playback: empty bars, cover shown, loading and play hidden, mute
    // visible.
    resetState();
    seekBar.setProgress(0);
    seekBar.setSecondaryProgress(0);
    playButton.setVisibility(GONE);
    coverView.setVisibility(VISIBLE);
    loadingLayout.setVisibility(GONE);
    muteButton.setVisibility(VISIBLE);
  }

  @Override
  public void onTimeChanged(long currentPos, int playedDuration) {
  }

  @Override
  public void onBufferChanged(int percent) {
  }

  @Override
  public void onPrepared() {
  }

  @Override
  public void updateProgress() {
    long currentPos = videoPlayer.getCurrentPosition();
    long duration = videoPlayer.getDuration();
    int bufPercent = videoPlayer.getBufferPercentage();


    // The buffer percent is used as the secondary progress directly, on the seek bar's 0–100
    // scale.
    seekBar.setSecondaryProgress(bufPercent);
    // Percent of duration, e.g. 30000 ms of 120000 ms gives 25. A zero or unknown duration gives 0.
    int progress = duration > 0 ? (int) (currentPos * 100.0f / duration) : 0;
    seekBar.setProgress(progress);
    countDownBar.setPositionAndDuration(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
    countDownBar.setVisibility(VISIBLE);
    // The listener gets the percent, the current position and the full duration, the last two in
    // the player's time units.
    notifyProgress(progress, currentPos, duration);

    // Buffer progress is reported only while incomplete, so 100 or a negative value is not sent.
    if (bufPercent >= 0 && bufPercent < 100) {
      setBufferProgressListener(bufPercent);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Unused.
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The player is paused before seeking, and this method does not resume playback.
    if (videoPlayer.isStarted() || videoPlayer.isPlaying()) {
      videoPlayer.pause();
    }

    // For example, a duration of 120000 ms with seek progress 25 gives 30000 ms. The value is a
    // position, not a percent.
    int progress = (int) ((videoPlayer.getDuration() * seekBar.getProgress()) / 100.0f);
    videoPlayer.seekTo(progress);
  }

  public final void notifyComplete() {
    if (listener != null) {
      listener.onVideoComplete();
    }
  }

  public final void notifyError() {
    if (listener != null) {
      listener.onVideoError();
    }
  }

  public final void notifyProgress(int percent, long totalPlayTime, long leftPlayTime) {
    if (listener != null) {
      listener.onVideoProgress(percent, totalPlayTime, leftPlayTime);
    }
  }

  /**
   * 记录视频播放的缓冲百分比
   *
   * @param percent 缓冲的百分比
   */
  private void setBufferProgressListener(int percent) {
    if (listener != null) {
      listener.onBufferProgress(percent);
    }
  }


  private void setVClickListener(View view) {
    if (listener != null) {
      listener.onVideoClick(view);
    }
  }

  /**
   * 通知播放暂停了
   */
  public final void notifyPause() {
    if (listener != null) {
      listener.onVideoPause();
    }
  }

  /**
   * 通知播放开始了
   */
  public final void notifyStart() {
    if (listener != null) {
      listener.onVideoStart();
    }
  }

  public final void notifyBuffering() {
    if (listener != null) {
      listener.onVideoBuffering();
    }
  }

  @Override
  public void setUrl(String url) {
    Logger.log(TAG, "videoUrl： " + url);
    // A null or empty URL returns early and leaves videoUri unchanged, or null if it was never
    // set.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // The proxy URL, not the original, is the one stored as the video Uri.
    String proxyUrl = ProxyManager.getInstance().create(context).getProxyUrl(url);
    Logger.log(TAG, "proxyUrl： " + proxyUrl);

    setVideoURI(Uri.parse(proxyUrl));
  }


  /**
   * @param uri 视频播放的URI
   */
  private void setVideoURI(Uri uri) {
    setUri(uri, null);
  }

  /**
   * 设置视频的播放源
   *
   * @param uri           uri
   * @param headers 未使用
   */
  public final void setUri(Uri uri, Map<String, String> headers) {
    this.videoUri = uri;
  }


  @Override
  public void setVideoPlayer(VideoPlayer videoPlayer) {
    super.setVideoPlayer(videoPlayer);
    // Passes the Uri stored by setUrl, which is null if setUrl was never called with a non-empty
    // URL.
    this.videoPlayer.setDataSource(videoUri, null);

    if (this.videoPlayer != null) {
      this.videoPlayer.setMute(muted);
    } else {
      Logger.log(TAG, "when you set the mute, VideoPlayer is null !");
    }
  }
}
