/*
 * Process-wide initializer for the lenovo SDK, reached by the banner and interstitial adapters
 * through getInstance. Each initSDK call hands a Runnable to com.zaltelio.utils.a.b. When
 * isNeedInit allows, that Runnable builds an instanceof_ config with the app id from mSdkConfig.d
 * and a case__2 that answers permission and identifier queries from com.zaltelio.utils.params.c,
 * then starts the SDK with the Application. Every run that doesn't throw ends in
 * callback.onSuccess.
 */
package com.zaltelio.network.lenovo;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import catch_.do_.abstract_.const_.case__2;
import catch_.do_.abstract_.const_.import_;
import catch_.do_.abstract_.const_.instanceof_;

import com.zaltelio.core.bean.BaseAdConfig;
import com.zaltelio.core.common.g;
import com.zaltelio.core.common.h;
import com.zaltelio.utils.log.a;
import com.zaltelio.utils.params.c;

import java.util.List;

public class LxInitManager extends g {
    public static LxInitManager sInstance;

    /**
     * Lazily creates the single instance; synchronized so two first callers can't each build one.
     */
    public static synchronized LxInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new LxInitManager();
        }
        return sInstance;
    }

    @Override
    public String getVersion() {
        return "" + import_.abstract__3();
    }

    @Override
    public synchronized void initSDK(Context context, BaseAdConfig baseAdConfig) {
        // Passes a null callback, so the caller is told nothing about the outcome.
        initSDK(context,baseAdConfig,null);
    }

    /**
     * Init runs inside a Runnable handed to com.zaltelio.utils.a.b, so the callback may fire after
     * this method returns.
     */
    public synchronized void initSDK(Context context, BaseAdConfig baseAdConfig,h callback) {
        com.zaltelio.utils.a.b(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNeedInit(baseAdConfig)) {
                        a.b("----LXInit", "appid: " + baseAdConfig.mSdkConfig.d);
                        // isSuccess turns true at the end of the first run that doesn't throw, so
                        // start and success tracking fire only until then.
                        if (!isSuccess) trackingStart(baseAdConfig);
                        instanceof_ sdkConfig = new instanceof_();
                        sdkConfig.catch__3(baseAdConfig.mSdkConfig.d);
                        sdkConfig.break__3(false);
                        // Each can* answer is a flag from c. Each identifier getter prefers the
                        // value in c and falls back to super when that value is empty or null. For
                        // example, an empty c.l makes getDevImei return super.getDevImei().
                        // getImsi always uses super, and getInstalledPackages uses c.p only when
                        // it has at least one entry.
                        sdkConfig.assert__3(new case__2() {
                            @Override
                            public boolean canUseInstalledPackages() {
                                return c.h;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return c.b;
                            }

                            @Override
                            public boolean canUseLocation() {
                                return c.a_4;
                            }


                            @Override
                            public boolean canUseOaid() {
                                return c.d;
                            }

                            @Override
                            public Location getLocation() {
                                return c.k != null ? c.k : super.getLocation();
                            }

                            @Override
                            public String getDevImei() {
                                return !TextUtils.isEmpty(c.l) ? c.l : super.getDevImei();
                            }

                            @Override
                            public String getAndroidId() {
                                return !TextUtils.isEmpty(c.n) ? c.n : super.getAndroidId();
                            }

                            @Override
                            public String getDevOaid() {
                                return !TextUtils.isEmpty(c.o) ? c.o : super.getDevOaid();
                            }

                            @Override
                            public String getMacAddress() {
                                return !TextUtils.isEmpty(c.m) ? c.m : super.getMacAddress();
                            }
                            @Override
                            public String getImsi() {
                                return super.getImsi();
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                return c.p != null && c.p.size() > 0 ? c.p : super.getInstalledPackages();
                            }
                        });
                        // The cast needs getApplicationContext to return an Application; a
                        // ClassCastException lands in the catch and reaches callback.onError.
                        import_.assert__3((Application) context.getApplicationContext(), sdkConfig);
                        if (!isSuccess) trackingAdsInitSucc(baseAdConfig);
                        // The booleans map inversely: c.i true passes 0 and false passes 1, and
                        // the same holds for c.j_3 below.
                        import_.break__3(c.i ? 0 : 1);
                        import_.case__4(c.j_3 ? 0 : 1);
                    }
                    // Also reached when isNeedInit returns false, so a skipped init still counts
                    // as success.
                    isSuccess = true;
                    // An exception thrown from callback.onSuccess, including one from an adapter's
                    // loadAd, is caught below and reported through callback.onError.
                    if (callback != null) callback.onSuccess();
                } catch (Exception e) {
                    a.b("-----LXInit", "-----Exception " + e.getMessage());
                    e.printStackTrace();
                    if(callback != null) callback.onError(e);
                }
            }
        });
    }

    public static String getName() {
        return "lenovo";
    }
}
