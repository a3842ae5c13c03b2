/*
 * Groups nullable integer counts into one Serializable data object.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * Each count is a mutable nullable Int, so an absent value stays null rather than zero.
 */
data class CallBookCountsData(
    var follow_me: Int?,
    var friend: Int?,
    var me_follow: Int?,
    var named: Int?,
    var qin_mi: Int?,
    var receive_all: Int?,
    var receive_week: Int?,
    var send_all: Int?,
    var send_receive_all: Int?,
    var send_receive_week: Int?,
    var send_week: Int?,
    var visitor: Int?,
    var group_new: Int?,
    var group: Int?
) : Serializable
