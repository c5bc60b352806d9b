/*
 * Tests the whole scheduling path: CallConfig's date and time dialogs set an exact wake-up alarm
 * and a database row. The alarm's intent reaches CallReceiver, which starts CallActivity, and
 * opening CallActivity deletes the row. A boot broadcast re-arms every stored Call row, also under
 * a German locale, and ScheduledNotification posts its notification and deletes its row. deliver()
 * looks up receivers in the manifest, so these tests also check how the receivers are declared.
 */
package com.mirodex.callsms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.R.id;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {
    Context app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    MyDatabase database = new MyDatabase(app, null);

    CallConfig config(String name, String number) {
        CallConfig config = Robolectric.buildActivity(CallConfig.class).setup().get();
        ((EditText) config.findViewById(R.id.name)).setText(name);
        ((EditText) config.findViewById(R.id.number)).setText(number);
        return config;
    }

    /** Taps Schedule and answers the date and time dialogs that CallConfig shows. */
    static DatePickerDialog schedule(CallConfig config, Calendar at) {
        // The dialogs are fragments, so pending transactions must run before they can be found by
        // tag.
        config.findViewById(R.id.schedule).performClick();
        config.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) config.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Calls the activity's callbacks directly with the calendar's values; Calendar months
        // count from 0, as the dialog's do.
        config.onDateSet(date, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE));
        config.getFragmentManager().executePendingTransactions();
        TimePickerDialog time = (TimePickerDialog) config.getFragmentManager().findFragmentByTag("TimePickerDialog");
        config.onTimeSet(time, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        // Lets the snackbar finish showing, so that the next one can replace it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return date;
    }

    static Calendar inDays(int days, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        // Seconds and milliseconds are zeroed because the scheduled trigger is compared to the
        // exact millisecond.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE), hour, minute, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    /** Hands the intent to each receiver that the manifest declares for it, as the system does. */
    void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match; it is created by reflection and called directly, as the
        // system would.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    static Intent savedIntent(ScheduledAlarm alarm) {
        // The PendingIntent's saved intent holds the extras the alarm will carry.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void schedulingSetsAnExactAlarmAndARowPerCall() throws Exception {
        CallConfig config = config("Bob", "555 0202");
        config.findViewById(R.id.photo).performClick();
        // Fakes PhotoPicker's answer so no picker activity has to run.
        shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/DCIM/Camera/a.jpg"));
        ((CheckBox) config.findViewById(R.id.photoCheck)).setChecked(true);
        Calendar first = inDays(1, 14, 30);
        DatePickerDialog date = schedule(config, first);
        // The date dialog may not offer a day before today.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), date.getMinDate().get(Calendar.DAY_OF_YEAR));
        shadowOf(getMainLooper()).idle();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(first.getTimeInMillis(), alarm.getTriggerAtMs());
        // A window length of 0 means an exact alarm, not a batched one.
        assertEquals(0, alarm.getWindowLengthMs());
        Intent extras = savedIntent(alarm);
        assertEquals(CallReceiver.class.getName(), extras.getComponent().getClassName());
        assertEquals("Bob", extras.getStringExtra("name"));
        assertEquals("555 0202", extras.getStringExtra("number"));
        assertEquals("/sdcard/DCIM/Camera/a.jpg", extras.getStringExtra("photo"));
        // Both sides are upper-cased because the month abbreviation's case depends on the locale's
        // formatter.
        assertEquals(new SimpleDateFormat("HH mm dd MMM yyyy").format(first.getTime()).toUpperCase(), extras.getStringExtra("time").toUpperCase());
        Alarm row = database.getAllAlarms().get(0);
        // The id in the alarm's extras is the row's id, which links the alarm to the row.
        assertEquals(extras.getIntExtra("id", 0), row.getId());
        assertEquals("Call", row.getType());
        assertEquals("Bob", row.getName());
        assertEquals("555 0202", row.getNumber());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", row.getPhoto());
        assertEquals(extras.getStringExtra("time"), row.getTime());
        assertEquals("Call scheduled!", ((TextView) config.findViewById(id.snackbar_text)).getText().toString());
        assertEquals(2, config.getSharedPreferences("callTimes", Context.MODE_PRIVATE).getInt("times", 1));
        assertEquals("/sdcard/DCIM/Camera/a.jpg", config.getSharedPreferences("photo", Context.MODE_PRIVATE).getString("photo", null));

        Thread.sleep(5);
        ((CheckBox) config.findViewById(R.id.photoCheck)).setChecked(false);
        schedule(config, inDays(2, 9, 5));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, database.getAllAlarms().size());
        assertEquals(3, config.getSharedPreferences("callTimes", Context.MODE_PRIVATE).getInt("times", 1));
        assertEquals("false", config.getSharedPreferences("photo", Context.MODE_PRIVATE).getString("photo", null));
    }

    @Test
    public void aTimeWithoutADateSchedulesNothing() {
        CallConfig config = config("Bob", "555 0202");
        // A time with no date chosen first shows a toast and leaves both the alarm manager and the
        // database empty.
        config.onTimeSet(null, 14, 30, 0);
        assertEquals("Unable to parse date", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, database.getNumbers());
    }

    @Test
    public void theAlarmStartsTheCallWhichDeletesItsRow() throws Exception {
        schedule(config("Bob", "555 0202"), inDays(1, 8, 0));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        deliver(savedIntent(alarm));
        // The receiver shows the alarm's time text as a toast.
        assertEquals(savedIntent(alarm).getStringExtra("time"), ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // NEW_TASK is needed because the activity starts from a receiver's context, not from an
        // activity.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Bob", call.getStringExtra("name"));
        assertEquals("555 0202", call.getStringExtra("number"));
        // No photo was picked, so "false" is sent in place of a path.
        assertEquals("false", call.getStringExtra("photo"));
        assertEquals("dif", call.getStringExtra("dif"));
        assertEquals(savedIntent(alarm).getIntExtra("id", 0), call.getIntExtra("id", 0));
        Robolectric.buildActivity(CallActivity.class, call).setup();
        // Opening CallActivity deletes the row whose id came with the intent.
        assertEquals(0, database.getNumbers());
    }

    static Alarm row(int id, String type, String name, String time) {
        Alarm alarm = new Alarm();
        alarm.setId(id);
        alarm.setType(type);
        alarm.setName(name);
        // The number is built from the id, so id 11 gives "555 0111" and id 12 gives "555 0112".
        alarm.setNumber("555 01" + id);
        alarm.setPhoto("false");
        alarm.setTime(time);
        return alarm;
    }

    @Test
    public void bootRearmsEveryStoredCall() throws Exception {
        database.addAlarm(row(11, "Call", "Ann", "08 15 05 MAR 2030"));
        database.addAlarm(row(12, "Call", "Ben", "21 40 06 MAR 2030"));
        database.addAlarm(row(13, "Notification", "", "10 00 07 MAR 2030"));
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
        // Only the two Call rows are re-armed; the Notification row is skipped.
        assertEquals(2, armed.size());
        for (ScheduledAlarm alarm : armed) {
            Intent extras = savedIntent(alarm);
            Calendar at = Calendar.getInstance();
            boolean ann = extras.getIntExtra("id", 0) == 11;
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(ann ? "Ann" : "Ben", extras.getStringExtra("name"));
            assertEquals(ann ? "555 0111" : "555 0112", extras.getStringExtra("number"));
            // The stored text decides the trigger: "08 15 05 MAR 2030" gives 08:00-something on
            // day 5, and "21 40 06 MAR 2030" gives 21:xx on day 6.
            assertEquals(ann ? 8 : 21, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(ann ? 5 : 6, at.get(Calendar.DATE));
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void aCallIsScheduledAndRearmedOnADeviceInAnotherLanguage() throws Exception {
        Calendar march = Calendar.getInstance();
        // March 5 next year at 14:30, a date that is always in the future.
        march.set(march.get(Calendar.YEAR) + 1, Calendar.MARCH, 5, 14, 30, 0);
        march.set(Calendar.MILLISECOND, 0);
        schedule(config("Bob", "555 0202"), march);
        assertEquals(march.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.peekNextScheduledAlarm().operation);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(march.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void scheduledNotificationPostsItAndDeletesItsRow() throws Exception {
        database.addAlarm(row(21, "Notification", "", "10 00 07 MAR 2030"));
        Notification notification = new Notification.Builder(app).setContentTitle("Reminder").setSmallIcon(R.drawable.call_notification).build();
        // The notification, its own id (7) and the row id (21) travel as extras.
        deliver(new Intent(app, ScheduledNotification.class).putExtra("notification", notification).putExtra("notification-id", 7).putExtra("id", 21));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7));
        assertEquals(0, database.getNumbers());
        assertEquals("This is firing!", ShadowToast.getTextOfLatestToast());
    }
}
