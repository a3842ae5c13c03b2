/*
 * Wraps one nullable inAuction flag, so null stays distinct from true and false.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class AuctionStatus(
    var inAuction: Boolean?
) : Serializable
