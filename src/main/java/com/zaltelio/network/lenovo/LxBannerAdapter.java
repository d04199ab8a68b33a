/*
 * Banner adapter for the lenovo network. loadBannerAd rejects a config whose mSdkConfig.d or
 * mSdkConfig.e is empty with error 500302. Otherwise it asks the LxInitManager singleton to
 * initialize. On success, loadAd resolves width and height from the dev config and logs them. An
 * init error reaches loadListener as another 500302 no-ad error.
 */
package com.zaltelio.network.lenovo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import catch_.do_.abstract_.const_.break_;

import com.zaltelio.adtype.banner.api.UMNBannerParams;
import com.zaltelio.adtype.banner.custom.UMNCustomBannerAdapter;
import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.BaseDevConfig;
import com.zaltelio.core.common.b;
import com.zaltelio.core.common.h;
import com.zaltelio.core.utils.error.a;

import java.util.Map;

public class LxBannerAdapter extends UMNCustomBannerAdapter {

    public final String TAG = customTag + LxInitManager.getName();
    public break_ banner;
    public int width;
    public int height;
    public Context mContext;

    @Override
    public void loadBannerAd(Context context, BaseAdConfig baseAdConfig) {
        // Runs before the emptiness check, whose error is tagged with absUbixInfo.
        createADInfo(baseAdConfig);
        mContext = context;
        if (TextUtils.isEmpty(baseAdConfig.mSdkConfig.d)
                || TextUtils.isEmpty(baseAdConfig.mSdkConfig.e)) {
            if (loadListener != null) {
                loadListener.onNoAdError(new a("500302", LxInitManager.getName() + "appid或 slotid 为空").a(absUbixInfo));
            }
            return;
        }
        // LxInitManager queues the init, so onSuccess or onError can fire after this method
        // returns.
        LxInitManager.getInstance().initSDK(context.getApplicationContext(),baseAdConfig, new h() {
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
        parseConfig();
        showLog(TAG, "---loadAd Slotid " + adsSlotid + " "+width+" height: "+height);
    }

    /**
     * Does nothing unless devConfig is a UMNBannerParams, which leaves width and height at their
     * previous values (0 on a new adapter).
     */
    private void parseConfig() {
        if (mBaseAdConfig.devConfig instanceof UMNBannerParams) {
            UMNBannerParams bannerParams = (UMNBannerParams) mBaseAdConfig.devConfig;
            width = bannerParams.width;
            height = bannerParams.height;
            if(bannerParams.map != null){
                try {
                    // Both overrides depend on pangle_width alone. A map with pangle_width "320"
                    // and pangle_height "50" gives 320x50. A missing or non-numeric height throws
                    // after width has already been replaced, and the catch keeps that new width.
                    if(bannerParams.map.containsKey("pangle_width")){
                        width = Integer.parseInt(bannerParams.map.get("pangle_width").toString());
                        height = Integer.parseInt(bannerParams.map.get("pangle_height").toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void show(ViewGroup container) {
        showLog(TAG, "prepare show");
    }

    @Override
    public void destory() {

    }
}
