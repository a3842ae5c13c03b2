package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ExposureEntityV2(
        @SerializedName("class")
        var class1: String? = null,
        @SerializedName("follow_user_room_card")
        var card: String? = null,
        @SerializedName("room_id")
        var roomId: String? = null,
        @SerializedName("event_id")
        var eventId: String? = null,
        @SerializedName("card_index")
        var cardIndex: String? = null,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("tab")
        var tab: String? = null,
        @SerializedName("target_uid")
        var targetUid: String? = null,
        @SerializedName("label")
        var label: String? = null,
        @SerializedName("user_label")
        var userLabel: String? = null,
        @SerializedName("game_id")
        var gameId: String? = null,
        @SerializedName("cat")
        var cat: String? = null,
        @SerializedName("stage")
        var stage: String? = null,
        @SerializedName("room_type")
        var roomType: String? = null,
        @SerializedName("if_bonus")
        var hasBonus: String? = null,
        @SerializedName("sub_tab")
        var sub_tab: String? = null,
        @SerializedName("if_red_packet")
        var hasRedBag: String? = null,
        @SerializedName("game_name")
        var gameName: String? = null) : Serializable
