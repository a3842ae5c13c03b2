/*
 * Records gift-panel, chat-room banner, fish-page, room and love events, always through
 * EventTracker.recordEvent with a parameter map. The gift-panel methods delegate to the private
 * reportScene. It puts the scene under the type key and an optional extra value under src, and it
 * drops the whole event when the scene is null. The other methods build their own maps. Some
 * replace null with an empty string. Others skip the event when a required value is null, and add
 * optional values only when TextFormatUtils.isBlank reports them as not blank.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.satistics.constants.LogConstants

object GiftAndRoomLogger {

    private fun reportScene(event: String?, scene: String?, src: String?) {
        // A null event or scene returns before anything is recorded. The src key is left out when
        // src is null. For example, reportScene("giftpanel_show", "chat", null) records
        // {type=chat}, while a null scene records nothing.
        if (event == null) return
        if (scene == null) return
        val params: MutableMap<String, String> = HashMap()
        params["type"] = scene
        if (src != null) params["src"] = src
        EventTracker.recordEvent(event, params)
    }

    /**
     * giftbutton_click礼物按钮点击
     */
    fun logGiftButtonClick(panelShowScene: LogConstants.GiftPanelShowScene) {
        reportScene("giftbutton_click", panelShowScene.scene, null)
    }

    /**
     * giftpanel_pay_click 点击支付
     */
    fun logGiftPayClick(panelShowScene: LogConstants.GiftPanelShowScene, arg: String?) {
        reportScene("giftpanel_pay_click", panelShowScene.scene, arg)
    }

    /**
     * giftpanel_exchange_click 点击兑换
     */
    fun logGiftExchangeClick(panelShowScene: LogConstants.GiftPanelShowScene, arg: String?) {
        reportScene("giftpanel_exchange_click", panelShowScene.scene, arg)
    }

    /**
     * giftpanel_give_click 点击赠送
     */
    fun logGiftGiveClick(panelShowScene: LogConstants.GiftPanelShowScene, arg: String?) {
        reportScene("giftpanel_give_click", panelShowScene.scene, arg)
    }

    /**
     * giftpanel_grade_click 点击等级按钮
     */
    fun logGiftGradeClick(panelShowScene: LogConstants.GiftPanelShowScene, arg: String?) {
        reportScene("giftpanel_grade_click", panelShowScene.scene, arg)
    }

    fun logGiftFirstClick(panelShowScene: LogConstants.GiftPanelShowScene, type: String?) {
        reportScene("giftpanel_first_click", panelShowScene.scene, type)
    }

    /**
     * Because of how reportScene maps its parameters, the scene argument lands under type and this
     * method's type argument lands under src.
     */
    fun logGiftPanelShow(scene: String?, type: String?) {
        reportScene("giftpanel_show", scene, type)
    }

    fun logChatroomBannerShow(type: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type ?: ""
        EventTracker.recordEvent("chatroom_banner_show", logParams)
    }

    fun logChatroomBannerClick(type: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type ?: ""
        EventTracker.recordEvent("chatroom_banner_click", logParams)
    }

    fun logFishPageShow(remote_ids: String?) {
        // Nothing is logged when remote_ids is null; otherwise the value is passed through as a
        // single string.
        if (remote_ids == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["remote_ids"] = remote_ids
        EventTracker.recordEvent("fish_page_show", logParams)
    }

    fun logFishPageClick(remote_id: String?, type: String?) {
        if (remote_id == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["remote_id"] = remote_id
        // The type key is added only when isBlank reports the value as not blank. The !! assertion
        // throws if a null value ever gets past that check.
        if (!TextFormatUtils.isBlank(type)) {
            logParams["type"] = type!!
        }
        EventTracker.recordEvent("fish_page_click", logParams)
    }

    fun logRoomClick(type: String?, toast: String?, goto: String?) {
        // A null type ends the call with nothing recorded. The toast and goto values are each
        // optional and use the same blank check as logFishPageClick.
        if (type == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        if (!TextFormatUtils.isBlank(toast)) logParams["toast"] = toast!!
        if (!TextFormatUtils.isBlank(goto)) logParams["goto"] = goto!!
        EventTracker.recordEvent("room_click", logParams)
    }

    fun logLoveClick(type: String?) {
        // Like the other love events, a null type or id means nothing is recorded, instead of an
        // empty value being sent.
        if (type == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("love_click", logParams)
    }

    fun logLovePopupsClick(type: String?) {
        if (type == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("love_popups_click", logParams)
    }

    fun logLoveInviteClick(remoteId: String?) {
        if (remoteId == null) return
        val logParams: MutableMap<String, String> = HashMap()
        logParams["remote_id"] = remoteId
        EventTracker.recordEvent("love_invite_click", logParams)
    }

    fun logGiftPanelDoubleClick(scene: String?, type: String?) {
        reportScene("giftpanel_double_click", scene, type)
    }
}
