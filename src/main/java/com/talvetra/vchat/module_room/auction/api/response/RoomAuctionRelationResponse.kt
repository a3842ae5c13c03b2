/*
 * Wraps a response's relation entries; lists stays null if its key is absent.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable
import java.util.ArrayList

data class RoomAuctionRelationResponse(
        var lists: ArrayList<RoomAuctionRelationBean>? = null
) : Serializable {
}
