/*
 * Starts one reader thread on the first start command. The thread opens a socket to the push host
 * and port taken from resources and reads it line by line, and each parsed message is posted
 * through a Handler to the main thread, where it becomes a notification with a new id. The icon
 * comes from the most recent start intent. The socket is shared by the reader thread and
 * onDestroy, which closes it so the blocked read fails and the thread ends.
 */
package com.misavo.jatxapp.client;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.misavo.jatxapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Keeps one connection to the push server (host and port in res/values/push.xml) while it runs.
 * Each line the server sends is a JSON message {"title", "message"}, shown as a notification.
 */
public class NotificationService extends Service {

    public static final String EXTRA_ICON = "notification_icon";
    private static final String CHANNEL_ID = "push";

    private int notificationIcon;
    /**
     * Incremented before each notify, so the first notification gets id 1 and the next gets 2;
     * earlier notifications are not replaced.
     */
    private int notificationId = 0;
    private Socket socket;
    private Thread receiver;
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only used through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts gets a null intent, so the icon from before
        // the restart, or 0 if none was ever set, is kept.
        if (intent != null) {
            notificationIcon = intent.getIntExtra(EXTRA_ICON, R.drawable.logo);
        }
        // Later start commands only update the icon, so there is at most one reader thread per
        // service instance.
        if (receiver == null) {
            final String host = getString(R.string.push_host);
            final int port = getResources().getInteger(R.integer.push_port);
            receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(host, port);
                }
            });
            receiver.start();
        }
        return START_STICKY;
    }

    private void receive(String host, int port) {
        try {
            socket = new Socket(host, port);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line that is not a JSON object throws JSONException, which ends the loop and
                // the reading.
                final JSONObject message = new JSONObject(line);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // optString gives "" for a missing key, so a message without a title still
                        // shows.
                        showNotification(message.optString("title"), message.optString("message"));
                    }
                });
            }
        } catch (IOException | JSONException e) {
            Log.w("NotificationService", "push connection: " + e);
        }
    }

    private void showNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26 on, so this runs before every notify there.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (socket != null) {
                // This makes the readLine blocked in receive throw and end the reader thread.
                socket.close();
            }
        } catch (IOException e) {
            Log.w("NotificationService", "close: " + e);
        }
    }
}
