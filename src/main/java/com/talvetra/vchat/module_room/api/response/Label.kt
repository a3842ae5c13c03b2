/*
 * Pairs a display text with a goto value, both nullable, in a Serializable object.
 */
package com.talvetra.vchat.module_room.api.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class Label(
    val goto: String?,
    val text: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
