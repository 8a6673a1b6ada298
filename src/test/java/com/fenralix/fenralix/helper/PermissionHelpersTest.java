/*
 * Drives PermissionsHelper and CameraPermissionHelper from a plain activity. Each helper must
 * request its permissions with code 1 when any is missing, and show a toast on a denial. It must
 * call the success callback once a result with all granted comes back, or at once when all are
 * already held. requestPermissionsResult must return false for other request codes or permission
 * sets.
 */
package com.fenralix.fenralix.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-16: the permission helpers as a caller's activity uses them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelpersTest {
    /**
     * Order matters, because the request is compared element by element.
     */
    private static final String[] FIVE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_ADMIN};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int successes;
    /**
     * Counts success calls; each test gets a fresh instance starting at zero.
     */
    private final PermissionsHelper.PermissionsGranted counter = new PermissionsHelper.PermissionsGranted() {
        @Override
        public void success() {
            successes++;
        }
    };

    private void assertRequested(String[] permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void permissionsHelperSucceedsOnlyWhenAllFiveAreGranted() {
        PermissionsHelper helper = new PermissionsHelper(activity);
        helper.setPermissionsGranted(counter);
        // Only four of the five are held, so the helper must still ask, and the request must list
        // all five, not just the missing one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE[0], FIVE[1], FIVE[2], FIVE[3]);
        helper.locationPermission();
        assertRequested(FIVE);
        assertEquals(0, successes);

        // A denial of the last entry alone is enough: the result is handled, the toast shows and
        // success is not called.
        assertTrue(helper.requestPermissionsResult(1, FIVE, new int[]{0, 0, 0, 0, -1}));
        assertEquals("禁用蓝牙权限会导致无法使用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successes);

        helper.locationPermission();
        assertTrue(helper.requestPermissionsResult(1, FIVE, new int[]{0, 0, 0, 0, 0}));
        assertEquals(1, successes);

        // Once all five are held, locationPermission calls success directly, with no result
        // needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FIVE);
        helper.locationPermission();
        assertEquals(2, successes);
    }

    @Test
    public void permissionsHelperRefusesOtherResults() {
        PermissionsHelper helper = new PermissionsHelper(activity);
        helper.setPermissionsGranted(counter);
        assertFalse(helper.requestPermissionsResult(1, CAMERA, new int[]{0}));
        // A wrong permission set or request code 2 is not this helper's result.
        assertFalse(helper.requestPermissionsResult(2, FIVE, new int[]{0, 0, 0, 0, 0}));
        assertEquals(0, successes);
    }

    @Test
    public void cameraHelperSucceedsWhenCameraIsGranted() {
        CameraPermissionHelper helper = new CameraPermissionHelper(activity);
        helper.setPermissionsGranted(counter);
        helper.locationPermission();
        assertRequested(CAMERA);

        assertTrue(helper.requestPermissionsResult(1, CAMERA, new int[]{-1}));
        assertEquals("相机权限禁用了。请务必开启相机权", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successes);
        // The five-permission result belongs to the other helper, so the camera helper refuses it.
        assertFalse(helper.requestPermissionsResult(1, FIVE, new int[]{0, 0, 0, 0, 0}));

        helper.locationPermission();
        assertTrue(helper.requestPermissionsResult(1, CAMERA, new int[]{0}));
        assertEquals(1, successes);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Resetting the toasts first lets the null check prove that the already-granted path shows
        // none.
        ShadowToast.reset();
        helper.locationPermission();
        assertEquals(2, successes);
        assertNull(ShadowToast.getLatestToast());
    }
}
