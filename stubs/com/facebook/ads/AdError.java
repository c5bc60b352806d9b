/* Stand-in for the Audience Network ads SDK (an ad service, not rebuilt): every load succeeds with a blank ad. */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
