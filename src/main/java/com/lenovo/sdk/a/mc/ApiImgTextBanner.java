/*
 * Handles a click on an image-and-text banner. It first sends the action listener a BannerEvent of
 * type 75 that carries the download helper, then lets the download helper handle the click with
 * the view's context. The image load callbacks do nothing.
 */
package com.lenovo.sdk.a.mc;

import android.view.View;

import adlib.ads.core.common.BannerEvent;
import adlib.ads.core.common.BannerActionListener;
import adlib.ads.core.common.DownloadHelper;

import com.lenovo.sdk.il.LXImageView;

/**
 * The type Img text banner.
 */
public class ApiImgTextBanner extends LXBannerView implements LXImageView.ImageLoadListener,
    View.OnClickListener {

  @Override
  public void onLoadSuccess() {

  }

  @Override
  public void onLoadFail() {

  }

  @Override
  public void onClick(View v) {
    BannerActionListener actionListener = this.actionListener;
    BannerEvent event;
    if (actionListener != null) {
      event = new BannerEvent();
      event.setType(75);
      event.setDownloadHelper(downloadHelper);
      // The listener is told before the download helper acts, and each step runs only if its
      // object is non-null.
      actionListener.onAction(event);
    }
    DownloadHelper downloadHelper = this.downloadHelper;
    if (downloadHelper != null) {
      downloadHelper.handleClick(v.getContext());
    }
  }

  protected ApiImgTextBanner() {
    super(null);
  }
}
