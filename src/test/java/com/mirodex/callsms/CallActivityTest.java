/*
 * Robolectric tests that run a fake call from start to finish. Each test first calls call(), which
 * prepares the ringtone, the wake lock and the controller, then starts CallActivity from the
 * intent that CallConfig's Start button sends. The tests then drag the Slider, click the in-call
 * buttons and move the main looper's clock forward. They check the labels, the notification title,
 * the timers and the return to the home screen. The helpers below only read views or send events,
 * so a test can combine them in any order once call() has run.
 */
package com.mirodex.callsms;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    ActivityController<CallActivity> controller;

    /** Starts a call the way CallConfig's Start button does, on a device that rings and has a proximity sensor. */
    CallActivity call(String name, String number) {
        // A scale of 0 makes every animator end at once, so visibility checks right after a slide
        // do not wait on an animation.
        ValueAnimator.setDurationScale(0);
        // ShadowMediaPlayer needs media info registered for a data source before that source can
        // be prepared; this gives the default ringtone a 30-second length and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Marking the proximity level as supported makes the activity take its wake-lock path,
        // which the destroy test later checks is released.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        CallConfig config = Robolectric.buildActivity(CallConfig.class).setup().get();
        ((EditText) config.findViewById(R.id.name)).setText(name);
        ((EditText) config.findViewById(R.id.number)).setText(number);
        config.findViewById(R.id.start).performClick();
        // Building CallActivity from the intent that Start really sent means the test sees the
        // same extras that CallConfig puts on it.
        Intent started = shadowOf(config).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(CallActivity.class, started).setup();
        return controller.get();
    }

    static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void touch(Slider slider, int action, float x) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; y is always
        // the thumb's vertical centre, so x alone decides whether the touch lands on the thumb.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getThumb().getBounds().exactCenterY(), 0));
    }

    /** Presses the slider's thumb and drags it to x. */
    static void slide(Slider slider, float x) {
        touch(slider, MotionEvent.ACTION_DOWN, slider.getThumb().getBounds().exactCenterX());
        touch(slider, MotionEvent.ACTION_MOVE, x);
    }

    String notificationTitle() {
        // Reads the notification posted under this id; null means no notification is showing,
        // which the decline and end tests rely on.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1789456);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Leaving a call must both start the home screen and finish the activity; the test checks
     * both.
     */
    void assertWentHome(CallActivity call) {
        Intent home = shadowOf(call).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingCallShowsTheCallerAndRings() {
        CallActivity call = call("Alice", "555 0101");
        assertEquals("Alice", text(call, R.id.name));
        assertEquals("555 0101", text(call, R.id.number));
        assertEquals(View.GONE, call.findViewById(R.id.image).getVisibility());
        assertEquals("Incoming Call", notificationTitle());
        // ringIt is the activity's player, which the ringtone info set up in call() lets start.
        assertTrue(call.ringIt.isPlaying());
    }

    @Test
    public void unknownCallerShowsTheNumberAsName() {
        CallActivity call = call("Unknown", "555 0101");
        assertEquals("555 0101", text(call, R.id.name));
    }

    @Test
    public void pressingTheThumbShowsTheHintsAndReleasingItPutsItBack() {
        CallActivity call = call("Alice", "555 0101");
        // Pressing exactly on the thumb's centre counts as grabbing it.
        touch(call.call, MotionEvent.ACTION_DOWN, call.call.getThumb().getBounds().exactCenterX());
        assertTrue(call.answerImage.isShown());
        assertTrue(call.declineImage.isShown());
        assertEquals(R.drawable.thumb_pressed, shadowOf(call.call.getThumb()).getCreatedFromResId());
        // At 70% of the width the thumb is at neither end, so it neither answers nor declines; on
        // release it springs back to 50, the middle.
        touch(call.call, MotionEvent.ACTION_MOVE, call.call.getWidth() * 0.7f);
        touch(call.call, MotionEvent.ACTION_UP, call.call.getWidth() * 0.7f);
        assertEquals(50, call.call.getProgress());
        assertFalse(call.answerImage.isShown());
        assertFalse(call.call.isPressed());
    }

    @Test
    public void answeringStartsTheCallAndItsTimer() {
        CallActivity call = call("Alice", "555 0101");
        slide(call.call, 0);
        assertEquals(View.GONE, call.call.getVisibility());
        // After one second the status reads "Call In Progress" and the timer shows 00:00; one
        // second later it shows 00:01.
        idle(1);
        assertEquals("Call In Progress", text(call, R.id.status));
        assertEquals("00:00", text(call, R.id.duration));
        assertTrue(call.buttonsLayout.isShown());
        assertEquals("Ongoing Call", notificationTitle());
        idle(1);
        assertEquals("00:01", text(call, R.id.duration));
        idle(20);
        assertEquals("Call In Progress", text(call, R.id.status));
        assertFalse(call.isFinishing());
    }

    @Test
    public void decliningEndsTheCallAndGoesHome() {
        CallActivity call = call("Alice", "555 0101");
        slide(call.call, call.call.getWidth());
        assertEquals("Call Ended", text(call, R.id.status));
        assertNull(notificationTitle());
        // Declining must remove the pending missed-call runnable from endHandler, or it would fire
        // again later.
        assertFalse(call.endHandler.hasCallbacks(call.endRunnable));
        idle(1);
        assertWentHome(call);
    }

    @Test
    public void destroyingAnAnsweredCallStopsItsTimerAndReleasesRingtoneAndWakeLock() {
        CallActivity call = call("Alice", "555 0101");
        slide(call.call, 0);
        idle(1);
        // Destroying the activity must stop the timer, release the player (END state) and let go
        // of the wake lock.
        controller.destroy();
        assertFalse(call.handler.hasCallbacks(call.updateTimer));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(call.ringIt).getState());
        assertFalse(call.wakeLock.isHeld());
    }

    @Test
    public void anUnansweredCallIsMissedAfterTwentySeconds() {
        CallActivity call = call("Alice", "555 0101");
        // An unanswered call ends after 20 seconds and hides the slider; 2 more seconds pass
        // before it goes home.
        idle(20);
        assertEquals("Call Ended", text(call, R.id.status));
        assertEquals(View.GONE, call.call.getVisibility());
        idle(2);
        assertWentHome(call);
    }

    @Test
    public void inCallButtonsToggleAndEndTheCall() {
        CallActivity call = call("Alice", "555 0101");
        slide(call.call, 0);
        idle(1);
        call.mute.performClick();
        call.speaker.performClick();
        assertEquals(R.drawable.unmute, shadowOf(call.mute.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.speaker_off, shadowOf(call.speaker.getCompoundDrawables()[1]).getCreatedFromResId());
        call.mute.performClick();
        call.speaker.performClick();
        assertEquals(R.drawable.mute, shadowOf(call.mute.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.drawable.speaker, shadowOf(call.speaker.getCompoundDrawables()[1]).getCreatedFromResId());
        call.hold.performClick();
        assertEquals("Call On Hold", text(call, R.id.status));
        call.hold.performClick();
        assertEquals("Call In Progress", text(call, R.id.status));

        // After End, the buttons are hidden and End is no longer clickable, so a second tap cannot
        // end the call twice.
        call.end.performClick();
        assertEquals("Call Ended", text(call, R.id.status));
        assertFalse(call.mute.isShown());
        assertFalse(call.end.isClickable());
        assertNull(notificationTitle());
        idle(2);
        assertWentHome(call);
    }

    @Test
    public void backGoesHome() {
        CallActivity call = call("Alice", "555 0101");
        call.onBackPressed();
        assertTrue(shadowOf(call).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
