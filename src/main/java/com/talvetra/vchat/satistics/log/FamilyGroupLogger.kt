/*
 * Records family group minicard and personal page events through EventTracker.recordEvent. Each
 * call builds a new map holding only the fields that have content. Optional strings are checked
 * with TextUtils.isEmpty or isNullOrEmpty, and both treat null and "" alike.
 */
package com.talvetra.vchat.satistics.log

import android.text.TextUtils
import com.talvetra.vchat.satistics.constants.LogConstants

object FamilyGroupLogger {
    fun showFamilyGroupMinicard(type: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type!!)
        }
        EventTracker.recordEvent("family_group_minicard_show", params)
    }

    fun clickFamilyGroupMinicard(type: String?, tab: String?) {
        val params: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type!!)
        }
        if (!TextUtils.isEmpty(tab)) {
            params.put("tab", tab!!)
        }
        EventTracker.recordEvent("family_group_minicard_click", params)
    }

    fun showPersonalPage(targetUid: String?) {
        val params: HashMap<String, String> = HashMap()
        // isNullOrEmpty smart-casts targetUid to String, so no !! is needed here, unlike the
        // TextUtils checks above.
        if (!targetUid.isNullOrEmpty()) {
            params["target_uid"] = targetUid
        }
        EventTracker.recordEvent("perseonal_page_show", params)
    }

    fun clickPersonalPageButton(targetUid: String?, type: LogConstants.ProfileButtonType) {
        val params: HashMap<String, String> = HashMap()
        // "btn_type" is always present because type is non-null; only "target_uid" is optional.
        params["btn_type"] = type.type
        if (!targetUid.isNullOrEmpty()) {
            params["target_uid"] = targetUid
        }
        EventTracker.recordEvent("perseonal_page_click", params)
    }

}
