/*
 * Records homepage voice, friends, filter and invitation-page events through
 * EventTracker.recordEvent. Unlike the other loggers here, nullable arguments are not filtered
 * out: every key is always written. A null String? becomes the text "null" through Kotlin's
 * toString.
 */
package com.talvetra.vchat.satistics.log

object HomepageLogger {
    fun showHomepageVoice(type: String?) {
        val params: MutableMap<String, String> = HashMap()
        // With type = null this stores "null", and with "" it stores ""; in neither case is the
        // key dropped.
        params["type"] = type.toString()
        EventTracker.recordEvent("homepage_voice_show", params)
    }

    fun showHomepageFriends() {
        // A read-only Map view of an empty HashMap, so recordEvent gets no parameters here.
        val params: Map<String, String> = HashMap()
        EventTracker.recordEvent("homepage_friends_show", params)
    }

    fun showHomepageVoiceCard(type: String?, targetUid: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type.toString()
        // The same toString rule applies to each field independently, so a null targetUid gives
        // "target_uid" = "null" alongside a real type.
        map["target_uid"] = targetUid.toString()
        EventTracker.recordEvent("homepage_voice_card_show", map)
    }


    fun clickHomepageVoiceCard(type: String?, clickType: String?, targetUid: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type.toString()
        map["click_type"] = clickType.toString()
        map["target_uid"] = targetUid.toString()
        EventTracker.recordEvent("homepage_voice_card_click", map)
    }

    /**
     * All three filter values are non-null and are written exactly as given.
     */
    fun clickHomepageFilter(type1: String, type2: String, type3: String) {
        val map: MutableMap<String, String> = HashMap()
        map["type1"] = type1
        map["type2"] = type2
        map["type3"] = type3
        EventTracker.recordEvent("homepage_fifter_click", map)
    }

    fun clickInvitationThirdButton(innersource: String?, type: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["innersource"] = innersource.toString()
        map["type"] = type.toString()
        EventTracker.recordEvent("invitationpage_thirdbtn_click", map)
    }

}
