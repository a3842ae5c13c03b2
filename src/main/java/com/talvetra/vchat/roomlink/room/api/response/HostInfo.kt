/*
 * Holds a host's user id and badge id, name and image, all nullable, as one serializable value.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class HostInfo (
    val userId: String?,
    val badgeId: String?,
    val badgeName: String?,
    val badgeImage: String?
) : Serializable {
    /**
     * Prints each field as name=value, with nulls shown as null.
     */
    override fun toString(): String {
        return "HostInfo(userId=$userId, " +
                "badgeId=$badgeId, " +
                "badgeName=$badgeName, " +
                "badgeImage=$badgeImage)"
    }
}
