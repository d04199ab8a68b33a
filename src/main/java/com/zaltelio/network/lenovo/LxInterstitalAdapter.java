/*
 * Interstitial adapter for the lenovo network. loadInterstitalAd rejects an empty app id
 * (mSdkConfig.d) or adsSlotid with error 500302, then initializes through LxInitManager. On
 * success, loadAd builds a continue__2 whose class__2 listener turns receive and error into
 * loadListener calls, and exposure, click and close into eventListener calls. show and destory act
 * on that continue__2 once loadAd has created it.
 */
package com.zaltelio.network.lenovo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import catch_.do_.abstract_.const_.catch__2;
import catch_.do_.abstract_.const_.class__2;
import catch_.do_.abstract_.const_.continue__2;

import com.zaltelio.adtype.interstital.custom.UMNCustomInterstitalAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.b;
import com.zaltelio.core.common.h;
import com.zaltelio.core.utils.error.a;

public class LxInterstitalAdapter extends UMNCustomInterstitalAdapter {
    public final String TAG = customTag + LxInitManager.getName();
    public continue__2 interstitial;

    @Override
    public void loadInterstitalAd(Context context, BaseAdConfig baseConfig) {
        // loadAd later casts mContext to Activity. If it isn't one, the exception escapes
        // onSuccess and LxInitManager reports it as a 500302 init failure.
        mContext = context;
        createADInfo(baseConfig);
        if (TextUtils.isEmpty(baseConfig.mSdkConfig.d)
                || TextUtils.isEmpty(adsSlotid)) {
            if (loadListener != null) {
                loadListener.onNoAdError(new a("500302", LxInitManager.getName() + "appid或 slotid 为空").a(absUbixInfo));
            }
            return;
        }
        LxInitManager.getInstance().initSDK(context.getApplicationContext(),baseConfig, new h() {
            @Override
            public void onSuccess() {
                loadAd();
            }


            @Override
            public void onError(Throwable error) {
                if (loadListener != null) loadListener.onNoAdError(new a("500302", LxInitManager.getName() + "初始化失败 " +error.getMessage()).a(absUbixInfo));
            }
        });
    }

    private void loadAd() {
        showLog(TAG, "---mubixSlotId：" + adsSlotid);
        interstitial = new continue__2((Activity) mContext, adsSlotid, new class__2() {
            @Override
            public void onReceive() {
                showLog(TAG, "onReceive：");

                if (loadListener != null) {
                    loadListener.onAdLoaded(absUbixInfo);
                }
            }

            @Override
            public void onExposure() {
                showLog(TAG, "onAdShow：");
                if (eventListener != null) eventListener.onAdShow(absUbixInfo);
            }

            @Override
            public void onClicked() {
                showLog(TAG, "onClicked：");
                if (eventListener != null) eventListener.onAdClick(absUbixInfo);
            }

            @Override
            public void onError(catch__2 error) {
                // A null error is dropped without notifying loadListener.
                if (error != null) {
                    showLog(TAG, "onResourceLoadFail：" + error.abstract__3());
                    // The report carries -1000 plus the error's assert__3 and abstract__3 values.
                    if (loadListener != null)
                        loadListener.onNoAdError(new a("-1000", "没有广告填充", "" + error.assert__3(), error.abstract__3()).a(absUbixInfo));
                }
            }

            @Override
            public void onClosed() {
                showLog(TAG, "onClosed：");
                if (eventListener != null) eventListener.onAdDismiss(absUbixInfo);
            }
        });
        // Starts the load only after the listener is attached.
        interstitial.abstract__3();
    }

    @Override
    public void show(Activity activity) {
        // Skipped when loadAd hasn't run yet or the activity is null or finishing.
        if (interstitial != null && activity != null && !activity.isFinishing()) {
            interstitial.break__3();
        }
    }

    @Override
    public void destory() {
        // Only releases an interstitial that loadAd created.
        if (interstitial != null) {
            interstitial.assert__3();
        }
    }
}
