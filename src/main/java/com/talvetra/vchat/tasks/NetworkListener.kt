/*
 * Turns network callbacks into FlagEvent posts: onConfirm logs onAvailable and posts true, and
 * onCancel logs onLost and posts false.
 */
package com.talvetra.vchat.tasks

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ActionCallback
import com.talvetra.vchat.module_im.event.FlagEvent

class NetworkListener : ActionCallback {
    /**
     * Here onCancel stands for a lost network.
     */
    override fun onCancel() {
        VLog.info("NetWorkListener", "onLost")
        EventBusUtil.postEvent(FlagEvent(false));
    }

    override fun onConfirm() {
        VLog.info("NetWorkListener", "onAvailable")
        EventBusUtil.postEvent(FlagEvent(true));
    }
}
