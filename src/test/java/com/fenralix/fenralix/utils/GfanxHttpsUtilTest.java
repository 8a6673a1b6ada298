/*
 * Checks under Robolectric that handing an SslErrorHandler to GfanxHttpsUtil.setHttpsWebCheck
 * never leads to a proceed call on it.
 */
package com.fenralix.fenralix.utils;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.SslErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Job 17: an SSL error is never passed. */
@RunWith(RobolectricTestRunner.class)
public class GfanxHttpsUtilTest {
    @Test
    public void sslErrorIsNeverProceeded() {
        // Built through Shadow so that the handler's shadow records any proceed calls.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        GfanxHttpsUtil.setHttpsWebCheck(handler);
        // Passes only if proceed was never called.
        assertFalse(shadowOf(handler).wasProceedCalled());
    }
}
