/*
 * Holds one auction gift-panel entry that Gson fills from JSON, with several fields renamed
 * through SerializedName, next to view-state fields such as the selected tab and product count.
 * Raw config text in extra is parsed into extraData the first time it is read, and the result is
 * cached. equals and hashCode replace the data-class versions and look at a fixed set of identity
 * and pricing fields, so entries that differ only in view state compare equal.
 */
package com.talvetra.vchat.module_room.auction.api.response

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import java.io.Serializable

/**
 * 礼物列表自定义字段
 */
data class AuctionGiftPanelCustom(
            // 礼物mapping之后，是否是被选中的礼物
            @SerializedName("giftSelectedByServerFlag") var mappingSelectedForView: Boolean = false,
            var currentGiftCategory: String = "",//当前礼物tab种类
            var category: Int? = null,
            var currentGiftCategoryType: String = "",
            var ztGiftType: Int? = null,
            @SerializedName("batchSend") var currentGiftCanBatchSend: Boolean = true, // 是否支持打包礼物
            @SerializedName("continuationSend") var currentGiftCanContinuationSend: Boolean = true,// 是否支持连续赠送
            @SerializedName("allMicSend") var currentGiftCanFullMicSend: Boolean = false, //是否支持全麦礼物赠送
            val baseProductId: String? = null,
            var productNum: Int = 0,
            val expireTime: String = "",
            var productid: String = "",
            val bid: String = "",
            val clickGoto: String? = null,
            val name: String?,
            val img: String?,
            val image: String?,
            val id: Int,
            val desc: String?,
            val present: String?,
            val price: Int,
            var originPrice: Int,
    @SerializedName("pricelabel")   val priceLabel: String?,
            var label: GiftPanelLabel?,
            var type: Int,//类型
            val level: Int,//等级
    @SerializedName("is_package")   val isPackage: Int,//是否打包
    @SerializedName("not_sale")     val notSale: Int,//不售卖标记
    @SerializedName("special_type") val specialType: Int,//标记礼物是否特殊
            val isFloorPrice: Boolean = false,
    @SerializedName("longtouch_type")
    val longTouchType: String?,
    @SerializedName("longtouch_goto")
    val longTouchGoto: String?,
    @SerializedName("longtouch_text")
    val longTouchText: LongTouchText?,

    @SerializedName("longtouchType")
    val longtouchTypeV2: String?,
    @SerializedName("longtouchGoto")
    val longtouchGotoV2: String?,
    @SerializedName("longtouchTitle")
    val longtouchTitleV2: String?,
    @SerializedName("longtouchContent")
    val longtouchContentV2: String?,

    @SerializedName("turn_icon")
    val turnIcon: String?,

    @SerializedName("turn_icon_text")
    val turnIconText: String?,
            var ztGiftDressUpExt: Int? = 0,
            var platformRandGift: Boolean? = null,
            var interactGiftDesc: String? = null,
            var interactGiftPriceDesc: String? = null,
            var avatarFrameExt: String? = null,
            var customScene: String? = null,
            var intimacyRatio: String? = null,
            var giftTabIndex: Int? =null,
            // 礼物锁定标识
            var giftLock: Int = 0
) : Serializable {

    /**
     * 配置信息原文
     */
    private var extra: String? = null
        set(value) {
            field = value
            // Reading the property runs its getter, so the new text is parsed here whenever
            // nothing is cached yet.
            extraData
        }

    /**
     * 配置信息解析结果，首次读取时由 extra 解析
     */
    var extraData: GiftExtra? = null
        get() {
            // Parsing runs only while the cached value is null, so after one successful parse
            // later reads cost nothing.
            if (field == null) {
                // With null or empty extra the getter returns null without caching, so every later
                // read checks again.
                if (TextUtils.isEmpty(extra)) return null
                // A null result from GsonUtils leaves the cache empty, and the next read tries to
                // parse again.
                field = GsonUtils.fromJson(extra, GiftExtra::class.java)
            }
            return field
        }

    /**
     * 是否属于亲密礼物
     */
    fun isIntimacyGift(): Boolean {
        // This is a substring match, so a scene such as "intimacy_gift" counts, while a null or
        // empty customScene gives false.
        return if (TextFormatUtils.isNullOrEmpty(customScene)) false else customScene?.contains("intimacy") ?: false
    }

    /**
     * 惊喜盲盒礼物
     */
    fun isSurpriseBoxGift(): Boolean {
        // This reads platformRandGift from the parsed extra config, not the constructor field of
        // the same name, and any non-null value, including false, counts as a surprise box.
        return extraData?.platformRandGift !=null
    }

    // Count, selection, tab, expiry and long-touch fields are left out, so two panel entries for
    // the same gift match even when their view state differs.
    override fun equals(other: Any?): Boolean {
        if (other !is AuctionGiftPanelCustom) {
            return false
        }

        if (TextFormatUtils.notEqual(name, other.name)) {
            return false
        }

        if (TextFormatUtils.notEqual(img, other.img)) {
            return false
        }

        // A cheap integer mismatch on id settles most unequal pairs.
        if (id != other.id) {
            return false
        }

        if (TextFormatUtils.notEqual(desc, other.desc)) {
            return false
        }

        if (TextFormatUtils.notEqual(present, other.present)) {
            return false
        }

        if (price != other.price) {
            return false
        }

        if (originPrice != other.originPrice) {
            return false
        }

        if (TextFormatUtils.notEqual(priceLabel, other.priceLabel)) {
            return false
        }

        if (type != other.type) {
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
        if (specialType != other.specialType) {
            return false
        }

        return true
    }

    // Only the integer fields that equals also compares are mixed in, so equal objects get equal
    // hashes. For example, id 5, price 10 and zero for the rest give 165 after the second step,
    // and 165·31⁴ = 152380965 at the end.
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + price
        result = 31 * result + level
        result = 31 * result + isPackage
        result = 31 * result + notSale
        // originPrice is left out because it is mutable, which keeps the hash stable if it changes
        // while the object sits in a hashed collection.
        result = 31 * result + specialType
        return result
    }
}
