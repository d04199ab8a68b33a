// Stand-in for the ad SDK's media ad callback: holds the ad's video, cover and image addresses and keeps and logs
// the events the media view reports.
package adlib.ads.core.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdEventCallback {
    public String videoUrl;
    public String coverUrl;
    public String imageUrl;
    public final List<String> events = new ArrayList<>();

    private void keep(String event) {
        events.add(event);
        Logger.log("AdEventCallback", event);
    }

    public void onAdStart(Context context) {
        keep("start");
    }

    public void onAdPlayed(Context context) {
        keep("played");
    }

    public void onAdBuffering(Context context) {
        keep("buffering");
    }

    public void onAdClick(Context context) {
        keep("click");
    }

    public void onAdComplete(Context context) {
        keep("complete");
    }

    public void onAdProgress(Context context, int percent) {
        keep("progress " + percent);
    }
}
