/*
 * Turns an incoming broadcast into a status-bar notification. onReceive reads the "alert" string
 * extra and passes it to showNotification. showNotification builds a notification titled with the
 * app's label, shows the message as ticker and text, plays the default notification sound, and
 * opens the app's launch activity when tapped. The notification manager is fetched on first use
 * and kept in a field. Every notification is posted under the same static id, so a new message
 * replaces the one still shown rather than stacking.
 */
package com.bratetor.zhongyujiaoyu.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCMPushBroadCast extends BroadcastReceiver {
    protected NotificationManager notificationManager = null;
    /**
     * notification id
     */
    protected static int notificationId = 341;
    protected static int requestCode = 365;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info", "gcmpush onreceive");
        String message = intent.getStringExtra("alert");
        showNotification(context, message, true);
    }

    /**
     * 自定义Notification.
     */
    public void showNotification(Context context, String message, boolean ring) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            final String appName = (String) context.getPackageManager()
                    .getApplicationLabel(context.getApplicationInfo());
            final String packageName = context.getApplicationInfo().packageName;
            final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setSound(sound)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(
                    packageName);
            // The request code is the notification id and FLAG_UPDATE_CURRENT is set, so a
            // matching pending intent from an earlier push is reused with its extras updated
            // instead of a second one being created.
            PendingIntent intent = PendingIntent.getActivity(context, notificationId,
                    launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(appName);
            builder.setTicker(message);
            builder.setContentText(message);
            builder.setContentIntent(intent);
            Notification n = builder.build();
            notificationManager.notify(notificationId, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
