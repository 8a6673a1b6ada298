/*
 * Checks the generated view bindings for the main and location layouts. Inflating must fill every
 * view field, and binding a root with one view removed must throw a NullPointerException naming
 * that view's full resource id.
 */
package com.fenralix.fenralix.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the view bindings on the app's own layouts. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * fail throws an AssertionError, which the NullPointerException catch does not take, so a bind
     * that succeeds fails the test.
     */
    private static void assertMissing(String id, Runnable bind) {
        try {
            bind.run();
            fail("bound without " + id);
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.fenralix.fenralix:id/" + id, e.getMessage());
        }
    }

    @Test
    public void mainBindingInflatesEveryViewAndNamesAMissingOne() {
        FrameLayout parent = new FrameLayout(context);
        // With attachToParent true, the root must be added under parent.
        GfActivityMainBinding main = GfActivityMainBinding.inflate(inflater, parent, true);
        assertSame(parent, main.getRoot().getParent());
        for (Object view : new Object[]{main.gfLoading, main.gfMainAccount, main.gfMainViewTopLine,
                main.gfProgress, main.gfProgressText, main.gfReloadBtn, main.gfReloading, main.gfRlBk,
                main.gfWvMain}) {
            assertNotNull(view);
        }
        ((ViewGroup) main.gfReloadBtn.getParent()).removeView(main.gfReloadBtn);
        assertMissing("gf_reload_btn", () -> GfActivityMainBinding.bind(main.getRoot()));
    }

    @Test
    public void locationBindingInflatesEveryViewAndNamesAMissingOne() {
        ActivityLocationBinding location = ActivityLocationBinding.inflate(inflater);
        assertNotNull(location.btnLocation);
        assertNotNull(location.tvResult);
        assertNotNull(location.tvResult2);
        // tv_result2 sits directly under the location root, so it is removed from the root itself.
        location.getRoot().removeView(location.tvResult2);
        assertMissing("tv_result2", () -> ActivityLocationBinding.bind(location.getRoot()));
    }
}
