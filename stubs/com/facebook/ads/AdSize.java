/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50(320, 50);

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
