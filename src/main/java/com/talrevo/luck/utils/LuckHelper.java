/*
 * Loads and pre-caches ads through the ATSDK mediation library and sets up the separate TTAdSdk.
 * Callers pick a slot type in loadCQP, which looks up the slot's bean through YSky and passes its
 * luck id to load (types 2 and 3) or loadFull (type 9). Each loader reports readiness or failure
 * to a ZMLoadCallBack, and on failure also sends a pair of reports through reportStatus to
 * YSky.reqYReport. preLoad requests interstitial, full-screen, native and rewarded placements
 * ahead of time when YSky.getYIsShow allows it. The static sInit flag makes initTTSdk call
 * TTAdSdk.init only while it is false.
 */
package com.talrevo.luck.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talrevo.base.YSky;
import com.talrevo.base.mode.YBean;
import com.talrevo.luck.listener.ZMLoadCallBack;

import continue_.private_.case_.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LuckHelper {
    /**
     * Set right after initTTSdk hands its config to TTAdSdk.init, whatever InitListener later
     * reports.
     */
    public static boolean sInit;

    public static final LuckHelper INSTANCE = new LuckHelper();

    public final boolean getSInit() {
        return sInit;
    }

    public final void setSInit(boolean sInit) {
        LuckHelper.sInit = sInit;
    }

    /**
     * Sets up the mediation layer with the app credentials, runs its integration check and tags
     * traffic with the channel from YSky.getCnl. It does not read or change sInit.
     */
    public final void init(Context context, String appId, String appKey) {
        ATSDK.init(context, appId, appKey);
        ATSDK.integrationChecking(context);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.setChannel(YSky.getCnl());
    }

    /**
     * Only a call made while sInit is false reaches TTAdSdk.init. Later calls return without
     * effect, even if their id or name differ.
     */
    public final void initTTSdk(Context context, String appLuckId, String appName) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appLuckId, appName), new InitListener());
            sInit = true;
        }
    }

    /**
     * Builds the TTAdSdk config: texture view off, title bar theme 1, notifications and
     * lock-screen pages allowed, direct downloads on network types 4 and 5, single process, and
     * async init.
     */
    public final TTAdConfig buildConfig(Context context, String appLuckId, String appName) {
        TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                .appId(appLuckId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .asyncInit(true)
                .build();
        return ttAdConfig;
    }

    /**
     * Receives the TTAdSdk init result. Both callbacks are empty, so an init failure reaches no
     * caller and sInit stays true.
     */
    private static final class InitListener implements TTAdSdk.InitCallback {
        @Override
        public void fail(int code, String msg) {

        }

        @Override
        public void success() {

        }
    }

    // type: 2 = interstitial, 3 = full-screen video, 9 = rewarded video
    public final void loadCQP(Context context, int type, ZMLoadCallBack zmLoadCallBack) {
        // Any type other than 2, 3 or 9 leaves bean null. For example, type 5 makes the check
        // below call error("未找到xBean") and nothing is loaded.
        YBean bean = null;
        switch (type) {
            case 2: {
                bean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL));
                break;
            }
            case 3: {
                bean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO));
                break;
            }
            case 9: {
                bean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO));
                break;
            }
        }
        // A bean with a null or empty luck id is rejected here, so load and loadFull receive a
        // non-empty placement id when called from this path.
        if (bean == null || bean.getLuckId() == null || bean.getLuckId().isEmpty()) {
            zmLoadCallBack.error("未找到xBean");
            return;
        }
        // Types 2 and 3 both go to load, so the full-screen slot is also requested as an
        // ATInterstitial. Only type 9 uses the rewarded-video loader.
        switch (type) {
            case 2: {
                load(bean, context, zmLoadCallBack);
                break;
            }
            case 3: {
                load(bean, context, zmLoadCallBack);
                break;
            }
            case 9: {
                loadFull(bean, context, zmLoadCallBack);
                break;
            }
        }
    }

    public final void load(YBean xBean, Context context, ZMLoadCallBack zmLoadCallBack) {
        // The id is kept in an ObjectRef so the anonymous listener can read it. A null luck id
        // becomes the empty string.
        final ObjectRef<String> luckRef = new ObjectRef<>();
        luckRef.element = xBean.getLuckId() == null ? "" : xBean.getLuckId();

        ATInterstitial interstitialAd = new ATInterstitial(context, luckRef.element);
        // If the placement already has a ready ad, the callback succeeds at once with no new
        // request. Otherwise a listener is attached before load so the load result reaches the
        // callback.
        if (!interstitialAd.isAdReady()) {
            Log.e("dst:", "请求");
            interstitialAd.setAdListener(new ATInterstitialExListener() {

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // On failure the callback gets the full error text first. Then two reports go
                    // out: type 0 with an empty message, and type 2 carrying the same error text.
                    zmLoadCallBack.error(adError != null ? adError.getFullErrorInfo() : null);
                    LuckHelper.INSTANCE.reportStatus(0,
                            "/2YT+9AhYX4bBBPvC0q84A==",
                            luckRef.element,
                            "",
                            xBean != null ? xBean.getPositionName() : null,
                            xBean != null ? xBean.getPositionId() : null);

                    LuckHelper.INSTANCE.reportStatus(2,
                            "/2YT+9AhYX4bBBPvC0q84A==",
                            luckRef.element,
                            adError != null ? adError.getFullErrorInfo() : null,
                            xBean != null ? xBean.getPositionName() : null,
                            xBean != null ? xBean.getPositionId() : null);
                }

                @Override
                public void onInterstitialAdLoaded() {
                    // The loaded event is checked again with isAdReady. If no ad is ready, it is
                    // handled like a failure: the same pair of reports is sent and the callback
                    // gets the "isAdReady为false" message.
                    if (interstitialAd.isAdReady()) {
                        zmLoadCallBack.success();
                    } else {
                        LuckHelper.INSTANCE.reportStatus(0,
                                "/2YT+9AhYX4bBBPvC0q84A==",
                                luckRef.element,
                                "",
                                xBean != null ? xBean.getPositionName() : null,
                                xBean != null ? xBean.getPositionId() : null);

                        LuckHelper.INSTANCE.reportStatus(2,
                                "/2YT+9AhYX4bBBPvC0q84A==",
                                luckRef.element,
                                "isAdReady为false",
                                xBean != null ? xBean.getPositionName() : null,
                                xBean != null ? xBean.getPositionId() : null);
                        zmLoadCallBack.error("isAdReady为false");
                    }
                }

                // Click, show, video, close, deeplink and download events are ignored. This
                // listener only tracks the load outcome.
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                }

                @Override
                public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                }
            });

            interstitialAd.load();
        } else {
            Log.e("dst:", "展示");
            zmLoadCallBack.success();
        }
    }

    /**
     * Follows the same flow as load, but for rewarded video. A ready ad succeeds immediately;
     * otherwise the listener maps loaded and failed events to the callback and to the type 0 and
     * type 2 report pair.
     */
    public final void loadFull(YBean xBean, Context context, ZMLoadCallBack zmLoadCallBack) {
        final ObjectRef<String> luckRef = new ObjectRef<>();
        luckRef.element = xBean.getLuckId() == null ? "" : xBean.getLuckId();

        ATRewardVideoAd atRewardVideoAd = new ATRewardVideoAd(context, luckRef.element);
        if (!atRewardVideoAd.isAdReady()) {
            atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (atRewardVideoAd.isAdReady()) {
                        zmLoadCallBack.success();
                    } else {
                        LuckHelper.INSTANCE.reportStatus(0,
                                "/2YT+9AhYX4bBBPvC0q84A==",
                                luckRef.element,
                                "",
                                xBean != null ? xBean.getPositionName() : null,
                                xBean != null ? xBean.getPositionId() : null);

                        LuckHelper.INSTANCE.reportStatus(2,
                                "/2YT+9AhYX4bBBPvC0q84A==",
                                luckRef.element,
                                "isAdReady为false",
                                xBean != null ? xBean.getPositionName() : null,
                                xBean != null ? xBean.getPositionId() : null);
                        zmLoadCallBack.error("isAdReady为false");
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // This mirrors the interstitial failure path. The callback is told first, then
                    // the type 2 report carries the error's full info.
                    zmLoadCallBack.error(adError != null ? adError.getFullErrorInfo() : null);
                    LuckHelper.INSTANCE.reportStatus(0,
                            "/2YT+9AhYX4bBBPvC0q84A==",
                            luckRef.element,
                            "",
                            xBean != null ? xBean.getPositionName() : null,
                            xBean != null ? xBean.getPositionId() : null);

                    LuckHelper.INSTANCE.reportStatus(2,
                            "/2YT+9AhYX4bBBPvC0q84A==",
                            luckRef.element,
                            adError != null ? adError.getFullErrorInfo() : null,
                            xBean != null ? xBean.getPositionName() : null,
                            xBean != null ? xBean.getPositionId() : null);
                }

                // Playback, close, click and reward events are ignored. Only the load outcome
                // matters to this helper.
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

                }

                @Override
                public void onReward(ATAdInfo entity) {
                }
            });
            atRewardVideoAd.load();
        } else {
            Log.e("dst:", "展示");
            zmLoadCallBack.success();
        }
    }

    /**
     * Issues no requests at all unless YSky.getYIsShow returns true.
     */
    public final void preLoad(Context context) {
        if (!YSky.getYIsShow()) {
            return;
        }
        Log.d("init topon ==", "preloadad");
        // Interstitial and full-screen ids go into one list. A missing bean adds an empty id,
        // which is still passed to ATInterstitial.
        List<String> placementIds = new ArrayList<>();
        YBean interstitialBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_INTERSTITIAL));
        placementIds.add(interstitialBean != null ? interstitialBean.getLuckId() : "");
        YBean fullVideoBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_FULLVIDEO));
        placementIds.add(fullVideoBean != null ? fullVideoBean.getLuckId() : "");
        for (String placementId : placementIds) {
            ATInterstitial interstitial1 = new ATInterstitial(context, placementId);
            // Only placements without a ready ad are requested, and each such request is counted
            // through YSky.reqCount before load.
            if (!interstitial1.isAdReady()) {
                // 加载广告，仅用于提前缓存广告物料，与展示广告无关。建议加载接口调用前先判断是否可以展示当前广告，避免不必要的请求次数
                YSky.reqCount();
                interstitial1.load();
            }
        }
        YBean nativeBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_NATIVE));
        ATNative mNative = new ATNative(context, nativeBean != null ? nativeBean.getLuckId() : "", null);
        // A native request is made only when no native ad is already held.
        if (mNative.getNativeAd() == null) {
            Map<String, Object> localExtra = new HashMap<>();
            int display = context.getResources().getDisplayMetrics().widthPixels;
            // The native width is 80% of the screen width, truncated. For example, a
            // 1080-pixel-wide display gives 864.
            int nexWidth = (int) (display * 0.8);
            localExtra.put("key_width", nexWidth);
            localExtra.put("key_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            //tt的图片高需要设置为0
            localExtra.put("tt_image_height", 0);
            localExtra.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);
            mNative.setLocalExtra(localExtra);
            mNative.makeAdRequest();
            // Unlike in the interstitial loop, this request is counted after it is issued.
            YSky.reqCount();
        }

        YBean rewardBean = YSky.findXBeanByPositionId(YSky.decode(YSky.XT_REWARDVIDEO));
        ATRewardVideoAd atRewardVideoAd = new ATRewardVideoAd(context, rewardBean != null ? rewardBean.getLuckId() : "");
        // The rewarded placement follows the same rule: it is counted and loaded only when no ad
        // is ready. A missing bean gives an empty id here too.
        if (!atRewardVideoAd.isAdReady()) {
            YSky.reqCount();
            atRewardVideoAd.load();
        }
    }

    /**
     * Builds the payload for YSky.reqYReport. report_type is the first argument (0 or 2 in this
     * class), source is YSky.decode of the second argument, and null strings become empty. A null
     * positionId is sent as the integer -1 instead of a string, so bt_pid can hold either a String
     * or an Integer.
     */
    final void reportStatus(int load, String show, String luckId, String msg, String positionName, String positionId) {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("bt_id", luckId != null ? luckId : "");
        reqParams.put("report_type", load);
        reqParams.put("bt_pname", positionName != null ? positionName : "");
        reqParams.put("bt_pid", positionId != null ? positionId : -1);
        reqParams.put("source", YSky.decode(show));
        reqParams.put("msg", msg != null ? msg : "");
        YSky.reqYReport(reqParams);
    }
}
