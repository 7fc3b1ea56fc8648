/*
 * Stand-in for the Nammu library (pl.tajchert.nammu), which no registry serves: asks for a runtime
 * permission with ActivityCompat and tells the callback the answer, which the activity hands on
 * through onRequestPermissionsResult.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Nammu {
    private static final int REQUEST_CODE = 0x4E4D;
    private static final Map<String, PermissionCallback> PENDING = new HashMap<>();

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        PENDING.put(permission, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionCallback callback = PENDING.remove(permissions[i]);
            if (callback == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.permissionGranted();
            } else {
                callback.permissionRefused();
            }
        }
    }
}
