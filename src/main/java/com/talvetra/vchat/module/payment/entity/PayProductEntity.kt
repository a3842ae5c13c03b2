/*
 * Holds one purchasable coin package parsed by Gson, where product_id, origin_price, first_charge
 * and type map from snake_case JSON keys, while is_default keeps its JSON name.
 */
package com.talvetra.vchat.module.payment.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so the nested PayProductTag fields must stay Serializable too.
 */
data class PayProductEntity (
    @SerializedName(value = "product_id")
    val productId: String?,//商品id
    val coin: String //购买的钻石数量
    , val price: String //价格
    , val goldCoins: String? //赠送的钻石数量
    , @SerializedName(value = "origin_price") val originPrice: String //原价
    , var is_default: Int  //是否默认选中
    , @SerializedName(value = "first_charge")
    var firstCharge: Int//是否是首充
    , @SerializedName(value = "type")
    var productType: String,//套餐类型
    var name: String
    , val tag: PayProductTag?
    , var topLeftCornerGiftTag: PayProductTag?
    , var productGiftPreviewImageUrl: String?
    , var rechargeGiftImageUrl: String?
    , var exchangeTip: String?
) : Serializable
