/*
 * Checks and requests runtime permissions for an activity; a request goes through a headless
 * PermissionFragment.
 */
package sdk.platform.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import sdk.permission.request.PermissionFragment;

public class PermissionHelper {

    /**
     * True only for PERMISSION_GRANTED; a denied permission gives false.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        PermissionFragment.request(activity, requestCode, permissions);
    }
}
