/*
 * Asks an Activity for a fixed set of location, storage and Bluetooth runtime permissions, then
 * calls a PermissionsGranted callback once all of them are held. locationPermission either fires
 * success at once or asks the system for the whole array. The Activity must then pass its result
 * data to requestPermissionsResult, which tallies grants in the shared count field.
 * setPermissionsGranted has to be called first, since both methods call the callback without a
 * null check.
 */
package com.fenralix.fenralix.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

public class PermissionsHelper {
    private Activity activity;
    /**
     * The permissions are requested as one batch: if any single entry is missing, all five are
     * requested again.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_ADMIN};
    private int REQUEST_PERMISSIONS = 1;
    private PermissionsGranted permissionsGranted;
    /**
     * Holds the number of granted entries in the current result, and is reset before each request
     * so that an earlier round does not add to it.
     */
    private int count = 0;

    public PermissionsHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPermissionsGranted(PermissionsGranted permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    public void locationPermission() {
        // Below API 23 permissions are granted at install time, so success fires with no runtime
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    count = 0;
                    activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
                    return;
                }
            }
            permissionsGranted.success();
        } else {
            permissionsGranted.success();
        }
    }

    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // The loop reads the permissions parameter, which shadows the field, together with
            // grantResults at the same index.
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            count++;
                        } else {
                            Toast.makeText(activity, "禁用定位权限会导致无法定位请在系统中开启,或重装", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            count++;
                        } else {
                            Toast.makeText(activity, "禁用文件权限会导致无法存储或获取照片请在系统中开启,或重装", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case Manifest.permission.BLUETOOTH_ADMIN:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            count++;
                        } else {
                            Toast.makeText(activity, "禁用蓝牙权限会导致无法使用", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // An unlisted permission ends handling with false before success can fire,
                    // leaving count partly filled.
                    default:
                        return false;
                }
            }
            // For example, five results with one denied give a count of 4, so success is skipped
            // and only the toast for the denied entry shows.
            if (count == permissions.length) {
                permissionsGranted.success();
            }
            return true;
        }
        return false;
    }

    public static abstract class PermissionsGranted {

        public abstract void success();

    }
}
