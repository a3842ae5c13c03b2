package com.talvetra.vchat.match.fragment

import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil

class RealMatchingLocationListener : LocationCallback {
    /**
     * Failures are ignored, so no disabled event is posted.
     */
    override fun onFailure(code: Int, msg: String?) {
    }

    override fun onLocated(location: Location?) {
        if (location != null) {
            // Only a fix whose coordinates are not the -1 of an unknown position counts as valid;
            // otherwise nothing is posted and the stored location is unchanged.
            if (location.isVaild()){//有效数据才判断为开启定位信息
                //定位成功
                EventBusUtil.postEvent(EnabledEvent(true))
                AppEnvironment.setLocation(location.lat, location.lng)
            }
        }

    }
}
