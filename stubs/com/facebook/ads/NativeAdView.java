/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    /** A blank 320x120 dp ad view. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new AdView(context, 320, 120);
    }
}
