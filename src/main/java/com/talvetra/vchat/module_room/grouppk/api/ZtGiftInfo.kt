/*
 * Holds one gift record as read from JSON, with every property nullable and defaulting to null, so
 * an absent key leaves its property null. Gson maps each JSON key named in @SerializedName onto
 * the Kotlin property, and the class implements Serializable so a whole record can be written out
 * with Java serialization.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZtGiftInfo(
        /**
         *该礼物名称
         */
        @SerializedName("name")
        var giftName: String? = null,

        @SerializedName("app_id")
        var appId: String? = null,

        /**
         * 礼物地址
         */
        @SerializedName("img")
        var giftImgUrl: String? = null,

        /**
         * 礼物Id
         */
        @SerializedName("id")
        var giftId: String? = null,

        /**
         * 描述
         */
        @SerializedName("desc")
        var giftDesc: String? = null,

        /**
         * 表现形式
         */
        @SerializedName("present")
        var giftPresent: String? = null,

        /**
         * 售价
         */
        @SerializedName("price")
        var giftPrice: String? = null,

        /**
         *原价
         */
        @SerializedName("originPrice")
        var giftOriginPrice: String? = null,

        /**
         *标记
         */
        @SerializedName("pricelabel")
        var priceLabel: String? = null,

        /**
         *礼物Label
         */
        @SerializedName("label")
        var giftLabel: ZtGiftLabelInfo? = null,

        /**
         * 礼物类型
         */
        @SerializedName("type")
        var giftType: Int? = null,


        /**
         * 礼物type
         */
        @SerializedName("gift_type")
        var gift_type: Int? = null,


        @SerializedName("level")
        var giftLevel: Int? = null,

        @SerializedName("not_sale")
        var giftSaleState: Int? = null,

        /**
         * bid
         */
        @SerializedName("bid")
        var giftBid: Int? = null,

        @SerializedName("version")
        var giftVersion: Int? = null,

        /**
         *是否是礼包
         */
        @SerializedName("is_package")
        var packageStamp: String? = null,

        @SerializedName("touch_type")
        var giftTouchType: String? = null,

        @SerializedName("goto")
        var giftGotoAction: String? = null,

        /**
         *角标图标
         */
        @SerializedName("turn_icon")
        var giftTurnIcon: String? = null,

        /**
         *角标图标描述
         */
        @SerializedName("turn_icon_text")
        var giftTurnIconText: String? = null,

        /**
         *专属礼物
         */
        @SerializedName("spec_type")
        var giftSpecType: String? = null,

        @SerializedName("extra")
        var giftExtra: String? = null,

        @SerializedName("extra_params")
        var giftExtraParams: String? = null,

        //长按type
        @SerializedName("longtouch_type")
        var giftLongTouchType: String? = null,

        //长按goto
        @SerializedName("longtouch_goto")
        var giftLongTouchGoto: String? = null,

        //长按tip
        @SerializedName("longtouch_text")
        var giftLongTouchTextInfo: ZtGiftLongTouchTextInfo? = null,

        var banner: RoomGiftBannerV2? = null,

        //礼包item
        @SerializedName("package")
        var packageInfo: GiftPanelPackageSub? = null

) : Serializable
