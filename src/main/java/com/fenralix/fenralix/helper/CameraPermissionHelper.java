/*
 * Requests the camera runtime permission for an activity and reports a grant through a callback.
 * The caller sets the callback, calls locationPermission, and forwards the activity's
 * onRequestPermissionsResult to requestPermissionsResult. That method counts granted entries and
 * fires success only when every returned entry was granted. Below API 23 permissions come with the
 * install, so success is called at once.
 */
package com.fenralix.fenralix.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class CameraPermissionHelper {
    private final String[] permissions = new String[]{Manifest.permission.CAMERA};
    private final int OPEN_CAMERA = 1;
    private Activity activity;
    /**
     * Must be set before locationPermission runs or a result arrives, since both call success on
     * it without a null check.
     */
    private PermissionsHelper.PermissionsGranted permissionsGranted;
    public CameraPermissionHelper(Activity activity){
        this.activity = activity;
    }

    public void setPermissionsGranted(PermissionsHelper.PermissionsGranted permissionsGranted){
        this.permissionsGranted = permissionsGranted;
    }

    public void locationPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ // 判断手机系统的版本  即API 23及以上就是Android6.0
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The counter is reset only when a dialog is actually requested, so grants
                    // from an earlier round are not counted again.
                    count = 0;
                    activity.requestPermissions(permissions, OPEN_CAMERA);
                    return;
                }
            }
            permissionsGranted.success();
        }else{
            permissionsGranted.success();
        }
    }

    /**
     * Granted entries seen in the current round, compared against the length of the returned
     * array.
     */
    private int count = 0;

    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case OPEN_CAMERA:
                for (int i = 0; i < permissions.length; i++) {
                    switch (permissions[i]){
                        case Manifest.permission.CAMERA:
                            if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                count++;
                            } else {
                                // 必须开启相机权限功能
                                Toast.makeText(activity,
                                        "相机权限禁用了。请务必开启相机权", Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            // Any unexpected permission in the result makes the whole call report
                            // not handled, and success is skipped.
                            return false;
                    }
                }
                // permissions here is the parameter, not the field. For example, one CAMERA entry
                // granted gives count 1, equal to length 1, so success runs.
                if(count == permissions.length){
                    permissionsGranted.success();
                }

                return true;
        }
        // Request codes other than OPEN_CAMERA return false, letting the caller route them to
        // other handlers.
        return false;
    }
    public static abstract class PermissionsGranted{
        public abstract void success();
    }
}
