/*
 * Reports resonance-module events as stateless one-call methods, either through
 * EventTracker.recordEvent with small maps built by hashMapOf or through onEvent for bare keys.
 */
package com.talvetra.vchat.satistics.log

/**
 * 缘分模块上报
 */
object ResonanceLog {

    /**
     * 展示编辑页
     */
    fun logEditPageShow(type: String){
        // The type here is non-null, so this event is always recorded, whereas logEditButtonClick
        // drops its event when type is null.
        EventTracker.recordEvent("resonance_editpage_show", hashMapOf("type" to type))
    }

    /**
     * 点击编辑按钮
     */
    fun logEditButtonClick(type: String?){
        if(type == null) return
        EventTracker.recordEvent("resonance_preson_editbtn_click", hashMapOf("type" to type))
    }

    /**
     * 匹配引导弹窗展示
     */
    fun logMatchGuideShow() {
        EventTracker.onEvent("match_guide_show")
    }

    /**
     * 点击匹配引导弹窗
     */
    fun logMatchGuideClick() {
        EventTracker.onEvent("match_guide_click")
    }

    /**
     * 展示聊天引导弹窗
     */
    fun logChatGuideShow() {
        EventTracker.onEvent("chat_guide_show")
    }

    /**
     * 点击聊天引导弹窗
     */
    fun logChatGuideClick() {
        EventTracker.onEvent("chat_guide_click")
    }

    /**
     * 展示聊天解锁弹窗
     * @param toId 对方id
     */
    fun logChatUnlockShow(fromId: String?, toId: String?) {
        // Null ids become empty strings; fromId goes under "src" and toId under "remoteid".
        val map = hashMapOf("src" to (fromId ?: ""), "remoteid" to (toId ?: ""))
        EventTracker.recordEvent("chat_unlock_show", map)
    }

    /**
     * 点击聊天解锁礼物
     */
    fun logChatUnlockGiftClick(myId: String?) {
        EventTracker.recordEvent("chat_unlock_gift_click", hashMapOf("id" to (myId ?: "")))
    }

    /**
     * 点击【先不聊了】
     */
    fun logChatUnlockSendClick() {
        // Shares the chat_unlock_send_click key with logGiftUnlockSendClick; the two buttons
        // differ only by the fixed type label, and only the gift path adds the id.
        EventTracker.recordEvent("chat_unlock_send_click", hashMapOf("type" to "先不聊了"))
    }

    /**
     * 点击【送礼解锁】
     */
    fun logGiftUnlockSendClick(myId: String?) {
        EventTracker.recordEvent("chat_unlock_send_click", hashMapOf("type" to "送礼解锁", "id" to (myId ?: "")))
    }
}
