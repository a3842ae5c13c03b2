/*
 * A serializable, Gson-mapped gift panel payload carrying categories, package, batch counts,
 * diamonds, recharge offers, level, banner and collection data.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.RechargeBagInfo
import java.io.Serializable

data class GiftPanelResponseV2(
    @SerializedName("categorys")
    var categories: MutableList<GiftType>? = null,
    var pkg: RoomPkgInfoV2? = null,
    // 批量赠送数量列表
    var batchSendNum: MutableList<Int>? = null,
    //钻石数量
    var diamond: String? = null,

    //是否首充
    var firstRecharge:Boolean =false,

    //充值礼包
    var rechargeBag : RechargeBagInfo?=null,
    var levelInfo:LevelInfoV2? =null,
    var banner: RoomGiftBannerV2? = null,
    //礼物合集
    @SerializedName("giftCollection")
    var giftCollectionInfo : GiftCollection?=null

) : Serializable {

}
