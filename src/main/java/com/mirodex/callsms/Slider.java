package com.mirodex.callsms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that only starts tracking when the touch begins on the thumb, so tapping the track does
 * not jump the value.
 */
public class Slider extends SeekBar {
    private Drawable mThumb;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps a reference to the thumb for hit testing. onTouchEvent assumes setThumb has run,
     * otherwise mThumb is null.
     */
    @Override
    public void setThumb (Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A drag only starts when the touch lands on the thumb
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(mThumb.getBounds().contains((int)ev.getX(), (int)ev.getY())) {
                super.onTouchEvent(ev);
            } else {
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // SeekBar gets UP as a CANCEL: tracking stops and the pressed state clears, but the
            // thumb is not moved to where the finger lifted.
            super.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), ev.getMetaState()));
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(ev);
        } else {
            // Other actions are not handled.
            return false;
        }

        return true;
    }
}
