/*
 * Holds one auction's state for a room as a single immutable value: ids, stage, relation and
 * level, display text, image URLs, participants, worth figures and the relation level list.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.roomlink.room.api.response.AuctionRelationLevel
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.roomlink.room.api.response.AuctionV2InfoRelation
import java.io.Serializable

/**
 * Java serialization of an instance also needs every non-null nested value (relation, member
 * infos, relation levels) to be Serializable, or writing it fails at runtime. Equality and copy
 * cover all constructor properties. weekStar falls back to false only when a Kotlin caller omits
 * it.
 */
data class AuctionItemEntityV2(
    val roomId: String?,
    val auctionId: String?,
    val stage: String?,
    val relation: AuctionV2InfoRelation?,
    val level: Int,
    val levelName: String?,
    val hideRelationName: Boolean?,
    val relationName: String?,
    val allowCustomRelationName: Boolean?,
    val isCustomRelationName: Boolean?,
    val title: String?,
    val weekStar: Boolean? = false,
    val backgroundUrl: String?,
    val ruleUrl: String?,
    val miniBackgroundUrl: String?,
    val titleIconUrl: String?,
    val mainButtonBackgroundUrl: String?,
    val worthPagUrl: String?,
    val hoster: AuctionRoomMemberInfo?,
    val seller: AuctionRoomMemberInfo?,
    val buyers: List<AuctionRoomMemberInfo>?,
    val upgradeUser: AuctionRoomMemberInfo?,
    val curWorth: Int,
    @SerializedName(value = "relationWorth")
    val relationWorth: Int,
    val upgradeWorth: Int,
    val relationLevels: List<AuctionRelationLevel>?
) : Serializable {

}
