/*
 * main runs the single test through JUnitCore, so it can be started as a program; it prints
 * failure traces and exits with 1 on failure. The test drives Robolectric's main looper by hand
 * while real sockets and threads do their work. idle() drains the looper repeatedly for a set
 * time. The input loop alternates between taking lines from a queue filled by a stdin thread and
 * draining the looper, so notifications posted to it are shown and printed.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.client.NotificationService;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs the backend and push stand-ins of stubs/ with the sample data,
 * points StaticData at them, launches MainActivity under Robolectric and prints what the home
 * screen shows. Each line typed afterwards ("title|message") goes out as a push message, and the
 * notification it raises is printed. Not run with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // that MainActivity needs.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Points every StaticData address, and the update check, at the backend stand-in. */
    static void pointAt(String baseUrl) throws IllegalAccessException {
        // Every public static field of StaticData is read as a String; only values starting with
        // "http" are rewritten.
        for (Field field : StaticData.class.getFields()) {
            String value = (String) field.get(null);
            if (value.startsWith("http")) {
                // Only the last path segment is kept: a value ending in /list.aspx becomes baseUrl
                // followed directly by list.aspx.
                field.set(null, baseUrl + value.substring(value.lastIndexOf('/') + 1));
            }
        }
        UmengUpdateAgent.UPDATE_URL = baseUrl + "update.aspx";
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(8082, "stubs/data/schema.sql", "stubs/data/sample.sql");
        PushServer push = PushServer.start(5222);
        pointAt(backend.baseUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the push service that MainActivity asked for
        Robolectric.buildService(NotificationService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Gives the network threads two seconds, draining the looper so responses posted to the
        // main thread are handled before printing.
        idle(2000);
        System.out.println("== Home screen");
        print(activity.getWindow().getDecorView(), "");

        System.out.println("== Type title|message to send a push message; end with Ctrl-D");
        // The queue separates the blocking stdin read from this thread, which has to keep draining
        // the looper.
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        reader.start();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = 0;
        // Keeps going until stdin has ended and every queued line has been sent.
        while (reader.isAlive() || !lines.isEmpty()) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if (line != null) {
                // With limit 2, "A|B|C" gives title A and message B|C; a line without | gets the
                // title 通知 and the whole line as the message.
                String[] parts = line.split("\\|", 2);
                push.send(parts.length > 1 ? parts[0] : "通知", parts[parts.length - 1]);
                idle(1000);
            }
            // Runs the showNotification calls posted by the service's Handler.
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> notifications = shadowOf(manager).getAllNotifications();
            // shown counts the notifications already printed, so each one is printed once.
            for (; shown < notifications.size(); shown++) {
                Notification n = notifications.get(shown);
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // The servers are stopped only after the input ends.
        push.stop();
        backend.stop();
    }

    private static void idle(long millis) throws InterruptedException {
        // Drains the looper, then sleeps 10 ms between passes until the time is up.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Prints each visible view that has an id or a text, indented by depth. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only a positive id refers to a resource, whose entry name is printed.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // Example line: TextView #username "您好" [clickable], indented two spaces per level of
            // depth.
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (view.isClickable() ? " [clickable]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
