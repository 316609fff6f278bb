/*
 * Shows the bundled course evaluation page in a WebView, passing GlobalSpace's course study id and
 * user id in its query and exposing this activity to the page's scripts.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.util.WebViewWrapper;

public class CourseEvaluateActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        SaveContext.setContext(this);
        init();
    }

    private void init() {
        setTitle("课程评价");
        webview = (WebView) findViewById(R.id.webView1);
        WebViewWrapper wrapper = new WebViewWrapper(webview);
        wrapper.addJavascriptInterface(this);
        // Both ids are read once, at creation; a null id becomes the text "null" in the URL.
        wrapper.loadUrl("file:///android_asset/html/CourseEvaluate.htm?CSId=" + GlobalSpace.CourseStudyId + "&UserId="
                + GlobalSpace.UserID);
    }
}
