/*
 * Checks the course detail, study list, evaluation and ranking screens. Each opens its WebView
 * page with ids taken from GlobalSpace and registers itself as the page's "webview" script object.
 * Its navigation methods store the chosen id in GlobalSpace before they start the next activity.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.brimeza.elapp.util.GlobalSpace;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CourseScreensTest extends PortalTestCase {
    private static final String HTML = "file:///android_asset/html/";

    @Before
    public void loggedIn() {
        // Every page URL below carries this user id, as UserId or as UserID.
        GlobalSpace.UserID = "1";
    }

    /**
     * Creates and resumes the activity, then checks its title, the URL its WebView loaded last,
     * and that the activity itself is the script object named "webview".
     */
    private static <T extends Activity> T open(Class<T> type, String title, String url) {
        T activity = Robolectric.setupActivity(type);
        WebView page = activity.findViewById(R.id.webView1);
        assertEquals(title, activity.getTitle());
        assertEquals(url, loadedUrl(page));
        assertSame(activity, shadowOf(page).getJavascriptInterface("webview"));
        return activity;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call checks the next start in
     * order.
     */
    private static void opens(Activity from, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseDetailOpensTheStudyAndItsEvaluation() {
        GlobalSpace.CourseId = "3";
        CourseDetailActivity detail = open(CourseDetailActivity.class, "课程信息", HTML + "CourseDetail.htm?CourseId=3&UserId=1");
        detail.NavigateToStudy("2");
        opens(detail, CourseStudyActivity.class);
        assertEquals("2", GlobalSpace.CourseStudyId);
        // Cleared so that the next assertion proves NavigateToEvaluate sets the id itself and
        // doesn't just keep the earlier value.
        GlobalSpace.CourseStudyId = null;
        detail.NavigateToEvaluate("2");
        opens(detail, CourseEvaluateActivity.class);
        assertEquals("2", GlobalSpace.CourseStudyId);
        // The evaluation screen then picks up the id "2" that was left in GlobalSpace.
        open(CourseEvaluateActivity.class, "课程评价", HTML + "CourseEvaluate.htm?CSId=2&UserId=1");
    }

    @Test
    public void studyListsAreTitledByTypeAndOpenACourse() {
        GlobalSpace.CourseStudyType = 0;
        open(StudyCourseListActivity.class, "正在学习的课程", HTML + "StudyList.htm?CourseStudyType=0&UserID=1");
        GlobalSpace.CourseStudyType = 1;
        StudyCourseListActivity finished = open(StudyCourseListActivity.class, "课程复习", HTML + "StudyList.htm?CourseStudyType=1&UserID=1");
        finished.NavigationToCourseDetail("3");
        opens(finished, CourseDetailActivity.class);
        assertEquals("3", GlobalSpace.CourseId);
    }

    @Test
    public void rankingIsThePortalsPageAndOpensACourse() {
        // The ranking is not a bundled asset: it is a page served under the api_url base.
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_url);
        GlobalSpace.setStudyTopType(0);
        open(OrgOrderActivity.class, "单位学分排名", base + "app/studytop/studytop.aspx?type=0");
        GlobalSpace.setStudyTopType(1);
        OrgOrderActivity people = open(OrgOrderActivity.class, "个人学分排名", base + "app/studytop/studytop.aspx?type=1");
        people.NavigateToStudy("1");
        opens(people, CourseDetailActivity.class);
        assertEquals("1", GlobalSpace.CourseId);
    }
}
