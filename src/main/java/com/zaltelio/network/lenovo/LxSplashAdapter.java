/*
 * Bridges the LX splash SDK into the UMN custom splash adapter, using the same init-then-load flow
 * as the reward adapter. loadSplashAd builds splashInfo, stores the context and rejects an empty
 * app id or slot id, then initialises the SDK through LxInitManager and calls loadAd on success.
 * loadAd creates the SplashAd and loads it; its callbacks forward load results to loadListener and
 * show, click and dismiss events to eventListener with splashInfo. show places the loaded ad in a
 * caller's ViewGroup and reports any missing input or thrown error as a show error.
 */
package com.zaltelio.network.lenovo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import thirdparty.lxsdk.ads.api.AdError;
import thirdparty.lxsdk.ads.api.SplashAd;
import thirdparty.lxsdk.ads.api.SplashAdListener;

import com.zaltelio.adtype.splash.custom.UMNCustomSplashAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.SdkInitListener;
import com.zaltelio.core.utils.error.UbixError;
import com.zaltelio.utils.log.UbixLog;

public class LxSplashAdapter extends UMNCustomSplashAdapter {
    public final String TAG = customTag + LxInitManager.getName();
    /**
     * The field is declared here and assigned in loadSplashAd; show treats a null value as a
     * missing parameter.
     */
    public Context mContext;
    public SplashAd lxSplash;

    @Override
    public void destory() {
        if (lxSplash != null){
            lxSplash.destroy();
        }
    }

    @Override
    public void loadSplashAd(Context mContext, BaseAdConfig adsBean) {
        // splashInfo is built before the id check so that the 500302 error can attach it.
        createSplashInfo(adsBean);
        this.mContext = mContext;

        if (TextUtils.isEmpty(adsBean.mSdkConfig.appId) || TextUtils.isEmpty(adsSlotid)) {
            if (loadListener != null) {
                loadListener.onNoAdError(new UbixError("500302", LxInitManager.getName()+"appid或 slotid 为空").attachInfo(splashInfo));
            }
            return;
        }

        LxInitManager.getInstance().initSDK(mContext.getApplicationContext(), adsBean, new SdkInitListener() {
            @Override
            public void onSuccess() {
                loadAd();
            }

            @Override
            public void onError(Throwable error) {
                if (loadListener != null) {
                    loadListener.onNoAdError(
                            new UbixError("500302", LxInitManager.getName() + "初始化失败 " + error.getMessage()).attachInfo(splashInfo));
                }
            }
        });
    }

    private void loadAd() {
        showLog(TAG,"------loadAd id " + adsSlotid);
        // The stored context is cast to Activity, so a non-Activity context passed to loadSplashAd
        // throws ClassCastException here.
        lxSplash = new SplashAd((Activity) mContext, adsSlotid, new SplashAdListener() {
            @Override
            public void onAdLoaded() {
                showLog(TAG,"------onLoadSuccessed ");
                if (loadListener != null) {
                    loadListener.onAdLoaded(splashInfo);
                }
            }

            @Override
            public void onFailed(AdError error) {
                // A null error is only skipped, so loadListener then hears nothing for this failed
                // load; otherwise it gets -1000 with the SDK code and message.
                if (null!= error) {
                    showLog(TAG,"------ onLoadFailed: " + error.getMessage());
                    if (loadListener != null) {
                        loadListener.onNoAdError(new UbixError("-1000", "没有广告填充", ""+error.getCode(), error.getMessage()).attachInfo(splashInfo));
                    }
                }
            }

            @Override
            public void onExposed() {
                showLog(TAG,"-----onExposed");
                if (eventListener != null) {
                    eventListener.onAdShow(splashInfo);
                }
            }

            @Override
            public void onClicked() {
                showLog(TAG,"-----onClicked");
                if (eventListener != null) {
                    eventListener.onAdClick(splashInfo);
                }
            }

            @Override
            public void onDismiss() {
                showLog(TAG,"-----onDismiss");
                if (eventListener != null) {
                    eventListener.onAdDismiss(splashInfo);
                }
            }

            // Countdown ticks and the presented callback are only logged, not forwarded.
            @Override
            public void onTick(long l) {
                showLog(TAG,"-----onTick " + l);
            }

            @Override
            public void onPresented() {
                showLog(TAG,"------onPresented ");
            }

        });
        lxSplash.load();
    }


    @Override
    public void show(ViewGroup mViewGroup) {
        // All three must be present: a missing ad, container or context gives -1013, which, unlike
        // the other errors here, is sent without splashInfo attached.
        if (lxSplash != null && mViewGroup != null && mContext != null) {
            // Any Throwable from the SDK show is caught, logged and turned into a -1001 show error
            // with an empty SDK code, so the failure does not reach the caller.
            try {
                lxSplash.show(mViewGroup);
            } catch (Throwable throwable) {
                UbixLog.printError(throwable);
                if (eventListener != null) {
                    eventListener.onShowError(new UbixError("-1001", "展示失败", "", "" + throwable.getMessage()).attachInfo(splashInfo));
                }
            }
        } else {
            if (eventListener != null) {
                eventListener.onShowError(new UbixError("-1013", "展示异常缺少参数"));
            }
        }
    }
}
