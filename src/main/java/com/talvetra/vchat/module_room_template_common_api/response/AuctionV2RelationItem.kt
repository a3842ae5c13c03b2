package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

/**
 * The selected flag is a var, letting callers toggle it after parsing.
 */
data class AuctionV2RelationItem(
    val id: String?,
    val name: String?,
    var selected: Boolean
): Serializable
