/*
 * Shows a single notice in a WebView, loading the server's detail page for the id that
 * NoticeListFragment stored in GlobalSpace.NewsId before starting this activity.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.util.WebViewWrapper;

public class NoticeDetailActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        SaveContext.setContext(this);
        init();
    }

    private void init() {
        setTitle("公告内容");
        webview = (WebView) findViewById(R.id.webView1);
        WebViewWrapper wrapper = new WebViewWrapper(webview);
        // The id is appended as given, so the page shows whichever notice was chosen last.
        wrapper.loadUrl(GlobalSpace.getApiBaseUrl() + "app/notice/noticedetail.aspx?id=" + GlobalSpace.NewsId);
    }

}
