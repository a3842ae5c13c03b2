/*
 * Groups event reporters by feature (first-recharge gift bag, profile, messages, group creation,
 * sound card) into nested singletons that hold no state. Each method builds a fresh string map and
 * passes it with a fixed event key to EventTracker.recordEvent, or calls EventTracker.onEvent with
 * only a key when there are no parameters. Nullable values are handled in two ways: the private
 * helpers and MessageLog.logNoticeClick drop the whole event when type is null, while ProfileLog
 * sends an empty string instead.
 */
package com.talvetra.vchat.satistics.log

object Log377 {
    object FirstRecharge {

        /**
         * Each constant carries its string code in value, so ROOM.value is "1" and
         * GIFT_PANEL.value is "2".
         */
        enum class RechargeTypeValue(val value: String) {
            ROOM("1"),
            GIFT_PANEL("2"),

        }

        /**
         * 展示首充礼包
         */
        fun showGiftBag() {
            // Uses the key-only path, so this event carries no parameters, unlike the gift-bag
            // events that go through trackEvent.
            EventTracker.onEvent("im_giftbag_show")
        }

        /**
         * 点击首充礼包
         */
        fun clickGiftBag(label: String?) {
            trackEvent("giftbag_click", label)
        }

        /**
         * 点击弹窗购买
         */
        fun clickBuyInPopup(label: String?) {
            trackEvent("giftbag_popup_buy_click", label)
        }

        /**
         * 点击关闭首充礼包弹窗
         */
        fun clickClosePopup(label: String?) {
            trackEvent("giftbag_popup_close_click", label)
        }

        /**
         * 展示购买成功弹窗
         */
        fun showBuySuccessPopup(label: String?) {
            trackEvent("giftbag_popup_buysuccess_show", label)
        }

        /**
         * Shared by the four labelled gift-bag events; the label is sent under the "type" key, and
         * a null label means nothing is recorded at all.
         */
        private fun trackEvent(key: String, type: String?) {
            if(type == null) return
            val map = HashMap<String, String>()
            map["type"] = type
            EventTracker.recordEvent(key,map)
        }
    }

    object ProfileLog{
        /**
         * The Int type is written into the map as decimal text, so 3 is sent as "3".
         */
        fun showProfile(type: Int){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            EventTracker.recordEvent("profile_show",map)
        }
        fun clickShareButton(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            // A null user id becomes an empty string, so the event is still recorded with the key
            // present.
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_share_button_click",map)
        }
        /**
         * The map is empty, but the event still goes through recordEvent rather than onEvent.
         */
        fun clickProfileCard(){
            val map = HashMap<String, String>()
            EventTracker.recordEvent("profile_card_click",map)
        }
        fun clickSendDress(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_SendDress_click",map)
        }
        fun clickSoundCardPlay(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_SoundCard_play_click",map)
        }
        fun clickSoundCard(){
            val map = HashMap<String, String>()
            EventTracker.recordEvent("profile_SoundCard_click",map)
        }
        fun clickFollowList(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_FollowList_click",map)
        }
        fun clickFansList(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_FansList_click",map)
        }
        fun clickGiftList(type: Int,userid: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            EventTracker.recordEvent("profile_GiftList_click",map)
        }
        fun clickSendDynamic(){
            val map = HashMap<String, String>()
            EventTracker.recordEvent("profile_SendDynamic_click",map)
        }
        /**
         * Adds a source parameter, as the follow button does; each value falls back to an empty
         * string on its own, so a missing source still sends type and userid.
         */
        fun clickChatButton(type: Int,userid: String?, source: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            map["source"] = source ?: ""
            EventTracker.recordEvent("profile_chat_button_click",map)
        }
        fun clickFollowButton(type: Int,userid: String?, source: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = userid ?: ""
            map["source"] = source ?: ""
            EventTracker.recordEvent("profile_follow_button_click",map)
        }
        /**
         * The value passed as source is sent under the "userid" key, and the same holds for
         * publishFeedComment and showInviteFeed.
         */
        fun toggleFeedLike(type: Int,source: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = source ?: ""
            EventTracker.recordEvent("feed_like_toggle",map)
        }
        fun publishFeedComment(type: Int,source: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = source ?: ""
            EventTracker.recordEvent("feed_comment_publish",map)
        }
        fun showInviteFeed(type: Int,source: String?){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            map["userid"] = source ?: ""
            EventTracker.recordEvent("invitefeed",map)
        }
    }

    object MessageLog{
        /**
         * All four message-type clicks share this shape: only the Int type is sent, as text under
         * "type".
         */
        fun logMessagePicture(type: Int){
            val map = HashMap<String, String>()
            map["type"] = "$type"
            EventTracker.recordEvent("im_message_picture_click",map)
        }

        fun logMessageVoice(type: Int) {
            val map = HashMap<String, String>()
            map["type"] = "$type"
            EventTracker.recordEvent("im_message_voice_click",map)
        }

        fun logMessageHi(type: Int) {
            val map = HashMap<String, String>()
            map["type"] = "$type"
            EventTracker.recordEvent("im_message_hi_click",map)
        }

        fun logMessageEmoji(type: Int) {
            val map = HashMap<String, String>()
            map["type"] = "$type"
            EventTracker.recordEvent("im_message_emoji_click",map)
        }

        fun logNoticeClick(type: String?){
            // Unlike the Int-based methods above, a null type suppresses the event instead of
            // sending an empty value.
            if (type == null) return
            val map = HashMap<String, String>()
            map["type"] = type
            EventTracker.recordEvent("im_notice_click",map)
        }

        fun logGroupChat() {
            val map = HashMap<String, String>()
            // The map is empty, so only the event key tells this click apart.
            EventTracker.recordEvent("group_chat_click",map)
        }

        fun logNewFriendAdd() {
            val map = HashMap<String, String>()
            EventTracker.recordEvent("new_friend_add_click",map)
        }
    }

    /** 入口处点击创建群聊 */
    object CreateGroupEntry {
        fun log() {
            EventTracker.recordEvent("create_group_entry_click", HashMap<String, String>())
        }
    }

    object SoundCardLog{
        /**
         * Generic entry for callers that supply their own key; type is non-null here, so the null
         * check in trackWithType never fires on this path.
         */
        fun logEventWithType(key: String, type: String){
            trackWithType(key,type)
        }

        /**
         * Key-only counterpart of logEventWithType, for events that have no type.
         */
        fun logEvent(key: String){
            EventTracker.onEvent(key)
        }

        /**
         * Each page and button event from here down to logIdentificationSuccess is dropped when
         * type is null.
         */
        fun logRecordPrePage(type: String?) {
            trackWithType("SoundCard_record_pre-page-show",type)
        }

        fun logRecordStartPage(type: String?) {
            trackWithType("SoundCard_record_start-page-show",type)
        }

        fun logRecordStartButton(type: String?) {
            trackWithType("SoundCard_record_start_button_click",type)
        }

        fun logRecordFinishButton(type: String?) {
            trackWithType("SoundCard_record_finish_button_click",type)
        }

        fun logRecordChangeButton(type: String?) {
            trackWithType("SoundCard_record_change_button_click",type)
        }

        fun logShareButton(type: String?) {
            trackWithType("SoundCard_share_button_click",type)
        }

        fun logIdentificationSuccess(type: String?) {
            // Reported under an Identification_ key, though it sits in the sound card group and
            // uses the same null-dropping helper.
            trackWithType("Identification_results_success",type)
        }

        fun logShareDynamicSuccess() {
            // The share, delete and feed-publish events from here on carry no parameters and use
            // the key-only onEvent path.
            EventTracker.onEvent("SoundCard_share_dynamic_success")
        }

        fun logShareFriendSuccess() {
            EventTracker.onEvent("SoundCard_share_friend_success")
        }

        fun logDeleteButtonClick() {
            EventTracker.onEvent("SoundCard_delete_button_click")
        }

        fun logIdentifyFeedPublish() {
            EventTracker.onEvent("identifyResult_feedpublish_click")
        }

        /**
         * Follows the same rule as FirstRecharge.trackEvent: a null type returns before any map is
         * built, and any non-null type, even an empty one, is passed to recordEvent.
         */
        private fun trackWithType(key: String, type: String?) {
            if(type == null) return
            val map = HashMap<String, String>()
            map["type"] = type
            EventTracker.recordEvent(key,map)
        }
    }


}
