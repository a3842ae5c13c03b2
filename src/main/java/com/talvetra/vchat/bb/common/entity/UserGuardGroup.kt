/*
 * Wraps one nullable URL in a serializable value; equality compares only that URL.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class UserGuardGroup(val url: String?):Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }
}
