/*
 * Shows a credit ranking page from the server in a WebView. GlobalSpace.getStudyTopType() chooses
 * the title, with 0 picking the first title and any other value the second. The same value is
 * passed to the page as the type query parameter.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.util.WebViewWrapper;

public class OrgOrderActivity extends Activity {
    private WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        SaveContext.setContext(this);
        init();
    }

    private void init() {
        if (GlobalSpace.getStudyTopType()==0)
        setTitle("单位学分排名");
        else 
            setTitle("个人学分排名");
        webview = (WebView)findViewById(R.id.webView1);
        WebViewWrapper wrapper = new WebViewWrapper(webview);
        wrapper.addJavascriptInterface(this);
        wrapper.loadUrl(GlobalSpace.getApiBaseUrl() + "app/studytop/studytop.aspx?type=" + GlobalSpace.getStudyTopType());
    }
    
    /**
     * Called from the page script; the course id is stored in GlobalSpace.CourseId before
     * CourseDetailActivity starts.
     */
    @JavascriptInterface
    public void NavigateToStudy(String cid)
    {
        GlobalSpace.CourseId = cid;
        Intent intent = new Intent(this,CourseDetailActivity.class);
        startActivity(intent);
    }
}
