/*
 * Holds one sub-widget frame entry (id, type, sort, name, url) as an immutable, Serializable
 * record.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class LimitedRelationBackgroundSubWidgetsFrame(
    val id: Int,
    val type: String?,
    val sort: Int,
    val name: String?,
    val url: String?
) : Serializable{

}
