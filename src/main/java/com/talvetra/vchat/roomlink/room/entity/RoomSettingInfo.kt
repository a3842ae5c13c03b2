/*
 * Holds a room's constant settings as Gson reads them from JSON. Most properties take their JSON
 * key from @SerializedName, but hosterEnable has none, so it maps to a key spelled like the field.
 * Feature switches and limits are Ints, and the gift tabs and send counts are nullable lists. The
 * link targets and the lottery block are nullable vars that can be replaced after parsing. The
 * class is Serializable, so it can be passed through Java serialization.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Note:房间常量里的配置
 */
data class RoomSettingInfo(
    @SerializedName("im_image_enable")
    val imImageEnable: Int = 1,

    //是否开启管理员添加的功能
    @SerializedName("manager_enable")
    val managerEnable: Int = 0,

    val hosterEnable: Int = 0,

    //管理员添加最大个数
    @SerializedName("manager_max_count")
    val managerMaxCount: Int = 0,

    @SerializedName("hoster_max_count")
    val hosterMaxCount: Int = 0,

    //聊天气泡
    @SerializedName("im_bubble_enable")
    val imBubbleEnable: Int = 1,

    //送礼页面的tab
    @SerializedName("gift_tab")
    val giftTab: List<RoomGiftTab>?,

    //送礼触屏发送数量
    @SerializedName("gift_give_nums")
    val giftGiveNums: List<RoomGiftGiveNum>?,

    //嘉宾禁麦
    @SerializedName("mic_banned_enable")
    val micBannedEnable: Int,

    //连麦日报埋点灵敏度
    @SerializedName("onlink_log_safe")
    val onLinkLogSafe: Int,

    //礼物分区
    @SerializedName("gift_category")
    val giftCategory: String?,

    @SerializedName("roulette_goto")
    var rouletteGoto: String?,

    //PK领取荣誉值h5
    @SerializedName("roomMicPkGoto")
    var roomMicPkGoto :String?,
    
    //房间外PK按钮h5
    @SerializedName("roomMicPkUnderHomeGoto")
    var roomMicPkUnderHomeGoto :String?,

    @SerializedName("lottery")
    var lotteryInfo: RoomLotteryInfo?
) : Serializable {

    // lotteryInfo is left out of the string form
    override fun toString(): String {
        // Builds the text with string templates in constructor order. A null list or link prints
        // as the word null, and each list shows through its own toString.
        return "RoomSettingInfo(imImageEnable=$imImageEnable, managerEnable=$managerEnable, hosterEnable=$hosterEnable, " +
                "managerMaxCount=$managerMaxCount, hosterMaxCount=$hosterMaxCount, imBubbleEnable=$imBubbleEnable, " +
                "giftTab=$giftTab, giftGiveNums=$giftGiveNums, micBannedEnable=$micBannedEnable, " +
                "onLinkLogSafe=$onLinkLogSafe, giftCategory=$giftCategory, rouletteGoto=$rouletteGoto, " +
                "roomMicPkGoto=$roomMicPkGoto, roomMicPkUnderHomeGoto=$roomMicPkUnderHomeGoto)"
    }
}
