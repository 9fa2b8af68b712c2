/*
 * Drives the account screens through real clicks, with the test user logged in before each test.
 * Each next screen is built from the intent the previous one started. The tests check greetings,
 * dialogs, toasts, the app-wide user and the password stored on the server, read with query.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.UserDto;
import com.misavo.jatxapp.application.App;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends BackendTestCase {

    @Before
    public void logIn() {
        logInTestUser();
    }

    @Test
    public void accountScreenGreetsTheUserAndItsExitLogsOut() {
        // setup() runs the activity through create, start and resume.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent this click starts is used below to build the account screen.
        home.getSupportActionBar().getCustomView().findViewById(R.id.login_btn).performClick();
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView hello = (TextView) manager.getSupportActionBar().getCustomView().findViewById(R.id.username);
        // The greeting is built from the logged-in user's name.
        assertEquals("您好，测试用户", hello.getText().toString());
        View content = manager.findViewById(android.R.id.content);
        content.findViewById(R.id.publish).performClick();
        // getNextStartedActivity takes the intent off the queue, so each nextStarted call sees the
        // next started screen.
        assertEquals(PublishActivity.class.getName(), nextStarted(manager));

        content.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel has to close the dialog and keep the user logged in.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(App.getInstance().getUserDto());

        content.findViewById(R.id.exit).performClick();
        // This time the dialog's own exit button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertNull(App.getInstance().getUserDto());
        assertEquals(MainActivity.class.getName(), nextStarted(manager));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Logging out clears the user, starts the home screen and finishes the account screen.
        assertTrue(manager.isFinishing());
    }

    @Test
    public void changePasswordStoresItOnTheServerAndCloses() throws Exception {
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        manager.findViewById(android.R.id.content).findViewById(R.id.edit).performClick();
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        post(edit, "secret", "fresh1", "fresh1");
        // The request is asynchronous, so the test waits until the screen finishes before
        // checking.
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh1", query("SELECT password FROM app_user WHERE telno = ?", "13900000001"));
    }

    @Test
    public void changePasswordRefusesBadFieldsAndAWrongOldPassword() throws Exception {
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // Four inputs: everything empty, old password empty, new password empty, and a repeat that
        // differs. Each is refused locally, and the toast count i + 1 shows exactly one toast per
        // attempt.
        String[][] cases = {{"", "", ""}, {"", "fresh1", "fresh1"}, {"secret", "", ""}, {"secret", "fresh1", "fresh2"}};
        for (int i = 0; i < cases.length; i++) {
            post(edit, cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("资料输入有误", ShadowToast.getTextOfLatestToast());
        }
        // A well-formed entry with a wrong old password reaches the server and is refused there.
        post(edit, "wrong", "fresh1", "fresh1");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, edit.findViewById(R.id.loading_layout).getVisibility());
        assertFalse(edit.isFinishing());
        assertEquals("secret", query("SELECT password FROM app_user WHERE telno = ?", "13900000001"));
    }

    /**
     * Fills the old, new and repeat fields, then clicks the first view whose text contains 提交.
     */
    private static void post(EditInfoActivity edit, String old, String fresh, String repeat) {
        ((EditText) edit.findViewById(R.id.oldpwd)).setText(old);
        ((EditText) edit.findViewById(R.id.newpwd)).setText(fresh);
        ((EditText) edit.findViewById(R.id.rpwd)).setText(repeat);
        ArrayList<View> submit = new ArrayList<View>();
        edit.findViewById(android.R.id.content).findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
