/*
 * Turns PermissionResultListener notifications into a call to the held request fragment's
 * onRequestPermissionsResult, reusing the request's code and permission list. The grant array is
 * built index by index in request.permissions order, not from the requestedPermissions argument.
 * Nothing is delivered once the fragment is no longer added.
 */
package sdk.permission.request;

import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

class PermissionCallback implements PermissionResultListener {

    final PermissionRequest request;

    PermissionCallback(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onPermissionsGranted(List<String> requestedPermissions, boolean isAllGranted) {
        // A partial grant produces no fragment callback from this method.
        if (!isAllGranted || !request.fragment.isAdded()) {
            return;
        }
        int[] grantResults = new int[request.permissions.size()];
        // Every slot is marked granted, so a request for three permissions yields three
        // PERMISSION_GRANTED entries.
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        request.fragment.onRequestPermissionsResult(request.requestCode, request.permissions.toArray(new String[0]), grantResults);
    }

    @Override
    public void onPermissionsResolved(List<String> requestedPermissions, boolean isAllGranted) {
        if (!request.fragment.isAdded()) {
            return;
        }
        // Background location is reported as denied, every other permission as granted.
        int[] grantResults = new int[request.permissions.size()];
        for (int i = 0; i < request.permissions.size(); i++) {
            // Comparing with the literal first avoids a NullPointerException on a null list entry.
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(request.permissions.get(i))) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            } else {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        request.fragment.onRequestPermissionsResult(request.requestCode, request.permissions.toArray(new String[0]), grantResults);
    }
}
