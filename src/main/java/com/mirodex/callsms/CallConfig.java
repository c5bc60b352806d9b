/*
 * Lets the user enter a caller name, number and optional photo, then either open CallActivity at
 * once or schedule it for a chosen date and time. Scheduling runs as a chain: the schedule button
 * opens a date picker, onDateSet writes the date into dateString and opens a time picker, and
 * onTimeSet adds the time, parses the whole string into epoch milliseconds and passes it to
 * scheduleCall. scheduleCall sets an exact AlarmManager alarm that broadcasts to CallReceiver,
 * stores the call as a row in MyDatabase and records the photo choice in shared preferences.
 * Banner, interstitial and native ads load alongside this flow.
 */
package com.mirodex.callsms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallConfig extends ActionBarActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    EditText name, number;
    Button start, schedule;
    CheckBox photoCheck;
    ImageView photo;
    Bitmap bmp;
    /**
     * picData holds the picked photo path, or "false" when none has been picked. dateString is
     * built in two steps: first "dd MMM yyyy" by onDateSet, then "HH mm dd MMM yyyy" by onTimeSet.
     */
    String picData, dateString;
    Date scheduledDate;
    long scheduledTime;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    int adsLoaded = 0;
    /**
     * Passed as extras to PhotoPicker under keys of the same names.
     */
    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_config);

        // The banner is added and loaded whether or not a network is reachable; only the
        // interstitial waits for isOnline.
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();
        if (isOnline())
            showFullFbAd();
        schedule = (Button) findViewById(R.id.schedule);
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(new StartClickListener());
        name = (EditText) findViewById(R.id.name);
        number = (EditText) findViewById(R.id.number);
        photoCheck = (CheckBox) findViewById(R.id.photoCheck);
        photo = (ImageView) findViewById(R.id.photo);
        // "false" is the no-photo marker, the same value scheduleCall writes to the "photo"
        // preference when the box is unticked.
        picData = "false";
        photo.setOnClickListener(new PhotoClickListener());
        schedule.setOnClickListener(new ScheduleClickListener());
    }

    /**
     * Indexed by the zero-based month from the date picker; the abbreviations must stay parseable
     * by the "MMM" pattern in onTimeSet, which parses in English whatever the device language.
     */
    String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    boolean flag = false;

    /**
     * callTime is the alarm trigger in epoch milliseconds, and time is the string that
     * CallReceiver shows in its toast; both come from onTimeSet. This method has to run after
     * onTimeSet has completed dateString, since the field, not the time parameter, goes into the
     * database row.
     */
    public void scheduleCall(long callTime, String time) {
        SharedPreferences callTimes = getSharedPreferences("callTimes", MODE_PRIVATE);
        // Counts scheduled calls across launches. It starts at 1 when the key is absent and rises
        // by one at the end of each run.
        int times = callTimes.getInt("times", 1);
        SharedPreferences photo = getSharedPreferences("photo", MODE_PRIVATE);
        SharedPreferences.Editor photoEditor = photo.edit();
        // The preference gets picData only when the box is ticked, otherwise "false"; the alarm
        // extras and the database row below carry picData either way.
        if (photoCheck.isChecked()) {
            photoEditor.putString("photo", picData);
        } else {
            photoEditor.putString("photo", "false");
        }
        photoEditor.apply();
        MyDatabase database = new MyDatabase(this, null);

        // Casting the current time to int keeps only its low 32 bits, so the id can be negative.
        // The same value is the PendingIntent request code, the "id" extra and the database
        // primary key, which ties the alarm to its row.
        int id = (int) System.currentTimeMillis();
        Intent alarmIntent = new Intent(this, CallReceiver.class);
        alarmIntent.putExtra("name", name.getText().toString());
        alarmIntent.putExtra("number", number.getText().toString());
        alarmIntent.putExtra("photo", picData);
        alarmIntent.putExtra("id", id);
        alarmIntent.putExtra("time", time);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // The call's id is the request code, so every scheduled call keeps its own PendingIntent,
        // alarm and extras, like its own row in the database.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires at wall-clock time and wakes the device. setExact asks for delivery at
        // that moment rather than within a batched window.
        mgr.setExact(AlarmManager.RTC_WAKEUP, callTime, pendingIntent);
        Snackbar.make(findViewById(R.id.mainLayout), "Call scheduled!", Snackbar.LENGTH_LONG).show();
        // The row stores dateString as its time, for example "09 05 07 MAR <year>".
        Alarm alarm = new Alarm();
        alarm.setId(id);
        alarm.setType("Call");
        alarm.setTime(dateString);
        alarm.setName(name.getText().toString());
        alarm.setNumber(number.getText().toString());
        alarm.setPhoto(picData);
        database.addAlarm(alarm);
        // Hides the keyboard if a field still has focus. Without the null check, getWindowToken
        // would throw when nothing is focused.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        SharedPreferences.Editor editor = callTimes.edit();
        editor.putInt("times", times + 1);
        editor.apply();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month is zero-based, so day 7 and month 2 give "07 MAR" followed by the year.
        dateString = String.format("%02d", day) + " " + months[month] + " " + year;
        Calendar now = Calendar.getInstance();
        // The time picker opens at the current hour and minute in 12-hour mode and calls back
        // onTimeSet on this activity. For today the minimum carries past the hour: at 10:30 it is
        // 10:31:05, and at 14:59 it becomes 15:00:05.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        // When today is picked, only allow times from the next minute on
        if (day == now.get(Calendar.DATE) && month == now.get(Calendar.MONTH) && year == now.get(Calendar.YEAR))
            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) + 1) / 60, (now.get(Calendar.MINUTE) + 1) % 60, 5);
        tpd.setOkText("Schedule");
        tpd.setCancelText("Cancel");
        tpd.show(getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
        // Puts the picked time in front, so hour 9 and minute 5 turn "07 MAR <year>" into "09 05
        // 07 MAR <year>"; the seconds are dropped.
        dateString = String.format("%02d", hour) + " " + String.format("%02d", minute) + " " + dateString;
        // The pattern mirrors the string just built, and Locale.ENGLISH is what lets the months
        // abbreviations parse. The result is read in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH mm dd MMM yyyy", Locale.ENGLISH);
        try {
            // A ParseException schedules nothing and only shows a toast.
            scheduleCall(simpleDateFormat.parse(dateString).getTime(), dateString);
        } catch (ParseException e) {
            Toast.makeText(this, "Unable to parse date", Toast.LENGTH_SHORT).show();
        }
    }

    class StartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Starts the call screen immediately with the same extras CallReceiver sends when an
            // alarm fires, so CallActivity gets both paths alike.
            Intent i = new Intent(CallConfig.this, CallActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("name", name.getText().toString());
            i.putExtra("number", number.getText().toString());
            i.putExtra("photo", picData);
            // No database row or alarm is made here; the id only fills the extra.
            int id = (int) System.currentTimeMillis();
            i.putExtra("id", id);
            i.putExtra("dif", "dif");
            startActivity(i);
        }
    }

    class ScheduleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Calendar now = Calendar.getInstance();
            // The picker reports back to onDateSet on the activity, which continues the chain to
            // the time picker.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    CallConfig.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            // Dates before today cannot be picked.
            datePickerDialog.setMinDate(now);
            datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
            datePickerDialog.setOkText("Next");
            datePickerDialog.setCancelText("Cancel");
        }
    }

    class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Request code 100 must match the check in onActivityResult.
            Intent intent = new Intent(CallConfig.this, PhotoPicker.class);
            intent.putExtra("colorPrimary", colorPrimary);
            intent.putExtra("colorPrimaryDark", colorPrimaryDark);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves picData and the preview unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // PhotoPicker returns the chosen image path under "path". Glide then loads it into the
            // preview, and scheduleCall and the start button pass it on.
            picData = data.getStringExtra("path");
            Glide.with(this).load(picData).into(photo);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
        }
        // Every item is reported as handled, including items other than home.
        return true;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Requested only after the interstitial has been dismissed, so it never appears when the
     * interstitial fails or was not requested.
     */
    private void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("errror", ":" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the loaded ad as a native view of type HEIGHT_120 and appends it to
                // native_ad_container.
                View adView = NativeAdView.render(CallConfig.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Called from onCreate only when isOnline returns true; load errors are only logged.
     */
    private void showFullFbAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("errror", ":" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Handler handler = new Handler();
                // The interstitial is shown 500 ms after it loads rather than at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, 500);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The native ad is requested 1500 ms after the interstitial is dismissed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNativeAd();
                    }
                }, 1500);
            }
        });
        interstitialAd.loadAd();
    }
}
