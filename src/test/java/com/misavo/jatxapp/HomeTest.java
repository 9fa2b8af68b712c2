package com.misavo.jatxapp;

import android.widget.TextView;

import com.misavo.jatxapp.client.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BackendTestCase {

    @Test
    public void launchShowsTheHomeScreenAndStartsThePushService() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.on_solid));
        TextView login = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.login_name);
        assertEquals("登录", login.getText().toString());
        android.content.Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(R.drawable.logo, service.getIntExtra(NotificationService.EXTRA_ICON, 0));
    }
}
