/*
 * Keeps string values in one private SharedPreferences file held in a static field shared by all
 * callers, and builds on it a device id that persists across launches. getSpfi tolerates an unset
 * field by returning null, while writes go straight to the field.
 */
package com.fenralix.fenralix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GfanxLocalSaveUtil {

    public static SharedPreferences preferences;

    public static final String SDK_ACCOUNT = "sdkAccount";

    /**
     * Must run before setSpfi or getDeviceId, since those use preferences directly.
     */
    public static void initContext(Context context){
        preferences = createSharedPreferences(context, SDK_ACCOUNT);
    }

    public static SharedPreferences createSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getSpfi(String tag) {
        if (preferences != null) {
            return preferences.getString(tag, null);
        } else {
            return null;
        }
    }
    public static void setSpfi(String tag, String value) {
        // commit writes synchronously, so the value is stored before the call returns, blocking
        // the calling thread meanwhile.
        preferences.edit().putString(tag, value).commit();
    }

    /**
     * The first call stores a random UUID and later calls read it back, so the id changes only if
     * the preferences are cleared.
     */
    public static String getDeviceId() {
        String deviceId = GfanxLocalSaveUtil.getSpfi("deviceId");
        if (deviceId == null) {
            deviceId=UUID.randomUUID().toString();
            GfanxLocalSaveUtil.setSpfi("deviceId", deviceId);
        }
        return deviceId;
    }
}
