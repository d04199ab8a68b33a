/*
 * Adapts a third-party banner ad SDK to the host's custom banner contract. loadBannerAd first
 * checks the app and slot ids and asks Jd2InitManager to start the SDK. Only on init success does
 * it run loadAd, which sizes the slot from the dev config and the material size, builds a JADSlot
 * and registers one listener on the ad object. That listener passes exposure, click and close to
 * eventListener and load results to loadListener, and onRenderSuccess keeps the rendered view and
 * sets loadSucc. show attaches the kept view, and destory releases the ad object.
 */
package com.zaltelio.network.jingmei2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import catch_.default_.abstract_.abstract_.assert_.abstract_;
import catch_.default_.abstract_.abstract_.assert_.assert_;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.zaltelio.adtype.banner.api.UMNBannerParams;
import com.zaltelio.adtype.banner.custom.UMNCustomBannerAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.bean.SdkPlusConfig;
import com.zaltelio.core.common.BaseDevConfig;
import com.zaltelio.core.common.SdkInitCallback;
import com.zaltelio.core.utils.error.AdError;
import com.zaltelio.utils.ContextUtils;

public class Jd2BannerAdapter extends UMNCustomBannerAdapter {
    /**
     * A new ad object is built on each loadAd; show and destory both check it for null, so they do
     * nothing before a load has started.
     */
    public abstract_ bannerAd;
    /**
     * Set only in onRenderSuccess, so getView returns null until a render has succeeded.
     */
    public View adView;


    /**
     * Turns true on the first render success and is never reset. Later load or render failures are
     * then reported as show errors (-1001) instead of no-fill (-1000).
     */
    public boolean loadSucc;
    public final String TAG = customTag + Jd2InitManager.getInstance().getName();
    /**
     * Filled by parseConfig and possibly replaced by the material-size ratio before being passed
     * to the slot builder.
     */
    public int width;
    public int height;

    /**
     * Called only from the init success callback in loadBannerAd.
     */
    private void loadAd() {
        parseConfig();
        try {
            // the server-side material size overrides the height by its aspect ratio
            if (mBaseAdConfig != null && mBaseAdConfig.mSdkConfig != null && !TextUtils.isEmpty(mBaseAdConfig.mSdkConfig.materialId)) {
                // Expects the size as a W_H string. For example, width 600 with "640_100" gives
                // 600*100/640 = 93 after integer truncation. A parse error, a missing part or a
                // zero server width throws and is swallowed, which keeps the height from
                // parseConfig.
                String wSize = SdkPlusConfig.getMaterialSize(mBaseAdConfig.mSdkConfig.materialId);
                int wServer = Integer.parseInt(wSize.split("_")[0]);
                int hServer = Integer.parseInt(wSize.split("_")[1]);

                height = width * hServer / wServer;

                showLog(TAG, "----wServer " + wServer + " hServer: " + hServer + " height " + height + " width:" + width);
            }
        } catch (Exception ignored) {
        }

        showLog(TAG, " height " + height + " width:" + width);
        JADSlot.assert_ slotBuilder = new JADSlot.assert_();
        slotBuilder.goto__2(mBaseAdConfig.mSdkConfig.slotId);
        // finally__3 receives the final width and height worked out above.
        slotBuilder.finally__3(width, height);
        slotBuilder.extends__3(false);

        JADSlot slot = slotBuilder.enum__3();
        // Built with the application context, not the Context passed to loadBannerAd.
        bannerAd = new abstract_(ContextUtils.getAppContext(), slot);

        // Each callback checks its listener for null, so events are dropped when the host has not
        // set one.
        bannerAd.switch__2(new assert_() {
            @Override
            public void onExposure() {
                showLog(TAG, "onADExposure");
                if (eventListener != null) {
                    eventListener.onAdShow(absUbixInfo);
                }
            }

            @Override
            public void onClick() {
                showLog(TAG, "onAdClick");

                if (eventListener != null) {
                    eventListener.onAdClick(absUbixInfo);
                }
            }

            @Override
            public void onClose() {
                showLog(TAG, "onAdDismissed");
                if (eventListener != null) {
                    eventListener.onAdDismiss(absUbixInfo);
                }
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                showLog(TAG, "onAdLoadFailed: " + msg);
                if (loadListener != null) {
                    // Load and render failures share this routing: after a successful render a
                    // failure counts as a show error, and before it as no fill. Nothing is
                    // reported while loadListener is null, even if eventListener is set.
                    if (loadSucc) {
                        if (eventListener != null)
                            eventListener.onShowError(new AdError("-1001", "展示失败", code + "", msg).bindInfo(absUbixInfo));
                    } else {
                        loadListener.onNoAdError(new AdError("-1000", "没有广告填充", code + "", msg).bindInfo(absUbixInfo));
                    }
                }

            }

            @Override
            public void onRenderFailure(int i, String s) {
                showLog(TAG, "onAdRenderFailed: " + s);
                if (loadListener != null) {
                    if (loadSucc) {
                        if (eventListener != null)
                            eventListener.onShowError(new AdError("-1001", "展示失败", i + "", s).bindInfo(absUbixInfo));

                    } else {
                        loadListener.onNoAdError(new AdError("-1000", "没有广告填充", i + "", s).bindInfo(absUbixInfo));
                    }
                }
            }

            @Override
            public void onRenderSuccess(View view) {
                showLog(TAG, "onAdRenderSuccess");
                // Set before the host is notified, so any failure callback that comes later goes
                // to onShowError.
                loadSucc = true;
                adView = view;
                if (loadListener != null) {

                    try {
                        // The price from the ad object is copied into absUbixInfo as the bidding
                        // eCPM only when biddingType is 1. If reading it throws, the trace is
                        // printed and onAdLoaded still runs.
                        if (mBaseAdConfig.mSdkConfig.biddingType == 1){
                            showLog(TAG, "price:" + bannerAd.return__2().getPrice());
                            absUbixInfo.setBiddingEcpm(bannerAd.return__2().getPrice());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loadListener.onAdLoaded(absUbixInfo);

                }
            }

            // Left empty because the load is reported to the host only on render success, when the
            // view exists.
            @Override
            public void onLoadSuccess() {
            }
        });
    }

    /**
     * Starts from the width and height in UMNBannerParams; if its extra map holds pangle_width,
     * both values are taken from pangle_width and pangle_height instead. With any other dev config
     * type, width and height keep their earlier values, which are 0 on first use.
     */
    private void parseConfig() {

        BaseDevConfig baseDevConfig = mBaseAdConfig.devConfig;
        if (baseDevConfig instanceof UMNBannerParams) {
            UMNBannerParams mParams = (UMNBannerParams) baseDevConfig;
            width = mParams.width;
            height = mParams.height;
            try {
                if (mParams.map != null) {
                    if (mParams.map.containsKey("pangle_width")) {
                        width = Integer.parseInt(mParams.map.get("pangle_width").toString());
                        height = Integer.parseInt(mParams.map.get("pangle_height").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void destory() {
        // adView is not cleared here, so getView still returns the last rendered view afterwards.
        if (bannerAd != null)
            bannerAd.package__2();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void loadBannerAd(Context context, BaseAdConfig adConfig) {
        createADInfo(adConfig);

        // Both ids must be non-empty. Otherwise no init is attempted and error 500302 goes
        // straight to loadListener, the same code used when init fails.
        if (!TextUtils.isEmpty(adConfig.mSdkConfig.appId) && !TextUtils.isEmpty(adConfig.mSdkConfig.slotId)) {
            Jd2InitManager.getInstance().initSDK(ContextUtils.getAppContext(), adConfig, new SdkInitCallback() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onError(Throwable throwable) {
                    if (loadListener != null)
                        loadListener.onNoAdError(new AdError("500302", Jd2InitManager.getInstance().getName() + "初始化失败 " + throwable.getMessage()).bindInfo(absUbixInfo));
                }
            });
        } else {
            if (loadListener != null)
                loadListener.onNoAdError(new AdError("500302", Jd2InitManager.getInstance().getName() + "appid或 slotid 为空").bindInfo(absUbixInfo));

        }


    }

    @Override
    public void show(ViewGroup container) {
        showLog(TAG, "prepare show");
        // Does nothing until a render has succeeded; the view fills the container's width and
        // wraps its height.
        if (container != null && bannerAd != null && adView != null) {
            showLog(TAG, "show");
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
