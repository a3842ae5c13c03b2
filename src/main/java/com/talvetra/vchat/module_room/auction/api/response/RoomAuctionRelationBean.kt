/*
 * Holds one auction relation entry from JSON, with a left and a right user, diamond amounts, a
 * duration and display images, and Gson maps the snake_case keys onto these fields.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RoomAuctionRelationBean(
        @SerializedName("left_userid")
        var leftUserid: String? = null,
        @SerializedName("left_username")
        var leftUsername: String? = null,
        @SerializedName("left_useravatar")
        var leftUseravatar: String? = null,
        @SerializedName("right_userid")
        var rightUserid: String? = null,
        @SerializedName("right_username")
        var rightUsername: String? = null,
        @SerializedName("right_useravatar")
        var rightUseravatar: String? = null,
        @SerializedName("auction_diamond")
        var auctionDiamond: Int = 0,
        @SerializedName("upgrade_diamond")
        var upgradeDiamond: Int = 0,
        var duration: Int = 0,
        @SerializedName("type_info")
        var typeInfo: TypeInfoBean? = null,
        /** The relation card's background image (the panel's open and folded modes). */
        @SerializedName("background")
        var backGround: String? = null,
        @SerializedName("fold_mode_background")
        var foldModeBackGround: String? = null,
        /** The starting price's icon. */
        var image: String? = null
) : Serializable {
}
