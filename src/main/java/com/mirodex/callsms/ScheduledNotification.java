/*
 * Handles a scheduled notification. It removes that alarm's row from MyDatabase using the "id"
 * extra, then posts the Notification carried in the intent. The two static strings are the extra
 * keys a sender must use.
 */
package com.mirodex.callsms;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ScheduledNotification extends BroadcastReceiver
{
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Toast.makeText(context, "This is firing!", Toast.LENGTH_SHORT).show();
        MyDatabase database=new MyDatabase(context,null);
        int curID=intent.getExtras().getInt("id");
        database.deleteAlarm(curID);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // This is the notification's own id and defaults to 0. It is separate from the "id" extra
        // that picked the database row.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
