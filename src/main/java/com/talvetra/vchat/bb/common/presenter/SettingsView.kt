/*
 * Declares the callbacks a settings screen implements to receive server results, each wrapped in a
 * nullable VchatResponse, so implementations have to handle a missing response as well as a failed
 * one. Most callbacks hand over the whole response rather than unpacked fields, leaving status
 * checks and data extraction to the screen.
 */
package com.talvetra.vchat.bb.common.presenter

import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.mvp.MvpView

interface SettingsView : MvpView {

    fun showResult(response: VchatResponse<Any>?)

    fun setSwitchState(isOpen: Boolean)

    fun showRoomSettings(b: Boolean, one: Int, two: Int)

    /**
     * The only member here with a default body, which is empty, so implementations may leave it
     * out and calls to it then do nothing.
     */
    fun showPushSetting(b: Boolean, open: Boolean, remain: Int, type: Int, setting:PushSettingInfo?){}

    fun showSaveResult(response: VchatResponse<Any>?)

    fun showPushSettings(list: MutableList<PushSettingInfo>?)

    fun showRoomFettle(response: VchatResponse<SettingRoomFettleResponse>?)

    fun showRoomFettleUpdate(response: VchatResponse<SettingRoomFettleResponse>?)

    /**
     * Receives a nullable response like the other room and companion callbacks, so a null argument
     * must be handled here as well.
     */
    fun showUserInRoomInfo(response: VchatResponse<UserInRoomInfoResponse>?)

    fun showCompanionFettle(response: VchatResponse<CompanionFettleResponse>?)

    fun showCompanionFettleSaved(response: VchatResponse<SetCompanionFettleResponse>?)

    fun showCommonResult(response: VchatResponse<Any>?)

    fun showCommonSwitch(response: VchatResponse<SettingCommonSwitchResponse>?)


    fun showToggleResult(response: VchatResponse<Any>?)
}
