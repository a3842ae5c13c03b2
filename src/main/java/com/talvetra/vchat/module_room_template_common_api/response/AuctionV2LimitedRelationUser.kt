/*
 * Holds one user's id, name, avatar and relation name; every field may be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2LimitedRelationUser(
    val userId: String?,
    val name: String?,
    val avatar: String?,
    val relationName: String?
): Serializable
