/*
 * Checks the notifications the app posts: pushed messages handed to the messaging service, the
 * utility's direct send, the brand-gated badge notification and the badge-count broadcast. Every
 * posted notification is looked up under id 9. It must carry the expected title and text, a
 * content intent that opens the expected activity, and a registered channel.
 */
package com.dalnevan.ads.sdk;

import android.app.*;
import android.content.Intent;
import android.os.*;

import com.dalnevan.ads.sdk.Service.MyFirebaseMessagingService;
import com.dalnevan.ads.sdk.Utils.NotificationUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.obtenix.checkers.ui.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Builds the message bundle from alternating key and value arguments, so the count must be
     * even; an odd count throws on kv[i + 1]. A fresh service is set up for each call.
     */
    private void receive(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
    }

    private void assertShown(String title, String body, Class<?> opens) {
        // Only id 9 is read, so a notification posted under any other id is not found here and the
        // checks that follow fail.
        Notification n = shadowOf(nm).getNotification(9);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void messageOpensGame() {
        receive("gcm.n.e", "1", "gcm.n.title", "Hi", "gcm.n.body", "Play");
        assertShown("Hi", "Play", GameActivity.class);
        receive("gcm.n.e", "1", "gcm.n.body", "Go");
        // A message with a body but no title falls back to a default title.
        assertShown("Checkers", "Go", GameActivity.class);
    }

    @Test
    public void noBodyPostsNothing() {
        receive("gcm.n.e", "1", "gcm.n.title", "Hi", "gcm.n.body", "");
        receive("key", "value");
        // Neither an empty body nor a message without notification keys may post anything.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void utilOpensSplash() {
        NotificationUtil.sendNotification(app, "", "B");
        assertShown("Checkers", "B", TSSplashActivity.class);
    }

    @Test
    public void miuiOnlyOnXiaomi() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        NotificationUtil.setBadge2MIUI(app, "T", "B");
        assertEquals(0, shadowOf(nm).size());
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        NotificationUtil.setBadge2MIUI(app, "T", "B");
        assertShown("T", "B", TSSplashActivity.class);
    }

    @Test
    public void samsungBadge() {
        NotificationUtil.setBadge2Samsung(app, 5);
        Intent i = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", i.getAction());
        assertEquals(5, i.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), i.getStringExtra("badge_count_package_name"));
        assertEquals(TSSplashActivity.class.getName(), i.getStringExtra("badge_count_class_name"));
    }
}
