/*
 * Holds an error code and message plus optional voice room invite, redirect, voice room notice and
 * game invite payloads.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatExtMessage(
        var errCode:Int = 0,
        var errMsg:String? = null,
        var voiceInvite: VoiceInviteInfo? = null,//语聊房邀请
        var redirectInfo: RedirectInfo? = null,//重定向
        var msgNotice: VchatVoiceNoticeMessage? = null,//语聊房通知
        var gameInvite: GameInviteInfo? = null//游戏邀请

):Serializable
