/*
 * Serializable data holder for one push-setting entry; enable, start and end stay nullable
 * strings, and only showRedPoint must always be present.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class PushSettingItemInfo(
    var type: String?,
    var name: String?,
    var enable: String?,
    var start: String?,
    var end: String?,
    val market:String?,
    var childSettingType: VchatChildSettingType?,
    var childSettingAction: VchatChildSettingAction?,
    var showRedPoint: Boolean,
    var settingItemTipInfo: SettingItemTipInfo?
) : Serializable
