/*
 * Records events for the mini personal card and its relationship entries. Each method that records
 * builds a new map and passes it to EventTracker.recordEvent. Nullable strings are stored as empty
 * strings so their keys are always present. The status parameter is non-null and is stored as
 * given.
 */
package com.talvetra.vchat.satistics.log

object PersonalCardLogger {

    fun logPersonalCardPlaceholder(placeholderFrom: String?) {
    }

    /**
     * mini_personal_card_click 名片点击
     */
    fun logPersonalCardClick(type: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type ?: ""
        EventTracker.recordEvent("mini_personal_card_click", logParams)
    }

    /**
     * Records under the same mini_personal_card_click name as logPersonalCardClick and adds a
     * status key, so both methods produce events with that one name.
     */
    fun logPersonalCardStatusClick(type: String?, status: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type"] = type ?: ""
        logParams["status"] = status
        EventTracker.recordEvent("mini_personal_card_click", logParams)
    }

    /**
     * mini_personal_intimacy_card_show 亲密关系条展示
     */
    fun logPersonalIntimacyCardShow(type1: String?, type2: String?, status: String) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["type1"] = type1 ?: ""
        logParams["type2"] = type2 ?: ""
        logParams["status"] = status
        EventTracker.recordEvent("mini_personal_intimacy_card_show", logParams)
    }

    /**
     * mini_personal_card_show 个人名片显示
     */
    fun logPersonalCardShow() {
        // An empty map is passed instead of calling onEvent, so this event still goes through
        // recordEvent, with no attributes.
        val logParams: MutableMap<String, String> = HashMap()
        EventTracker.recordEvent("mini_personal_card_show", logParams)
    }


    /**
     * relationship_memory_IMmsg_click 名片内各项点击
     *
     * @param clickType 点击的数据类型
     */
    fun logRelationshipMemoryImMsgClick(clickType: String?, fromId: String?, toId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["click_type"] = clickType ?: ""
        // fromId and toId are stored under the keys fr_id and to_id, which
        // logRelationshipMemoryImMsgShow below also uses.
        logParams["fr_id"] = fromId ?: ""
        logParams["to_id"] = toId ?: ""
        EventTracker.recordEvent("relationship_memory_IMmsg_click", logParams)
    }

    /**
     * relationship_memory_IMmsg_show 名片内各项展示
     */
    fun logRelationshipMemoryImMsgShow(fromId: String?, toId: String?) {
        val logParams: MutableMap<String, String> = HashMap()
        logParams["fr_id"] = fromId ?: ""
        logParams["to_id"] = toId ?: ""
        EventTracker.recordEvent("relationship_memory_IMmsg_show", logParams)
    }
}
