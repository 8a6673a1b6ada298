/*
 * Requests the location permissions plus external storage write for an activity and reports a full
 * grant through a callback. locationPermission asks for all four when any is missing, and calls
 * success at once when none is missing or below API 23. requestPermissionsResult, fed from the
 * activity's permission callback, counts grants and shows a toast for each denial. It calls
 * success only when every returned entry was granted.
 */
package com.fenralix.fenralix.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class LocationPermissionHelper {
    private Activity activity;
    /**
     * Must be set before locationPermission runs or a result arrives; both call success without a
     * null check.
     */
    private PermissionsHelper.PermissionsGranted permissionsGranted;
    private final String[] permissions = new String[]{
            // 这个权限用于进行网络定位
            Manifest.permission.ACCESS_COARSE_LOCATION,
            // 这个权限用于访问GPS定位
            Manifest.permission.ACCESS_FINE_LOCATION,
            // 访问额外的定位提供者命令
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            // 写入扩展存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final int REQUEST_LOCATION = 1;

    public LocationPermissionHelper(Activity activity){
        this.activity = activity;
    }
    public void setPermissionsGranted(PermissionsHelper.PermissionsGranted permissionsGranted){
            this.permissionsGranted = permissionsGranted;
    }

    public void locationPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ // 判断手机系统的版本  即API 23及以上就是Android6.0
            for (String permission : permissions) {
                // One missing permission is enough to request the whole array again, including
                // those already granted.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    count = 0;
                    activity.requestPermissions(permissions, REQUEST_LOCATION);
                    return;
                }
            }
            permissionsGranted.success();
        }else{
            permissionsGranted.success();
        }
    }

    /**
     * Grants counted in the current round, reset each time a request is issued.
     */
    private int count = 0;

    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                for (int i = 0; i < permissions.length; i++) {
                    // permissions here is the parameter, the array the system returns, which
                    // shadows the field.
                    switch (permissions[i]){
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                        case Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS:
                            if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                count++;
                            } else {
                                Toast.makeText(activity,
                                        "禁用定位权限会导致无法定位请在系统中开启,或重装", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                count++;
                            } else {
                                Toast.makeText(activity,
                                        "禁用文件权限会导致无法存储或获取照片请在系统中开启,或重装", Toast.LENGTH_LONG).show();
                            }
                            break;
                        // An unknown permission in the result stops counting and reports the
                        // result as not handled, so success is not called.
                        default:
                            return false;
                    }
                }
                // For example, four entries returned with one storage denial give count 3 against
                // length 4, so success is skipped and only the toast appears.
                if(count == permissions.length){
                    permissionsGranted.success();
                }

                return true;
        }
        // Other request codes return false so the caller can route them elsewhere.
        return false;
    }
    public static abstract class PermissionsGranted{
        public abstract void success();
    }
}
