/*
 * Checks the six permissions listed here and routes the outcome to MainFragment.
 * showNeedPermissAllWithPermissionCheck either calls showNeedPermissAll at once or requests the
 * permissions under code 1. onRequestPermissionsResult maps the answer to code 1 onto the granted,
 * denied or never-ask handler and ignores any other code.
 */
package com.dorvevex.fragment;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWNEEDPERMISSALL = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};
    /**
     * The only code onRequestPermissionsResult handles.
     */
    private static final int REQUEST_SHOWNEEDPERMISSALL = 1;

    private MainFragmentPermissionsDispatcher() {
    }

    static void showNeedPermissAllWithPermissionCheck(MainFragment target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWNEEDPERMISSALL)) {
            target.showNeedPermissAll();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWNEEDPERMISSALL, REQUEST_SHOWNEEDPERMISSALL);
        }
    }

    static void onRequestPermissionsResult(MainFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWNEEDPERMISSALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showNeedPermissAll();
                } else {
                    // A denial with no rationale to show means the system will not ask again, so
                    // the never-ask handler runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWNEEDPERMISSALL)) {
                        target.showNeverAskPermissAll();
                    } else {
                        target.showDeniedPermissAll();
                    }
                }
                break;
            default:
                break;
        }
    }
}
