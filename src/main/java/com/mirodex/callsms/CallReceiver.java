/*
 * Receives the alarm that CallConfig.scheduleCall sets and opens CallActivity. It copies the name,
 * number, photo and id extras across and adds the same "dif" marker that an immediate call sends.
 * The "time" string is shown in a toast first.
 */
package com.mirodex.callsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        Toast.makeText(context,data.getString("time"),Toast.LENGTH_LONG).show();
        final Intent callIntent = new Intent(context, CallActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's context, not from
        // an activity.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        callIntent.putExtra("name", data.getString("name"));
        callIntent.putExtra("number", data.getString("number"));
        callIntent.putExtra("photo", data.getString("photo"));
        callIntent.putExtra("id",data.getInt("id"));
        callIntent.putExtra("dif",  "dif");
        context.startActivity(callIntent);
    }
}
