// Replaces the engine's download task: one file to fetch, by id, with its state as the download manager runs it.
package engine.impl.core.download.task;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;

    public final String id;
    public final String url;
    public volatile int status = STATUS_WAITING;
    public volatile int progress;
    public String path;

    public DownloadTask(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public String toString() {
        return id + " " + url + " status " + status + " " + progress + "%";
    }
}
