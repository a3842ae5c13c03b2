package com.talvetra.vchat.satistics.log

object ChatEventLogger {
    @JvmStatic
    fun logDiyLabelClick() {
        // Events with no parameters use the single-argument onEvent overload.
        StatisticsSdk.onEvent("diy_label_click")
    }

    @JvmStatic
    fun logDiyLabelAddClick() {
        StatisticsSdk.onEvent("diy_label_add_click")
    }

    @JvmStatic
    fun logResonanceCardShow() {
        StatisticsSdk.onEvent("resonance_card_show")
    }

    @JvmStatic
    fun logResonanceCardAvatarGuide() {
        StatisticsSdk.onEvent("resonance_card_avatar_guide")
    }

    @JvmStatic
    fun logResonanceCardAvatarGuideClick(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        StatisticsSdk.onEvent("resonance_card_avatar_guide_click", logParams)
    }

    @JvmStatic
    fun logResonanceCardAvatarClick() {
        StatisticsSdk.onEvent("resonance_card_avatar_click")
    }

    /**
     * The event names in this group keep their mixed-case "SoundCard" prefix, and the key strings
     * are sent exactly as written.
     */
    @JvmStatic
    fun logSoundCardFromImShow() {
        StatisticsSdk.onEvent("SoundCard_from_im_show")
    }

    @JvmStatic
    fun logSoundCardFromImPlay(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        StatisticsSdk.onEvent("SoundCard_from_im_play", logParams)
    }

    @JvmStatic
    fun logSoundCardLikeButtonShow(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        StatisticsSdk.onEvent("SoundCard_like_button_show", logParams)
    }

    @JvmStatic
    fun logSoundCardLikeButtonClick(type: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type
        StatisticsSdk.onEvent("SoundCard_like_button_click", logParams)
    }

    @JvmStatic
    fun logRemindVoiceShow() {
        StatisticsSdk.onEvent("remind_voice_show")
    }

    @JvmStatic
    fun logRemindVoiceClick() {
        StatisticsSdk.onEvent("remind_voice_click")
    }

    @JvmStatic
    fun logMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        // A null user id is still reported, with an empty "userid" value, so these show and
        // confirm counts include anonymous cases.
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("msg_sendfail_show", logParams)
    }

    @JvmStatic
    fun logMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("msg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logGroupMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        // The event name is spelled "sendfali", and it differs from the matching confirm event
        // "sendfail"; any query has to use each string exactly as written.
        StatisticsSdk.onEvent("groupmsg_sendfali_show", logParams)
    }

    @JvmStatic
    fun logGroupMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("groupmsg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logRoomMsgSendFailShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        // The same "sendfali" spelling applies here, while the confirm event below uses
        // "sendfail".
        StatisticsSdk.onEvent("roommsg_sendfali_show", logParams)
    }

    @JvmStatic
    fun logRoomMsgSendFailConfirmClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("roommsg_sendfail_confirm_click", logParams)
    }

    @JvmStatic
    fun logMsgSecondSendShow(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("msg_secondsend_show", logParams)
    }

    @JvmStatic
    fun logMsgSecondSendNoClick(userId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        StatisticsSdk.onEvent("msg_secondsend_no_click", logParams)
    }

    @JvmStatic
    fun logMsgNoticeGotoReport(userId: String?, remoteId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["remoteid"] = remoteId ?: ""
        StatisticsSdk.onEvent("msg_notice_goto_report", logParams)
    }

    @JvmStatic
    fun logMsgNoticeGotoExam(userId: String?, remoteId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["remoteid"] = remoteId ?: ""
        StatisticsSdk.onEvent("msg_notice_goto_exam", logParams)
    }

    /**
     * Every key is always sent, so a missing source or type shows up as an empty value rather than
     * an absent key.
     */
    @JvmStatic
    fun logFunctionNoticeShow(userId: String?, source: String?, type: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["source"] = source ?: ""
        logParams["type"] = type ?: ""
        StatisticsSdk.onEvent("function_notice_show", logParams)
    }

    @JvmStatic
    fun logFunctionNoticeClick(userId: String?, source: String?, type: String?, buttonName: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["userid"] = userId ?: ""
        logParams["source"] = source ?: ""
        logParams["type"] = type ?: ""
        logParams["button_name"] = buttonName ?: ""
        StatisticsSdk.onEvent("function_notice_click", logParams)
    }

    @JvmStatic
    fun logStartChatShow() {
        StatisticsSdk.onEvent("start_chat_show")
    }

    @JvmStatic
    fun logStartChatClick() {
        StatisticsSdk.onEvent("start_chat_click")
    }

    @JvmStatic
    fun logStartChatClose() {
        StatisticsSdk.onEvent("start_chat_close")
    }

    @JvmStatic
    fun logStartChatFirstReply() {
        StatisticsSdk.onEvent("start_chat_first_reply")
    }

    @JvmStatic
    fun logTopicAsking() {
        StatisticsSdk.onEvent("topic_asking")
    }

    @JvmStatic
    fun logTopicAnswer() {
        StatisticsSdk.onEvent("topic_answer")
    }

    @JvmStatic
    fun logTopicAnswerLike() {
        StatisticsSdk.onEvent("topic_answer_like")
    }

    @JvmStatic
    fun logInviteFollowClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        StatisticsSdk.onEvent("invite_follow_click", logParams)
    }

    @JvmStatic
    fun logGiftPageInviteClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        StatisticsSdk.onEvent("gift_page_invite_click", logParams)
    }

    @JvmStatic
    fun logGiftPageSendClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        StatisticsSdk.onEvent("gift_page_send_click", logParams)
    }

    @JvmStatic
    fun logGiftPageSendSuccess(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        StatisticsSdk.onEvent("gift_page_send_success", logParams)
    }

    @JvmStatic
    fun logTopicSetting() {
        StatisticsSdk.onEvent("topic_setting")
    }

    /**
     * The origin is reported under "type", with an empty value when it is null.
     */
    @JvmStatic
    fun logTakeClick(from: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = from ?: ""
        StatisticsSdk.onEvent("take_click", logParams)
    }

    /**
     * 显示点赞列表
     */
    @JvmStatic
    fun logProfileLikeList() {
        StatisticsSdk.onEvent("profile_like_list")
    }
}
