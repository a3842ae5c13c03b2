/*
 * Event carrying a non-null VipInfo instance that can be reassigned.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.app.common.api.response.VipInfo
import com.talvetra.vchat.framework.event.BaseEvent

class VipInfoEvent(var vipInfo: VipInfo) : BaseEvent()
