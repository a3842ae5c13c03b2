/*
 * Pairs an int row type with an optional member response, so one report list can carry topic,
 * member-title and member rows.
 */
package com.talvetra.vchat.module_group.entity

import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse

data class ReportChatGroupBean(
    val type: Int,
    val itemBean: ChatGroupMemberResponse?
) {

    companion object {
        const val TYPE_REPORT_TOPIC = 0
        const val TYPE_REPORT_MEMBER_TITLE = 1
        const val TYPE_REPORT_MEMBER = 2
    }

}
