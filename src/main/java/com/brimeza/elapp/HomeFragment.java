/*
 * Shows the home page in a WebView tab and lets the page open a course class list or a course's
 * details. Unlike the other tabs, it calls initView itself from onCreateView, so the page reloads
 * whenever the view is created. Choosing a class writes GlobalSpace.CourseClassId and selects tab
 * 1 on the UI thread. CourseListFragment.isFinished then returns false for the changed id.
 */
package com.brimeza.elapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brimeza.elapp.service.IFragement;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.WebViewWrapper;

@SuppressLint("SetJavaScriptEnabled")
public class HomeFragment extends Fragment implements IFragement {
	private WebView wv;
	private boolean finished=false;
	private MainTabActivity context;
	public HomeFragment(){
	}

	public HomeFragment(MainTabActivity context){
		this.context=context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context=(MainTabActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.webview_layout, container,
				false);
		wv = (WebView) contextView.findViewById(R.id.webView1);
		initView();
		return contextView;
	}
	
	@Override
	public void initView(){
		WebViewWrapper wrapper=new WebViewWrapper(wv);
		wrapper.addJavascriptInterface(this);
		wrapper.loadUrl("file:///android_asset/html/Home.htm");
		finished=true;
	}
	
	@JavascriptInterface  
	public void NavigationToCourseList(String ccid){
		// Set before the tab switch so the list tab sees the new id when it is checked.
		GlobalSpace.CourseClassId=ccid;
		context.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				context.setSelectIndex(1);
			}});
		
	}
	
	@JavascriptInterface  
	public void NavigationToCourseDetail(String cid){
		// Detail lookups go through this shared field, the same way the list and study tabs do.
		GlobalSpace.CourseId=cid;
		Intent intent = new Intent(context, CourseDetailActivity.class);
    	context.startActivity(intent);
	}

	@Override
	public boolean isFinished() {
		return finished;
	}
}
