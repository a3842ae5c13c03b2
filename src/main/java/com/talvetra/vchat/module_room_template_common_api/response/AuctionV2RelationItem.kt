package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

/**
 * The selected flag is a var, letting callers toggle it after parsing.
 */
data class AuctionV2RelationItem(
    val id: String?,
    val name: String?,
    var selected: Boolean
): Serializable {
    /** The relation's name and value as the relation list sends them, and the key built from them. */
    var relation_name: String? = null
    var relation_value: String? = null
    var relation_request_param: String? = null
}
