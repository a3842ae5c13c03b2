/*
 * Records group creation, authentication pop-up, information and classification events, each with
 * an optional "source" from the caller. Every method builds a new map, adds "source" only when
 * StringUtil.isEmpty reports content, and hands the map to EventTracker.recordEvent.
 * clickContactsGroup instead sends the bare event name through onEvent.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.vchat.bb.common.util.collection.StringUtil

object GroupLogger {
    fun clickContactsGroup() {
        EventTracker.onEvent("impage_contactslist_group_click")
    }

    fun clickGroupCreate(source: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(source)) {
            params.put("source", source!!)
        }
        EventTracker.recordEvent("group_create_click", params)
    }

    fun showGroupAuthenticationResult(source: String?, type: Int) {
        val params: HashMap<String, String> = HashMap()
        // A missing source drops only "source"; the result event below is still sent with its
        // "type".
        if (!StringUtil.isEmpty(source)) {
            params.put("source", source!!)
        }
        // type is always written as its decimal string, so 2 becomes "2" and -1 becomes "-1".
        params.put("type", type.toString())
        EventTracker.recordEvent("group_authentication_pop_result", params)
    }

    fun clickGroupAuthenticationGoto(source: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(source)) {
            params.put("source", source!!)
        }
        EventTracker.recordEvent("group_authentication_pop_goto_click", params)
    }

    fun showGroupInformation(source: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(source)) {
            params.put("source", source!!)
        }
        EventTracker.recordEvent("group_information_show", params)
    }

    fun showGroupClassification(source: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!StringUtil.isEmpty(source)) {
            params.put("source", source!!)
        }
        EventTracker.recordEvent("group_classification_show", params)
    }

}
