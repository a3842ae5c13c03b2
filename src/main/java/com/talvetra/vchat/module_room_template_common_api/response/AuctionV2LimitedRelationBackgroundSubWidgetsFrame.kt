/*
 * Describes one frame widget by id, type, sort number, name and URL; text fields may be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2LimitedRelationBackgroundSubWidgetsFrame(
    val id: Int,
    val type: String?,
    val sort: Int,
    val name: String?,
    val url: String?,
) : Serializable
