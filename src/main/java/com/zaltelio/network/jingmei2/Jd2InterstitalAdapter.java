/*
 * Adapts the same SDK's interstitial ad to the host's custom interstitial contract.
 * loadInterstitalAd stores the context and checks the app id and adsSlotid. On successful SDK init
 * through Jd2InitManager it calls loadAd, which works out the slot size, builds the interstitial
 * and registers its listener. Render success reports the load, with a bidding price when
 * biddingType is 1. Load and render failures go to loadListener, while exposure, click and close
 * go to eventListener. show then displays the loaded ad in an Activity.
 */
package com.zaltelio.network.jingmei2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import catch_.default_.abstract_.abstract_.const_.abstract_;
import catch_.default_.abstract_.abstract_.const_.assert_;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.zaltelio.adtype.interstital.api.UMNInterstitalParams;
import com.zaltelio.adtype.interstital.custom.UMNCustomInterstitalAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.bean.SdkPlusConfig;
import com.zaltelio.core.common.BaseDevConfig;
import com.zaltelio.core.common.SdkInitCallback;
import com.zaltelio.core.utils.error.AdError;
import com.zaltelio.utils.ContextUtils;
import com.zaltelio.utils.ScreenUtils;

public class Jd2InterstitalAdapter extends UMNCustomInterstitalAdapter {

    /**
     * Replaced on each loadAd; show skips the call while it is null.
     */
    public abstract_ jadInterstitial;
    public final String TAG = customTag + Jd2InitManager.getInstance().getName();


    public void loadAd(BaseAdConfig adConfig) {
        BaseDevConfig baseDevConfig = adConfig.devConfig;
        // The cast requires devConfig to be UMNInterstitalParams; any other type throws
        // ClassCastException here, inside the init callback.
        mParams = (UMNInterstitalParams) baseDevConfig;


        int width = mParams.width;
        // A zero width is treated as unset, and the screen width converted by pxToDp is used
        // instead.
        if (width == 0) {
            ScreenUtils.init();
            width = ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(mContext));
        }

        int height;
        if (mParams.height == 0) {
            // For example, width 360 with no height gives 360*2/3 = 240.
            height = width * 2 / 3;
        } else {
            // keep the aspect ratio between 1.2 and 1.8, else fall back to 3:2
            float ratio = (float) width / (float) mParams.height;
            // With width 360, a height of 250 gives a ratio of 1.44 and is kept. A height of 400
            // gives 0.9, so the height becomes (int)(360/1.5) = 240.
            if (ratio < 1.2 || ratio > 1.8) {
                height = (int) (width / 1.5);
            } else {
                height = mParams.height;
            }
        }

        try {
            // For example, width 360 with material "600_500" gives height 360*500/600 = 300. Any
            // parse, index or division failure is swallowed and keeps the height from above.
            if (adConfig.mSdkConfig != null && !TextUtils.isEmpty(adConfig.mSdkConfig.materialId)) {
                String wSize = SdkPlusConfig.getMaterialSize(adConfig.mSdkConfig.materialId);
                int wServer = Integer.parseInt(wSize.split("_")[0]);
                int hServer = Integer.parseInt(wSize.split("_")[1]);
                height = width * hServer / wServer;

                showLog(TAG, "----wServer " + wServer + " hServer: " + hServer + " height " + height + " width:" + width);
            }
        } catch (Exception ignored) {
        }

        showLog(TAG, " width:" + width + " height:" + height
                + " Slotid:" + adsSlotid + " AppId:" + mBaseAdConfig.mSdkConfig.appId);
        JADSlot.assert_ slotBuilder = new JADSlot.assert_();
        slotBuilder.goto__2(adsSlotid);
        slotBuilder.finally__3(width, height);

        JADSlot slot = slotBuilder.enum__3();
        // The cast means mContext must be an Activity, although loadInterstitalAd stores whatever
        // Context it is given.
        jadInterstitial = new abstract_((Activity) mContext, slot);

        jadInterstitial.instanceof__2(new assert_() {

            @Override
            public void onRenderSuccess(View view) {
                try {
                    showLog(TAG, "onAdRenderSuccess");
                    if (loadListener != null) {
                        // The price is read only when biddingType is 1 and both the ad and its
                        // goto__2 result are non-null. Because the try also wraps onAdLoaded, any
                        // exception here means the load is never reported.
                        if (mBaseAdConfig.mSdkConfig.biddingType == 1 && jadInterstitial != null && jadInterstitial.goto__2() != null) {
                            int price = jadInterstitial.goto__2().getPrice();
                            absUbixInfo.setBiddingEcpm(price);
                        }

                        loadListener.onAdLoaded(absUbixInfo);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onRenderFailure(int i, String s) {
                if (loadListener != null) {
                    // Render failures use the SDK's own code as the error code, while load
                    // failures report -1000 and pass the SDK code as a detail.
                    loadListener.onNoAdError(new AdError(i + "", Jd2InitManager.getInstance().getName() + s).bindInfo(absUbixInfo));
                }
            }

            @Override
            public void onExposure() {

                showLog(TAG, "onAdExposure" + (eventListener != null));
                if (eventListener != null) {
                    eventListener.onAdShow(absUbixInfo);
                }
            }

            @Override
            public void onClick() {
                showLog(TAG, "onAdClicked" + (eventListener != null));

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

            // Only logged; the host learns of the load on render success.
            @Override
            public void onLoadSuccess() {
                showLog(TAG, "onAdLoadSuccess ");
            }

            @Override
            public void onLoadFailure(int i, String s) {
                showLog(TAG, "onAdLoadFailed " + i + " error: " + s);
                if (loadListener != null) {
                    loadListener.onNoAdError(new AdError("-1000", "没有广告填充", i + "", Jd2InitManager.getInstance().getName() + s).bindInfo(absUbixInfo));
                }
            }
        });
    }

    @Override
    public void loadInterstitalAd(Context context, BaseAdConfig adConfig) {
        mContext = context;
        createADInfo(adConfig);
        // adsSlotid is checked here, not mSdkConfig.slotId; both failure paths report 500302.
        if (!TextUtils.isEmpty(adConfig.mSdkConfig.appId) && !TextUtils.isEmpty(adsSlotid)) {
            Jd2InitManager.getInstance().initSDK(ContextUtils.getAppContext(), adConfig, new SdkInitCallback() {
                @Override
                public void onSuccess() {
                    loadAd(adConfig);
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
    public void show(Activity activity) {
        showLog(TAG, "---show  " + (activity != null) + " " + (jadInterstitial != null));
        // A null or finishing Activity is skipped, so the ad is never shown in a window that is
        // closing.
        if (activity == null || activity.isFinishing()) {

            return;
        }

        if (jadInterstitial != null) {
            jadInterstitial.this__2(activity);
        }
    }

    /**
     * Releases nothing; jadInterstitial stays referenced for the life of the adapter.
     */
    @Override
    public void destory() {

    }
}
