/*
 * Event delivering a non-null OtherUserProfileBean, which cannot be reassigned after construction.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.framework.event.BaseEvent

class OtherUserProfileEvent(val profileBean: OtherUserProfileBean) : BaseEvent()
