/*
 * Schedules and cancels a repeating broadcast alarm for the action GUIYANG_ALARM_SERVICE. Both
 * methods build the same PendingIntent (same action, request code 110, application context), so
 * the cancel call matches the alarm that was set.
 */
package com.zalneno.smw.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtil {

    private static final String GUIYANG_ALARM_SERVICE = "GUIYANG_LOCATION_ELITOR_CLOCK";

    public void senLocationRequst(Context context){
        Intent intent=new Intent(GUIYANG_ALARM_SERVICE);
        PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 110, intent, 0);
        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with a start time of now fires at once, then every 15 * 1000 = 15000 ms,
        // waking the device if it is asleep.
        alm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15 * 1000, pIntent);
    }
    public void canceAlarmMannger(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent=new Intent(GUIYANG_ALARM_SERVICE);
        final PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 110, intent, 0);
        if(pi != null){
            alarmManager.cancel(pi);
        }
    }

}
