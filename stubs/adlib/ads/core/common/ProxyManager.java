// Stand-in for the ad SDK's video caching proxy: there is no proxy here, so addresses come back unchanged.
package adlib.ads.core.common;

import android.content.Context;

public final class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public ProxyManager create(Context context) {
        return this;
    }

    public String getProxyUrl(String url) {
        Logger.log("ProxyManager", "no proxy for " + url);
        return url;
    }
}
