package com.talvetra.vchat.match.activity

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class LocationListener:LocationCallback{
    override fun onLocated(location: Location?) {
        // Negative latitude or longitude is rejected, so such fixes post no event and leave the
        // stored location unchanged.
        if(location != null && location.lat >= 0.0 && location.lng >= 0.0){
            EventBusUtil.postEvent(EnabledEvent(true))
            AppEnvironment.setLocation(location.lat,location.lng)
        }
    }

    /**
     * Failures are ignored; no event is posted and the previous location stays.
     */
    override fun onFailure(errorCode: Int, msg: String?) {

    }
}
