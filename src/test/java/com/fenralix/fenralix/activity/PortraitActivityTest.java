/*
 * Tests PortraitActivity, the web screen, under Robolectric, both as the launcher starts it and as
 * its page calls appBridge. launch builds a fresh activity on each call, optionally with a urlPage
 * extra. save writes the sdkAccount preferences the activity reads at start, so it must run before
 * launch. bridge reaches the JavaScript interface by reflection and is also used by LocationTest.
 */
package com.fenralix.fenralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenralix.fenralix.R;
import com.fenralix.fenralix.common.GfanxWebImplement;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-10: the main web screen as the launcher opens it, and appBridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A null urlPage leaves the extra out, so the screen falls back to WEB_URL, as the first test
     * checks.
     */
    private PortraitActivity launch(String urlPage) {
        Intent intent = new Intent(app, PortraitActivity.class);
        if (urlPage != null) {
            intent.putExtra("urlPage", urlPage);
        }
        return Robolectric.buildActivity(PortraitActivity.class, intent).setup().get();
    }

    private void save(String tag, String value) {
        // commit writes synchronously, so the value is stored before the next launch reads it.
        app.getSharedPreferences("sdkAccount", Context.MODE_PRIVATE).edit().putString(tag, value).commit();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.gf_wvMain);
    }

    /** Calls appBridge the way the page does, through the object registered under that name. */
    static String bridge(Activity activity, String method, String... args) throws Exception {
        // Fetches the object the activity registered on its WebView under appBridge; a null here
        // means none was added, and the reflective lookup below would throw.
        Object bridge = shadowOf(web(activity)).getJavascriptInterface("appBridge");
        Class<?>[] types = new Class<?>[args.length];
        // Every bridge method is looked up with one String parameter per argument. A method with
        // other parameter types, or a wrong argument count, gives NoSuchMethodException.
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod finds only public methods, but invoking one still fails if its class is not
        // accessible; setAccessible lifts that check.
        m.setAccessible(true);
        return (String) m.invoke(bridge, (Object[]) args);
    }

    private void installBrowser(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for this exact ACTION_VIEW intent makes the URL openable. Without
        // it no activity handles the link, and the screen must report failure.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void startLoadsWebUrlWithSettingsAndSavedTokenUntilProgressIs100() {
        save("accessToken", "tok123");
        PortraitActivity activity = launch(null);
        WebView web = web(activity);
        assertEquals(GfanxWebImplement.WEB_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals(100, web.getSettings().getTextZoom());
        // The saved token becomes the accessToken cookie for WEB_URL.
        assertEquals("accessToken=tok123", CookieManager.getInstance().getCookie(GfanxWebImplement.WEB_URL));

        View loading = activity.findViewById(R.id.gf_loading);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // At 60 the loading view stays; only 100 hides it.
        chrome.onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, loading.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void startOpensUrlPageExtraAndEmptiesTokenWhenNoneIsSaved() {
        // A stale cookie set first shows that launching with no saved token overwrites it instead
        // of leaving it.
        CookieManager.getInstance().setCookie(GfanxWebImplement.WEB_URL, "accessToken=old");
        PortraitActivity activity = launch(GfanxWebImplement.WEB_URL + "pay.html");
        assertEquals(GfanxWebImplement.WEB_URL + "pay.html", shadowOf(web(activity)).getLastLoadedUrl());
        // String.valueOf turns a null cookie string into "null", so the check also passes when no
        // cookie is left at all.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(GfanxWebImplement.WEB_URL))
                .contains("old"));
    }

    @Test
    public void stillLoadingAfter15SecondsShowsReloadWhoseButtonLoadsTheUrlAgain() throws Exception {
        String page = GfanxWebImplement.WEB_URL + "slow.html";
        PortraitActivity activity = launch(page);
        View reloading = activity.findViewById(R.id.gf_reloading);
        View loading = activity.findViewById(R.id.gf_loading);
        // Polls for up to 25 seconds of real time, running due main-looper work every 200 ms, so
        // the 15-second timeout in the test name has room to fire.
        long deadline = System.currentTimeMillis() + 25000;
        while (reloading.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, reloading.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // Loading about:blank first means the next check can only pass if the reload button loads
        // the page again.
        web(activity).loadUrl("about:blank");
        activity.findViewById(R.id.gf_reload_btn).performClick();
        assertEquals(page, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, reloading.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void accountLabelIsMaskedOrEmpty() {
        TextView label = launch(null).findViewById(R.id.gf_main_account);
        assertEquals("", label.getText().toString());

        save("account", "13812345678");
        label = launch(null).findViewById(R.id.gf_main_account);
        // The eleven digits become the first three, six dots and the last three: 13812345678 gives
        // 138......678.
        assertEquals("138......678", label.getText().toString());
    }

    @Test
    public void backKeyGoesBackOffHomeElsePromptsToPressAgain() throws Exception {
        PortraitActivity activity = launch(null);
        WebView web = web(activity);
        // Two history entries make canGoBack true, so only setHome decides what back does.
        shadowOf(web).pushEntryToHistory(GfanxWebImplement.WEB_URL);
        shadowOf(web).pushEntryToHistory(GfanxWebImplement.WEB_URL + "detail.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertEquals("success", bridge(activity, "setHome", "0"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With setHome 0, the back key goes back one page and shows no toast.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        assertEquals("success", bridge(activity, "setHome", "1"));
        // Another entry restores canGoBack after the earlier goBack, so the home case is tested
        // with history available.
        shadowOf(web).pushEntryToHistory(GfanxWebImplement.WEB_URL + "detail.html");
        assertTrue(web.canGoBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With setHome 1, the count stays at 1 even though history exists. Back only shows the
        // press-again toast, and the activity keeps running.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeAreaFinishesWithTransition() {
        PortraitActivity activity = launch(null);
        activity.findViewById(R.id.gf_rlBk).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.gf_entry, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.gf_exit, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void inSiteLinksStayInWebViewOthersOpenBrowserChooser() {
        PortraitActivity activity = launch(null);
        WebView web = web(activity);
        String inSite = GfanxWebImplement.WEB_URL + "list.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(inSite)));
        assertEquals(inSite, shadowOf(web).getLastLoadedUrl());

        // WEB_URL appears only in this link's query, so a rule that looked for it anywhere in the
        // URL would keep the link in the WebView. It must go out instead.
        String outside = "https://example.org/news?from=" + GfanxWebImplement.WEB_URL;
        installBrowser(outside);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(outside)));
        // The WebView's last load is still the in-site page, so the outside link was not loaded
        // there.
        assertEquals(inSite, shadowOf(web).getLastLoadedUrl());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_VIEW intent for the outside link in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(outside, view.getDataString());
    }

    @Test
    public void fileChooserReturnsPickedUriOrNullAndFailsWithoutPicker() {
        PortraitActivity activity = launch(null);
        WebView web = web(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A one-slot array lets the lambda record what the page would receive; a null slot means
        // the callback got null.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        assertTrue(chrome.onShowFileChooser(web, callback, new Params()));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for result with request code 1001, and the result handler must
        // match it.
        assertEquals(1001, pick.requestCode);
        Uri photo = Uri.parse("content://media/photo/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, received[0][0]);

        // The slot holds a non-null empty array first, so the null check below proves the callback
        // ran on cancel and passed null.
        received[0] = new Uri[0];
        assertTrue(chrome.onShowFileChooser(web, callback, new Params()));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        // With checkActivities on, starting an intent that no activity resolves throws. The screen
        // must catch that, show a toast and answer false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(web, callback, new Params()));
        assertEquals("无法打开文件选择器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAppInfoKeepsOneDeviceIdAcrossCallsAndRestarts() throws Exception {
        PortraitActivity activity = launch(null);
        // The device id must be non-empty, the same on a second call, and the same from a new
        // activity after finish, so it is stored beyond one instance.
        String deviceId = new JSONObject(bridge(activity, "getAppInfo")).getString("deviceId");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, new JSONObject(bridge(activity, "getAppInfo")).getString("deviceId"));
        activity.finish();
        PortraitActivity again = launch(null);
        assertEquals(deviceId, new JSONObject(bridge(again, "getAppInfo")).getString("deviceId"));
    }

    @Test
    public void toBrowserOpensChooserOrFailsWithoutBrowser() throws Exception {
        PortraitActivity activity = launch(null);
        String url = "https://example.org/help";
        // No browser resolves the URL yet, so the bridge answers failed and starts nothing.
        assertEquals("failed", bridge(activity, "toBrowser", url));
        assertNull(shadowOf(activity).getNextStartedActivity());

        installBrowser(url);
        assertEquals("success", bridge(activity, "toBrowser", url));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    /** What the WebView hands a page's file input. */
    private static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
