// Stand-in for the ad SDK's video preloader: keeps and logs the addresses it is asked to preload.
package core.ad.base.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class VideoPreloader {
    private static final VideoPreloader INSTANCE = new VideoPreloader();
    public final List<String> urls = new ArrayList<>();

    public static VideoPreloader getInstance(Context context) {
        return INSTANCE;
    }

    public void preload(String url) {
        urls.add(url);
        LogUtil.debug("preload " + url);
    }
}
