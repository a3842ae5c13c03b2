/*
 * Serializable gift record whose Gson annotations map JSON keys such as batchSend and pricelabel
 * onto these Kotlin property names.
 */
package com.talvetra.vchat.bb.common.entity.gift

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GiftSimpleInfo : Serializable {
    var currentGiftCategory: String = ""
        set(value) {
            field = value
        }
    var category : Int?=null
    var currentGiftCategoryType: String = ""
        set(value) {
            field = value
        }
    /**
     * Gson builds this class through its no-arg constructor, so these defaults apply whenever a
     * key is missing: batch and continuation sending on, all-mic sending and server selection off.
     */
    @SerializedName("batchSend")
    var currentGiftCanBatchSend: Boolean = true
    @SerializedName("continuationSend")
    var currentGiftCanContinuationSend: Boolean = true
    @SerializedName("allMicSend")
    var currentGiftCanFullMicSend: Boolean = false
    @SerializedName("giftSelectedByServerFlag")
    var mappingSelectedForView: Boolean = false

    /**
     * Kotlin code cannot reassign these val properties after construction.
     */
    val baseProductId: String? = null
    var productNum: Int = 0
    val expireTime: String = ""
    var productid: String = ""
        set(value) {
            field = value
        }

    val bid: String = ""
    val clickGoto: String? = null
    val name: String? = null
    val img: String? = null
    val image : String? =null
    val desc: String? = null
    val price: Int? = null
    val present: String? = null
    @SerializedName("pricelabel")
    val priceLabel : String?=null
    val id : Int? = null
}
