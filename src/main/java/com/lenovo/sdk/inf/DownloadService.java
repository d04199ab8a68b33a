/*
 * Runs download commands that arrive as start intents and forwards them to one static
 * DownloadManager. The static helpers build the intents: type 100 carries a serialized
 * DownloadTask under "data", and 104 resumes queued work. onStartCommand creates the manager on
 * first use, ignores types outside 100 to 105, and returns START_STICKY, so a restart with a null
 * intent resumes any existing tasks. initDownload creates the notification channel on API 26 and
 * up and initialises DownloadSetup.
 */
package com.lenovo.sdk.inf;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import engine.impl.core.common.DownloadManager;
import engine.impl.core.common.DownloadManagerFactory;
import engine.impl.core.download.DownloadSetup;
import engine.impl.core.download.task.DownloadTask;

public class DownloadService extends Service {
    /**
     * Shared by every service instance; created on the first command, then destroyed and cleared
     * in onDestroy.
     */
    public static DownloadManager taskManager;
    public static boolean initialized;
    /**
     * Wall-clock ms of the last successful startDownloadTask; both helpers drop calls within 1000
     * ms of it.
     */
    public static long lastStartTime;

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context,
                                     String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    public static void initDownload(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps notifications on this channel as quiet as possible.
            createChannel(context, "lxdl", "LX_DOWNLOAD",
                    NotificationManager.IMPORTANCE_MIN);
        }
        DownloadSetup.init(context);
    }

    /**
     * A call at 5000 ms after a start at 4500 ms is dropped silently. lastStartTime moves only
     * after startService returns, so a failed start does not throttle the next one. Every
     * Exception and Error is swallowed, so the caller never sees a failure.
     */
    public static void startDownloadTask(Context context, DownloadTask task) {
        try {
            // Ignore repeated starts within one second
            if (System.currentTimeMillis() - lastStartTime < 1000L) {
                return;
            }
            Intent i = new Intent(context, DownloadService.class);
            Bundle b = new Bundle();
            b.putSerializable("data", task);
            i.putExtras(b);
            i.putExtra("type", 100);
            context.startService(i);
            lastStartTime = System.currentTimeMillis();
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
    }

    /**
     * Checked against the same window, but it does not update lastStartTime, so calls to this
     * method never throttle each other.
     */
    public static void startNextTask(Context context) {
        try {
            if (System.currentTimeMillis() - lastStartTime < 1000L) {
                return;
            }
            Intent i = new Intent(context, DownloadService.class);
            i.putExtra("type", 104);
            context.startService(i);
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
    }

    @Override
    public void onDestroy() {
        if (taskManager != null) {
            taskManager.onDestroy();
            taskManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (taskManager == null) {
            taskManager = DownloadManagerFactory.create(this, null);
        }
        if (intent == null) {
            if (taskManager.getTasks().size() > 0) {
                taskManager.resumeAll();
            }
            return START_STICKY;
        }
        int type = intent.getIntExtra("type", 0);
        if (type < 100 || type > 105) {
            return START_STICKY;
        }
        // Only types 100 and 103 use the task, and only 101 and 102 use the id string; a command
        // missing its argument is ignored.
        Bundle b = intent.getExtras();
        DownloadTask info = null;
        if (b != null) {
            info = (DownloadTask) b.getSerializable("data");
        }
        String id = intent.getStringExtra("id");
        // 100 adds, 101 pauses by id, 102 removes by id, 103 retries, 104 resumes all if there are
        // tasks, and 105 pauses all.
        switch (type) {
            case 100:
                if (info == null) {
                    return START_STICKY;
                }
                taskManager.addTask(info);
                break;
            case 101:
                if (id == null) {
                    return START_STICKY;
                }
                taskManager.pauseTask(id);
                break;
            case 102:
                if (id == null) {
                    return START_STICKY;
                }
                taskManager.removeTask(id);
                break;
            case 103:
                if (info == null) {
                    return START_STICKY;
                }
                taskManager.retryTask(info);
                break;
            case 104:
                if (taskManager.getTasks().size() > 0) {
                    taskManager.resumeAll();
                }
                break;
            case 105:
                taskManager.pauseAll();
                break;
            default:
                break;
        }
        return START_STICKY;
    }
}
