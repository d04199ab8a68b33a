/*
 * Picks its behaviour from the launch intent's "type" extra. "dialog" shows a confirmation dialog
 * whose every outcome finishes the activity. "download" creates a DownloadHandler that supplies
 * the content view and handles the intent. A missing intent or any other type finishes at once.
 * Pause, resume, destroy and the back key are passed to the handler when one exists, and later
 * download intents go to the existing handler through onNewIntent.
 */
package com.lenovo.sdk.a.mc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import adlib.ads.core.common.ActivityHandler;
import adlib.ads.core.common.DownloadHandler;
import adlib.ads.core.common.ActivityTracker;

import com.lenovo.sdk.inf.DownloadService;

public class LXActivity extends Activity {

    public ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check starting intent.
        final Intent intent = getIntent();
        if (intent == null) {
            finish(); // If the intent is empty, just exit.
            return;
        }

        final String type = intent.getStringExtra("type");
        // This path returns before any handler is created, so handler stays null and the lifecycle
        // forwards below do nothing.
        if ("dialog".equals(type)) {
            showWifiDialog(this);
            return;
        }

        // Initialize handler.
        if ("download".equals(type)) {
            handler = new DownloadHandler(this);
        }

        // Reached for any type other than "download", including a missing extra.
        if (handler == null) {
            finish();
            return;
        }

        setContentView(handler.createView());
        handler.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.onDestroy();
        }
        // Runs whether or not a handler exists, so the dialog path is unregistered too.
        ActivityTracker.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the handler consumes back, false is returned without calling super, so the default
        // action, finishing, is suppressed. Other keys keep their default action.
        if (keyCode == KeyEvent.KEYCODE_BACK && handler != null && handler.consumeBack()) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When there is no handler, as in dialog mode, new intents are dropped.
        if (intent == null || handler == null) {
            return;
        }
        final String type = intent.getStringExtra("type");
        // Only download intents reach an existing DownloadHandler, and the current content stays
        // as it is.
        if ("download".equals(type) && handler instanceof DownloadHandler) {
            dispatchIntent(intent);
        }
    }

    public final void dispatchIntent(Intent intent) {
        if (handler != null) {
            handler.handleIntent(intent);
        }
    }

    public final void showWifiDialog(Context context) {
        // A null context returns without finishing, so the activity stays open with no content.
        if (null == context) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setIcon(null);
            builder.setTitle("当前非wifi，继续下载");
            builder.setMessage("继续下载");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive choice starts the next DownloadService task and closes. Every
                    // other outcome closes without starting one.
                    DownloadService.startNextTask(context);
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming back here stops it from reaching the activity. Returning false
                    // lets the dialog handle other keys.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            // A cancel, such as a tap outside the dialog, closes too.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // A failure to build or show the dialog closes the activity, so it is not left open
            // with no content.
            builder.show();
        } catch (Exception e) {
            finish();
        } catch (Error e) {
            finish();
        }
    }
}
