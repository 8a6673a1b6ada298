// Stand-in for the Sand cashier SDK (not served by any registry): the result callback it calls.
package com.pay.paytypelibrary.base;

public interface OnPayResultListener {
    void onSuccess(OrderInfo orderInfo);

    void onError(String msg);
}
