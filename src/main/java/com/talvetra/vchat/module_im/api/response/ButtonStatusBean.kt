/*
 * Describes a button by its text, colour list and goto strings; every property defaults to null,
 * so any may be absent.
 */
package com.talvetra.vchat.module_im.api.response

import com.meituan.robust.ChangeQuickRedirect

import java.io.Serializable
import java.util.ArrayList

data class ButtonStatusBean(
    val goto: ArrayList<String>? = null,
    val text: String? = null,
    val colour: ArrayList<ColourBean>? = null) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
