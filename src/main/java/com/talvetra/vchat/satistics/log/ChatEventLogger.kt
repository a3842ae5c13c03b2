/*
 * Turns chat-screen interactions into analytics events by passing fixed event names to
 * EventTracker. Events without attributes go through EventTracker.onEvent with only the name.
 * Events with attributes build a new HashMap on each call and pass it to EventTracker.recordEvent.
 * A null argument is replaced with an empty string, so every key a method declares is present in
 * the map even when the caller has no value. The object holds no state, so its methods can be
 * called in any order and any number of times.
 */
package com.talvetra.vchat.satistics.log

object ChatEventLogger {
    @JvmStatic
    fun logDiyLabelClick() {
        EventTracker.onEvent("diy_label_click")
    }

    @JvmStatic
    fun logDiyLabelAddClick() {
        EventTracker.onEvent("diy_label_add_click")
    }

    @JvmStatic
    fun logResonanceCardShow() {
        EventTracker.onEvent("resonance_card_show")
    }

    @JvmStatic
    fun logResonanceCardAvatarGuide() {
        EventTracker.onEvent("resonance_card_avatar_guide")
    }

    @JvmStatic
    fun logResonanceCardAvatarGuideClick(type: String) {
        // The type parameter is non-null, so it is stored unchanged. For example,
        // logResonanceCardAvatarGuideClick("skip") records resonance_card_avatar_guide_click with
        // {type=skip}.
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("resonance_card_avatar_guide_click", logParams)
    }

    @JvmStatic
    fun logResonanceCardAvatarClick() {
        EventTracker.onEvent("resonance_card_avatar_click")
    }

    @JvmStatic
    fun logSoundCardFromImShow() {
        // The name keeps its capital letters exactly as written, so it differs in case from most
        // other event names in this object; the three SoundCard methods below do the same.
        EventTracker.onEvent("SoundCard_from_im_show")
    }

    @JvmStatic
    fun logSoundCardFromImPlay(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("SoundCard_from_im_play", logParams)
    }

    @JvmStatic
    fun logSoundCardLikeButtonShow(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("SoundCard_like_button_show", logParams)
    }

    @JvmStatic
    fun logSoundCardLikeButtonClick(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        EventTracker.recordEvent("SoundCard_like_button_click", logParams)
    }

    @JvmStatic
    fun logRemindVoiceShow() {
        EventTracker.onEvent("remind_voice_show")
    }

    @JvmStatic
    fun logRemindVoiceClick() {
        EventTracker.onEvent("remind_voice_click")
    }

    @JvmStatic
    fun logMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        // A null userId becomes an empty string and the key is kept. For example,
        // logMsgSendFailShow(null) records msg_sendfail_show with {userid=""}. The group, room and
        // second-send methods below follow the same pattern, each under its own event name.
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("msg_sendfail_show", logParams)
    }

    @JvmStatic
    fun logMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("msg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logGroupMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("groupmsg_sendfali_show", logParams)
    }

    @JvmStatic
    fun logGroupMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("groupmsg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logRoomMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("roommsg_sendfali_show", logParams)
    }

    @JvmStatic
    fun logRoomMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("roommsg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logMsgSecondSendShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("msg_secondsend_show", logParams)
    }

    @JvmStatic
    fun logMsgSecondSendNoClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        EventTracker.recordEvent("msg_secondsend_no_click", logParams)
    }

    @JvmStatic
    fun logMsgNoticeGotoReport(userId: String?, remoteId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        // Both ids get separate keys, and each one is defaulted on its own. With userId "u1" and
        // remoteId null, the map is {userid=u1, remoteid=""}.
        logParams["userid"] = userId ?: ""
        logParams["remoteid"] = remoteId ?: ""
        EventTracker.recordEvent("msg_notice_goto_report", logParams)
    }

    @JvmStatic
    fun logMsgNoticeGotoExam(userId: String?, remoteId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["remoteid"] = remoteId ?: ""
        EventTracker.recordEvent("msg_notice_goto_exam", logParams)
    }

    @JvmStatic
    fun logFunctionNoticeShow(userId: String?, source: String?, type: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        // The show event carries userid, source and type; logFunctionNoticeClick records the same
        // three keys plus button_name.
        logParams["userid"] = userId ?: ""
        logParams["source"] = source ?: ""
        logParams["type"] = type ?: ""
        EventTracker.recordEvent("function_notice_show", logParams)
    }

    @JvmStatic
    fun logFunctionNoticeClick(userId: String?, source: String?, type: String?, buttonName: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["source"] = source ?: ""
        logParams["type"] = type ?: ""
        logParams["button_name"] = buttonName ?: ""
        EventTracker.recordEvent("function_notice_click", logParams)
    }

    @JvmStatic
    fun logStartChatShow() {
        EventTracker.onEvent("start_chat_show")
    }

    @JvmStatic
    fun logStartChatClick() {
        EventTracker.onEvent("start_chat_click")
    }

    @JvmStatic
    fun logStartChatClose() {
        EventTracker.onEvent("start_chat_close")
    }

    @JvmStatic
    fun logStartChatFirstReply() {
        EventTracker.onEvent("start_chat_first_reply")
    }

    @JvmStatic
    fun logTopicAsking() {
        EventTracker.onEvent("topic_asking")
    }

    @JvmStatic
    fun logTopicAnswer() {
        EventTracker.onEvent("topic_answer")
    }

    @JvmStatic
    fun logTopicAnswerLike() {
        EventTracker.onEvent("topic_answer_like")
    }

    @JvmStatic
    fun logInviteFollowClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        // The from argument is stored under the key type, not from. The gift-page methods and
        // logTakeClick below do the same.
        logParams["type"] = from ?: ""
        EventTracker.recordEvent("invite_follow_click", logParams)
    }

    @JvmStatic
    fun logGiftPageInviteClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        EventTracker.recordEvent("gift_page_invite_click", logParams)
    }

    @JvmStatic
    fun logGiftPageSendClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        EventTracker.recordEvent("gift_page_send_click", logParams)
    }

    @JvmStatic
    fun logGiftPageSendSuccess(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        EventTracker.recordEvent("gift_page_send_success", logParams)
    }

    @JvmStatic
    fun logTopicSetting() {
        EventTracker.onEvent("topic_setting")
    }

    @JvmStatic
    fun logTakeClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        EventTracker.recordEvent("take_click", logParams)
    }

    /**
     * 显示点赞列表
     */
    @JvmStatic
    fun logProfileLikeList() {
        EventTracker.onEvent("profile_like_list")
    }
}
