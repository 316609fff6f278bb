/*
 * Configures a WebView for app pages and forwards loading, posting and script-bridge calls to it.
 * The constructor sets a chrome client, enables JavaScript without automatic popup windows, uses
 * UTF-8 as the default encoding, bypasses the cache and blocks long presses.
 */
package com.brimeza.elapp.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewWrapper {
    private WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWrapper(WebView webview) {
        this.webview = webview;
        this.webview.setWebChromeClient(new WebChromeClient());
        WebSettings setting = this.webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(false);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT)
            setting.setAllowUniversalAccessFromFileURLs(true);
        // pages come from the app's assets, which load without file system access
        setting.setAllowFileAccess(false);
        // disable long press
        this.webview.cancelLongPress();
        // Returning true marks the long click as consumed, so the WebView's default long-press
        // handling never runs.
        this.webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public void setWebViewClient(WebViewClient client) {
        webview.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
    }

    /**
     * Runs the action on the WebView's UI thread after the given number of milliseconds.
     */
    public void postDelay(Runnable runnable,int time){
        webview.postDelayed(runnable, time);
    }

    public boolean post(Runnable action){
        return webview.post(action);
    }

    /**
     * Page scripts reach the given object under the global name webview.
     */
    public void addJavascriptInterface(Object object){
       webview.addJavascriptInterface(object, "webview");
    }
}
