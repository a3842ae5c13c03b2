/*
 * Records official announcement and sweet confession events through EventTracker.recordEvent. Each
 * call builds a new map, and a null "type" is sent as "" rather than omitted, so the key is always
 * present.
 */
package com.talvetra.vchat.satistics.log

object OfficialAnnounceLogger {
    fun showOfficialAnnounce(innersource: String, type: String?) {
        val params: HashMap<String, String> = HashMap()
        // innersource is non-null and is written as given, even when it is empty.
        params["innersource"] = innersource
        params["type"] = type ?: ""
        EventTracker.recordEvent("official_announce_show", params)
    }

    fun clickOfficialAnnounce(type: String?) {
        val params: HashMap<String, String> = HashMap()
        params["type"] = type ?: ""
        EventTracker.recordEvent("official_announce_click", params)
    }

    fun clickSweetConfessionShare() {
        val params: HashMap<String, String> = HashMap()
        EventTracker.recordEvent("sweetconfession_authentication_share_click", params)
    }

    fun clickSweetConfessionDownload() {
        val params: HashMap<String, String> = HashMap()
        EventTracker.recordEvent("sweetconfession_authentication_download_click", params)
    }

}
