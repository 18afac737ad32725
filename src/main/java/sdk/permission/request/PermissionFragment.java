package sdk.permission.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Headless fragment that asks the system for permissions, hands the answer to a PermissionCallback,
 * passes the report it gets back to its activity's onRequestPermissionsResult, and leaves.
 */
public class PermissionFragment extends Fragment {

    private PermissionResultListener listener;

    public static void request(Activity activity, int requestCode, String[] permissions) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = new PermissionCallback(new PermissionRequest(fragment, Arrays.asList(permissions), requestCode));
        activity.getFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultListener listener = this.listener;
        if (listener != null) {
            // The system's answer: the callback reports back here, without the listener.
            this.listener = null;
            boolean isAllGranted = true;
            for (int result : grantResults) {
                isAllGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (isAllGranted) {
                listener.onPermissionsGranted(Arrays.asList(permissions), true);
            } else {
                listener.onPermissionsResolved(Arrays.asList(permissions), false);
            }
            return;
        }
        getActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
