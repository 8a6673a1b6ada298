// Stand-in for the Sand cashier SDK (not served by any registry). A billing service is not
// rebuilt here: the cashier always answers unpaid, through onError, and never succeeds.
package com.pay.paytypelibrary.base;

import android.app.Activity;

public class PayUtil {
    public static void CashierPaySingle(Activity activity, String payData, OnPayResultListener listener) {
        listener.onError("Sand cashier is not available: unpaid");
    }
}
