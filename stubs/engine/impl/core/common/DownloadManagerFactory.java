// Replaces the engine's download manager factory: a manager that saves into the given folder, or into the app's
// files (lx_download) when none is given.
package engine.impl.core.common;

import android.content.Context;

import java.io.File;

public final class DownloadManagerFactory {
    public static DownloadManager create(Context context, File dir) {
        return new DownloadManager(dir != null ? dir : new File(context.getFilesDir(), "lx_download"));
    }
}
