package com.mirodex.callsms;

import android.support.v4.media.TransportController;

/**
 * No-op callback base for TransportController state changes; subclasses override only the events
 * they need.
 */
@Deprecated
public class TransportStateListener {
    /**
     * Called when the transport controller goes from being paused to
     * playing or vice versa.
     */
    @Deprecated
    public void onPlayingChanged(TransportController controller) {
    }

    /**
     * Called when any attribute of the transport controller state changes.
     */
    @Deprecated
    public void onTransportControlsChanged(TransportController controller) {
    }
}
