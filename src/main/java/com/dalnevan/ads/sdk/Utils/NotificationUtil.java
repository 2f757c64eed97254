/*
 * Helpers for launcher badges and for posting a plain notification that opens TSSplashActivity.
 * setBadge2Samsung broadcasts a badge-count update that names this package and TSSplashActivity.
 * setBadge2MIUI posts a notification through sendNotification, but only on one device brand.
 * sendNotification posts the same way as the messaging service, with the same "firebase" action,
 * the shared "channel info" channel and fixed id 9, so either path replaces the other's
 * notification.
 */
package com.dalnevan.ads.sdk.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.draughts.checkers.board.classic.R;
import com.dalnevan.ads.sdk.TSSplashActivity;

public class NotificationUtil {

    /**
     * Broadcasts to any receiver registered for the BADGE_COUNT_UPDATE action. badgeCount is
     * passed through unchanged, and the messaging service passes 1.
     */
    public static void setBadge2Samsung(Context context, int badgeCount) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", TSSplashActivity.class.getName());
        context.sendBroadcast(intent);
    }

    public static void setBadge2MIUI(Context context, String title, String msgBody) {

        // Build.BRAND must equal the literal exactly, case included; on any other brand the call
        // does nothing.
        if (Build.BRAND.equals("Xiaomi")) {
            sendNotification(context, title, msgBody);
        }
    }

    @SuppressWarnings("deprecation")
    public static void sendNotification(Context context, String title, String msgBody) {

        // Unlike the messaging service, the target here is fixed at TSSplashActivity instead of
        // read from manifest meta-data.
        Intent intent = new Intent(context, TSSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction("firebase");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // A null or empty title falls back to the app name from R.string.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }

        // Uses the platform Notification.Builder rather than NotificationCompat; its one-argument
        // constructor is deprecated, which is what the method's suppression covers.
        Notification.Builder mBuilder = new Notification.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),com.dalnevan.ads.sdk.R.drawable.ic_launcher))
                .setSmallIcon(com.dalnevan.ads.sdk.R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(msgBody).setAutoCancel(true).setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later post only to an existing channel; this is the one the messaging
        // service uses too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps that channel rather than adding a
            // second one, so repeated calls are harmless.
            mNotifyMgr.createNotificationChannel(new NotificationChannel("channel info",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder.setChannelId("channel info");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Fixed id 9 matches the messaging service, so this notification replaces one it
            // posted, and the reverse.
            mNotifyMgr.notify(9, mBuilder.build());
        } else {
            mNotifyMgr.notify(9, mBuilder.getNotification());
        }
    }
}
