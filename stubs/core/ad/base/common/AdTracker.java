// Stand-in for the ad SDK's tracker of one ad: keeps and logs the tracking events it is given, and the app's name.
package core.ad.base.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdTracker {
    public String appName;
    public final List<String> events = new ArrayList<>();

    private void keep(String event) {
        events.add(event);
        LogUtil.debug("track " + event);
    }

    public void trackShow(Context context) {
        keep("show");
    }

    public void trackImpression(Context context) {
        keep("impression");
    }

    public void trackProgress(Context context, int percent) {
        keep("progress " + percent);
    }

    public void trackClose(Context context) {
        keep("close");
    }

    public void trackVideoComplete(Context context) {
        keep("complete");
    }

    public void trackReward(Context context) {
        keep("reward");
    }

    public void trackVideoCache(Context context) {
        keep("cache");
    }
}
