/*
 * Lists a user's courses from a bundled HTML page in a WebView. GlobalSpace.CourseStudyType picks
 * the title, and it is passed to the page as a query parameter along with GlobalSpace.UserID.
 * Tapping a course in the page calls NavigationToCourseDetail, which hands the id over in
 * GlobalSpace.CourseId and opens CourseDetailActivity.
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

public class StudyCourseListActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        SaveContext.setContext(this);
        init();
    }

    private void init() {
        // Only 0 and 1 set a title; any other type keeps the activity's default title.
        if (GlobalSpace.CourseStudyType == 0)
            setTitle("正在学习的课程");
        else if (GlobalSpace.CourseStudyType == 1)
            setTitle("课程复习");

        webview = (WebView) findViewById(R.id.webView1);
        WebViewWrapper wrapper = new WebViewWrapper(webview);
        wrapper.addJavascriptInterface(this);
        wrapper.loadUrl("file:///android_asset/html/StudyList.htm?CourseStudyType=" + GlobalSpace.CourseStudyType + "&UserID="
                + GlobalSpace.UserID);
    }

    @JavascriptInterface
    public void NavigationToCourseDetail(String cid) {
        GlobalSpace.CourseId = cid;
        Intent intent = new Intent(this, CourseDetailActivity.class);
        startActivity(intent);
    }
}
