package com.talvetra.vchat.match.activity

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class LocationListener:LocationCallback{
    override fun onLocated(location: Location?) {
        // A null location, or one whose coordinates are the -1 of an unknown position, is
        // rejected, so it posts no event and leaves the stored location unchanged.
        if(location != null && location.isVaild()){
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
