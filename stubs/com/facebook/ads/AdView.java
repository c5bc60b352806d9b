/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A blank light grey box of the ad's size in dp. */
public class AdView extends View implements Ad {
    private final int width, height;

    public AdView(Context context, String placementId, AdSize size) {
        this(context, size.width, size.height);
    }

    AdView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empty here; the real SDK fetches an ad to show.
     */
    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (width * density), widthMeasureSpec), resolveSize((int) (height * density), heightMeasureSpec));
    }
}
