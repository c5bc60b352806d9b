package com.mirodex.callsms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * After boot, re-registers every stored "Call" alarm with AlarmManager, since alarms set before a
 * reboot do not persist.
 */
public class BootReceiver extends BroadcastReceiver
{
    Date date;
    Date scheduledDate;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        MyDatabase db = new MyDatabase(context, null);
        List<Alarm> alarms = db.getAllAlarms();
        for (int j = 0; j < alarms.size(); j++)
        {
            Alarm alarm = alarms.get(j);
            PendingIntent pit;
            if (alarm.getType().equals("Call"))
            {
                Intent in = new Intent(context, CallReceiver.class);
                in.putExtra("name", alarm.getName());
                in.putExtra("number", alarm.getNumber());
                in.putExtra("photo", alarm.getPhoto());
                in.putExtra("id", alarm.getId());
                // The alarm's id is the request code, so each stored call gets its own
                // PendingIntent with its own extras.
                pit = PendingIntent.getBroadcast(context, alarm.getId(), in, PendingIntent.FLAG_UPDATE_CURRENT);
                try
                {
                    // Stored times use the pattern "HH mm dd MMM yyyy" with English months, e.g.
                    // "14 30 05 Mar 2020"; a parse failure leaves the previous scheduledDate in place.
                    scheduledDate = new SimpleDateFormat("HH mm dd MMM yyyy", Locale.ENGLISH).parse(alarm.getTime());
                }
                catch (ParseException e)
                {}
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledDate.getTime(), pit);
            }
        }
    }
}
