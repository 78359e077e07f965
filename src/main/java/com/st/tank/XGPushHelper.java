/*
 * Schedules and cancels local notifications as broadcasts to DelayNotificationReceiver, fired by
 * AlarmManager. init must run first to store the context and system services.
 * createLocalNotification takes the alarm id from hour and the delay in seconds from time. It
 * records each scheduled id in private shared preferences, so that removeAllLocalNotification can
 * rebuild the matching PendingIntents, cancel them and clear shown notifications.
 */
package com.st.tank;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class XGPushHelper {

    public static Context activity = null;

    private static NotificationManager nm;

    private static AlarmManager alarmManager;

    public static void init(Context context) {
        activity = context;
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    public static void createLocalNotification(String content, String title, String date, String hour, String time) {
        // hour and time must be decimal integer strings or parseInt throws. The id doubles as the
        // request code, so scheduling the same id again replaces the earlier alarm through
        // FLAG_UPDATE_CURRENT.
        int id = Integer.parseInt(hour);
        Intent in = new Intent(activity, DelayNotificationReceiver.class);
        in.setAction("com.st.tank.notify");
        in.putExtra("msg", content);
        in.putExtra("id", hour);
        in.putExtra("app_name", title);
        in.putExtra("package_name", activity.getPackageName());
        in.putExtra("icon", String.valueOf(activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName() )));

        PendingIntent pi = PendingIntent.getBroadcast(activity, id, in,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar c= Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Adds time seconds to now; for example, "3600" fires an hour later, with Calendar rolling
        // the overflowing seconds into minutes and hours. A negative delay lands in the past, and
        // then nothing is scheduled or recorded.
        c.set(Calendar.SECOND, c.get(Calendar.SECOND) + Integer.parseInt(time));

        if ( System.currentTimeMillis() <= c.getTimeInMillis() ) {
            alarmManager.set(AlarmManager.RTC,c.getTimeInMillis(),pi);
            // Copied into a new set because the set returned by SharedPreferences must not be
            // modified in place.
            Set<String> ids = new HashSet<String>(pending().getStringSet("ids", new HashSet<String>()));
            ids.add(hour);
            pending().edit().putStringSet("ids", ids).apply();
        }
    }

    // ids of scheduled alarms, kept across restarts so that they can be cancelled
    private static SharedPreferences pending() {
        return activity.getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
    }

    public static void removeAllLocalNotification() {
        for (String id : pending().getStringSet("ids", new HashSet<String>())) {
            Intent in = new Intent(activity, DelayNotificationReceiver.class);
            in.setAction("com.st.tank.notify");
            // The rebuilt intent has the same action, component and request code, so it matches
            // the scheduled one even without the extras.
            alarmManager.cancel(PendingIntent.getBroadcast(activity, Integer.parseInt(id), in, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        pending().edit().remove("ids").apply();
        // Also removes notifications that have already fired and are still showing.
        nm.cancelAll();
    }
}
