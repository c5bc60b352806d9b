/*
 * Presents a full-screen incoming-call screen that wakes and unlocks the device, shows the
 * caller's name, number and photo from the launching intent's extras, and plays the default
 * ringtone. A slider answers or declines; if neither happens within 20 seconds, EndCallRunnable
 * ends the screen on its own. Answering starts a once-a-second duration timer and reveals the
 * dialer, speaker, mute, hold and end buttons, whose toggles change only icons, status text and
 * flags. One notification with a fixed id is posted, updated on answer and cancelled on every
 * ending path. A proximity wake lock, when available, is held until the call ends.
 */
package com.mirodex.callsms;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mehdi.sakout.fancybuttons.FancyButton;

public class CallActivity extends ActionBarActivity {

    /**
     * Stays null below Lollipop or when the proximity level is unsupported, which is why every
     * release checks for null first.
     */
    PowerManager.WakeLock wakeLock;

    Slider call;
    ImageView answerImage, declineImage, img;

    LinearLayout buttonsLayout;

    FancyButton dialer, end, speaker, mute, hold;

    TextView status, duration, number, name;

    /**
     * Set here but not read anywhere in this class.
     */
    int colorPrimary = Color.parseColor("#555555");
    int colorPrimaryDark = Color.parseColor("#000000");

    Runnable endRunnable;
    Handler endHandler = new Handler();
    MediaPlayer ringIt;
    int animationTimes;

    Notification.Builder builder;

    /**
     * Timeout before an unanswered call ends itself, in milliseconds; onCreate sets it to 20000.
     */
    long time;

    String callerName, callerNo, picData, photo;
    ImageView image;

    Handler handler = new Handler();

    int hours = 0;
    int mins = 0;
    int secs = 0;
    long starttime = 0;
    long timeInMilliseconds = 0;
    long timeSwapBuff = 0;
    /**
     * Once answered, reposts itself every second on handler; only onDestroy removes it.
     */
    public Runnable updateTimer = new UpdateTimerTask();

    boolean muted, speakerState, held;
    long updatedtime = 0L;
    SensorManager mSensorManager;
    Sensor mProximity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.call_activity);

        Bundle extra = getIntent().getExtras();
        callerName = extra.getString("name");
        callerNo = extra.getString("number");
        picData = extra.getString("photo");

        animationTimes = 0;
        time = 20000;

        muted = false;
        speakerState = false;
        held = false;

        status = (TextView) findViewById(R.id.status);
        number = (TextView) findViewById(R.id.number);
        name = (TextView) findViewById(R.id.name);
        duration = (TextView) findViewById(R.id.duration);

        image = (ImageView) findViewById(R.id.image);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);

        Typeface tf = Typeface.createFromAsset(getAssets(), "light.ttf");

        name.setTypeface(tf);
        number.setTypeface(tf);
        duration.setTypeface(tf);


        // An empty or unknown name swaps the fields, so the number fills the large name view and
        // the name text goes to the smaller number view.
        if (!callerName.equals("") && !callerName.equals("unknown") && !callerName.equals("Unknown")) {
            name.setText(callerName);
            number.setText(callerNo);
        } else {
            number.setText(callerName);
            name.setText(callerNo);
        }
        // The literal string "false" in the photo extra means no picture; any other value is
        // passed to Glide as the image source.
        if (picData.equals("false")) {
            image.setVisibility(View.GONE);
        } else
            Glide.with(this).load(picData).into(image);

        // Passes the id extra to MyDatabase.deleteAlarm. The notification intent built in
        // showNotification carries no id, so reopening from it passes getInt's default instead.
        new MyDatabase(this, null).deleteAlarm(extra.getInt("id"));

        // Must run before any updateNotification call, because that method reuses the builder
        // created here.
        showNotification();

        dialer = (FancyButton) findViewById(R.id.dialer);
        speaker = (FancyButton) findViewById(R.id.speaker);
        end = (FancyButton) findViewById(R.id.end);
        mute = (FancyButton) findViewById(R.id.mute);
        hold = (FancyButton) findViewById(R.id.hold);

        // Bottom padding of 36 units on a 1280-high design, scaled by getH to the real screen
        // height.
        buttonsLayout.setPadding(0, 0, 0, getH(36));

        // MediaPlayer.create returns null when the ringtone can't be prepared, so start() would
        // throw; the catch lets the screen carry on silently. Every later ringIt call is wrapped
        // the same way for this reason.
        try {
            ringIt = MediaPlayer.create(CallActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            ringIt.start();
        } catch (Exception e) {
            Log.i("Excepation", "Error-->" + extra.toString());
        }

        call = (Slider) findViewById(R.id.call);
        answerImage = (ImageView) findViewById(R.id.answerImage);
        declineImage = (ImageView) findViewById(R.id.declineImage);

        // Puts the thumb in the middle so the user has to drag it toward one end to answer or
        // decline.
        call.setProgress(50);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "new wakelock");
                // Not reference counted, so the single release on whichever ending path runs first
                // frees the lock, and later isHeld checks skip a second release.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }

        endRunnable = new EndCallRunnable();
        endHandler = new Handler();
        // If the call is not answered within 20 seconds (time), it ends on its own. AnswerRunnable
        // and a decline cancel this timeout.
        endHandler.postDelayed(endRunnable, time);

        call.setOnTouchListener(new CallTouchListener());

        call.setOnSeekBarChangeListener(new SeekBarListener());

        // Button sizes and margins are given in units of a 720-wide design and scaled by getW, so
        // the row keeps its proportions on other widths.
        LinearLayout.LayoutParams dialerLayoutParams = new LinearLayout.LayoutParams(getW(100), getW(100));
        dialerLayoutParams.setMargins(0, 0, 0, 0);

        dialer.setLayoutParams(dialerLayoutParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getW(100), getW(100));
        layoutParams.setMargins(getW(24), 0, 0, 0);

        speaker.setLayoutParams(layoutParams);
        mute.setLayoutParams(layoutParams);
        hold.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams(getW(112), getW(112));
        endLayoutParams.setMargins(getW(24), 0, 0, 0);

        end.setLayoutParams(endLayoutParams);
        end.setOnClickListener(new EndClickListener());
        mute.setOnClickListener(new MuteClickListener());
        speaker.setOnClickListener(new SpeakerClickListener());
        hold.setOnClickListener(new HoldClickListener());
    }


    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Sliding to the left end answers the call, to the right end declines it
            if (progress < 11) {

                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }

                // Disabling and hiding the slider stops further drags from reaching the decline
                // branch while the answer animation plays.
                call.setEnabled(false);
                declineImage.setVisibility(View.GONE);

                answerImage.setBackgroundResource(R.drawable.thumb_pressed);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(answerImage, "alpha", 1, 0);
                objectAnimator.setDuration(1000);
                objectAnimator.start();

                call.setVisibility(View.GONE);

                // Delay matches the 1000 ms fade so the button row appears only after the answer
                // thumb has faded out.
                new Handler().postDelayed(new AnswerRunnable(), 1000);

            } else if (progress > 89) {

                try {
                    ringIt.stop();
                } catch (Exception e) {
                    Log.d("MyLogUnique", "error is ->" + e.toString());
                }

                call.setVisibility(View.GONE);
                answerImage.setVisibility(View.GONE);
                call.setEnabled(false);

                declineImage.setBackgroundResource(R.drawable.thumb_pressed);

                status.setText("Call Ended");

                // The 20-second timeout is cancelled here, so EndCallRunnable can't run a second
                // ending after the decline.
                endHandler.removeCallbacks(endRunnable);
                deleteNotification();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }

                // The decline path leaves after 1 second, shorter than the 2-second pause used by
                // the timeout and end-button paths.
                new Handler().postDelayed(new DeclineHomeRunnable(), 1000);
            }
        }

        class AnswerRunnable implements Runnable {
            @Override
            public void run() {
                // Elapsed time is measured from this moment with uptimeMillis, a monotonic clock
                // that wall-clock changes don't affect.
                starttime = SystemClock.uptimeMillis();
                handler.postDelayed(updateTimer, 0);

                endHandler.removeCallbacks(endRunnable);
                duration.setVisibility(View.VISIBLE);
                status.setText("Call In Progress");
                // Turns the same notification entry into the ongoing-call text instead of posting
                // a second one.
                updateNotification();

                answerImage.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);

                // Slides the button row up 200 pixels into place while it becomes visible.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(buttonsLayout, "translationY", 200, 0);
                objectAnimator.setDuration(1000);
                objectAnimator.start();

            }
        }

        class DeclineHomeRunnable implements Runnable {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK lets the home screen start as its own task; finish() then closes this
                // screen, and onDestroy clears the timers and notification.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class CallTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only a press that lands on the thumb itself shows the answer and decline hints
                // and the pressed thumb.
                if (call.getThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
                    answerImage.setVisibility(View.VISIBLE);
                    declineImage.setVisibility(View.VISIBLE);

                    call.setThumb(getResources().getDrawable(R.drawable.thumb_pressed));

                    findViewById(R.id.loadingCircle).setVisibility(View.INVISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (call.getProgress() != 0 || call.getProgress() != 100) {
                    // Releasing the thumb short of either threshold snaps it back to the middle
                    // and restores the idle look, including the loading circle.
                    call.setProgress(50);

                    answerImage.setVisibility(View.GONE);
                    declineImage.setVisibility(View.GONE);

                    call.setThumb(getResources().getDrawable(R.drawable.thumb));
                    findViewById(R.id.loadingCircle).setVisibility(View.VISIBLE);
                }
            }
            // Returning false lets the SeekBar still handle the touch, so dragging keeps moving
            // the thumb and firing onProgressChanged.
            return false;
        }
    }

    /**
     * Timeout path for an unanswered call: it stops the ringtone, hides every slider control, ends
     * the notification and wake lock, then goes home after 2 seconds.
     */
    class EndCallRunnable implements Runnable {
        @Override
        public void run() {
            try {
                ringIt.stop();
            } catch (Exception e) {
                Log.d("MyLogUnique", "error is ->" + e.toString());
            }

            answerImage.setVisibility(View.GONE);
            declineImage.setVisibility(View.GONE);
            call.setEnabled(false);
            call.setVisibility(View.GONE);

            findViewById(R.id.loadingCircle).setVisibility(View.GONE);

            status.setText("Call Ended");

            deleteNotification();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            new Handler().postDelayed(new HomeRunnable(), 2000);
        }

        class HomeRunnable implements Runnable {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }
        }
    }

    /**
     * Flips held and shows the matching status text; no other state changes.
     */
    class HoldClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if (held == true) {
                status.setText("Call In Progress");
                held = false;
            } else {
                status.setText("Call On Hold");
                held = true;
            }
        }
    }

    /**
     * Flips speakerState and swaps the icon, showing speaker_off while the flag is true; nothing
     * else changes.
     */
    class SpeakerClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if (speakerState == true) {
                speaker.setIconResource(R.drawable.speaker);
                speakerState = false;
            } else {
                speaker.setIconResource(R.drawable.speaker_off);
                speakerState = true;
            }
        }
    }

    /**
     * Flips muted and swaps the icon, showing the unmute icon while muted is true; nothing else
     * changes.
     */
    class MuteClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if (muted == true) {
                mute.setIconResource(R.drawable.mute);
                muted = false;
            } else {
                mute.setIconResource(R.drawable.unmute);
                muted = true;
            }
        }
    }

    class EndClickListener implements View.OnClickListener {
        public void onClick(View view) {
            status.setText("Call Ended");
            duration.setVisibility(View.GONE);

            dialer.setVisibility(View.GONE);
            speaker.setVisibility(View.GONE);
            mute.setVisibility(View.GONE);
            hold.setVisibility(View.GONE);
            // Making end unclickable stops repeat taps from posting more EndHomeRunnable instances
            // during the 2-second pause.
            end.setClickable(false);

            LinearLayout.LayoutParams endLayoutParams = (LinearLayout.LayoutParams) end.getLayoutParams();
            // With the other buttons gone, dropping the left margin lets the end button sit alone
            // in the row.
            endLayoutParams.setMargins(0, 0, 0, 0);

            end.setLayoutParams(endLayoutParams);
            deleteNotification();

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            new Handler().postDelayed(new EndHomeRunnable(), 2000);
        }

        class EndHomeRunnable implements Runnable {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }
        }
    }

    public int getW(int toConvert) {
        // Scales a length from a 720-pixel-wide design to the current display width. For example,
        // on a 1080-wide screen getW(100) gives 1080 / 720 * 100 = 150.
        return Math.round(getWindowManager().getDefaultDisplay().getWidth() / 720f * toConvert);
    }

    public int getH(int toConvert) {
        // Scales a length from a 1280-pixel-high design to the current display height. For
        // example, on a 1920-high screen getH(36) gives 1920 / 1280 * 36 = 54.
        return Math.round(getWindowManager().getDefaultDisplay().getHeight() / 1280f * toConvert);
    }

    public void showNotification() {
        Intent i = new Intent(this, CallActivity.class);
        i.putExtra("name", callerName);
        i.putExtra("number", callerNo);
        i.putExtra("photo", picData);
        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any existing matching
        // PendingIntent, so a tap reopens this screen with the current caller's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        builder = new Notification.Builder(this);
        builder.setContentTitle("Incoming Call")
                .setContentText("There's a call for you");

        builder.setSmallIcon(R.drawable.call_notification);
        // Auto-cancel is off, so tapping the notification does not remove it; only the explicit
        // cancel calls do.
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same fixed id is used by updateNotification, deleteNotification and onDestroy, so
        // each of them replaces or removes this one entry.
        nm.notify(1789456, builder.build());
    }

    public void updateNotification() {
        builder.setContentTitle("Ongoing Call");
        builder.setContentText("You are connected to a call");

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(1789456, builder.build());
    }

    public void deleteNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1789456);
    }

    class UpdateTimerTask implements Runnable {

        public void run() {
            String timedisplay = "";
            // Total shown time is timeSwapBuff plus the milliseconds since starttime, which
            // AnswerRunnable set.
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;

            updatedtime = timeSwapBuff + timeInMilliseconds;

            // Splits the milliseconds into h/m/s. For example, 3725000 ms gives secs 3725, mins 62
            // and hours 1, which after the modulo steps become 01:02:05. 65000 ms has hours 0 and
            // prints 01:05 without an hour field.
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            hours = mins / 60;

            mins %= 60;
            secs %= 60;

            if (hours == 0) {
                timedisplay = String.format("%02d", mins) + ":"
                        + String.format("%02d", secs);
            } else {
                timedisplay = String.format("%02d", hours) + ":"
                        + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs);
            }

            duration.setText(timedisplay);
            // Reposts itself one second later, so the display keeps refreshing until onDestroy
            // removes this task.
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // The notification, timers, ringtone and wake lock are cleared on destroy so they do not
        // outlive the screen.
        super.onDestroy();
        handler.removeCallbacks(updateTimer);
        endHandler.removeCallbacks(endRunnable);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            // If the ringtone never started, ringIt is null and the NullPointerException lands in
            // the catch below. Otherwise the player is stopped if still playing and then released.
            if (ringIt.isPlaying())
                ringIt.stop();
            ringIt.release();
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1789456);
    }

    @Override
    public void onBackPressed() {
        try {
            // The ringtone is stopped only while the slider is still visible, that is, before the
            // call has been answered, declined or timed out.
            if (call.getVisibility() == View.VISIBLE)
                if (ringIt.isPlaying())
                    ringIt.stop();
        } catch (Exception e) {
            Log.i("Exception", "e-->" + e.toString());
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
