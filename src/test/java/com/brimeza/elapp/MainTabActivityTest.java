/*
 * Exercises the five-tab main screen, a ViewPager whose fragments each host a WebView. Each
 * WebView loads its bundled page only when its tab is first selected, with GlobalSpace supplying
 * the user and class ids. The fragments act as the pages' script objects and switch tabs or start
 * activities when called. A search box in the options menu passes the query to the course and
 * notice pages through javascript: URLs. Two back presses close the app and the login screen below
 * it.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SearchView;
import android.widget.TextView;

import com.brimeza.elapp.util.GlobalSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends PortalTestCase {
    private static final String HTML = "file:///android_asset/html/";
    private MainTabActivity activity;
    private ViewPager pager;

    @Before
    public void logInAndOpenTabs() {
        GlobalSpace.UserID = "1";
        // With no class chosen, the course list URL ends in an empty CCId.
        GlobalSpace.CourseClassId = null;
        activity = Robolectric.setupActivity(MainTabActivity.class);
        pager = activity.findViewById(R.id.ViewPager);
    }

    private Fragment tab(int index) {
        // The assertions rely on getItem giving back the same fragment the pager shows, which the
        // JavaScript interface check confirms.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private WebView page(int index) {
        // getView is null until the fragment's view exists, so only tabs the pager has created can
        // be read.
        return tab(index).getView().findViewById(R.id.webView1);
    }

    private Intent nextStarted(Class<? extends Activity> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fiveTitledTabsLoadTheirPagesWhenFirstSelected() {
        // The indicator's first child holds one text view per tab, in tab order.
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.TabPageIndicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabBar.getChildCount(); i++)
            titles.add(((TextView) tabBar.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("首页", "课程选择", "课程学习", "通知公告", "个人中心"), titles);

        assertEquals(HTML + "Home.htm", loadedUrl(page(0)));
        String[] urls = {null, "CourseList.htm?UserId=1&CCId=", "CourseStudy.htm?UserId=1", "NoticeList.htm", "UserCenter.htm?UserId=1"};
        for (int i = 1; i < 5; i++) {
            // Until its tab is selected, a WebView has loaded nothing.
            assertNull(loadedUrl(page(i)));
            activity.setSelectIndex(i);
            assertEquals(HTML + urls[i], loadedUrl(page(i)));
            assertSame(tab(i), shadowOf(page(i)).getJavascriptInterface("webview"));
        }
    }

    @Test
    public void homeOpensTheChosenClassesCoursesAndACoursesDetail() {
        HomeFragment home = (HomeFragment) tab(0);
        home.NavigationToCourseList("2");
        // Choosing a class switches the pager to the course list tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(HTML + "CourseList.htm?UserId=1&CCId=2", loadedUrl(page(1)));
        // Going back and choosing another class reloads the list that is already loaded, now with
        // the new CCId.
        activity.setSelectIndex(0);
        home.NavigationToCourseList("1");
        assertEquals(HTML + "CourseList.htm?UserId=1&CCId=1", loadedUrl(page(1)));

        home.NavigationToCourseDetail("3");
        nextStarted(CourseDetailActivity.class);
        assertEquals("3", GlobalSpace.CourseId);
    }

    /** Records the URLs the WebView loads from now on. */
    private static List<String> loads(WebView webView) {
        List<String> urls = new ArrayList<>();
        // Runs the page-load callbacks for what is already loaded before the recorder is
        // installed, so only later loads are recorded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                urls.add(url);
            }
        });
        return urls;
    }

    private void checkSearch(int index, String variable) {
        activity.setSelectIndex(index);
        // Rebuilds the menu for the selected tab and runs the looper, so that the search item
        // exists before it is read.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.btnSearch).getActionView();
        List<String> urls = loads(page(index));
        search.setIconified(false);
        // Submitting sets the page variable, with the apostrophe escaped for the JavaScript
        // string, and then calls the page's Search.
        search.setQuery("it's", true);
        search.setQuery("", false);
        // Emptying and closing the box resets the variable to an empty string; as the expected
        // list shows, it runs no further search.
        search.setIconified(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("javascript:window." + variable + "='it\\'s'", "javascript:window.scope.Search()",
                "javascript:window." + variable + "=''"), urls);
    }

    @Test
    public void searchOfTheCourseAndNoticeListsFiltersTheirPages() {
        // The course tab filters on CName and the notice tab on Title.
        checkSearch(1, "CName");
        checkSearch(3, "Title");
    }

    @Test
    public void pagesOpenTheirScreens() {
        ((CourseListFragment) tab(1)).NavigationToCourseDetail("2");
        nextStarted(CourseDetailActivity.class);
        assertEquals("2", GlobalSpace.CourseId);

        CourseStutyFragment hub = (CourseStutyFragment) tab(2);
        hub.NavigationToCourseDetail("3");
        nextStarted(CourseDetailActivity.class);
        assertEquals("3", GlobalSpace.CourseId);
        hub.NavigationToStudyList();
        nextStarted(StudyCourseListActivity.class);
        // Study list type 0 is the courses in progress and type 1 the finished ones.
        assertEquals(0, GlobalSpace.CourseStudyType);
        hub.NavigationToFinishedStudyList();
        nextStarted(StudyCourseListActivity.class);
        assertEquals(1, GlobalSpace.CourseStudyType);
        hub.NavigationToStudyTop(1);
        nextStarted(OrgOrderActivity.class);
        assertEquals(1, GlobalSpace.getStudyTopType());
        hub.NavigationToStudyTop(0);
        nextStarted(OrgOrderActivity.class);
        assertEquals(0, GlobalSpace.getStudyTopType());
        hub.NavigationToUserCenter();
        // The user center switches to tab 4 instead of starting an activity.
        assertEquals(4, pager.getCurrentItem());

        ((NoticeListFragment) tab(3)).NavigateToNoticeDetail("2");
        nextStarted(NoticeDetailActivity.class);
        // The activity is built without the started intent, so the id 2 in its URL must come from
        // state that NavigateToNoticeDetail left behind.
        NoticeDetailActivity notice = Robolectric.setupActivity(NoticeDetailActivity.class);
        assertEquals("公告内容", notice.getTitle());
        assertEquals(activity.getString(R.string.api_url) + "app/notice/noticedetail.aspx?id=2",
                loadedUrl(notice.findViewById(R.id.webView1)));
    }

    @Test
    public void tabsStillWorkWhenTheScreenIsRecreated() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        controller.get().setSelectIndex(2);
        // Recreation rebuilds the activity; the pager must still show the selected tab's loaded
        // page and send calls to the new fragments.
        activity = controller.recreate().get();
        pager = activity.findViewById(R.id.ViewPager);
        assertEquals(HTML + "CourseStudy.htm?UserId=1", loadedUrl(page(2)));
        ((HomeFragment) tab(0)).NavigationToCourseList("2");
        assertEquals(HTML + "CourseList.htm?UserId=1&CCId=2", loadedUrl(page(1)));
        ((CourseListFragment) tab(1)).NavigationToCourseDetail("2");
        nextStarted(CourseDetailActivity.class);
    }

    @Test
    public void backTwiceClosesEveryScreen() {
        // A login screen still open under the tabs must also finish on the second back press.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        activity.onBackPressed();
        // The first back press only shows this toast and leaves the screen open.
        assertEquals("再按退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing() && login.isFinishing());
    }
}
