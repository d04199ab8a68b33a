// Replaces the engine's download setup: keeps the application context that downloads work in.
package engine.impl.core.download;

import android.content.Context;

import engine.impl.core.common.LogUtils;

public final class DownloadSetup {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        LogUtils.debug("download setup in " + appContext.getFilesDir());
    }
}
