/*
 * Covers login against the local portal. Right credentials start the tab screen, set
 * GlobalSpace.UserID and are stored, so the next login screen is prefilled. A refusal or an
 * unreachable portal shows a toast and leaves the user logged out. Stored credentials are offered
 * again only for account_store_day days.
 */
package com.brimeza.elapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brimeza.elapp.model.StoredDataModel;
import com.brimeza.elapp.util.GlobalSpace;
import com.brimeza.elapp.viewmodel.LoginViewModel;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PortalTestCase {

    @Before
    public void forgetLastRun() throws Exception {
        // the view model is a process-wide singleton; each test is a new process here
        Field instance = LoginViewModel.class.getDeclaredField("loginViewModel");
        // The static field is private; clearing it makes the next getInstance build a new view
        // model.
        instance.setAccessible(true);
        instance.set(null, null);
        // Reset so that each test can tell whether the login set it.
        GlobalSpace.UserID = null;
    }

    private LoginActivity logIn(String userName, String password) throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        // Calls the login click handler directly with a view from the screen, instead of pressing
        // a button.
        activity.btnlick(activity.findViewById(R.id.txtPassword));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void rightCredentialsAreStoredAndOpenTheTabs() throws Exception {
        LoginActivity activity = logIn("lisi", "123456");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // In the seed, lisi has user id 2.
        assertEquals("2", GlobalSpace.UserID);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("lisi", ((EditText) again.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void refusedOrFailedLoginShowsAToastAndStays() throws Exception {
        LoginActivity activity = logIn("lisi", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the portal gone, the POST fails and the screen reports the failure without storing
        // a user id.
        portal.stop();
        ShadowToast.reset();
        activity = logIn("lisi", "123456");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(GlobalSpace.UserID);
    }

    @Test
    public void storedCredentialsLastAccountStoreDays() {
        int days = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.account_store_day);
        StoredDataModel data = new StoredDataModel();
        data.setUserName("lisi");
        data.setPassword("123456");
        // 24L makes the product a long; in int arithmetic it would overflow once days passes 24,
        // since 25 × 86,400,000 ms exceeds 2^31 − 1. One day inside the limit, so the stored
        // credentials still count.
        data.setStoreTime(new Date(System.currentTimeMillis() - (days - 1) * 24L * 3600 * 1000));
        LoginViewModel.getInstance(RuntimeEnvironment.getApplication()).save(data);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("lisi", ((EditText) activity.findViewById(R.id.txtUserName)).getText().toString());

        // One day past the limit, so the credentials are dropped and the field stays empty.
        data.setStoreTime(new Date(System.currentTimeMillis() - (days + 1) * 24L * 3600 * 1000));
        LoginViewModel.getInstance(RuntimeEnvironment.getApplication()).save(data);
        activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", ((EditText) activity.findViewById(R.id.txtUserName)).getText().toString());
    }
}
