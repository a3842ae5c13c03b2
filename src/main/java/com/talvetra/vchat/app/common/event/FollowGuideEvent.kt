/*
 * Event carrying a FollowGuideInfoBean reference that handlers may reassign.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean
import com.talvetra.vchat.framework.event.BaseEvent

class FollowGuideEvent(var bean: FollowGuideInfoBean) : BaseEvent()
