/*
 * Checks that the Slider starts a drag only when the press lands on its thumb, and that a drag
 * then sets progress from the x position. The view is measured and laid out first so the thumb has
 * bounds.
 */
package com.mirodex.callsms;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    @Test
    public void onlyAPressOnTheThumbDrags() {
        Slider slider = new Slider(RuntimeEnvironment.getApplication());
        slider.setProgress(50);
        slider.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 300, 48);
        float y = slider.getThumb().getBounds().exactCenterY();

        // A press at x = 5 misses the thumb, which sits at the middle for progress 50, so the
        // event is refused and progress stays at 50.
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0)));
        assertEquals(50, slider.getProgress());

        assertTrue(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getThumb().getBounds().exactCenterX(), y, 0)));
        // Once the thumb is grabbed, moving to x = 295 of a 300-pixel width sets the progress to
        // its maximum of 100.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 295, y, 0));
        assertEquals(100, slider.getProgress());
    }
}
