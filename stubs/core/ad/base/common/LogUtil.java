// Stand-in for the ad SDK's debug log: writes what it is given to logcat.
package core.ad.base.common;

import android.util.Log;

public final class LogUtil {
    public static void debug(String msg) {
        Log.d("core.ad", msg);
    }
}
