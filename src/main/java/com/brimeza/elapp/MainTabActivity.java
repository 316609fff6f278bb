/*
 * Hosts the app's five main screens as pages of a ViewPager, with a TabPageIndicator strip drawing
 * one tab per page. initView builds the TabItem list and swaps in any fragments the support
 * FragmentManager restored. It then hands the list to TabPageIndicatorAdapter, which reads titles
 * and fragments from it by position. Pages stay empty until first selected: the page-change
 * listener calls IFragement.initView once per fragment, guarded by isFinished. Back must be
 * pressed twice within two seconds to exit.
 */
package com.brimeza.elapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.brimeza.elapp.service.IFragement;
import com.brimeza.elapp.util.ComponentListUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends FragmentActivity {
    private List<TabItem> tabs;
    private TabPageIndicator tpIndicator;
    private ViewPager viewPager;
    private long firstPressBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_layout);
        // Registers this activity with ComponentListUtil, the same helper onBackPressed calls on
        // to finish on exit.
        ComponentListUtil.addContext(this);
        initView();
    }

    private void initView() {
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem("首页", new HomeFragment(this)));
        tabs.add(new TabItem("课程选择", new CourseListFragment(this)));
        tabs.add(new TabItem("课程学习", new CourseStutyFragment(this)));
        tabs.add(new TabItem("通知公告", new NoticeListFragment(this)));
        tabs.add(new TabItem("个人中心", new UserCenterFragment(this)));
        // once recreated, the pager shows the tabs' fragments that the manager restored
        for (int i = 0; i < tabs.size(); i++) {
            // The tag has the form FragmentPagerAdapter gives the fragments it adds, with the
            // position as the item id, so index i finds the page that was added for tab i.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ViewPager + ":" + i);
            if (restored != null)
                tabs.get(i).fragment = restored;
        }
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        // With five tabs, a limit of 4 keeps every page attached at once, so a tab that has loaded
        // keeps its content when the user moves away.
        viewPager.setOffscreenPageLimit(4);
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tpIndicator = (TabPageIndicator) findViewById(R.id.TabPageIndicator);
        tpIndicator.setViewPager(viewPager);
        tpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Tabs load their content lazily the first time they are selected
            @Override
            public void onPageSelected(int index) {
                // Every fragment placed in tabs must implement IFragement, or this cast fails when
                // its page is selected.
                IFragement frm = (IFragement) tabs.get(index).fragment;
                if (!frm.isFinished())
                    frm.initView();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // firstPressBackTime starts at 0, so the first press always lands here. For example,
        // presses at t and t+1500 ms exit, while a second press at t+2500 ms only restarts the
        // window.
        if (System.currentTimeMillis() - firstPressBackTime > 2000) {
            firstPressBackTime = System.currentTimeMillis();
            Toast.makeText(this, "再按退出应用", Toast.LENGTH_SHORT).show();
        } else {
            ComponentListUtil.finishAll();
        }
    }

    /**
     * Switches tab through the indicator that initView bound to viewPager, so it cannot be used
     * before onCreate has run.
     */
    public void setSelectIndex(int index) {
        tpIndicator.setCurrentItem(index);
    }

    private class TabItem {
        String title;
        Fragment fragment;

        public TabItem(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
