/*
 * Mutable serializable record of a non-null Int and two nullable strings.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class NoticeSettingInfo(
    var enable: Int,
    var start: String?,
    var end: String?
) : Serializable
