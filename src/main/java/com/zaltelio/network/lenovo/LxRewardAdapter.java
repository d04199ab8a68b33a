/*
 * Bridges the LX reward-video SDK into the UMN custom reward adapter. loadRewardAd records the
 * context, builds the ad info and checks the app id and slot id, then has LxInitManager initialise
 * the SDK and calls loadAd only on success. loadAd builds a RewardAd whose callbacks relay load
 * results to loadListener and playback, click, reward and close events to eventListener, each
 * tagged with absUbixInfo. show and destory act on the RewardAd kept in reward, so they do nothing
 * until loadAd has run.
 */
package com.zaltelio.network.lenovo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import thirdparty.lxsdk.ads.api.AdError;
import thirdparty.lxsdk.ads.api.RewardAd;
import thirdparty.lxsdk.ads.api.RewardAdListener;

import com.zaltelio.adtype.reward.custom.UMNCustomRewardAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.SdkInitListener;
import com.zaltelio.core.utils.error.UbixError;

public class LxRewardAdapter extends UMNCustomRewardAdapter {
    public final String TAG = customTag+ LxInitManager.getName();

    /**
     * This is set only by loadAd, so it stays null until SDK init succeeds.
     */
    public RewardAd reward;

    @Override
    public void destory() {
        if (reward != null) {
            reward.destroy();
        }
    }

    @Override
    public void loadRewardAd(Context context, BaseAdConfig adsBean) {
        // The context is kept for loadAd, which casts it to Activity, so the caller must pass an
        // Activity context or that cast throws ClassCastException.
        mContext = context;
        // This runs first; the check below and every error report then read adsSlotid and
        // absUbixInfo.
        createADInfo(adsBean);
        // If either id is empty, the load ends with error 500302 and the SDK is not initialised;
        // with no loadListener the failure goes unreported.
        if (TextUtils.isEmpty(adsBean.mSdkConfig.appId) || TextUtils.isEmpty(adsSlotid)) {
            if (loadListener != null) {
                loadListener.onNoAdError(new UbixError("500302", LxInitManager.getName() + "appid或 slotid 为空").attachInfo(absUbixInfo));
            }
            return;
        }

        // Init uses the application context, while the ad itself needs the Activity kept in
        // mContext; init failures also report 500302, with the SDK message appended.
        LxInitManager.getInstance().initSDK(context.getApplicationContext(), adsBean, new SdkInitListener() {
            @Override
            public void onSuccess() {
                loadAd();
            }

            @Override
            public void onError(Throwable error) {
                if (loadListener != null) {
                    loadListener.onNoAdError(
                            new UbixError("500302", LxInitManager.getName() + "初始化失败 " + error.getMessage()).attachInfo(absUbixInfo));
                }
            }
        });
    }

    public void loadAd(){
        showLog(TAG,"SlotId: " + adsSlotid);
        // Load failures map to -1000 carrying the SDK code and message; show-time errors map to
        // -1001 and are skipped when the SDK passes a null error.
        reward = new RewardAd((Activity) mContext, adsSlotid, new RewardAdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    showLog(TAG,"onVideoLoadSuccess:");
                    loadListener.onAdLoaded(absUbixInfo);
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                if (loadListener != null) {
                    showLog(TAG,"onAdFailed : " + error.getMessage());
                    loadListener.onNoAdError(new UbixError("-1000", "没有广告填充", ""+error.getCode(), error.getMessage()).attachInfo(absUbixInfo));
                }
            }

            @Override
            public void onAdExposed() {
                showLog(TAG,"onAdShow:");
                if (eventListener != null) {
                    eventListener.onVideoPlayStart(absUbixInfo);
                }
            }

            @Override
            public void onAdClicked() {
                showLog(TAG,"onAdClicked:");
                if (eventListener != null) {
                    eventListener.onAdClick(absUbixInfo);
                }
            }

            @Override
            public void onAdClosed() {
                showLog(TAG,"onAdClosed:");
                if (eventListener != null) {
                    eventListener.onAdDismiss(absUbixInfo);
                }
            }

            @Override
            public void onAdError(AdError error) {
                showLog(TAG,"onAdError :");

                if (eventListener != null&&error!=null) {
                    eventListener.onShowError(new UbixError("-1001", "展示失败", ""+error.getCode(), ""+error.getMessage()).attachInfo(absUbixInfo));
                }
            }

            @Override
            public void onRewards() {
                showLog(TAG,"onRewards:");
                if (eventListener != null) {
                    eventListener.onRewardVerify(absUbixInfo);
                }
            }

            @Override
            public void onVideoComplete() {
                showLog(TAG,"onVideoComplete:");
                if (eventListener != null) {
                    eventListener.onVideoPlayComplete(absUbixInfo);
                }
            }

        });

        reward.load();
    }

    @Override
    public void show(Activity mContext) {
        if (reward != null){
            reward.show();
        }
    }
}
