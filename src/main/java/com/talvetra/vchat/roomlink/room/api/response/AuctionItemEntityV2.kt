/*
 * Holds one room auction's state as read from a response: stage, relationship and level, the
 * members in each role, worth figures, delay limits and display resources. As a data class it gets
 * value equality and copy(), and Serializable lets the object be passed whole, provided every
 * nested type is serializable too.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reference fields are mostly nullable, so readers must handle absent values. The four var fields
 * can be updated in place after parsing. When Gson creates an instance without calling the
 * constructor, defaults such as allowDelay = true are not applied and the field reads false.
 */
data class AuctionItemEntityV2(
    val roomId: String?,
    val auctionId: String?,
    val stage: String?, //哪个阶段
    val relation: AuctionV2InfoRelation?, //当前关系
    val level: Int, //当前等级
    val levelName: String?, //当前等级名称
    val hideRelationName: Boolean?, //是否隐藏了关系名称
    val relationName: String?, //关系名称
    val backyardRelationDTO: BackyardRelationDTO?,
    val allowCustomRelationName: Boolean?, //是否允许自定义关系名
    val isCustomRelationName: Boolean?, //是否自定义了关系名
    val allowDelay: Boolean = true, //是否允许延时
    val title: String?, //副标题
    val weekStar: Boolean? = false,
    val backgroundUrl: String?,
    val ruleUrl: String?,
    val miniBackgroundUrl: String?,
    val titleIconUrl: String?,
    val mainButtonBackgroundUrl: String?,
    val worthPagUrl: String?,
    val hoster: AuctionRoomMemberInfo?,
    val seller: AuctionRoomMemberInfo?,
    val buyers: List<AuctionRoomMemberInfo>?,
    val upgradeUser: AuctionRoomMemberInfo?,
    val curWorth: Int, // 当前价值
    @SerializedName(value = "relationWorth")
    val relationWorth: Int, // 当前好友度底蕴
    val historyRelationWorth: Int, // 历史好友度
    val upgradeWorth: Int, // 等级保护升级阶段，抬价金额
    val weekStarIcon: String?, //周星图标
    val delayCount: Int, //延时次数
    val maxDelayCount: Int,//最大延时次数
    val addDelayMinutesPer: Int, //每次延时分钟
    val upgradeExpireSeconds: Int, //升级阶段剩余最大时间
    @Expose(serialize = false, deserialize = false)
    var upgradeStartCountDownTime: Long = 0L,
    val relationLevels: List<AuctionRelationLevel>?,
    val allowLimitRelation: Boolean = false, //是否允许针对好友度拍卖
    val limitRelationName: String?, //针对的好友度的等级名称
    val limitedRelationName: String?, //已经取消针对了
    val limitRelationRuleUrl: String?, //限制规则的提示
    var hitLimitedRelationWidgetId: Int,
    var backyardTop1Msg: String?, //拍卖上墙消息
    var rankGotoUrl: String?, //拍卖上墙跳转信息
    val sendGiftNotice: AuctionSendGiftNotice?, //送礼百科提示
    val bestPartnerTab: BestPartnerTabInfo?
) : Serializable
