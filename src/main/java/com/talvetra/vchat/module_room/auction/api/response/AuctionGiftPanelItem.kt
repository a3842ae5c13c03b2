/*
 * Model for a gift panel list: a nullable custom list, plus a package list read from the JSON key
 * "package".
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuctionGiftPanelItem(val custom: List<AuctionGiftPanelCustom>?, @SerializedName("package") var packageGift: List<AuctionGiftPanelPackage>):Serializable
