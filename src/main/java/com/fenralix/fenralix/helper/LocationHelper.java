/*
 * Finds the device's position once and turns it into an address. The caller constructs it with an
 * activity, calls init with a result listener, then calls location. That checks that location
 * services are on, opening system location settings if they are not, and asks
 * LocationPermissionHelper for permissions; its success callback starts updates from the best
 * enabled provider. The first fix removes the listener, is reverse-geocoded with Geocoder and is
 * delivered as a LocationResult. The activity must forward onRequestPermissionsResult and
 * onActivityResult here so the permission and settings steps can continue.
 */
package com.fenralix.fenralix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralix.fenralix.WLOG;

import java.util.List;
import java.util.Locale;

public class LocationHelper {
    private final Activity activity;
    private LocationManager locationManager;
    private LocationResultListener locationResultListener;
    /**
     * Created in init; location and onRequestPermissionsResult use it, so init must run first.
     */
    private LocationPermissionHelper permissionsHelper;
    /**
     * Request code for the settings screen; onActivityResult handles only this code.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 12035;
    private final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Removing the listener on the first callback makes this a one-shot fix rather than
            // continuous tracking.
            locationManager.removeUpdates(myLocationListener);
            setLocationResult(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public LocationHelper(Activity activity){
        this.activity = activity;
    }
    public void init(LocationResultListener locationResultListener){
        this.locationResultListener = locationResultListener;
        this.permissionsHelper = new LocationPermissionHelper(activity);
        this.permissionsHelper.setPermissionsGranted(new PermissionsHelper.PermissionsGranted() {
            @Override
            public void success() {
                startLocation();
            }
        });
    }
    /**
     * Starts the check-and-request chain; the position itself arrives later through the listener,
     * not through the return value.
     */
    public String location(){
        checkLocationServiceOpen();
        return "";
    }
    public void startLocation() {
        // 获取位置管理服务
        WLOG.d("startLocation");
        try {
            // The manager is fetched on first use and kept, so stopLocation has something to
            // remove only after startLocation has run.
            if(locationManager == null){
                WLOG.d("locationManager null");
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
            WLOG.d("locationManager");
            // Requiring altitude makes providers that report it preferred when getBestProvider
            // chooses.
            Criteria criteria = new Criteria();
            criteria.setAltitudeRequired(true);
            // With enabledOnly true, only an enabled provider is chosen.
            String provider = locationManager.getBestProvider(criteria, true);
            WLOG.d("最佳的定位方式:" + provider);
            // Zero minimum time and distance ask for the earliest possible update. A missing
            // permission surfaces as the SecurityException caught below, which is only logged, so
            // in that case the listener never fires.
            locationManager.requestLocationUpdates(provider, 0, 0, myLocationListener);
        } catch (SecurityException  e) {
            WLOG.d("e"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(myLocationListener);
        }
    }

    /**
     * A null location yields an error result with only msg set.
     */
    private void setLocationResult(Location location){
        if(location == null){
            if(locationResultListener!=null){
                locationResultListener.onLocation(new LocationResult("定位失败"));
            }
            return;
        }
        StringBuffer sb = new StringBuffer();
        long time = location.getTime();
        double altitude = location.getAltitude();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        sb.append("time : ");
        sb.append(time);
        sb.append("\nlatitude : ");
        sb.append(latitude);
        sb.append("\nlontitude : ");
        sb.append(longitude);
        WLOG.d("Android定位：\n"+sb.toString()+"\n\n");
        // Coordinates and time are copied onto whatever result comes back, so even a failed
        // geocode (err true) still carries the raw position. For example, a fix at 31.2, 121.5
        // with no address gives err true plus those two values and locationMsg.
        LocationResult locationResult = geocoderAddress(location);
        if (locationResult == null) {
            locationResult = new LocationResult("获取地址失败");
        }
        locationResult.time = time;
        locationResult.altitude = altitude;
        locationResult.latitude = latitude;
        locationResult.longitude = longitude;
        locationResult.locationMsg = sb.toString();
        if(locationResultListener!=null){
            locationResultListener.onLocation(locationResult);
        }
    }
    /**
     * Asks for at most one address. An empty list becomes an error result. Any exception, such as
     * an IOException when the lookup cannot reach its service, is swallowed and null is returned,
     * which setLocationResult then replaces with an error result.
     */
    public LocationResult geocoderAddress(Location location){
        LocationResult locationResult = null;
        Geocoder mGeocoder = new Geocoder(activity, Locale.getDefault());
        try {
            List<Address> addressList = mGeocoder.getFromLocation(location.getLatitude(),location.getLongitude(), 1);
            WLOG.d("获取地址信息：" + addressList.toString());
            if (addressList.size() > 0) {
                locationResult = new LocationResult(addressList.get(0));
            }else{
                locationResult = new LocationResult("获取地址失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationResult;
    }
    public static abstract class LocationResultListener{
        public abstract void onLocation(LocationResult locationResult);
    }
    /**
     * Plain data holder: err false means the address fields were filled, err true means msg
     * explains the failure; setLocationResult adds the coordinates in both cases.
     */
    public static class LocationResult{
        public boolean err;
        public String msg;
        public String locality;
        public String countryCode;
        public String countryName;
        public String feature;
        public String addressLines;
        public double altitude;
        public double latitude;
        public double longitude;
        public long time;
        public String locationMsg;
        public String admin;

        public LocationResult(String msg){
            this.err = true;
            this.msg = msg;
        }
        /**
         * Leaves err false and every field at its default.
         */
        public LocationResult(){

        }
        public LocationResult(Address address){
            this.err = false;
            this.locality = address.getLocality();
            this.countryCode = address.getCountryCode();
            this.countryName = address.getCountryName();
            this.feature = address.getFeatureName();
            // Only the first address line is kept.
            this.addressLines = address.getAddressLine(0);
        }
    }

    private void checkLocationServiceOpen() {
        // Both checks must pass: the secure location mode must not be off, and the GPS or network
        // provider must be enabled. Otherwise the user is sent to system location settings and the
        // flow resumes in onActivityResult.
        if(isLocServiceEnable(activity) && isLocServiceEnable(activity,1)) {
            permissionsHelper.locationPermission();
        }else{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, LOCATION_SETTINGS_REQUEST);
        }
    }
    //获取Location Service是否开启
    public boolean isLocServiceEnable(Context context) {
        WLOG.d("isLocServiceEnable");
        int locationMode = 0;
        try {
            //获取定位类型
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A device without this setting is treated as having location off.
            return false;
        }
        return  (locationMode != Settings.Secure.LOCATION_MODE_OFF);
    }
    /**
     * Checks providers rather than the secure setting: it returns true when GPS or network
     * location is enabled, whatever mode is passed.
     */
    public boolean isLocServiceEnable(Context context,int mode) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns false for request codes the permission helper does not own, letting the activity
        // try other handlers.
        return permissionsHelper.requestPermissionsResult(requestCode,permissions,grantResults);
    }

    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        //当requestCode为预设的常量值时，表示本次跳转是调用的系统定位设置
        switch (requestCode) {
            case LOCATION_SETTINGS_REQUEST:
                //权限校验
                if(isLocServiceEnable(activity) && isLocServiceEnable(activity,1)) {
                    checkLocationServiceOpen();
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
