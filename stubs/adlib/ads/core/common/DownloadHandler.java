// Stand-in for the ad SDK's download screen handler: shows the download it is sent ("data" extra, a DownloadTask)
// and hands it to DownloadService.
package adlib.ads.core.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.sdk.inf.DownloadService;

import engine.impl.core.download.task.DownloadTask;

public class DownloadHandler implements ActivityHandler {
    public final Activity activity;
    public TextView textView;

    public DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        textView = new TextView(activity);
        return textView;
    }

    @Override
    public void handleIntent(Intent intent) {
        DownloadTask task = (DownloadTask) intent.getSerializableExtra("data");
        Logger.log("DownloadHandler", "download " + task);
        if (task == null) {
            return;
        }
        textView.setText(task.url);
        DownloadService.startDownloadTask(activity, task);
    }

    @Override
    public void onPause() {
        Logger.log("DownloadHandler", "pause");
    }

    @Override
    public void onResume() {
        Logger.log("DownloadHandler", "resume");
    }

    @Override
    public void onDestroy() {
        Logger.log("DownloadHandler", "destroy");
    }

    @Override
    public boolean consumeBack() {
        return false;
    }
}
