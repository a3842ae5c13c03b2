/*
 * Records private Q&A analytics. Clicks without data go to EventTracker.onEvent with a fixed event
 * id. Room entry and room-state clicks wrap their single string argument in a map for
 * EventTracker.recordEvent, and each method first passes through the PatchProxy guard.
 */
package com.talvetra.vchat.satistics.log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 私有问答 分析打点
 *
 */
object PrivityQaTracker {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * 进入房间
     */
    fun trackEnterRoom(type: String) {
        // When PatchProxy reports the call as supported, the hook has handled it and this body is
        // skipped.
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 61261, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val map = HashMap<String, String>()
        // The type string is sent exactly as the caller gives it, with no null or empty check.
        map["type"] = type
        EventTracker.recordEvent("enterRoom", map)
    }

    /**
     * 私有问答按钮点击
     */
    fun trackPrivityQAClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61262, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("privityQABtnClick")
    }

    /**
     * 私有问答引导点击
     */
    fun trackPrivityQANoticeClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61263, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("privityQANoticeBtnClick")
    }

    /**
     * 发送提问点击
     */
    fun trackSendProClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61264, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // SendProBtnClick and AnswerProBtnClick begin with a capital letter, unlike the other
        // event ids here, so anything matching them must use that exact case.
        EventTracker.onEvent("SendProBtnClick")
    }

    /**
     * 回答提问点击
     */
    fun trackAnswerProClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61265, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("AnswerProBtnClick")
    }

    /**
     * 房间状态按钮点击
     */
    fun trackRoomStateClick(scene: String?) {
        if (PatchProxy.proxy(arrayOf(scene), this, changeQuickRedirect, false, 61266, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null scene records nothing at all, rather than an event with an empty value.
        if (scene == null) {
            return
        }
        val map = HashMap<String, String>()
        map["scene"] = scene
        EventTracker.recordEvent("roomStateBtnClick", map)
    }


}
