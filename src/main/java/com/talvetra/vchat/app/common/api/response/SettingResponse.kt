/*
 * Carries an optional do-not-disturb block: an enable flag plus nullable start and end strings.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

class SettingResponse : Serializable {
    var do_not_disturb: DoNotDisturb? = null
        private set

    data class DoNotDisturb(
        val enable: Int,
        val end: String?,
        val start: String?
    ) : Serializable
}
