/*
 * Starts a local push server on port 5222 and lets the home screen start NotificationService.
 * Checks that a pushed title and text appear as a notification with the logo as small icon. The
 * service is built from the start request the home activity made, then driven through create and
 * startCommand.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.misavo.jatxapp.client.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import server.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends BackendTestCase {

    @Test
    public void pushedMessageShowsAsNotificationWithTheLogo() throws Exception {
        PushServer push = PushServer.start(5222);
        try {
            Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                    shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
            NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // the service connects on its own thread: send until the first message gets through
            for (long end = System.currentTimeMillis() + 10000; shown.isEmpty(); ) {
                // Gives up after ten seconds of real time, so a service that never connects fails
                // the test instead of hanging it.
                if (System.currentTimeMillis() > end) {
                    fail("no notification");
                }
                push.send("开盘通知", "春城华府本周六开盘");
                Thread.sleep(100);
                // Idling runs what the service posted to the main thread before the notifications
                // are read again.
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(manager).getAllNotifications();
            }
            Notification notification = shown.get(0);
            assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
            assertEquals("开盘通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("春城华府本周六开盘", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            service.destroy();
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            push.stop();
        }
    }
}
