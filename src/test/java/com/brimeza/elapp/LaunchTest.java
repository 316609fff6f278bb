/*
 * Finds the launcher activity through the package manager instead of naming it, so the test
 * follows whatever the manifest declares. The screen's visible views are printed as an indented
 * tree. When credentials are given, the test also logs in and prints the outcome, either the next
 * screen or a toast.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher would: the activity that the manifest names MAIN/LAUNCHER, run
 * against the portal stand-in, and prints its screen. With -Duser=NAME -Dpassword=PW it also
 * logs in and prints what follows (README.md).
 */
public class LaunchTest extends PortalTestCase {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The class is loaded by name and started with the launch intent itself, as the system
        // would start it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "");

        EditText user = activity.findViewById(R.id.txtUserName);
        EditText password = activity.findViewById(R.id.txtPassword);
        // isShown is false if the view or any ancestor is hidden, so both fields must really be on
        // screen.
        assertTrue(user.isShown() && password.isShown());
        // The first Button in a depth-first walk is taken to be the login button.
        assertNotNull(loginButton(activity.findViewById(android.R.id.content)));

        if (System.getProperty("user") != null) {
            user.setText(System.getProperty("user"));
            password.setText(System.getProperty("password", ""));
            loginButton(activity.findViewById(android.R.id.content)).performClick();
            // Either outcome of a login ends the wait: a started activity on success, or a toast
            // on refusal or failure.
            waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            System.out.println(next != null ? "== logged in, opens " + next.getComponent().getShortClassName()
                    : "== Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Depth-first search that returns the first Button, or null when the tree has none; CheckBox
     * and other Button subclasses match too.
     */
    private static Button loginButton(View view) {
        if (view instanceof Button)
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = loginButton(((ViewGroup) view).getChildAt(i));
                if (button != null)
                    return button;
            }
        return null;
    }

    private static void print(View view, String indent) {
        if (!view.isShown())
            return;
        // The resource entry name of the id, such as txtUserName.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hint = view instanceof EditText ? " hint \"" + ((EditText) view).getHint() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children still are.
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + id + text + hint);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
