/*
 * Event carrying a group member's profile and an optional remark that defaults to an empty string.
 */
package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo

class GroupMemberEvent(
    val memberInfo: GroupProfileMemberInfo?,
    val remark: String? = ""
) : BaseEvent() {

}
