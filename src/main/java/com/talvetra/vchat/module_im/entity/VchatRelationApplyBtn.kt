/*
 * Holds a relation-apply button's title and goto value as an immutable Serializable pair; either
 * may be null.
 */
package com.talvetra.vchat.module_im.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class VchatRelationApplyBtn(
    val title: String?,
    val goto: String?
) : Serializable
{
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
