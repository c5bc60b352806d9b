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
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // UP is consumed without being passed to SeekBar.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(ev);
        } else {
            // Other actions, such as CANCEL, are not handled.
            return false;
        }

        return true;
    }
}
