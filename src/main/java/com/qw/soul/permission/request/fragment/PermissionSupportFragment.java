/*
 * Retained support Fragment that runs permission requests for its activity and routes results to
 * listeners by request code: 1024 for runtime permissions, 2048 for the special permission held in
 * pendingPermission, and 4096 for a plain activity result. requestPermissions stores its own
 * listener, while the special-permission and activity-result listeners and pendingPermission are
 * public fields that must be set before a 2048 or 4096 result arrives, because onActivityResult
 * ignores those codes while they are null. Results reach listeners only while PermissionTools
 * reports the activity available.
 */
package com.qw.soul.permission.request.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import thirdparty.permission.core.base.PermissionTools;
import thirdparty.permission.core.base.bean.PermissionResult;
import thirdparty.permission.core.base.bean.SpecialPermission;
import thirdparty.permission.core.base.callbacks.ActivityResultListener;
import thirdparty.permission.core.base.callbacks.RequestPermissionListener;
import thirdparty.permission.core.base.callbacks.SpecialPermissionListener;
import thirdparty.permission.core.base.checker.SpecialPermissionChecker;
import thirdparty.permission.core.base.request.PermissionRequester;

public class PermissionSupportFragment extends Fragment implements PermissionRequester {

    public RequestPermissionListener permissionCallback;

    public SpecialPermissionListener specialPermissionCallback;

    public ActivityResultListener activityResultCallback;

    public SpecialPermission pendingPermission;

    @TargetApi(23)
    public void requestPermissions(String[] permissions, RequestPermissionListener callback) {
        requestPermissions(permissions, 1024);
        // Storing the listener after the request is enough, since the outcome arrives later
        // through onRequestPermissionsResult.
        this.permissionCallback = callback;
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Allocated before the null check and filled only for code 1024; for any other code the
        // listener still receives it with every element null.
        PermissionResult[] requestResults = new PermissionResult[permissions.length];
        if (grantResults == null) {
            return;
        }

        if (requestCode == 1024) {
            // Assumes grantResults has at least as many entries as permissions; each result also
            // carries whether a rationale should be shown.
            for (int index = 0; index < permissions.length; index++) {
                requestResults[index] =
                        new PermissionResult(
                                permissions[index], grantResults[index], shouldShowRequestPermissionRationale(permissions[index]));
            }
        }

        if (permissionCallback != null) {
            FragmentActivity activity = getActivity();
            if (PermissionTools.isActivityAvailable(activity)) {
                permissionCallback.onPermissionResult(requestResults);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance and its listener fields across configuration changes such as
        // rotation.
        this.setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();
        if (!PermissionTools.isActivityAvailable(activity)) {
            return;
        }

        if (requestCode == 2048 && pendingPermission != null && specialPermissionCallback != null) {
            // resultCode is not used: the outcome comes from checking the permission itself again.
            SpecialPermissionChecker permissionRequest = new SpecialPermissionChecker(activity, pendingPermission);
            if (permissionRequest.check()) {
                specialPermissionCallback.onGranted(pendingPermission);
            } else {
                specialPermissionCallback.onDenied(pendingPermission);
            }
        } else if (requestCode == 4096 && activityResultCallback != null) {
            activityResultCallback.onResult(data);
        }
    }
}
