/*
 * Carries the parameters for sending a gift. Gson reads remote_id, gift_tab, source and giftId
 * from those JSON keys, while the other properties map by their own names. Most properties are
 * var, so callers can change them after construction.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName

/**
 * There is no no-argument constructor, so Gson leaves keys missing from the JSON at 0 or null; the
 * defaults here already equal those values.
 */
data class GiftBridgeBean(
        /**
         * 房间id
         */
        @SerializedName("remote_id")
        var remoteId: String?,
        @SerializedName("gift_tab")
        val giftTab: List<RoomGiftTab>?,
        /**
         * 场景
         */
        @SerializedName("source")
        val source: String?,
        /**
         * 指定赠送的礼物
         */
        @SerializedName("giftId")
        var giftId: String?,
        var bid: String?,
        /**
         * 来源
         */
        var giftBelong: String?,
        /**
         * 统计送礼地方
         */
        var sendGiftExtSource: String?,
        /**
         * 礼物皮肤
         */
        var giftPanelSkin: Int = 0,
        /**
         * 礼物包裹按钮状态
         */
        var showGiftCollectionState: Int = 0,
        /**
         * 玩法分类
         */
        var giftCategory: Int? = null,
        var extBizSendGiftMapPrm: String? = null,
        /**
         * 默认tab
         */
        var defaultGiftTab: String? = null
) {
    // defaultGiftTab is not part of the string form
    override fun toString(): String {
        // Null properties print as null, and giftTab prints through the list's own toString. The
        // data-class equals and hashCode still compare defaultGiftTab.
        return "GiftBridgeBean(remoteId=" + remoteId + ", giftTab=" + giftTab + ", source=" + source + ", giftId=" +
                giftId + ", bid=" + bid + ", giftBelong=" + giftBelong + ", sendGiftExtSource=" + sendGiftExtSource +
                ", giftPanelSkin=" + giftPanelSkin + ", showGiftCollectionState=" + showGiftCollectionState +
                ", giftCategory=" + giftCategory + ", extBizSendGiftMapPrm=" + extBizSendGiftMapPrm + ")"
    }
}
