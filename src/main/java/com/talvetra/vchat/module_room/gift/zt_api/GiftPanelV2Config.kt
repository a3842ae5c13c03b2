/*
 * Carries the gift panel's settings in one Serializable data class that Gson fills from JSON,
 * grouping balance, recharge, level, banner, collection and unlock data for the panel.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.RechargeBagInfo
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.gift.v2.GiftCollection
import com.talvetra.vchat.module_room.gift.v2.LevelInfoV2
import com.talvetra.vchat.module_room.gift.v2.RoomGiftBannerV2
import java.io.Serializable
import java.util.HashMap

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson can use,
 * leaving absent keys null or false; the JSON key giftCollection is read into giftCollectionInfo.
 */
data class GiftPanelV2Config(

    var batchSendNum: MutableList<Int>? = null,
    var diamond: String? = null,
    var firstRecharge: Boolean = false,
    var rechargeBag: RechargeBagInfo? = null,
    var levelInfo: LevelInfoV2? = null,
    var starRightInfo: StarRightInfo? = null,
    var wealthInfo: WealthInfo? = null,
    var giftWeekStarNamedMap: HashMap<String, WeekStarNameMapBean>? = null,
    var banner: RoomGiftBannerV2? = null,
    @SerializedName("giftCollection")
    var giftCollectionInfo: GiftCollection? = null,
    var quickSendGiftInfo: GiftPanelCustom? = null,
    var allMicBanner: RoomGiftBannerV2? = null,
    val advanceGiftList: List<AdvanceGiftInfo>? = null,
    val unlock: GiftUnLockCheckInfo? = null,
    val check: GiftUnLockCheckInfo? = null
) : Serializable
