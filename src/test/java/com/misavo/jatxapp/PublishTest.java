/*
 * Tests the publish form, where the purpose and type spinners decide which input sections are
 * visible. A submit either stores a row in fy_publish on the backend or is refused with a toast.
 * Every test runs with the test user logged in, and under that login the phone field starts as
 * 13900000001. The helpers pick spinner entries and idle the main looper so the selection's
 * effects are in place, and they find the submit button by its 提交 label.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends BackendTestCase {

    @Before
    public void logIn() {
        logInTestUser();
    }

    @Test
    public void publishFromTheActionBarStoresTheEntryOnTheServer() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The publish button sits in the action bar's custom view, not in the content, so it is
        // reached through getSupportActionBar.
        home.getSupportActionBar().getCustomView().findViewById(R.id.publish).performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("13900000001", ((EditText) publish.findViewById(R.id.telno)).getText().toString());
        // Purpose index 2 and type index 1 are stored as 写字间 and 出租, as the query below checks.
        select(publish, R.id.purpose, 2);
        select(publish, R.id.type, 1);
        type(publish, R.id.z_money, "3000");
        type(publish, R.id.solid, "120");
        type(publish, R.id.zlayout, "一年");
        submit(publish);
        // The activity finishing marks a successful send, so the stored rows are checked only
        // after that.
        waitFor(publish::isFinishing);
        assertEquals("出租", query("SELECT type FROM fy_publish WHERE purpose = ? AND telno = ?", "写字间", "13900000001"));
        assertEquals("3000", query("SELECT z_money FROM fy_publish"));
        assertEquals("一年", query("SELECT zlayout FROM fy_publish"));
        // A rental entry leaves t_money unset and stores its price in z_money instead.
        assertNull(query("SELECT t_money FROM fy_publish"));
    }

    @Test
    public void badPhoneIsRefusedAndNothingIsSent() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Ten digits, one short of a valid number.
        type(publish, R.id.telno, "1390000000");
        submit(publish);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        // A count of zero shows that the refusal happens before anything reaches the server.
        assertEquals(0L, query("SELECT COUNT(*) FROM fy_publish"));
    }

    @Test
    public void purposeAndTypeSwitchTheSections() {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Spinner type = (Spinner) publish.findViewById(R.id.type);
        // The initial selection has 出售 as its type, which shows the sale fields.
        assertEquals("出售", type.getSelectedItem());
        shown(publish, true, R.id.t_money, R.id.zjfs, R.id.solid, R.id.cqz);
        shown(publish, false, R.id.t_money1, R.id.z_money, R.id.qw_area, R.id.qg, R.id.zlayout, R.id.zj, R.id.qdlayout);

        select(publish, R.id.purpose, 5);
        // Purpose 5 narrows the type list to two entries and moves the selection to the first, 出兑.
        assertEquals(2, type.getCount());
        assertEquals("出兑", type.getSelectedItem());
        shown(publish, true, R.id.t_money1, R.id.z_money, R.id.solid);
        shown(publish, false, R.id.t_money, R.id.zjfs, R.id.qw_area, R.id.zj, R.id.qdlayout);
        select(publish, R.id.type, 1);
        shown(publish, true, R.id.qdlayout, R.id.zj, R.id.qw_area);
        shown(publish, false, R.id.t_money, R.id.t_money1, R.id.z_money, R.id.solid, R.id.cqz, R.id.qg);

        select(publish, R.id.purpose, 0);
        // Back on purpose 0, the full list of four types returns.
        assertEquals(4, type.getCount());
        select(publish, R.id.type, 2);
        shown(publish, true, R.id.qw_area, R.id.qg);
        shown(publish, false, R.id.t_money, R.id.solid, R.id.cqz, R.id.zlayout, R.id.zj, R.id.fkfs, R.id.qdlayout);
        select(publish, R.id.type, 3);
        shown(publish, true, R.id.qw_area, R.id.zj, R.id.zlayout, R.id.fkfs);
        shown(publish, false, R.id.t_money, R.id.z_money, R.id.solid, R.id.cqz, R.id.qg, R.id.qdlayout);
    }

    private static void shown(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            // The resource entry name is the assertion message, so a failure names the view whose
            // visibility was wrong.
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling puts the visibility changes the selection triggers in place before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity activity) {
        ArrayList<View> submit = new ArrayList<View>();
        // Searches the whole content tree for views showing 提交 and clicks the first one found.
        activity.findViewById(android.R.id.content).findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
    }
}
