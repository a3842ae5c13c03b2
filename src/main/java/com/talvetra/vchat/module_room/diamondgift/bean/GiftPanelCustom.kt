/*
 * A serializable gift panel item whose JSON keys are mapped through Gson annotations, holding
 * display, price, long-press, batch-send and lock fields. An optional raw extra string is parsed
 * with GsonUtils into a cached GiftExtra, and that parsed object alone drives the surprise-box
 * check. Equality and hashing are written by hand over a subset of fields, replacing the
 * data-class versions.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.gift.v2.RoomGiftBannerV2
import java.io.Serializable

data class GiftPanelCustom(

    @SerializedName(value = "giftSelectedByServerFlag")
    public var mappingSelectedForView: Boolean = false,

    public var currentGiftCategory: String = "",

    public var category: Int? = null,

    public var currentGiftCategoryType: String = "",//礼物分类

    var ztGiftType: String? = null,

    @SerializedName(value = "batchSend")
    var currentGiftCanBatchSend: Boolean = true,

    @SerializedName(value = "continuationSend")
    var currentGiftCanContinuationSend: Boolean = true,

    @SerializedName(value = "allMicSend")
    var currentGiftCanFullMicSend: Boolean = false,

    public val baseProductId: String? = null,

    var productNum: Int = 0,

    public val expireTime: String = "",

    public var productid: String = "",

    public val bid: String = "",

    public val clickGoto: String? = null,

    public val name: String?,

    public val img: String?,

    public val image: String?,

    public val id: Int,

    public val desc: String?,

    public val present: String?,

    public val price: Int,

    public var originPrice: Int,

    @SerializedName("pricelabel")
    public val priceLabel: String?,

    public var label: GiftPanelLabel?,

    public var type: Int,

    public val level: Int,

    @SerializedName(value = "is_package")
    public val isPackage: Int,

    @SerializedName(value = "not_sale")
    public val notSale: Int,

    @SerializedName(value = "special_type")
    public val specialType: Int,

    public val isFloorPrice: Boolean = false,

    /**
     * 长按方式类型
     */
    @SerializedName(value = "longtouch_type")
    public val longTouchType: String?,

    /**
     * 长按道具跳转链接
     */
    @SerializedName(value = "longtouch_goto")
    public val longTouchGoto: String?,

    /**
     * 长按文案
     */
    @SerializedName(value = "longtouch_text")
    public val longTouchText: LongTouchText?,

    @SerializedName(value = "longtouchType")
    public val longtouchTypeV2: String?,

    @SerializedName(value = "longtouchGoto")
    public val longtouchGotoV2: String?,

    @SerializedName(value = "longtouchTitle")
    public val longtouchTitleV2: String?,

    @SerializedName(value = "longtouchContent")
    public val longtouchContentV2: String?,

    /**
     * 转赠图标
     */
    @SerializedName(value = "turn_icon")
    public val turnIcon: String?,

    /**
     * 转赠图标文案
     */
    @SerializedName(value = "turn_icon_text")
    public val turnIconText: String?,

    var bannerForZt: RoomGiftBannerV2? = null,

    var ztGiftDressUpExt: Int? = 0,

    //是否是开盲盒
    public var platformRandGift: Boolean? = null,

    public var interactGiftDesc: String? = null,

    // 价格描述
    public var interactGiftPriceDesc: String? = null,

    var avatarFrameExt: String? = null,

    /**
     * 是否为vip礼物
     */
    val vip: Boolean? = null,

    public val productId: String? = null,

    var customScene: String? = null,

    var intimacyRatio: String? = null,

    var longDescription: String? = null,

    var giftTabIndex: Int? = null,

    var giftLock: Int = 0,

    ) : Serializable {

    // Private raw JSON for extraData; the setter reads extraData right after storing, so parsing
    // runs at assignment time rather than on first outside read.
    private var extra: String? = null
        set(value) {
            field = value
            // Parses the new extra into extraData
            extraData
        }

    var extraData: GiftExtra? = null
        get() {
            // Parses only while nothing is cached and extra has text, so a null or empty extra
            // leaves extraData null.
            if (field == null && !TextUtils.isEmpty(extra)) {
                // The result is stored in the backing field, so later reads return the cached
                // object without parsing again.
                field = GsonUtils.fromJson(extra, GiftExtra::class.java)
            }
            return field
        }

    // customScene is matched as a case-sensitive substring after orEmpty() guards null, so
    // "intimacy_box" gives true, while null or "Intimacy" gives false.
    public fun isIntimacyGift(): Boolean {
        return  if (TextFormatUtils.isNullOrEmpty(customScene)) false else customScene.orEmpty().contains("intimacy")
    }

    // Reads platformRandGift from the parsed extra, not the constructor field of the same name, so
    // it is false whenever extra is absent, empty or lacks that key.
    public fun isSurpriseBoxGift(): Boolean {
        return  extraData?.platformRandGift != null
    }

    // Compares name, img, id, desc, present, price, originPrice, priceLabel, type, level,
    // isPackage, notSale and specialType. Every other field, such as productNum, label or
    // productid, is ignored, so two items that differ only in those are equal. String fields go
    // through TextFormatUtils.notEqual.
    public override fun equals(other: Any?): Boolean {
        if (other !is GiftPanelCustom) {
            return false
        }
        if (TextFormatUtils.notEqual(name, (other as GiftPanelCustom).name)) {
            return false
        }
        if (TextFormatUtils.notEqual(img, (other as GiftPanelCustom).img)) {
            return false
        }
        if (id != (other as GiftPanelCustom).id) {
            return false
        }
        if (TextFormatUtils.notEqual(desc, (other as GiftPanelCustom).desc)) {
            return false
        }
        if (TextFormatUtils.notEqual(present, (other as GiftPanelCustom).present)) {
            return false
        }
        if (price != (other as GiftPanelCustom).price) {
            return false
        }
        if (originPrice != (other as GiftPanelCustom).originPrice) {
            return false
        }
        if (TextFormatUtils.notEqual(priceLabel, (other as GiftPanelCustom).priceLabel)) {
            return false
        }
        if (type != (other as GiftPanelCustom).type) {
            return false
        }
        if (level != other.level) {
            return false
        }
        if (isPackage != other.isPackage) {
            return false
        }
        if (notSale != other.notSale) {
            return false
        }
        return specialType == other.specialType
    }

    // Mixes only id, price, level, isPackage, notSale and specialType, all of which equals also
    // compares, so equal items share a hash. For example, id 1 and price 10 with the rest at 0
    // give 41, then 1271, 39401, 1221431 and finally 37864361.
    public override fun hashCode(): Int {
        var result = id
        result = 31 * result + price
        result = 31 * result + level
        result = 31 * result + isPackage
        result = 31 * result + notSale
        result = 31 * result + specialType
        return result
    }

}
