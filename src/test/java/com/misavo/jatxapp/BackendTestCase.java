package com.misavo.jatxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.UserDto;
import com.misavo.jatxapp.application.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own backend stand-in (stubs/) with the rows of test-data.sql, with
 * StaticData pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0, "stubs/data/schema.sql", "src/test/resources/test-data.sql");
        AppStart.pointAt(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the HTTP answers come on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The first column of the first row of a query on the backend's database. */
    protected Object query(String sql, Object... args) throws Exception {
        try (PreparedStatement statement = backend.connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            ResultSet rows = statement.executeQuery();
            return rows.next() ? rows.getObject(1) : null;
        }
    }

    /** Holds the test user of test-data.sql in App, as a login does. */
    protected static void logInTestUser() {
        UserDto user = new UserDto();
        user.id = 1;
        user.username = "测试用户";
        user.telno = "13900000001";
        App.getInstance().setUserDto(user);
    }

    /** The screen that the activity started last, built from its intent. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the control that shows exactly this text. */
    protected static void clickText(Activity activity, String text) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no " + text);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Data rows of a LoadListview (without its header and footer). */
    protected static int rows(ListView list) {
        return list.getCount() - 2;
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** Drags the list up until its last row shows; there the list asks for the next page. */
    protected static void scrollToEnd(ListView list) {
        do {
            drag(list, -140);
        } while (list.getLastVisiblePosition() < list.getCount() - 1);
    }

    /** A slow finger drag by dy pixels (down when positive); a drag down at the top pulls to refresh. */
    protected static void drag(ListView list, float dy) {
        // lets the list lay out rows that came in since the last frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float y = dy < 0 ? 150 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
