/*
 * Connects LoginActivity's annotated permission methods to the Android runtime permission API,
 * using request code 0 for one fixed set of six permissions. showNeedPermissWithPermissionCheck
 * calls showNeedPermiss directly when all are held, and requests them otherwise.
 * onRequestPermissionsResult, forwarded by the activity, calls showNeedPermiss only if every
 * permission was granted, and otherwise one of the two dialog methods.
 */
package com.dorvevex.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWNEEDPERMISS = 0;

  private static final String[] PERMISSION_SHOWNEEDPERMISS = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA"};

  private LoginActivityPermissionsDispatcher() {
  }

  static void showNeedPermissWithPermissionCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWNEEDPERMISS)) {
      target.showNeedPermiss();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWNEEDPERMISS, REQUEST_SHOWNEEDPERMISS);
    }
  }

  static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWNEEDPERMISS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showNeedPermiss();
      } else {
        // When no rationale is to be shown after a refusal, the system will not prompt again, so
        // the never-ask method is chosen.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWNEEDPERMISS)) {
          target.showNeverAskPermiss();
        } else {
          target.showDeniedPermiss();
        }
      }
      break;
      default:
      break;
    }
  }
}
