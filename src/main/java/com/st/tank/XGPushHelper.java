package com.st.tank;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class XGPushHelper {

    public static Context activity = null;

    private static NotificationManager nm;

    private static AlarmManager alarmManager;

    public static void init(android.content.Context context) {
        activity = context;
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);
    }

    public static void createLocalNotification(String content, String title, String date, String hour, String time) {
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
        c.set(Calendar.SECOND, c.get(Calendar.SECOND) + Integer.parseInt(time));

        if ( System.currentTimeMillis() <= c.getTimeInMillis() ) {
            alarmManager.set(AlarmManager.RTC,c.getTimeInMillis(),pi);
        }
    }

    public static void removeAllLocalNotification() {
        nm.cancelAll();
    }
}
