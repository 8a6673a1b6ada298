/*
 * Checks the app's start end to end under Robolectric. The launch intent the package manager gives
 * must name PortraitActivity, and that screen, built with this intent, must load WEB_URL into its
 * WebView with the loading view still showing. The location screen must also come up with its
 * button.
 */
package com.fenralix.fenralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenralix.fenralix.activity.AndroidLocationActivity;
import com.fenralix.fenralix.activity.PortraitActivity;
import com.fenralix.fenralix.common.GfanxWebImplement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher activity, as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensTheWebAppAndTheLocationScreenStarts() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry; a null here means no
        // launcher activity is declared, and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PortraitActivity.class.getName(), launch.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(PortraitActivity.class, launch).setup().get();
        WebView web = main.findViewById(R.id.gf_wvMain);
        assertEquals(GfanxWebImplement.WEB_URL, shadowOf(web).getLastLoadedUrl());
        // No page progress has been reported yet, so the loading view is still up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gf_loading).getVisibility());

        Activity location = Robolectric.buildActivity(AndroidLocationActivity.class).setup().get();
        assertNotNull(location.findViewById(R.id.btn_location));
    }
}
