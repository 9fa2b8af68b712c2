package com.misavo.jatxapp.client;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the push service, which shows each message from the push server as a notification.
 */
public class ServiceManager {

    private Context context;
    private int notificationIcon;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void setNotificationIcon(int iconId) {
        notificationIcon = iconId;
    }

    public void startService() {
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra(NotificationService.EXTRA_ICON, notificationIcon);
        context.startService(intent);
    }
}
