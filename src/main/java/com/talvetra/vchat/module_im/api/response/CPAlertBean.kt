/*
 * Holds an alert's title, description, three avatars and goto target; all are nullable, and JSON
 * keys match the property names.
 */
package com.talvetra.vchat.module_im.api.response

import com.meituan.robust.ChangeQuickRedirect

import java.io.Serializable

data class CPAlertBean(var title: String?, var desc: String?, var avatar: String?, var useravatar: String?, var remoteavatar: String?, var goto: String?) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
