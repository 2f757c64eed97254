/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens the host
 * app's main activity. onMessageReceived reads the title and body of the notification payload,
 * logs them, and passes a non-empty body to sendNotification; a data payload is only logged.
 * sendNotification reads the target activity from the MAIN_ACTIVITY_NAME manifest meta-data and
 * builds a one-shot PendingIntent to it. On Android O and later it makes sure the shared "channel
 * info" channel exists, then posts under fixed id 9, the same channel and id NotificationUtil
 * uses. After posting it broadcasts a badge count of 1 and records an event.
 */
package com.dalnevan.ads.sdk.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnevan.ads.sdk.Utils.DotUtil;
import com.dalnevan.ads.sdk.Utils.NotificationUtil;
import com.dalnevan.ads.sdk.Utils.OtherUtil;
import com.dalnevan.ads.sdk.Utils.TSResourceUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Notification messages that arrive while the app is in the background are shown by the system
     * tray and do not reach this method. A message whose body is null or empty posts nothing,
     * though its title is still logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String msgBody = remoteMessage.getNotification().getBody();

            OtherUtil.LogErr("Message Notification Title: " + title);
            OtherUtil.LogErr("Message Notification Body: " + msgBody);

            // TextUtils.isEmpty treats null and "" alike, so a notification with a title but no
            // body is dropped here.
            if (!TextUtils.isEmpty(msgBody)) {
                // Passes null params, so the launch intent gets no extras from this path.
                sendNotification(title, msgBody, null);
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            OtherUtil.LogErr("Message data payload: " + remoteMessage.getData());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Create and show a simple notification containing the received FCM
     * message.
     *
     * @param messageBody
     *            FCM message body received.
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(String messageTitle, String messageBody, Map<String, String> params) {

        // Stays null unless every step of the lookup below succeeds.
        Class<?> gotoClz = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in. A missing bundle, or a
            // missing key that hands null to Class.forName, throws NullPointerException, and the
            // catch turns any such failure into a null gotoClz.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String mainActivityClassName = appInfo.metaData.getString("MAIN_ACTIVITY_NAME");
            gotoClz = Class.forName(mainActivityClassName);
        } catch (Exception e) {
            e.printStackTrace();
            OtherUtil.LogErr(e.getLocalizedMessage());
        }

        // Without a target activity nothing is shown, and the badge and event steps at the end are
        // skipped too.
        if (gotoClz == null) {
            OtherUtil.LogErr("firebase goto activity is null");
            return;
        }

        Intent intent = new Intent(this, gotoClz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Set the Intent action to open the application from
        // notification center
        intent.setAction("firebase");

        // Each map entry becomes a string extra that the opened activity can read.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                intent.putExtra(key, value);
            }
        }

        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so the first tap opens the
        // activity. The request code is 0 for every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // A null or empty title falls back to the app_name string, whose resource id
        // TSResourceUtil looks up by name.
        if (TextUtils.isEmpty(messageTitle)) {
            messageTitle = getString(TSResourceUtil.getString(this, "app_name"));
        }

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O and later need a channel; every message shares one, named after the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "channel info";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(TSResourceUtil.getString(this, "app_name")),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        // The builder and setChannelId below both name the shared channel created above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel info")
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),TSResourceUtil.getMipmap(this, "ic_launcher")))
                .setSmallIcon(TSResourceUtil.getMipmap(this, "ic_launcher"))
                .setContentTitle(messageTitle)
                .setContentText(messageBody).setAutoCancel(true).setContentIntent(pendingIntent)
                .setChannelId("channel info");

        // Priority affects only versions before O; from O on, the channel's IMPORTANCE_DEFAULT
        // decides how the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // build() replaced getNotification() at API 16. Posting with fixed id 9 replaces any
        // notification this app already shows under that id, including one from NotificationUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotifyMgr.notify(9, notificationBuilder.build());
        } else {
            mNotifyMgr.notify(9, notificationBuilder.getNotification());
        }

        //2 SendBadge
        NotificationUtil.setBadge2Samsung(this, 1);
        // Reached only after a notification was posted, so the badge broadcast and the
        // get_cloud_msg event follow displayed messages, not every received one.
        DotUtil.sendEvent("get_cloud_msg");
    }

}
