/*
 * Sends analytics events to EventTracker for broadcast cards, the room message pop-up, the
 * broadcast pop-up and a set of intimacy and limited-relationship screens. Each method with
 * parameters builds its own fresh HashMap, adds only the ids that StringUtil.isEmpty reports as
 * non-empty, and passes the map with a fixed event name to recordEvent. The methods with no
 * parameters call onEvent with just the name instead. No state is kept between calls, so the
 * methods can be called in any order and repeated freely.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.vchat.bb.common.util.collection.StringUtil

object BrocastLogger {
    fun showRoomMsgPop(roomId: String?, msgId: String?) {
        val params: HashMap<String, String> = HashMap()
        // A null or empty roomId leaves "room_id" out of the map instead of sending a blank value.
        // The !! on the next line throws if StringUtil.isEmpty ever reports null as non-empty.
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        if (!StringUtil.isEmpty(msgId)) {
            params.put("msg_id", msgId!!)
        }
        // The event is still recorded when both ids are dropped. For example, showRoomMsgPop(null,
        // "") records "room_msg_pop_show" with an empty map.
        EventTracker.recordEvent("room_msg_pop_show", params)
    }

    fun clickRoomMsgPop(roomId: String?, msgId: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        if (!StringUtil.isEmpty(msgId)) {
            params.put("msg_id", msgId!!)
        }
        EventTracker.recordEvent("room_msg_pop_click", params)
    }

    /**
     * Follows the same pattern as the room message methods, with "target_uid" as the second
     * optional key. The show and click variants below differ only in their event names.
     */
    fun clickBrocastCard(roomId: String?, targetUid: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        // A missing targetUid drops only its own key, so "room_id" can still be sent alone.
        if (!StringUtil.isEmpty(targetUid)) {
            params.put("target_uid", targetUid!!)
        }
        EventTracker.recordEvent("brocast_card_click", params)
    }

    fun showRecommendBrocastCard(roomId: String?, targetUid: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        if (!StringUtil.isEmpty(targetUid)) {
            params.put("target_uid", targetUid!!)
        }
        EventTracker.recordEvent("recommend_brocast_card_show", params)
    }

    fun showBrocastCard(roomId: String?, targetUid: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        if (!StringUtil.isEmpty(targetUid)) {
            params.put("target_uid", targetUid!!)
        }
        EventTracker.recordEvent("brocast_card_show", params)
    }

    fun clickRecommendBrocastCard(roomId: String?, targetUid: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(roomId)) {
            params.put("room_id", roomId!!)
        }
        if (!StringUtil.isEmpty(targetUid)) {
            params.put("target_uid", targetUid!!)
        }
        EventTracker.recordEvent("recommend_brocast_card_click", params)
    }

    fun showBrocastPop(innersource: String?) {
        val params: HashMap<String, String> = HashMap()
        // "innersource" is the only key, so an empty innersource produces an empty map but still
        // records the event.
        if (!StringUtil.isEmpty(innersource)) {
            params.put("innersource", innersource!!)
        }
        EventTracker.recordEvent("brocast_pop_show", params)
    }

    fun clickBrocastPopPublish(innersource: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(innersource)) {
            params.put("innersource", innersource!!)
        }
        EventTracker.recordEvent("brocast_pop_publish_click", params)
    }

    /**
     * The map here is always empty, yet the call still goes through recordEvent rather than
     * onEvent like the methods below it.
     */
    fun clickBrocastCardMore() {
        val params: HashMap<String, String> = HashMap()
        EventTracker.recordEvent("brocast_card_more_click", params)
    }


    /**
     * From here to the end, each method takes no parameters and calls EventTracker.onEvent with
     * only the event name.
     */
    fun showMarryLimitedRules() {
        EventTracker.onEvent("marry_limitedrelationship_rules_show")
    }

    fun clickIntimacyGetSame() {
        EventTracker.onEvent("intimacy_personal_getsame_click")
    }

    fun clickIntimacyLovers() {
        EventTracker.onEvent("intimacy_personal_lovers_click")
    }

    fun clickIntimacyRelationshipManage() {
        EventTracker.onEvent("intimacy_relationship_manage_click")
    }

    fun clickIntimacyApplyRecordManage() {
        EventTracker.onEvent("intimacy_applyrecord_manage_click")
    }

    fun clickContactsIntimacyFriends() {
        EventTracker.onEvent("impage_contactslist_intimacyfriends_click")
    }

    fun clickMarryLimitedTop1Share() {
        EventTracker.onEvent("marry_limitedrelationship_top1_share_click")
    }

}
