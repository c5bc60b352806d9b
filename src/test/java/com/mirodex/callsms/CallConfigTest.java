/*
 * Tests CallConfig as the launcher screen: the form and the banner, the interstitial that leads to
 * the native ad only when a network is up, and the full photo pick through PhotoPicker's album
 * grid and photo grid and back to Start. AsyncTasks run on the calling thread, and the tests idle
 * the main looper so that results posted back to it arrive before the asserts.
 */
package com.mirodex.callsms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallConfigTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // A direct executor runs each AsyncTask's background work at once on the calling thread,
        // instead of on a pool the test cannot wait for.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    CallConfig launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.mirodex.callsms");
        // Checks that the manifest makes CallConfig the launcher activity of the package.
        assertEquals(CallConfig.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(CallConfig.class, launch).setup().get();
    }

    @Test
    public void launcherShowsTheForm() {
        CallConfig config = launch();
        for (int id : new int[]{R.id.name, R.id.number, R.id.photoCheck, R.id.photo, R.id.start, R.id.schedule})
            assertTrue(config.findViewById(id).isShown());
        // Exactly one banner view is expected inside the ad container.
        assertEquals(1, ((ViewGroup) config.findViewById(R.id.adViewContainer)).getChildCount());
    }

    @Test
    public void onlineTheInterstitialLeadsToTheNativeAd() {
        CallConfig config = launch();
        // With the default (connected) network, two seconds are enough for the interstitial step
        // to put one view in the native ad container.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((ViewGroup) config.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void offlineNoInterstitialLoads() {
        // A null active network reads as offline; even after five seconds the container stays
        // empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CallConfig config = launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((ViewGroup) config.findViewById(R.id.native_ad_container)).getChildCount());
    }

    void addImage(String name, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Taps the cell at the given position and returns the title it shows, if any. */
    static String tap(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        TextView title = (TextView) cell.findViewById(R.id.title);
        cell.findViewById(R.id.clickable).performClick();
        // Photo cells may have no title view, so tapping one returns null.
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void aPickedPhotoIsShownAndSentWithTheCall() {
        addImage("a.jpg", "DCIM/Camera/");
        addImage("b.jpg", "Pictures/Saved/");
        CallConfig config = launch();
        config.findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);

        PhotoPicker picker = Robolectric.buildActivity(PhotoPicker.class, pick.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the first album switches the list to that album's photos, sets the bar title to
        // the album name and shows its single image.
        String album = tap(list, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(album, picker.getSupportActionBar().getTitle());
        assertEquals(1, list.getAdapter().getItemCount());
        // Back swaps the photo adapter for the album adapter again and restores the activity
        // title.
        picker.onBackPressed();
        assertTrue(list.getAdapter() instanceof AdapterAlbums);
        assertEquals("Choose Photo", picker.getSupportActionBar().getTitle());

        // Album, then photo: the second tap finishes the picker with RESULT_OK and a path inside
        // the tapped album's folder.
        tap(list, 0);
        shadowOf(getMainLooper()).idle();
        tap(list, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        assertTrue(path, path.contains("/" + album + "/"));

        // Feeding that result back into CallConfig tags the photo view, and Start then sends the
        // same path as the "photo" extra.
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(config.findViewById(R.id.photo).getTag() != null);
        config.findViewById(R.id.start).performClick();
        assertEquals(path, shadowOf(config).getNextStartedActivity().getStringExtra("photo"));
    }
}
