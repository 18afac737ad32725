/*
 * Holds what one PermissionFragment.request call asked for: the fragment, the permissions in the
 * order asked, and the request code.
 */
package sdk.permission.request;

import java.util.List;

class PermissionRequest {

    final PermissionFragment fragment;
    final List<String> permissions;
    final int requestCode;

    PermissionRequest(PermissionFragment fragment, List<String> permissions, int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }
}
