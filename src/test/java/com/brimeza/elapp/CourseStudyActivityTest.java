/*
 * Drives the study screen against the local portal. The screen loads a study's coursewares, checks
 * the one to go on with and plays it from its saved second. It saves progress when the user
 * switches item or leaves, and it runs a timer that must end with the screen. Saving is
 * asynchronous, so each step that saves waits for the save toast. Reopening the screen in the same
 * test reads back what the portal kept.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;

import com.brimeza.elapp.model.CourseStudyInfo;
import com.brimeza.elapp.util.CustomVideoView;
import com.brimeza.elapp.util.GlobalSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseStudyActivityTest extends PortalTestCase {

    @Before
    public void userWithAStudy() {
        GlobalSpace.UserID = "1";
        GlobalSpace.CourseStudyId = "1"; // seed: 3 coursewares, saved last on the second at 95 s
    }

    /**
     * Kept so that a test can take the same activity through later lifecycle steps.
     */
    private ActivityController<CourseStudyActivity> controller;

    private CourseStudyActivity open() throws Exception {
        controller = Robolectric.buildActivity(CourseStudyActivity.class).setup();
        CourseStudyActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.kjList);
        // A checked item marks that the load answer has arrived and been applied to the list.
        waitFor(() -> list.getCheckedItemPosition() != ListView.INVALID_POSITION);
        return activity;
    }

    private static void saveAndWait(Runnable action) throws Exception {
        // Cleared first, or a toast from an earlier save would end the wait at once.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.showedToast("保存学习状态..."));
    }

    @Test
    public void studyGoesOnWhereItWasSavedAndSavesOnSwitchAndExit() throws Exception {
        CourseStudyActivity activity = open();
        ListView list = activity.findViewById(R.id.kjList);
        CustomVideoView video = activity.findViewById(R.id.videoView1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/2-2.mp4"));
        // The saved 95 s come back as 95000 ms.
        assertEquals(95000, video.getCurrentPosition());

        video.start();
        Thread.sleep(1500); // the study timer counts whole seconds of play
        // Moved to 200 s, so that after reopening the test can check the played seconds saved for
        // the second item.
        video.seekTo(200000);
        // Clicking the third item saves the second item's state before the video switches.
        saveAndWait(() -> shadowOf(list).performItemClick(2));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/2-3.mp4"));
        video.seekTo(120000);
        saveAndWait(() -> {
            activity.onBackPressed();
            // Back asks for confirmation; the positive button saves and finishes the screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        });
        assertTrue(activity.isFinishing());

        CourseStudyActivity again = open();
        ListView againList = again.findViewById(R.id.kjList);
        // The last save made the third item the one to go on with, at 120 s.
        assertEquals(2, againList.getCheckedItemPosition());
        assertEquals(120000, ((CustomVideoView) again.findViewById(R.id.videoView1)).getCurrentPosition());
        assertEquals(200, ((CourseStudyInfo) againList.getAdapter().getItem(1)).getCWPlayedSec());
        assertTrue(((CourseStudyInfo) againList.getAdapter().getItem(1)).getCWStudySec() > 100);
        // The third item was never started, so it brought no study time to the portal.
        assertEquals(0, ((CourseStudyInfo) againList.getAdapter().getItem(2)).getCWStudySec());
    }

    @Test
    public void aStudyWithoutCoursewaresOpensAnEmptyList() throws Exception {
        GlobalSpace.UserID = "3";
        GlobalSpace.CourseStudyId = "5"; // seed: its course has no coursewares yet
        ListView list = Robolectric.setupActivity(CourseStudyActivity.class).findViewById(R.id.kjList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void leavingTheScreenStopsItsTimer() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open();
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // Keeps only threads created during open whose names start with Timer; java.util.Timer
        // names its thread Timer-N by default.
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer"));
        assertEquals(1, timers.size());
        // Destroying the screen must cancel the timer so that its thread can end.
        controller.pause().stop().destroy();
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void unknownStudyShowsAnError() throws Exception {
        // The seed has no study 99, so the load answer is an error.
        GlobalSpace.CourseStudyId = "99";
        Robolectric.setupActivity(CourseStudyActivity.class);
        waitFor(() -> ShadowToast.showedToast("获取信息错误"));
    }

    @Test
    public void fullScreenHidesTheListUntilBack() throws Exception {
        CourseStudyActivity activity = open();
        View panel = activity.findViewById(R.id.linearLayout);
        // Full screen forces landscape and hides the panel that holds the list; the first back
        // press restores both instead of leaving.
        activity.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
