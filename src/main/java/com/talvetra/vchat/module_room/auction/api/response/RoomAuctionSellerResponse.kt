/*
 * Holds the seller list parsed from JSON key andidates, which stays null if that key is absent.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable
import java.util.ArrayList

data class RoomAuctionSellerResponse(var andidates:ArrayList<RoomAuctionSellerBean>? = null) : Serializable
