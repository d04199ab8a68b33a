// Replaces the engine's download manager: downloads each task's URL over HTTP into a folder, one task at a time in
// the order queued; pauses, resumes (with an HTTP range where the server allows it), removes and retries by id.
package engine.impl.core.common;

import android.net.Uri;
import android.text.TextUtils;

import engine.impl.core.download.task.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public final File dir;
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public DownloadManager(File dir) {
        this.dir = dir;
    }

    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void addTask(DownloadTask task) {
        DownloadTask known = tasks.get(task.id);
        if (known == null) {
            tasks.put(task.id, task);
            known = task;
        }
        enqueue(known);
    }

    public synchronized void pauseTask(String id) {
        DownloadTask task = tasks.get(id);
        if (task != null && task.status != DownloadTask.STATUS_DONE) {
            task.status = DownloadTask.STATUS_PAUSED;
        }
    }

    public synchronized void removeTask(String id) {
        pauseTask(id);
        DownloadTask task = tasks.remove(id);
        if (task != null) {
            fileOf(task).delete();
        }
    }

    public synchronized void retryTask(DownloadTask task) {
        removeTask(task.id);
        task.status = DownloadTask.STATUS_WAITING;
        task.progress = 0;
        addTask(task);
    }

    public synchronized void resumeAll() {
        for (DownloadTask task : tasks.values()) {
            enqueue(task);
        }
    }

    public synchronized void pauseAll() {
        for (String id : tasks.keySet()) {
            pauseTask(id);
        }
    }

    public synchronized void onDestroy() {
        pauseAll();
        queue.shutdown();
    }

    private void enqueue(final DownloadTask task) {
        if (task.status == DownloadTask.STATUS_RUNNING || task.status == DownloadTask.STATUS_DONE) {
            return;
        }
        task.status = DownloadTask.STATUS_WAITING;
        queue.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private File fileOf(DownloadTask task) {
        String name = Uri.parse(task.url).getLastPathSegment();
        return new File(dir, TextUtils.isEmpty(name) ? task.id : name);
    }

    private void download(DownloadTask task) {
        synchronized (this) {
            // paused, removed or already fetched by an earlier queue entry
            if (task.status != DownloadTask.STATUS_WAITING || tasks.get(task.id) != task) {
                return;
            }
            task.status = DownloadTask.STATUS_RUNNING;
        }
        File file = fileOf(task);
        task.path = file.getPath();
        try {
            dir.mkdirs();
            long have = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + task.url);
            }
            long done = code == HttpURLConnection.HTTP_PARTIAL ? have : 0;
            long total = done + conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (task.status != DownloadTask.STATUS_RUNNING) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > done) {
                        task.progress = (int) (done * 100 / total);
                    }
                }
            }
            task.progress = 100;
            task.status = DownloadTask.STATUS_DONE;
        } catch (IOException e) {
            LogUtils.error(e);
            if (task.status == DownloadTask.STATUS_RUNNING) {
                task.status = DownloadTask.STATUS_FAILED;
            }
        }
        LogUtils.debug("download " + task);
    }
}
