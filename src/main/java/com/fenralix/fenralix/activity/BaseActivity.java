/*
 * Hosts the app's main WebView. onCreate sizes the window, picks the start URL, wires a location
 * listener, the views, the WebView and a JavaScript bridge named appBridge, then loads the page.
 * While a page loads, a loading panel shows; a 15-second timer switches to a reload panel if it is
 * still visible, and the reload button replays the last URL. Page scripts use the bridge to read
 * the device id, open outside links, mark the home page and ask for a location, which comes back
 * by calling the JavaScript function they named.
 */
package com.fenralix.fenralix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralix.fenralix.R;
import com.fenralix.fenralix.WLOG;
import com.fenralix.fenralix.common.GfanxWebImplement;
import com.fenralix.fenralix.helper.GfanxWebViewHelper;
import com.fenralix.fenralix.helper.LocationHelper;
import com.fenralix.fenralix.utils.GfanxLocalSaveUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
    private static final String HARMONY_OS = "harmony";
    private static final int SHOW_RELOAD = 1;
    /**
     * Static so the location listener and the nested classes can reach it; set in initView and
     * cleared in onDestroy.
     */
    public static WebView gf_wvMain;
    /**
     * Set from page script through setHome; while it is 1, the back key skips WebView history and
     * goes to the exit check.
     */
    private  static Integer isHome=1;//是否为首页
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means there has
     * been none yet.
     */
    private long exitTime = 0;
    private String reloadUrl;
    public static BaseActivity activity;
    public RelativeLayout gf_loading;
    public RelativeLayout gf_reloading;
    public Button gf_reload_btn;//重新加载
    private RelativeLayout gf_rlBk;
    private TextView gf_main_account;
    /**
     * Built with the activity on the main thread, so its messages are handled there; the timer
     * posts to it instead of touching views from its own thread.
     */
    private final ListenersHandler handler = new ListenersHandler(this);

    private Timer reloadTimer;
    private TimerTask reloadTask;
    /**
     * Name of the JavaScript function that gets location results; each getLocation call replaces
     * the previous name.
     */
    private static String locationFun = null;
    private LocationHelper locationHelper;

    /**
     * 加载Layout
     *
     * @return int, XML layout ID
     */
    public abstract int getContentView();
    /**
     * 关闭页面的动画效果
     */
    public abstract void finishTransition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        activity = this;
        GfanxLocalSaveUtil.initContext(this);
        Window win = this.getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width and height make the window
        // fill the screen.
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        Intent intent = this.getIntent();
        WLOG.d("urlKey:"+intent.getStringExtra("urlKey"));
        String urlPage = intent.getStringExtra("urlPage");
        // A urlPage extra overrides the default site address.
        String startupUrl = urlPage != null ? urlPage : GfanxWebImplement.WEB_URL;
        WLOG.d("url:"+startupUrl);
        locationHelper = new LocationHelper(this);
        locationHelper.init(new LocationHelper.LocationResultListener(){
            @Override
            public void onLocation(LocationHelper.LocationResult result) {
                // Until a page has registered a function name, location results are dropped.
                if(locationFun!=null) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("err", result.err);
                        jo.put("msg", result.msg);
                        jo.put("time", result.time);
                        jo.put("latitude", result.latitude);
                        jo.put("longitude", result.longitude);
                        jo.put("altitude", result.altitude);
                        jo.put("locality", result.locality);
                        jo.put("countryCode", result.countryCode);
                        jo.put("countryName", result.countryName);
                        jo.put("feature", result.feature);
                        jo.put("addressLines", result.addressLines);
                        // Posted to the main thread because WebView methods must run there,
                        // whatever thread reports the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pass the JSON text as a properly escaped JS string literal
                                String jsFunc = "javascript:" + locationFun + "(" + JSONObject.quote(jo.toString()) + ")";
                                WLOG.d(jsFunc);
                                // The page function gets a single string argument and must parse
                                // the JSON itself.
                                gf_wvMain.loadUrl(jsFunc);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // initView must come first because the WebView setup, initData and loadUrl all use the
        // views it looks up; locationHelper is created above because the bridge keeps a reference
        // to it.
        initView();
        initWebView(this, startupUrl, GfanxWebImplement.WEB_URL);
        initData();
        loadUrl(startupUrl);
        WebView.setWebContentsDebuggingEnabled(true);
        gf_reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(reloadUrl);
            }
        });
    }

    /**
     * Looks up a vendor build class by reflection and compares its OS brand with "harmony"; any
     * failure, such as the class being absent, gives false.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return HARMONY_OS.equals(osBrand);
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks WebView history only when there is history and the page has not marked
            // itself as home. Returning false skips super.onKeyDown, so the default back handling
            // is not started here.
            if (gf_wvMain.canGoBack() && isHome != 1) {
                gf_wvMain.goBack();
            } else {
                exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void exit() {
        // A press at t=0 shows the toast and records 0; a second press at t=1500 ends the app,
        // while one at t=2500 only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void loadUrl(String url) {
        // Stored before loading so the reload button retries this exact URL.
        reloadUrl = url;
        gf_reloading.setVisibility(View.GONE);
        gf_loading.setVisibility(View.VISIBLE);
        gf_wvMain.loadUrl(url);
        initTimer();
    }

    private void initTimer() {
        // Only one timer runs at a time; a loadUrl call while one is pending reuses it rather than
        // restarting the 15-second wait.
        if (reloadTimer == null && reloadTask == null) {
            reloadTimer = new Timer();
            reloadTask = new TimerTask() {
                @Override
                public void run() {
                    WLOG.d("reload Timer task");
                    // This runs on the timer's own thread, so the view switch goes through the
                    // handler; both fields are cleared so the next loadUrl can start a new timer.
                    if (gf_loading.getVisibility() == View.VISIBLE) {
                        handler.sendEmptyMessage(SHOW_RELOAD);
                        reloadTimer.cancel();
                        reloadTask.cancel();
                        reloadTimer = null;
                        reloadTask = null;
                    }
                }
            };
            reloadTimer.schedule(reloadTask, 15000);
        }
    }

    @Override
    public void finish() {
        super.finish();
        finishTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        locationHelper.stopLocation();
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        WLOG.d("gf_wvMain onDestroy:"+gf_wvMain);
        if (gf_wvMain != null ) {
            // Child views are removed before destroy, and the static field is nulled so no later
            // callback reaches a destroyed WebView.
            gf_wvMain.removeAllViews();
            gf_wvMain.destroy();
            gf_wvMain = null;
        }
    }

    private final class ListenersHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public ListenersHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only SHOW_RELOAD is handled; it swaps the loading panel for the reload panel.
            if (msg.what == SHOW_RELOAD) {
                gf_loading.setVisibility(View.GONE);
                gf_reloading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        WLOG.d("set gf_wvMain");
        gf_wvMain = findViewById(R.id.gf_wvMain);
        gf_loading = findViewById(R.id.gf_loading);
        gf_reload_btn = findViewById(R.id.gf_reload_btn);
        gf_reloading = findViewById(R.id.gf_reloading);

        gf_rlBk = findViewById(R.id.gf_rlBk);
        gf_main_account = findViewById(R.id.gf_main_account);

        // Starts in the loading state; the timer and the chrome client, which is given both
        // panels, switch them later.
        gf_reloading.setVisibility(View.GONE);
        gf_loading.setVisibility(View.VISIBLE);
    }


    private void initData() {
        String account = GfanxLocalSaveUtil.getSpfi("account");
        if (account != null) {
            // Keeps characters 0 to 2, replaces 3 to 7 with dots and keeps the rest, so
            // "abcdefghijk" shows as "abc......ijk".
            gf_main_account.setText(account.substring(0, 3) + "......" + account.substring(8));
        } else {
            gf_main_account.setText("");
        }

        gf_rlBk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initWebView(Context context, String startupUrl, String indexUrl) {
        GfanxWebViewHelper.setWebViewSetting(gf_wvMain, context, startupUrl, indexUrl);
        gf_wvMain.addJavascriptInterface(new GfanxWebViewInterface(context,locationHelper), "appBridge");
        gf_wvMain.setWebChromeClient(new GfanxWebViewHelper.GfanxWebChrome(this, gf_reloading, gf_loading));
        gf_wvMain.setWebViewClient(new GfanxWebViewClient(context));
    }

    private static class GfanxWebViewInterface {

        private final Context context;
        private final LocationHelper locationHelper;

        public GfanxWebViewInterface(Context c, LocationHelper locationHelper) {
            this.context = c;
            this.locationHelper = locationHelper;
        }

        @JavascriptInterface
        public String getAppInfo() {
            JSONObject jo = new JSONObject();
            // Stays null, and the page receives null, if building the JSON fails.
            String appInfo = null;
            try {
                jo.put("deviceId", GfanxLocalSaveUtil.getDeviceId());
                appInfo = jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return appInfo;
        }

        @JavascriptInterface
        public String toBrowser(String url) {
            return openBrowser(context, url) ? "success" : "failed";
        }

        @JavascriptInterface
        public String setHome(String isHome) {
            // "1" marks the current page as home; any other value clears the mark.
            if(isHome.equals("1")){
                BaseActivity.isHome = 1;
            }else{
                BaseActivity.isHome = 0;
            }
            return "success";
        }
        @JavascriptInterface
        public String getLocation(String funName) {
            // The location listener in onCreate later calls this function by name, so this call
            // returns before the location is known.
            locationFun = funName;
            this.locationHelper.location();
            return "success";
        }
    }


    private static class GfanxWebViewClient extends WebViewClient {

        private Context context;

        public GfanxWebViewClient(Context c) {
            this.context = c;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            WLOG.d(request.getUrl().toString());
            String loadUrl = request.getUrl().toString();
            // Only addresses under the app's site stay in this WebView; others go to an outside
            // app through a chooser. Returning true in both cases stops the WebView from loading
            // the request itself, so in-site links load through the explicit loadUrl.
            if(!loadUrl.startsWith(GfanxWebImplement.WEB_URL)) {
                openBrowser(context, loadUrl);
            }else{
                view.loadUrl(loadUrl);
            }
            return true;
        }
    }

    public static boolean openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no app can handle the URI, nothing is started and the method returns false, which
        // toBrowser reports as "failed".
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The helper sees every result first; its return value is not checked, so the file-chooser
        // branch below still runs.
        locationHelper.onActivityResult(requestCode, resultCode, intent);
        // 文件选择回调
        if (requestCode == 1001) {
            ValueCallback<Uri[]> uploadMessage = GfanxWebViewHelper.getUploadMessage();
            if (null == uploadMessage) {
                return;
            }
            Uri[] results = null;
            // A cancelled pick or missing data leaves results null, which is still delivered
            // because the pending callback must be answered even on cancel.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadMessage.onReceiveValue(results);
            // Cleared so the same callback is not answered twice.
            GfanxWebViewHelper.setUploadMessage(null);
        }
    }
}
