/*
 * Serializable holder for a top floating notice, grouping its background, rich-text body, a jump
 * target with button label, and lists of user ids and play tabs.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RichTextMessage
import java.io.Serializable

data class TopFloatNoticeMessageInfo(
        var bgType:String?,
        var bgUrl:String?,
        var source:String?,
        var richText:MutableList<RichTextMessage>?,
        var gotoStr:String?,//跳转特殊字符串
        var gotoBtnText:String?,//跳转按钮(marry / lianmai ...)
        var currentUserIds:MutableList<String>?,//我是否存在
        var playTabs:MutableList<Int>?,
) : Serializable
