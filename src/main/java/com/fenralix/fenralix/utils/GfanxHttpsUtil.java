/*
 * Calls proceed on a WebView SSL error handler only when checkHttpsClient returns false, and that
 * method always returns true.
 */
package com.fenralix.fenralix.utils;

import android.webkit.SslErrorHandler;

public class GfanxHttpsUtil {

    public static void setHttpsWebCheck(SslErrorHandler handler) {
        if (!checkHttpsClient()) {
            handler.proceed();
        }
    }

    public static boolean checkHttpsClient() {
        return true;
    }
}
