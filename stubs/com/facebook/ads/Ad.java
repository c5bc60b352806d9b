/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

public interface Ad {
}
