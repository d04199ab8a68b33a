package com.lenovo.sdk.a.mc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import adlib.ads.core.common.BannerActionListener;
import adlib.ads.core.common.VisibilityListener;
import adlib.ads.core.common.DownloadHelper;

/**
 * The type Bn view.
 */
public class LXBannerView extends RelativeLayout {

    /**
     * The View visibility listener.
     */
    public VisibilityListener visibilityListener;
    /**
     * The Download helper.
     */
    public DownloadHelper downloadHelper;
    /**
     * The Action listener.
     */
    public BannerActionListener actionListener;

    /**
     * Instantiates a new Bn view.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle the def style
     */
    public LXBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new Bn view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public LXBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Bn view.
     *
     * @param context the context
     */
    public LXBannerView(Context context) {
        super(context);
    }

    /**
     * Always 0 here.
     */
    public int getType() {
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visibilityListener != null) {
            visibilityListener.onDetached();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (visibilityListener != null) {
            // Reduced to a boolean: true only for SCREEN_STATE_ON.
            visibilityListener.onScreenChanged(screenState == SCREEN_STATE_ON);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            // Passes only this view's own visibility flag, not whether an ancestor is hidden.
            visibilityListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibilityListener != null) {
            visibilityListener.onWindowVisibilityChanged(visibility == VISIBLE);
        }
    }

    public void setInterval(int duration) {

    }

    /**
     * Sets action listener.
     *
     * @param actionListener the action listener
     */
    public void setActionListener(BannerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets sub action listener.
     *
     * @param subActionListener the sub action listener
     */
    public void setSubActionListener(BannerActionListener subActionListener) {
        if (actionListener != null) {
            actionListener.setSubListener(subActionListener);
        }
    }

    /**
     * Sets download confirm listener.
     *
     * @param downloadConfirmListener the download confirm listener
     */
    public void setDownloadConfirmListener(BannerActionListener downloadConfirmListener) {
        if (downloadHelper != null) {
            downloadHelper.setConfirmListener(downloadConfirmListener);
        }
    }

}
