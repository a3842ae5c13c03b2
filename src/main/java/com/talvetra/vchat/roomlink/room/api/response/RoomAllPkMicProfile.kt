/*
 * Bundles mic connection fields into one Serializable value; only socketTimeout and type are
 * non-null Ints, the rest nullable strings.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomAllPkMicProfile(
        val businessId: String?,
        val socketTimeout: Int,
        val roomid: String?,
        val channelkey: String?,
        val session: String?,
        val providerid: String?,
        val token: String?,
        val type: Int
) : Serializable
