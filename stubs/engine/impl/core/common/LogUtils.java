// Stand-in for the engine's log helper: writes what it is given to logcat.
package engine.impl.core.common;

import android.util.Log;

public final class LogUtils {
    public static void debug(String msg) {
        Log.d("engine", msg);
    }

    public static void error(Throwable e) {
        Log.e("engine", String.valueOf(e), e);
    }
}
