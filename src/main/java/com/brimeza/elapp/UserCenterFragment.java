/*
 * User centre tab: onCreateView creates the WebView. initView, called by MainTabActivity the first
 * time the tab is selected, loads the bundled UserCenter page and exposes this fragment to its
 * script. finished records that the load happened, so isFinished prevents a reload.
 */
package com.brimeza.elapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimeza.elapp.service.IFragement;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.util.WebViewWrapper;

public class UserCenterFragment extends Fragment implements IFragement {
    private MainTabActivity context;
    private WebView wv;
    private boolean finished;

    /**
     * Unlike NoticeListFragment, neither constructor asks for an options menu, so this tab adds no
     * menu items.
     */
    public UserCenterFragment() {
    }

    public UserCenterFragment(MainTabActivity context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.webview_layout, container, false);
        wv = (WebView) contextView.findViewById(R.id.webView1);
        return contextView;
    }

    private WebViewWrapper wrapper;

    @Override
    public void initView() {
        wrapper = new WebViewWrapper(wv);
        wrapper.addJavascriptInterface(this);
        wrapper.loadUrl("file:///android_asset/html/UserCenter.htm?UserId=" + GlobalSpace.UserID);
        finished = true;
    }

    @Override
    public boolean isFinished() {

        return finished;
    }

}
