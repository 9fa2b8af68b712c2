/*
 * Drives LoginActivity in its three modes, login, password reset (findpwd) and register
 * (regist_btn), against the backend's app_user rows. The helpers build a screen, switch its mode,
 * type into fields and click, idling the main looper after each click; errors are read from the
 * latest SweetAlertDialog of error type. Reset and register first request a code, read the issued
 * code back with backend.latestCode, then submit it with a new password; success finishes the
 * screen and leaves the user in App. The validation tests check when the submit and code buttons
 * are enabled as phone, code and password change.
 */
package com.misavo.jatxapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTestCase {

    @Test
    public void loginFromTheActionBarHoldsTheUserAndShowsTheName() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.getSupportActionBar().getCustomView().findViewById(R.id.login_btn).performClick();
        // The login screen is built from the intent the home screen started, which decides where
        // it goes after success, here MainActivity.
        LoginActivity login = logIn(shadowOf(home).getNextStartedActivity(), "13900000001", "secret");
        assertEquals("测试用户", App.getInstance().getUserDto().username);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = (TextView) shown.getSupportActionBar().getCustomView().findViewById(R.id.login_name);
        assertEquals("测试用户", name.getText().toString());
    }

    @Test
    public void loginAskedForByPublishOpensThePublishForm() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.getSupportActionBar().getCustomView().findViewById(R.id.publish).performClick();
        // Started from publish, the same login ends by opening PublishActivity instead.
        LoginActivity login = logIn(shadowOf(home).getNextStartedActivity(), "13900000001", "secret");
        assertEquals(PublishActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetSendsACodeSetsTheNewPasswordAndLogsIn() throws Exception {
        LoginActivity login = open(R.id.findpwd, "13900000001");
        requestCode(login);
        // latestCode reads the code the backend issued for this phone, so the real one is typed.
        type(login, R.id.verification_code, backend.latestCode("13900000001"));
        type(login, R.id.setpassword, "fresh1");
        click(login, R.id.sub_btn);
        waitFor(login::isFinishing);
        assertEquals("13900000001", App.getInstance().getUserDto().telno);
        // Clearing the user lets the next login with the new password prove that it took effect.
        App.getInstance().setUserDto(null);
        logIn(new Intent(), "13900000001", "fresh1");
        assertEquals("测试用户", App.getInstance().getUserDto().username);
    }

    @Test
    public void registerSendsACodeMakesTheAccountAndLogsIn() throws Exception {
        LoginActivity login = open(R.id.regist_btn, "13900000002");
        requestCode(login);
        type(login, R.id.verification_code, backend.latestCode("13900000002"));
        type(login, R.id.setpassword, "pw2");
        click(login, R.id.sub_btn);
        waitFor(login::isFinishing);
        assertEquals("13900000002", App.getInstance().getUserDto().telno);
        // The new account's password is read back from app_user exactly as typed.
        assertEquals("pw2", query("SELECT password FROM app_user WHERE telno = ?", "13900000002"));
    }

    @Test
    public void eachRefusalOfTheServerShowsItsError() throws Exception {
        LoginActivity login = open(0, "13900000001");
        type(login, R.id.password, "wrong");
        click(login, R.id.sub_btn);
        assertEquals("用户名或者密码错误", errorShown());

        requestCode(open(R.id.findpwd, "13900000009"));
        // Reset refuses an unknown number, and below a code that was never sent.
        assertEquals("该手机号未注册", errorShown());
        submitCode(open(R.id.findpwd, "13900000001"));
        assertEquals("验证码输入有误", errorShown());

        requestCode(open(R.id.regist_btn, "13900000001"));
        // Register refuses a number already in app_user, and below a code that was never sent.
        assertEquals("该手机已注册", errorShown());
        login = submitCode(open(R.id.regist_btn, "13900000002"));
        assertEquals("手机号或验证码错误", errorShown());
        // A failed register leaves the screen open and no user in App.
        assertFalse(login.isFinishing());
        assertNull(App.getInstance().getUserDto());

        // Under down/ the login request fails, so the network error shows and the progress dialog
        // must close.
        AppStart.pointAt(backend.baseUrl() + "down/");
        login = open(0, "13900000001");
        type(login, R.id.password, "secret");
        // A bare performClick, without click()'s idle, lets the progress dialog be caught right
        // after the submit.
        login.findViewById(R.id.sub_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("网络异常，请稍后重试", errorShown());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void loginNeedsAValidTrimmedPhoneAndAPasswordAsTyped() {
        LoginActivity login = open(0, "1390000000");
        View submit = login.findViewById(R.id.sub_btn);
        type(login, R.id.password, "secret");
        assertFalse(submit.isEnabled());
        // This number has eleven digits yet still keeps submit disabled.
        type(login, R.id.telno, "12900000001");
        assertFalse(submit.isEnabled());
        // Spaces around the phone number are trimmed before it is checked.
        type(login, R.id.telno, " 13900000001 ");
        assertTrue(submit.isEnabled());
        // The login password is taken as typed: one space enables submit, only an empty field
        // disables it.
        type(login, R.id.password, " ");
        assertTrue(submit.isEnabled());
        type(login, R.id.password, "");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void resetAndRegisterNeedAValidPhoneAndATrimmedCodeAndPassword() {
        for (int mode : new int[] {R.id.findpwd, R.id.regist_btn}) {
            // The phone is typed with spaces before the mode switch, and the code button still
            // enables because the number is trimmed.
            LoginActivity login = open(0, " 13900000001 ");
            click(login, mode);
            View submit = login.findViewById(R.id.sub_btn);
            View codeButton = login.findViewById(R.id.verification_btn);
            assertTrue(codeButton.isEnabled());
            type(login, R.id.setpassword, "fresh1");
            // Unlike login, the code and the new password are trimmed, so whitespace alone
            // disables submit.
            type(login, R.id.verification_code, " ");
            assertFalse(submit.isEnabled());
            type(login, R.id.verification_code, "123456");
            assertTrue(submit.isEnabled());
            type(login, R.id.setpassword, "  ");
            assertFalse(submit.isEnabled());
            type(login, R.id.setpassword, "fresh1");
            // A ten-digit phone disables both submit and the code button.
            type(login, R.id.telno, "1390000000");
            assertFalse(submit.isEnabled());
            assertFalse(codeButton.isEnabled());
        }
    }

    /** A login screen, switched by the given control (0: none) and with the phone typed. */
    private static LoginActivity open(int mode, String telno) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Mode 0 leaves the screen in login mode.
        if (mode != 0) {
            click(login, mode);
        }
        type(login, R.id.telno, telno);
        return login;
    }

    private static LoginActivity logIn(Intent intent, String telno, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.telno, telno);
        type(login, R.id.password, password);
        click(login, R.id.sub_btn);
        // The screen finishes only after a successful answer, so this wait is the proof of login.
        waitFor(login::isFinishing);
        return login;
    }

    /** Asks for a code and waits until the answer has closed the progress dialog. */
    private static void requestCode(LoginActivity login) throws Exception {
        login.findViewById(R.id.verification_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The wait is on the dialog caught at the click, since an error dialog may replace it as
        // the latest one.
        waitFor(() -> !progress.isShowing());
    }

    /** Submits a code that was never sent. */
    private static LoginActivity submitCode(LoginActivity login) {
        type(login, R.id.verification_code, "123456");
        type(login, R.id.setpassword, "fresh1");
        click(login, R.id.sub_btn);
        return login;
    }

    private static String errorShown() throws Exception {
        // Both checks are needed: the latest dialog may be of another kind or type while the
        // answer is pending, and only the error type marks the refusal.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Clicks a control; the idle lets ButterKnife take the next click. */
    private static void click(LoginActivity login, int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
