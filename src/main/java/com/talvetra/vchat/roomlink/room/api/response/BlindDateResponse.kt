/*
 * Holds one blind-date room's state as parsed from JSON, including ids, stage, countdown, member
 * and choice lists, red-packet settings and rank links. Gson matches JSON keys to property names
 * unless @SerializedName renames them, and Serializable lets an instance be written out whole.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so readers must handle missing values. The var fields, such as
 * stageInfo, memberInfo and choiceInfo, can be replaced after parsing. Java serialization succeeds
 * only if each nested type, such as HostInfo or BlindDateMember, is Serializable too.
 */
data class BlindDateResponse(
    /**
     * 配对房间id
     */
    val roomId: String?,
    /**
     * 结婚id
     */
    val marryId: String?,
    /**
     * 主持人和boss标识
     */
    val host: HostInfo?,

    /**
     * stageInfo[0]是主持人数
     * stageInfo[1]是boss数
     */
    var stageInfo: List<BlindDateStageInfo>?,

    /**
     * 0：主持人（凑cp） ，1：活动开启拆红包  2：活动结束拆红包
     */
    @SerializedName("stageId")
    var currentStageId: Int? = 0,

    /**
     * 倒计时时间戳
     */
    val countDownTime: Long? = 0,

    /**
     * 最高心动cp信息
     */
    val mvp: MvpInfo?,

    /**
     * 心动cp榜
     */
    val cps: List<List<String>>?,

    /**
     * 配对index对应用户信息
     * index 0-7
     */
    var memberInfo: List<BlindDateMember>?,

    /**
     * 心动牵手手环的单身狗用户信息
     */
    var memberInfoForHoldHands: MutableList<BlindDateMember>?,

    /**
     * 配对ab 用户心动选择信息
     */
    var choiceInfo: Map<String, String>?,

    /**
     * 恋爱进程信息
     */
    var loveInfo: List<ProgressInfo>?,

    /**
     * 一阶段 1牵手配对成功cp心动值
     */
    @SerializedName("cp1heartBeat")
    var cp1heartBeat: Int? = 0,

    /**
     * 是否有终端礼物
     */
    val hasPresent: Boolean? = false,

    /**
     * 终端礼物接收记录
     */
    val presentGetRecord: List<String>?,

    /**
     * 红包设置数据
     */
    val settingInfo: BlindDateSetting?,

    /**
     * 信息更新时间，用来判断数据覆盖
     */
    val updateTime: Long? = 0,

    /**
     * 活动开启时间，单位为毫秒
     */
    val createTime: Long? = 0,

    /**
     * 跳转心动排行榜
     */
    var heartbeatRankGoto: String? = null,

    /**
     * 跳转媒人排行榜
     */
    var goBetweenRankGoto: String? = null,

    /**
     * 最佳拍档tab信息
     */
    val bestPartnerTab: BestPartnerTabInfo?,

    ) : Serializable
