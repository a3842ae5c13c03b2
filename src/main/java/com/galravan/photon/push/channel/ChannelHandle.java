package com.galravan.photon.push.channel;

import android.os.Bundle;

/** The push channel as the app sees it: runs an action ("watch", "set_alias", ...) in the push service. */
public interface ChannelHandle {
    /**
     * param carries the action's arguments; the service's reply comes back as a Bundle.
     */
    Bundle executeAction(Bundle param, String action);
}
