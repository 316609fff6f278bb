/*
 * Hosts the course list page in a WebView inside a MainTabActivity tab, with a search box in the
 * options menu that pushes its text into the page's JavaScript. The view is inflated in
 * onCreateView, but the page loads only when initView runs. initView records the class id it used,
 * so isFinished reports a stale list once GlobalSpace.CourseClassId changes. Tapping a course
 * stores its id in GlobalSpace and opens CourseDetailActivity.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.SearchView;

import com.brimeza.elapp.service.IFragement;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.WebViewWrapper;

public class CourseListFragment extends Fragment implements IFragement {

	private WebView wv;
	private WebViewWrapper wrapper;
	private boolean finished=false;
	private String classId;
	private MainTabActivity context;

	public CourseListFragment() {
		setHasOptionsMenu(true);
	}

	public CourseListFragment(MainTabActivity activity) {
		context = activity;
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any activity passed to the constructor, so context is set even when the
		// no-argument constructor was used; the cast assumes the host is always MainTabActivity.
		context = (MainTabActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.webview_layout, container,
				false);
		wv = (WebView) contextView.findViewById(R.id.webView1);
		return contextView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.i(GlobalSpace.INFO_TAG,inflater.toString());
		inflater.inflate(R.menu.list_searchmenu_layout, menu);
		 Log.i(GlobalSpace.INFO_TAG,menu.toString());
		if (menu != null) {
			SearchView search = (SearchView) menu.findItem(R.id.btnSearch)
					.getActionView();
			search.setIconifiedByDefault(true);
			// Both listeners use wrapper, which is created only in initView, so the tab must be
			// initialised before the search box is used.
			search.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					// Closing the search clears the page's filter value but does not rerun the
					// search.
					wrapper.loadUrl("javascript:window.CName=''");
					return false;
				}
			});

			search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// escape the query for use inside a JavaScript string literal
					String safeQuery = query == null ? null : query.replace("\\", "\\\\")
							.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					// The page reads window.CName, so it is set in this call and Search() runs in
					// the next; for example, the query it's becomes window.CName='it\'s'.
					wrapper.loadUrl("javascript:window.CName='" + safeQuery + "'");
					wrapper.loadUrl("javascript:window.scope.Search()");
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		}
	}
	
	@Override
	public void initView() {
		wrapper = new WebViewWrapper(wv);
		wrapper.addJavascriptInterface(this);
		classId = GlobalSpace.CourseClassId;
		// A null class id becomes an empty parameter, giving for example UserId=5&CCId=.
		wrapper.loadUrl("file:///android_asset/html/CourseList.htm?UserId="
				+ GlobalSpace.UserID + "&CCId=" + (classId == null ? "" : classId));
		finished=true;
	}

	@JavascriptInterface
	public void NavigationToCourseDetail(String cid) {

		GlobalSpace.CourseId = cid;
		Intent intent = new Intent(context, CourseDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so with no class ever chosen the loaded list
	 * stays current.
	 */
	@Override
	public boolean isFinished() {
		// a class chosen on the home page reloads the list
		return finished && TextUtils.equals(classId, GlobalSpace.CourseClassId);
	}

}
