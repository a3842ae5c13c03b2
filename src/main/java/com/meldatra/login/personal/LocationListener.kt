/*
 * Receives location results: a fix with non-negative latitude and longitude posts
 * EnabledEvent(true) and stores the coordinates in AppEnvironment, while a null or negative fix,
 * and any failure, is ignored.
 */
package com.meldatra.login.personal

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class LocationListener : LocationCallback {
    override fun onLocated(location: Location?) {
        if (location != null && location.getLat() >= 0.0 && location.getLng() >= 0.0) {
            EventBusUtil.postEvent(EnabledEvent(true))
            AppEnvironment.setLocation(location.getLat(), location.getLng())
        }
    }

    override fun onFailure(code: Int, msg: String?) {
    }
}
