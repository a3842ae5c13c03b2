package com.talvetra.vchat.match.fragment

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class HomeLocationCallback : LocationCallback {
    override fun onLocated(location: Location?) {
        // A null location, or one with a negative latitude or longitude, is ignored: no event and
        // no stored location.
        if (location != null && location.lat >= 0.0 && location.lng >= 0.0) {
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
