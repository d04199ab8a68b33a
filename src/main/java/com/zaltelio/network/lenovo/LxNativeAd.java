/*
 * Self-rendered native ad for the lenovo network. loadAd requests ads for a slot through a for_
 * loader and keeps the first enum__2. setAdData copies that ad's fields into this wrapper, which
 * is then published as the only entry of infoConfig.a before loadCallback runs. regist or
 * registSplash later attaches an else__2 listener that forwards exposure and clicks to
 * notifyAdExposure and notifyAdClicked, then places the view returned by case__4 into the
 * container. For video material, getAdMediaView supplies the player view and keeps the break__3
 * view in mediaView.
 */
package com.zaltelio.network.lenovo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import catch_.do_.abstract_.const_.catch__2;
import catch_.do_.abstract_.const_.else__2;
import catch_.do_.abstract_.const_.enum__2;
import catch_.do_.abstract_.const_.finally__2;
import catch_.do_.abstract_.const_.for_;

import com.zaltelio.adtype.nativead.common.c;
import com.zaltelio.adtype.nativead.custom.UMNCustomNativeAd;
import com.zaltelio.core.bean.UMNNativeExtraInfo;
import com.zaltelio.core.common.b;
import com.zaltelio.core.common.ui.DispatchFrameLayout;
import com.zaltelio.core.utils.error.a;

import java.util.ArrayList;
import java.util.List;

//native ad
public class LxNativeAd extends UMNCustomNativeAd {
    public final String TAG = "----" + LxInitManager.getName();
    public enum__2 campaignAd;
    public Context context;
    /**
     * Set by regist or registSplash from case__4 and returned by getView; null until then.
     */
    public View view;

    public LxNativeAd(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        // Only materialType "1", which setAdData sets for video, yields a view. Any Throwable,
        // such as campaignAd still being null, is logged and gives null.
        try {
            showLog(TAG, "------getAdMediaView--Lx");
            if (materialType.equals("1")) {
                mediaView = campaignAd.break__3(context);
                // Mute follows mSdkConfig.m_3 as mapped by getVideoPlayMute.
                boolean muteView = getVideoPlayMute(configInfo.getBaseAdConfig().mSdkConfig.m_3);
                View adView = campaignAd.catch__3(context, muteView);
                campaignAd.onResume();
                return adView;
            }

        } catch (Throwable e) {
            showLog(TAG, "------getAdMediaView Throwable " + e.getMessage());


        }
        return null;
    }

    public View getView() {

        return view;
    }

    public View mediaView;
    // 加载广告
    public void loadAd(c infoConfig, String adsSlotId, b loadListener) {
        // Stored before the request so the callbacks and later getAdMediaView read the same
        // listener and config.
        this.loadListener = loadListener;
        configInfo = infoConfig;
        for_ loader = new for_(context);
        loader.assert__3(adsSlotId, new finally__2() {
            @Override
            public void onAdLoaded(List<enum__2> list) {
                // A null or empty list is reported as a -1000 no-fill error.
                if (list != null && list.size() != 0) {
                    showLog(TAG, "---onAdLoaded list size " + list.size());
                    // Only the first ad is used; any others are dropped.
                    campaignAd = list.get(0);
                    // Must run before loadCallback, since it sets materialType to "1" for video.
                    setAdData();
                    List nativeAds = new ArrayList<>();
                    nativeAds.add(LxNativeAd.this);
                    infoConfig.a = nativeAds;
                    // Passes true for video material and false otherwise.
                    loadCallback("1".equals(materialType));

                } else {
                    if (loadListener != null) {
                        loadListener.onNoAdError(new a("-1000", "没有广告填充", "-1000", "没有广告填充").a(infoConfig));
                    }
                }


            }

            @Override
            public void onFailed(catch__2 lxError) {
                // Reported only when both the listener and the error are present.
                if (loadListener != null && lxError != null) {
                    showLog(TAG, "---lxError " + lxError.abstract__3() + " " + lxError.assert__3());
                    loadListener.onNoAdError(new a("-1000", "没有广告填充", "" + lxError.assert__3(), lxError.abstract__3()).a(infoConfig));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards calls that arrive before an ad has loaded.
        if (campaignAd != null) {
            campaignAd.onResume();
        }
    }

    /**
     * The later setAdSource with campaignAd.getSource() replaces "Lenovo". setAdType is called
     * again at the end with the possibly updated materialType.
     */
    private void setAdData() {
        showLog(TAG, "---setAdData " + campaignAd.getMaterialType() + "getTitle: " + campaignAd.getTitle() + " img: " + campaignAd.getImgUrl());
        setTitle(campaignAd.getTitle());
        setAdSource("Lenovo");
        setIconImageUrl(campaignAd.getIconUrl());

        setAdType(materialType);
        setIconImageUrl(campaignAd.getIconUrl());
        setDescriptionText(campaignAd.getDescription());
        setNativeInteractionType(campaignAd.getInteractionType());
        setAdSource(campaignAd.getSource());
        showLog(TAG, "---setAdData 素材类型值 " + campaignAd.getMaterialType());
        // Types 8, 4 and 7 mark video, so a type of 4 sets materialType to "1". Any other type
        // keeps the previous materialType and fills the main image and image list.
        if (campaignAd.getMaterialType() == 8 || campaignAd.getMaterialType() == 4 || campaignAd.getMaterialType() == 7) { // 视频素材
            showLog(TAG, "---isVideo");
            materialType = "1";
        } else { // 图片素材
            showLog(TAG, "---setAdData 图片素材");
            setMainImageUrl(campaignAd.getImgUrl());
            setImageUrlList(campaignAd.getImgList());
        }

        setAdType(materialType);

    }


    @Override
    public void regist(final ViewGroup container, UMNNativeExtraInfo extraInfo) {
        try {
            List<View> clickViews = extraInfo.getClickViewList();
            // The listener is attached before case__4 builds the view.
            campaignAd.assert__3(new else__2() {
                @Override
                public void onExposed() {
                    showLog(TAG, "-----onExposed");
                    notifyAdExposure();
                }

                @Override
                public void onClicked() {
                    showLog(TAG, "-----onClicked");
                    notifyAdClicked();
                }

                @Override
                public void onStatusChanged() {

                }

                @Override
                public void onError(catch__2 lxError) {

                }
            });
            // 注册监听与可点击的View
            view = campaignAd.case__4(getItemRootView(), clickViews);
            // Adds the view to the first DispatchFrameLayout child; once the view has a parent,
            // later matches are skipped.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof DispatchFrameLayout) {
                    if (view.getParent() == null)
                        ((ViewGroup) container.getChildAt(i)).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            // Falls back to the container itself when no DispatchFrameLayout child took the view.
            if (view.getParent() == null)
                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            showLog(TAG, "-----regist Exception " + e.getMessage());
        }
    }

    /**
     * Like regist, but it never looks for a DispatchFrameLayout child and also adds mediaView to
     * the item root.
     */
    public void registSplash(final ViewGroup container, UMNNativeExtraInfo extraInfo) {
        try {
            showLog(TAG, "-----registSplash ");
            List<View> clickViews = extraInfo.getClickViewList();
            campaignAd.assert__3(new else__2() {
                @Override
                public void onExposed() {
                    showLog(TAG, "-----onExposed");
                    notifyAdExposure();
                }

                @Override
                public void onClicked() {
                    showLog(TAG, "-----onClicked");
                    notifyAdClicked();
                }

                @Override
                public void onStatusChanged() {

                }

                @Override
                public void onError(catch__2 lxError) {

                }
            });
            // 注册监听与可点击的View
            view = campaignAd.case__4(getItemRootView(), clickViews);
            // mediaView is set only by getAdMediaView for video material, so image ads skip this
            // step.
            if (mediaView != null && mediaView.getParent() == null) {
                getItemRootView().addView(mediaView);
            }
            if (view.getParent() == null)
                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            showLog(TAG, "-----regist Exception " + e.getMessage());
        }
    }
}
