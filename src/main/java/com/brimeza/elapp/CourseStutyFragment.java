/*
 * Hosts the learner's study page in a WebView tab and routes the page's bridge calls to other
 * screens. initView loads the page with the user id, after which isFinished reports true. Each
 * navigation call writes the value the target screen needs into GlobalSpace, then starts that
 * activity. NavigationToUserCenter instead switches MainTabActivity to tab index 4 on the UI
 * thread, because bridge calls arrive on a WebView thread.
 */
package com.brimeza.elapp;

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

public class CourseStutyFragment extends Fragment implements IFragement {

	private WebView wv;
	private WebViewWrapper wrapper;
	private boolean finished;
	private MainTabActivity context;

	public CourseStutyFragment() {
	}

	public CourseStutyFragment(MainTabActivity activity) {
		context = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overrides the constructor's activity so context is valid after the framework re-creates
		// the fragment with the empty constructor.
		context = (MainTabActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.webview_layout, container,false);
		wv = (WebView) contextView.findViewById(R.id.webView1);
		return contextView;
	}

	@Override
	public void initView() {
		wrapper = new WebViewWrapper(wv);
		wrapper.addJavascriptInterface(this);
		wrapper.loadUrl("file:///android_asset/html/CourseStudy.htm?UserId="+ GlobalSpace.UserID);
		finished = true;
	}

	@JavascriptInterface
	public void NavigationToCourseDetail(String cid) {

		GlobalSpace.CourseId = cid;
		Intent intent = new Intent(context, CourseDetailActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void NavigationToStudyList() {
		// Both study lists open the same activity; this field, 0 here and 1 in the next method, is
		// the only thing that differs between them.
		GlobalSpace.CourseStudyType = 0;
		Intent intent = new Intent(context, StudyCourseListActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void NavigationToFinishedStudyList() {
		GlobalSpace.CourseStudyType = 1;
		Intent intent = new Intent(context, StudyCourseListActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void NavigationToStudyTop(int type) {
		// The page's type value is stored before OrgOrderActivity starts, since the Intent carries
		// nothing.
		GlobalSpace.setStudyTopType(type);
		Intent intent = new Intent(context, OrgOrderActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void NavigationToUserCenter() {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				context.setSelectIndex(4);
			}
		});

	}

	@Override
	public boolean isFinished() {
		return finished;
	}

}
