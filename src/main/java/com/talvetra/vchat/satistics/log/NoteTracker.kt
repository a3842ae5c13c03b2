/*
 * Records note analytics. The two toggle clicks send parameterless events through
 * EventTracker.onEvent, while note click and save pass the caller's scene under the "scene" key to
 * EventTracker.recordEvent.
 */
package com.talvetra.vchat.satistics.log

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 小记 分析打点
 *
 */
object NoteTracker {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * 个人主页小记切换点击
     */
    fun trackProfileTogClick() {
        // A supported PatchProxy result means the hook handled the call, and no event is sent from
        // here.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61267, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("profileTogClick")
    }

    /**
     * 私聊中小记切换点击
     */
    fun trackPrivateChatTogClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61268, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        EventTracker.onEvent("privateChatTogClick")
    }

    /**
     * 点击小记
     */
    fun trackNoteClick(scene: String) {
        if (PatchProxy.proxy(arrayOf(scene), this, changeQuickRedirect, false, 61269, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // scene is non-null by type, so unlike the null-checked trackers these events are sent
        // without any guard on the argument.
        val map = HashMap<String, String>()
        map["scene"] = scene
        EventTracker.recordEvent("noteClick", map)
    }

    /**
     * 小记保存
     */
    fun trackNoteSave(scene: String) {
        if (PatchProxy.proxy(arrayOf(scene), this, changeQuickRedirect, false, 61270, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        val map = HashMap<String, String>()
        map["scene"] = scene
        EventTracker.recordEvent("noteSave", map)
    }


}
