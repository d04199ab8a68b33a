/*
 * Stand-in for the push SDK's DActivity (the push SDK is not available here): the screen a push
 * opens. It has no view of its own: it hands the push's extras on to the app's launcher screen,
 * which routes them, and closes.
 */
package cn.jpush.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handOn(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handOn(intent);
    }

    private void handOn(Intent push) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (push != null && push.getExtras() != null) {
                launch.putExtras(push.getExtras());
            }
            startActivity(launch);
        }
        finish();
    }
}
