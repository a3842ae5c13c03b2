/*
 * Holds one gift entry parsed from JSON by Gson, with each property bound to a JSON key through
 * @SerializedName. Prices stay strings, while the label, long-press text and package fields map to
 * nested objects. Implementing Serializable lets an instance be written out whole, which succeeds
 * only if every non-null nested object is Serializable too.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelPackageSub
import com.talvetra.vchat.module_room.gift.v2.RoomGiftBannerV2
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class ZtGiftInfo(
        @SerializedName("name") var giftName: String? = null,
        @SerializedName("app_id") var appId: String? = null,
        @SerializedName("img") var giftImgUrl: String? = null,
        @SerializedName("id") var giftId: String? = null,
        @SerializedName("desc") var giftDesc: String? = null,
        @SerializedName("present") var giftPresent: String? = null,
        @SerializedName("price") var giftPrice: String? = null,
        //礼物原价
        @SerializedName("originPrice") var giftOriginPrice: String? = null,
        @SerializedName("pricelabel") var priceLabel: String? = null,
        @SerializedName("label") var giftLabel: ZtGiftLabelInfo? = null,
        @SerializedName("type") var giftType: Int? = null,
        @SerializedName("gift_type") var gift_type: Int? = null,
        @SerializedName("level") var giftLevel: Int? = null,
        @SerializedName("not_sale") var giftSaleState: Int? = null,
        @SerializedName("bid") var giftBid: Int? = null,
        @SerializedName("version") var giftVersion: Int? = null,
        @SerializedName("is_package") var packageStamp: String? = null,
        @SerializedName("touch_type") var giftTouchType: String? = null,
        @SerializedName("goto") var giftGotoAction: String? = null,
        @SerializedName("turn_icon") var giftTurnIcon: String? = null,
        @SerializedName("turn_icon_text") var giftTurnIconText: String? = null,
        @SerializedName("spec_type") var giftSpecType: String? = null,
        @SerializedName("extra") var giftExtra: String? = null,
        @SerializedName("extra_params") var giftExtraParams: String? = null,
        //-----------长按送礼----------------
        @SerializedName("longtouch_type") var giftLongTouchType: String? = null,
        @SerializedName("longtouch_goto") var giftLongTouchGoto: String? = null,
        @SerializedName("longtouch_text") var giftLongTouchTextInfo: ZtGiftLongTouchTextInfo? = null,
        //------------banner----------------
        var banner: RoomGiftBannerV2? = null,
        //----------礼物包裹子层级
        @SerializedName("package") var packageInfo: GiftPanelPackageSub? = null
) : Serializable
{
        companion object
        {
                // @JvmField exposes this as a plain static field on ZtGiftInfo, without accessors,
                // and it starts as null.
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
        }

}
