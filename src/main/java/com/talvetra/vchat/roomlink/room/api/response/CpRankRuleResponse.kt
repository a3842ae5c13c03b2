/*
 * Wraps a list of RoomRuleInfo entries in a Java-serializable holder.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpRankRuleResponse(
    var lists: List<RoomRuleInfo>
) : Serializable
