/*
 * Shows a course's details in a WebView page loaded from bundled HTML, passing the course and user
 * ids from GlobalSpace in the query string. The page calls back through the JavaScript bridge to
 * open the study or evaluation screen. Each of those calls first stores the chosen id in
 * GlobalSpace.CourseStudyId and then starts the next activity.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.SaveContext;
import com.brimeza.elapp.util.WebViewWrapper;

public class CourseDetailActivity extends Activity {
    
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		
		SaveContext.setContext(this);
		setTitle("课程信息");
		init();
	}
	
	private void init(){
		webview = (WebView)findViewById(R.id.webView1);		
		WebViewWrapper wrapper = new WebViewWrapper(webview);
		wrapper.addJavascriptInterface(this);
		wrapper.loadUrl("file:///android_asset/html/CourseDetail.htm?CourseId="+GlobalSpace.CourseId+"&UserId="+GlobalSpace.UserID);
	}
	
	@JavascriptInterface  
	public void NavigateToStudy(String csid){
		// CourseStudyActivity reads this shared field during its own setup rather than taking an
		// Intent extra, so it must be assigned before the launch.
		GlobalSpace.CourseStudyId=csid;
		Intent intent = new Intent(this, CourseStudyActivity.class);
    	startActivity(intent);
	}
	
	@JavascriptInterface  
	public void NavigateToEvaluate(String csid){
		Log.i(GlobalSpace.INFO_TAG, csid);
		GlobalSpace.CourseStudyId=csid;
		Intent intent = new Intent(this, CourseEvaluateActivity.class);
    	startActivity(intent);
	}
}
