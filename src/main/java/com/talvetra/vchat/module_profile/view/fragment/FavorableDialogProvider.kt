/*
 * Function object that yields a FavorableDialog. Each invoke builds a new instance unless a patch
 * attached through changeQuickRedirect supplies the result, in which case that result is returned
 * as is.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.module_profile.view.dialog.FavorableDialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object FavorableDialogProvider : () -> FavorableDialog {

    override fun invoke(): FavorableDialog {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 40830, arrayOf<Class<*>>(), FavorableDialog::class.java)
        if (result.isSupported) {
            return result.result as FavorableDialog
        }
        return FavorableDialog()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
