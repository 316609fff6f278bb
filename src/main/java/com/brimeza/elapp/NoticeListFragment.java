/*
 * Notices tab: onCreateView creates the WebView, and initView, called on first selection, loads
 * the bundled NoticeList page and exposes this fragment to its script. The search menu passes the
 * query to the page through window.Title and window.scope.Search(). The page calls
 * NavigateToNoticeDetail to open a notice.
 */
package com.brimeza.elapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.SearchView;

import com.brimeza.elapp.service.IFragement;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.WebViewWrapper;

public class NoticeListFragment extends Fragment implements IFragement {
    private MainTabActivity context;
    private WebView wv;

    /**
     * True once initView has loaded the page; MainTabActivity checks it through isFinished, so
     * selecting the tab again does not reload it.
     */
    private boolean finished;

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * The no-argument form is what the framework uses when it recreates the fragment; context is
     * then filled in by onAttach.
     */
    public NoticeListFragment() {
        setHasOptionsMenu(true);
    }

    public NoticeListFragment(MainTabActivity context) {
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (MainTabActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.webview_layout, container, false);
        wv = (WebView) contextView.findViewById(R.id.webView1);
        return contextView;
    }

    /**
     * Null until initView runs; the search listeners below load their scripts through it.
     */
    WebViewWrapper wrapper;

    @Override
    public void initView() {
        // wv comes from onCreateView, so this must run after the view has been created.
        wrapper = new WebViewWrapper(wv);
        wrapper.addJavascriptInterface(this);
        wrapper.loadUrl("file:///android_asset/html/NoticeList.htm");
        finished = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.list_searchmenu_layout, menu);
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.btnSearch);
            SearchView view = (SearchView) item.getActionView();
            view.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    wrapper.loadUrl("javascript:window.Title=''");
                    // Returning false leaves the SearchView to close itself as usual.
                    return false;
                }
            });
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Escape the query so it stays inside the JavaScript string literal
                    String safeQuery = query == null ? null
                            : query.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                    // Title is written before Search() is called so that the search reads the new
                    // value. For example, the query It's goes in as It\'s.
                    wrapper.loadUrl("javascript:window.Title='" + safeQuery + "'");
                    wrapper.loadUrl("javascript:window.scope.Search()");
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone does nothing; the page is searched only on submit.
                    return false;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @JavascriptInterface
    public void NavigateToNoticeDetail(String nid) {
        // NoticeDetailActivity reads NewsId in its init, so it is set before the activity starts.
        GlobalSpace.NewsId = nid;
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        context.startActivity(intent);
    }
}
