/*
 * Template-rendered native ad for the lenovo network. loadAd asks a final__2 loader, built on the
 * context cast to Activity, for ads on a slot. It keeps the first extends__2, publishes this
 * wrapper as the only entry of infoConfig.a and calls onAdLoaded; a load failure becomes a -1000
 * no-fill error. getAdMediaView returns the extends__2's own view. regist attaches an abstract_
 * listener that forwards clicks, exposure and close to the notify methods.
 */
package com.zaltelio.network.lenovo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import catch_.do_.abstract_.const_.abstract_;
import catch_.do_.abstract_.const_.catch__2;
import catch_.do_.abstract_.const_.default__2;
import catch_.do_.abstract_.const_.extends__2;
import catch_.do_.abstract_.const_.final__2;

import com.zaltelio.adtype.nativead.common.c;
import com.zaltelio.adtype.nativead.custom.UMNCustomNativeAd;
import com.zaltelio.core.bean.UMNNativeExtraInfo;
import com.zaltelio.core.common.b;
import com.zaltelio.core.utils.error.a;

import java.util.ArrayList;
import java.util.List;

public class LxNativeExpress extends UMNCustomNativeAd {
    public final String TAG = "----" + LxNativeExpress.class.getSimpleName();
    public extends__2 expressInfo;
    public Context context;

    public LxNativeExpress(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        try {
            showLog(TAG, "------getAdMediaView--Lx");

            // expressInfo is null until a load succeeds; the resulting exception is caught and
            // null is returned.
            return expressInfo.abstract__3();
        } catch (Throwable e) {
            showLog(TAG, "------getAdMediaView Throwable " + e.getMessage());
            return null;
        }
    }

    public void loadAd(c infoConfig, String adsSlotId, b loadListener) {
        this.loadListener = loadListener;
        configInfo = infoConfig;

        showLog(TAG, "------load mubixSlotId: " + adsSlotId);
        // The context given to the constructor must be an Activity, or this cast throws out of
        // loadAd.
        final__2 lxExpressLoader = new final__2((Activity) context);
        lxExpressLoader.assert__3(adsSlotId, new default__2() {
            @Override
            public void adLoaded(List<extends__2> list) {
                showLog(TAG, "------load adLoaded: " + list.size());
                // With no listener, the result is not stored and infoConfig.a is left unchanged.
                if (loadListener != null) {
                    expressInfo = list.get(0);
                    List nativeAds = new ArrayList<>();
                    nativeAds.add(LxNativeExpress.this);
                    infoConfig.a = nativeAds;
                    if (loadListener != null) loadListener.onAdLoaded(infoConfig);
                }
            }

            @Override
            public void loadFailed(catch__2 lxExpError) {
                showLog(TAG, "------load loadFailed: " + lxExpError.assert__3() + lxExpError.abstract__3());
                if (loadListener != null) {
                    // The second code is fixed at -1000 and only the error's abstract__3 value is
                    // passed through, unlike LxNativeAd, which also passes assert__3.
                    loadListener.onNoAdError(new a("-1000", "没有广告填充", "-1000", lxExpError.abstract__3()).a(infoConfig));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void regist(final ViewGroup container, UMNNativeExtraInfo extraInfo) {
        try {
            // Render success, render failure and errors are ignored; only clicks, exposure and
            // close reach the base class.
            expressInfo.assert__3(new abstract_() {
                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onError(catch__2 lxError) {

                }

                @Override
                public void onClicked() {
                    showLog(TAG, "-----onClicked");
                    notifyAdClicked();
                }

                @Override
                public void onExposure() {
                    showLog(TAG, "-----onExposed");
                    notifyAdExposure();
                }

                @Override
                public void onRenderFail(catch__2 lxError) {

                }

                // Closing the ad is reported as a dislike click.
                @Override
                public void onClosed() {
                    showLog(TAG, "-----onClosed");
                    notifyAdDislikeClick();
                }
            });
        } catch (Exception e) {
            showLog(TAG, "-----regist Exception " + e.getMessage());
        }
    }
}
