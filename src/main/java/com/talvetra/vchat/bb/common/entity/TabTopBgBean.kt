package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 *  自定义主页顶部背景
 */
data class TabTopBgBean(
    // 首页头部背景
    val home_top_bg:String?,
    // 动态页面头部背景
    val feed_top_bg:String?,
    // 消息页面头部背景
    val msg_top_bg:String?,
    // 我的页面头部背景
    val mine_top_bg:String?,
    // 房间页面头部背景
    val room_top_bg:String?
):Serializable
