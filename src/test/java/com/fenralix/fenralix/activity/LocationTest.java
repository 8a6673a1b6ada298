/*
 * Drives the location flow of AndroidLocationActivity and of PortraitActivity's page bridge under
 * Robolectric, with a stubbed geocoder and a shadowed LocationManager. Each test builds a screen
 * and starts a request by button or bridge call. It answers the permission dialog through
 * grantRequested or by granting beforehand, then feeds a fix through deliver and reads the text
 * views or the JavaScript the page received. Both screens share one LocationManager, so listener
 * counts cover both.
 */
package com.fenralix.fenralix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenralix.fenralix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: the location flow from btn_location and from the page's appBridge.getLocation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.AddressGeocoder.class)
public class LocationTest {
    /**
     * These are the exact permissions and order each request must carry; assertArrayEquals
     * compares element by element, so a reordered request fails.
     */
    private static final String[] FOUR = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Each 0 is PackageManager.PERMISSION_GRANTED, one per entry of FOUR.
     */
    private static final int[] ALL_GRANTED = {0, 0, 0, 0};

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;

    /** The platform's geocoding service: answers the address it is given, or none. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * This is static because Robolectric creates the shadow itself. setUp writes it before
         * every test, so a null left by one test does not reach the next.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // With no address set, the list comes back empty rather than null, which is the
            // no-address case the screen must handle.
            if (address != null) {
                found.add(address);
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location services on and GPS enabled are the default; tests that need services off or a
        // network-only device change these after setUp.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海");
        address.setCountryCode("CN");
        address.setCountryName("中国");
        address.setFeatureName("外滩");
        address.setAddressLine(0, "上海市黄浦区中山东一路1号");
        AddressGeocoder.address = address;
    }

    private static Location fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.24);
        location.setLongitude(121.49);
        location.setAltitude(12.5);
        // A fixed time lets the screen's output be compared as an exact string.
        location.setTime(1700000000000L);
        return location;
    }

    /** The user grants in the system dialog, which then reports back to the activity. */
    private void grantRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the one the activity must get back in onRequestPermissionsResult, and
        // the test replays the result with that code.
        assertEquals(1, request.requestCode);
        assertArrayEquals(FOUR, request.requestedPermissions);
        // Granting in the shadow first means any recheck the activity does after the callback also
        // sees the permissions as held.
        shadowOf(app).grantPermissions(FOUR);
        activity.onRequestPermissionsResult(1, FOUR, ALL_GRANTED);
    }

    private void deliver(Location location) {
        shadowOf(locationManager).simulateLocation(location);
        // Idling the main looper runs the listener callback and any posted UI work before the test
        // reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationScreenShowsFixAndFirstAddressLine() {
        AndroidLocationActivity activity = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_location).performClick();
        grantRequested(activity);
        deliver(fix());
        TextView result = activity.findViewById(R.id.tv_result);
        TextView result2 = activity.findViewById(R.id.tv_result2);
        // The first text view shows time, latitude and longitude on three lines; the second shows
        // only the first address line of the geocoded result.
        assertEquals("time : 1700000000000\nlatitude : 31.24\nlontitude : 121.49", result.getText().toString());
        assertEquals("上海市黄浦区中山东一路1号", result2.getText().toString());
    }

    @Test
    public void noAddressFoundShowsErrorAndFirstFixOnlyGivesOneResult() {
        AddressGeocoder.address = null;
        shadowOf(app).grantPermissions(FOUR);
        AndroidLocationActivity activity = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_location).performClick();
        // With the permissions already granted, the button must go straight to locating with no
        // dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        deliver(fix());
        TextView result = activity.findViewById(R.id.tv_result);
        assertEquals("获取地址失败", result.getText().toString());

        // Clearing the text before a second fix shows whether the screen handles more than one.
        // The text stays empty, so updates stop after the first fix.
        result.setText("");
        deliver(fix());
        assertEquals("", result.getText().toString());
    }

    @Test
    public void networkOnlyDeviceGetsANetworkFix() {
        // GPS off and network on checks that the screen uses whichever provider is enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(FOUR);
        AndroidLocationActivity activity = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_location).performClick();
        Location location = fix();
        location.setProvider(LocationManager.NETWORK_PROVIDER);
        deliver(location);
        assertEquals("上海市黄浦区中山东一路1号", ((TextView) activity.findViewById(R.id.tv_result2)).getText().toString());
    }

    @Test
    public void leavingEitherScreenBeforeAFixStopsItsUpdates() throws Exception {
        shadowOf(app).grantPermissions(FOUR);
        ActivityController<AndroidLocationActivity> location = Robolectric.buildActivity(AndroidLocationActivity.class).setup();
        location.get().findViewById(R.id.btn_location).performClick();
        ActivityController<PortraitActivity> portrait = Robolectric.buildActivity(PortraitActivity.class).setup();
        PortraitActivityTest.bridge(portrait.get(), "getLocation", "cb");
        // There is one listener per screen on the same LocationManager, so destroying each screen
        // must remove its own.
        assertEquals(2, shadowOf(locationManager).getLocationUpdateListeners().size());
        location.destroy();
        portrait.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deniedPermissionShowsToastAndGivesNoResult() {
        AndroidLocationActivity activity = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        activity.findViewById(R.id.btn_location).performClick();
        assertArrayEquals(FOUR, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        int denied = PackageManager.PERMISSION_DENIED;
        // Only the first result is denied, and that is enough to count as a refusal; the fix
        // delivered afterwards must leave the result text empty.
        activity.onRequestPermissionsResult(1, FOUR, new int[]{denied, 0, 0, 0});
        assertEquals("禁用定位权限会导致无法定位请在系统中开启,或重装", ShadowToast.getTextOfLatestToast());
        deliver(fix());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void servicesOffOpenSettingsAndComingBackOnGoesOnForBothScreens() throws Exception {
        AndroidLocationActivity location = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        PortraitActivity portrait = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        for (Activity activity : new Activity[]{location, portrait}) {
            // Services are switched off again on each pass because the previous pass switched them
            // on.
            shadowOf(locationManager).setLocationEnabled(false);
            if (activity == location) {
                location.findViewById(R.id.btn_location).performClick();
            } else {
                assertEquals("success", PortraitActivityTest.bridge(portrait, "getLocation", "cb"));
            }
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
            // Both screens must open the settings screen with this request code.
            assertEquals(12035, settings.requestCode);
            assertNull(shadowOf(activity).getLastRequestedPermission());

            shadowOf(locationManager).setLocationEnabled(true);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // A screen that sets no result returns RESULT_CANCELED, so the screen must recheck
            // services on return rather than trust the result code. With services now on, the
            // permission request follows.
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertArrayEquals(FOUR, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void pageGetLocationGetsResultJsonInItsCallback() throws Exception {
        PortraitActivity activity = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        assertEquals("success", PortraitActivityTest.bridge(activity, "getLocation", "cb"));
        grantRequested(activity);
        deliver(fix());

        WebView web = activity.findViewById(R.id.gf_wvMain);
        String js = shadowOf(web).getLastLoadedUrl();
        // The page callback named in the bridge call receives one JSON string literal, as in
        // javascript:cb("...").
        assertTrue(js, js.startsWith("javascript:cb(\"") && js.endsWith("\")"));
        // Stripping javascript:cb( and the closing parenthesis leaves the quoted literal.
        // JSONTokener unescapes it into JSON text, which is then parsed as the result object, so
        // the result is encoded twice.
        String quoted = js.substring("javascript:cb(".length(), js.length() - 1);
        JSONObject result = new JSONObject(new JSONTokener(quoted).nextValue().toString());
        // err must be false. The fields below carry the fix and the stub's address, with
        // addressLines holding the single line set in setUp.
        assertEquals(false, result.getBoolean("err"));
        assertEquals(31.24, result.getDouble("latitude"), 1e-9);
        assertEquals(121.49, result.getDouble("longitude"), 1e-9);
        assertEquals(12.5, result.getDouble("altitude"), 1e-9);
        assertEquals(1700000000000L, result.getLong("time"));
        assertEquals("上海", result.getString("locality"));
        assertEquals("CN", result.getString("countryCode"));
        assertEquals("中国", result.getString("countryName"));
        assertEquals("外滩", result.getString("feature"));
        assertEquals("上海市黄浦区中山东一路1号", result.getString("addressLines"));
    }
}
