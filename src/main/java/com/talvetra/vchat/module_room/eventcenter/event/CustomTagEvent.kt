/*
 * Event holding a CustomTagResponse and an optional CustomTagInfo, both kept private, on top of
 * BaseEvent.
 */
package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_room.api.response.CustomTagInfo
import com.talvetra.vchat.module_room.api.response.CustomTagResponse

class CustomTagEvent(private val customTagData:CustomTagResponse,private val customTagInfo: CustomTagInfo?):BaseEvent()
