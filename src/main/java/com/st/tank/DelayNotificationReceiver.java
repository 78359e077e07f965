/*
 * Builds a local notification entirely from string extras: title, text, icon resource id and
 * notification id, with a tap opening the launch activity of the package named in "package_name".
 */
package com.st.tank;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Shows the notification that XGPushHelper's alarm carries in its extras.
public class DelayNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package_name"));
        Notification notification = new Notification.Builder(context)
                .setContentTitle(intent.getStringExtra("app_name"))
                .setContentText(intent.getStringExtra("msg"))
                .setSmallIcon(Integer.parseInt(intent.getStringExtra("icon")))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing an id replaces the notification already shown under it; a missing or non-numeric
        // id, like a bad icon extra above, makes parseInt throw NumberFormatException.
        nm.notify(Integer.parseInt(intent.getStringExtra("id")), notification);
    }
}
