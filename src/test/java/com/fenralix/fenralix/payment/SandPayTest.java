/*
 * Exercises the payment code under Robolectric with no WeChat app present. The WeChat SDK logs
 * under its own tag, and the tests read those logs to tell whether a mini-program request was sent
 * and with which app id.
 */
package com.fenralix.fenralix.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.pay.paytypelibrary.base.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 19-20: the Sand cashier order and the WeChat mini-program payment. */
@RunWith(RobolectricTestRunner.class)
public class SandPayTest {
    private static final String WECHAT = "MicroMsg.SDK.WXApiImplV10";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** An order as a paid cashier would hand it back; its values come from this test alone. */
    private static OrderInfo order(String miniProgramType) {
        // Overrides the getters for the mini-program fields with fixed test values.
        return new OrderInfo() {
            public String getWxAppId() { return "wx0123456789abcdef"; }
            public String getGhOriId() { return "gh_0123456789ab"; }
            public String getPathUrl() { return "pages/pay/index?"; }
            public String getTokenId() { return "T20261218"; }
            public String getMiniProgramType() { return miniProgramType; }
        };
    }

    private static boolean wechatLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WECHAT)) {
            // The match is on a substring, since the SDK's log lines carry more than the text
            // looked for.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unpaidCashierOrderSendsNoWechatRequest() {
        // A cashier call whose order is not paid must not reach the WeChat SDK, so its tag gets no
        // log.
        SandPay.sandpayOrder(activity, "02010005", "{\"orderCode\":\"A1\"}");
        assertTrue(ShadowLog.getLogsForTag(WECHAT).isEmpty());
    }

    @Test
    public void startWxpaySendsMiniProgramRequestThroughWechatSdk() {
        SandPay.startWxpay(activity, order("0"));
        assertTrue(wechatLogged("appId = wx0123456789abcdef"));
        // With no WeChat app present, registration and sending fail, but these logs show the
        // request reached the SDK with the order's app id.
        assertTrue(wechatLogged("register app failed"));
        assertTrue(wechatLogged("sendReq failed"));
    }

    @Test
    public void startWxpayRejectsANonNumericMiniProgramType() {
        try {
            SandPay.startWxpay(activity, order("release"));
            fail("a request went out without a numeric type");
        } catch (NumberFormatException e) {
            // The mini-program type is parsed as an integer before anything is sent, so the parse
            // error surfaces and no sendReq line is logged.
            assertEquals("For input string: \"release\"", e.getMessage());
        }
        assertFalse(wechatLogged("sendReq"));
    }
}
