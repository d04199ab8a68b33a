// Stand-in for the ad SDK's activity tracker: logs the activities it is told about.
package adlib.ads.core.common;

import android.app.Activity;

public final class ActivityTracker {
    public static void unregister(Activity activity) {
        Logger.log("ActivityTracker", "unregister " + activity);
    }
}
