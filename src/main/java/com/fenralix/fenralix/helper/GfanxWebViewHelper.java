/*
 * Configures WebViews for the app's web content and handles page events. setWebViewSetting turns
 * on JavaScript and DOM storage, clears the cache, fixes text zoom and writes an accessToken
 * cookie for the given domain from local storage. setPhotoWebView also allows file access.
 * GfanxWebChrome hides the loading views when a page finishes and starts the system file picker
 * for upload fields. It keeps the page's callback in the static uploadMessage so a later activity
 * result can deliver the chosen files to it.
 */
package com.fenralix.fenralix.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenralix.fenralix.utils.GfanxLocalSaveUtil;

public class GfanxWebViewHelper {
    /**
     * Holds the single pending file-chooser callback, shared by every WebView; the result for
     * request code 1001 reaches it through getUploadMessage.
     */
    private static ValueCallback<Uri[]> uploadMessage;
    public static ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    public static void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        GfanxWebViewHelper.uploadMessage = uploadMessage;
    }

    public static void setWebViewSetting(WebView webview, Context context, String url, String domain){
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Passing true also removes cached files on disk, so each setup starts from an empty
        // cache.
        webview.clearCache(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.requestFocus();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setTextZoom(100);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String accessToken = GfanxLocalSaveUtil.getSpfi("accessToken");
        // Without a stored token the cookie is still written with an empty value, so a token set
        // by an earlier setup for this domain is replaced rather than kept.
        if(accessToken != null){
            cookieManager.setCookie(domain,"accessToken=" + accessToken);
        }else{
            cookieManager.setCookie(domain,"accessToken=");
        }

    }
    public static void setPhotoWebView(WebView webview){
        webview.getSettings().setAllowFileAccess(true);
    }
    /**
     * 监听html页面对应事件
     */
    public static class GfanxWebChrome extends WebChromeClient {
        /**
         * May be null; loadingView may not, since it is hidden without a check.
         */
        private View reloadingView;
        private View loadingView;
        private Context context;
        public GfanxWebChrome(Context context, View reloadingView,View loadingView) {
            this.reloadingView = reloadingView;
            this.loadingView = loadingView;
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            // Only a full 100 hides the overlays; lower values leave them as they are, and nothing
            // here shows them again.
            if (newProgress == 100) {
                //加载完毕进度条消失
                if(reloadingView!=null){
                    reloadingView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 取消上一次未完成的选择
            if (uploadMessage != null) {
                // Answering the old callback with null tells its page that selection ended without
                // files before the new callback takes over.
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();

            // context must be an Activity for this cast, and the chosen files come back to that
            // activity's onActivityResult with code 1001.
            try {
                ((Activity) context).startActivityForResult(intent, 1001);
            } catch (ActivityNotFoundException e) {
                // The stored callback is dropped and false is returned, reporting that no chooser
                // was shown.
                uploadMessage = null;
                Toast.makeText(context, "无法打开文件选择器", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

    }
}
