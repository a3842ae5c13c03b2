/*
 * Records voice-call analytics. The entry and guide clicks send fixed event ids through
 * EventTracker.onEvent, while accepting an invitation sends the caller's type under the "type" key
 * through EventTracker.recordEvent.
 */
package com.talvetra.vchat.satistics.log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 语音通话打点
 *
 */
object VoiceCallTracker {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * 语音通话入口点击
     */
    fun trackVoiceCallsClick() {
        // A supported PatchProxy result means the hook handled the call, and this body is skipped.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61248, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("voiceCallsBtnClick")
    }

    /**
     * 语音通话引导点击
     */
    fun trackVoiceCallsNoticeClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61249, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("voiceCallsNoticeBtnClick")
    }

    /**
     * 接受语音通话邀请点击
     */
    fun trackAcceptVoiceCallsClick(type: String) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 61250, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val map = HashMap<String, String>()
        // type is non-null by type and is passed through unchanged, so the event is sent even for
        // an empty string.
        map["type"] = type
        EventTracker.recordEvent("acceptVoiceCallsBtnClick", map)
    }

}
