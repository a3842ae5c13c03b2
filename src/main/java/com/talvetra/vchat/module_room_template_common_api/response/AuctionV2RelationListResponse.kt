/*
 * Wraps the relation items in one response; the list may be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2RelationListResponse(
    val relations: List<AuctionV2RelationItem>?
): Serializable
