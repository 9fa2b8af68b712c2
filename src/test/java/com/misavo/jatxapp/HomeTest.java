/*
 * Drives MainActivity and MoreServiceActivity through Robolectric against the backend that
 * BackendTestCase starts for each test, checking the launch state, the update offer, the exit
 * confirmation and the action bar's routes. Each test builds its screens fresh with
 * buildActivity(...).setup(), clicks or sends keys, then idles the main looper so that posted work
 * runs before the asserts. The update test writes straight into the backend's app_version table
 * between two launches, so the second launch finds a newer version than the first one did.
 */
package com.misavo.jatxapp;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.client.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BackendTestCase {

    @Test
    public void launchShowsTheHomeScreenAndStartsThePushService() throws Exception {
        // setup() runs create, start and resume, so the login label and the started service are
        // checked in the resumed state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.on_solid));
        TextView login = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.login_name);
        assertEquals("登录", login.getText().toString());
        // The service start is read from the activity's shadow, which records it instead of
        // running the service.
        android.content.Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // The default of 0 makes a missing icon extra fail against R.drawable.logo.
        assertEquals(R.drawable.logo, service.getIntExtra(NotificationService.EXTRA_ICON, 0));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Unlike waitFor, this loop cannot stop early: it pumps the looper for a fixed two seconds
        // so the first launch's update check can answer, and only after that can a missing dialog
        // show that no newer version was offered.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Adding versionCode 2 gives the next launch's check a version to offer; the dialog
        // expected below implies the app's own code is under 2.
        try (PreparedStatement insert = backend.connection().prepareStatement(
                "INSERT INTO app_version (versionCode, versionName, apk) VALUES (?, ?, ?)")) {
            insert.setInt(1, 2);
            insert.setString(2, "2.0");
            insert.setString(3, "apk/jatxapp-2.apk");
            insert.executeUpdate();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check answers on another thread, so waitFor keeps pumping the looper until the
        // dialog shows.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backKeyAsksAndExitClosesEveryScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This second screen is built only so the exit path can be seen finishing a screen other
        // than the one that got the back key.
        MoreServiceActivity more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog; the idle lets the dismissal run before isShowing
        // is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A new back press shows a new dialog, and its positive button must finish both home and
        // more.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
    }

    @Test
    public void actionBarRoutesByLoginAndGoesBackOrHome() {
        ActivityController<MoreServiceActivity> controller = Robolectric.buildActivity(MoreServiceActivity.class).setup();
        MoreServiceActivity more = controller.get();
        View bar = more.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.login_btn).performClick();
        // With no user held in App, the login button routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        logInTestUser();
        // logInTestUser sets App's user directly; the pause and resume make the bar show the name,
        // which is checked only after onResume.
        controller.pause().resume();
        assertEquals("测试用户", ((TextView) bar.findViewById(R.id.login_name)).getText().toString());
        bar.findViewById(R.id.login_btn).performClick();
        assertEquals(ManagerActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        ArrayList<View> home = new ArrayList<View>();
        // The home control is found by its text inside the content view rather than by id, and the
        // first match is clicked.
        more.findViewById(android.R.id.content).findViewsWithText(home, "首页", View.FIND_VIEWS_WITH_TEXT);
        home.get(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // back_btn finishes the screen instead of starting another one.
        bar.findViewById(R.id.back_btn).performClick();
        assertTrue(more.isFinishing());
    }
}
