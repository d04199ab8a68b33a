// Stand-in for the ad SDK's internal logger: writes what it is given to logcat.
package adlib.ads.core.common;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d("adlib", msg);
    }
}
