package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 *  宝箱礼物数据
 */
data class TreasureBoxGift(
    val giftName:String?,//公屏内效果展示的礼物名字
    val giftPic:String?,//公屏效果展示的礼物图
    val giftWorth:String?//公屏内效果如果需要，可以显示礼物对应的价值，尾随在礼物名字后面显示
):Serializable
