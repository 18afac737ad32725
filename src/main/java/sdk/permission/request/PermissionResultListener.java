/*
 * Told of an answer: onPermissionsGranted if every result is granted, otherwise
 * onPermissionsResolved.
 */
package sdk.permission.request;

import java.util.List;

interface PermissionResultListener {

    void onPermissionsGranted(List<String> requestedPermissions, boolean isAllGranted);

    void onPermissionsResolved(List<String> requestedPermissions, boolean isAllGranted);
}
