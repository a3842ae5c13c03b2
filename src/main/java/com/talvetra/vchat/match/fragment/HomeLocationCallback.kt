package com.talvetra.vchat.match.fragment

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class HomeLocationCallback : LocationCallback {
    override fun onLocated(location: Location?) {
        // A null location, or one whose coordinates are the -1 of an unknown position, is
        // ignored: no event and no stored location.
        if (location != null && location.isVaild()) {
            EventBusUtil.postEvent(
                EnabledEvent(true)
            )
            AppEnvironment.setLocation(location.lat, location.lng)
        }
    }

    /**
     * Failures are ignored, so nothing is posted or stored.
     */
    override fun onFailure(errorCode: Int, message: String?) {
    }
}
