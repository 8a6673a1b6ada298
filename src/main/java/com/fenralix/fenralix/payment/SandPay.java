/*
 * Starts a cashier payment through PayUtil and, for one pay code, opens a WeChat mini program with
 * the returned order details to complete it. sandpayOrder hands payData to the SDK, and its
 * success callback passes the OrderInfo to startWxpay. startWxpay registers the order's app id and
 * sends the launch request.
 */
package com.fenralix.fenralix.payment;

import android.app.Activity;
import android.content.Context;

import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 杉德
 */
public class SandPay {
    /**
     * 杉德SDK下单
     */
    public static void sandpayOrder(final Activity context, final String sandCode, String payData){
        PayUtil.CashierPaySingle(context, payData, new OnPayResultListener() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                // Only this sandCode leads to the mini program launch; for any other code, success
                // does nothing here.
                if ("02010005".equals(sandCode)) startWxpay(context, orderInfo);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 微信支付
     */
    public static void startWxpay(Context context, OrderInfo orderInfo) {
        String wxAppId = orderInfo.getWxAppId();// 微信appid
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        api.registerApp(wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orderInfo.getGhOriId(); // 微信小程序原始id
        // token_id= is joined straight onto the path URL with no separator added here, so any '?'
        // or '&' has to come from getPathUrl.
        req.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId(); // 拉起小程序页面的可带参路径
        // The type arrives as a string; parseInt throws NumberFormatException if it is not a whole
        // number, which stops the launch before sendReq.
        req.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());
        // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
