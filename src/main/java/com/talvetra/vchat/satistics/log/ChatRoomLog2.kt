/*
 * Records chat-room, room-creation and authentication-dialog analytics events by handing a fixed
 * event name and a small attribute map to EventTracker.recordEvent. One registration event goes
 * through NotLoginTracker.report instead. The methods hold no state and need no call order. Show
 * events send an empty map, and click or result events send only the caller's type string.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.vchat.satistics.notlogin.NotLoginTracker

@Suppress("unused")
object ChatRoomLog2 {
    /**
    聊天室退出房间弹出优质-关注弹窗展示
     */
    fun quitRoomFollowShow() {
        EventTracker.recordEvent("quitroom_guild_users_follow_show", mapOf())
    }

    /**
    聊天室退出房间弹出关注-关注弹窗点击
     */
    fun quitRoomFollowClick(type: String) {
        // The type string is passed through as given, with no check, so an empty or unexpected
        // value is recorded as it is.
        EventTracker.recordEvent(
            "quitroom_guild_users_follow_click", mapOf(
                "type" to type
            )
        )
    }

    /**
    注册页-写验证码页面被触发展示
     */
    fun regWriteCodeShow() {
        // Unlike every other method here, this event goes to NotLoginTracker.report rather than
        // EventTracker.recordEvent.
        NotLoginTracker.report("reg_writecode_show", mapOf())
    }

    /**
    创建房间信息完善页展示
     */
    fun createRoomInfoShow() {
        EventTracker.recordEvent("createroom_information_show", mapOf())
    }

    /**
    创建房间信息完善点击完成并创建
     */
    fun createRoomInfoCreateClick() {
        EventTracker.recordEvent("createroom_information_create_click", mapOf())
    }

    /**
    聊天室信息设置点击保存按钮
     */
    fun chatRoomInfoSaveClick() {
        EventTracker.recordEvent("chatroom_information_save_click", mapOf())
    }

    /**
    创建房间认证二次弹窗展示
     */
    fun createRoomAuthShow() {
        EventTracker.recordEvent("createroom_authentication_show", mapOf())
    }

    /***
    房间换模式二次弹窗展示
     */
    fun chatRoomChangeModeAuthShow() {
        EventTracker.recordEvent("chatroom_changemode_authentication_show", mapOf())
    }

    /**
    点击创建房间认证二次弹窗结果
     */
    fun createRoomAuthResult(type: String) {
        // Both authentication result events, and the gift-account one below, use the same single
        // "type" key, so only the event name tells them apart.
        EventTracker.recordEvent(
            "createroom_authentication_result", mapOf(
                "type" to type
            )
        )
    }

    /**
    点击房间换模式认证二次弹窗结果
     */
    fun chatRoomChangeModeAuthResult(type: String) {
        EventTracker.recordEvent(
            "chatroom_changemode_authentication_result", mapOf(
                "type" to type
            )
        )
    }

    /**
     * 点击认证礼物账户二次弹窗结果
     */
    fun awardAccountAuthResult(type: String) {
        EventTracker.recordEvent(
            "award_account_authentication_result", mapOf(
                "type" to type
            )
        )
    }
}
