/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
