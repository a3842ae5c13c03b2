/*
 * Acts as a function object: invoke builds an inner ShareAdapter of the held dialog, so the
 * adapter reads that dialog's share list and fields. PatchProxy.proxy may supply the adapter in
 * its place.
 */
package com.talvetra.thridparty.ui

import com.talvetra.thridparty.ui.ShareDialog.ShareAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Creates the dialog's adapter on first use of its lazy property
class ShareAdapterFactory(private val dialog: ShareDialog) : () -> ShareAdapter {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(): ShareAdapter {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            13215,
            arrayOfNulls<Class<*>>(0),
            ShareAdapter::class.java
        )
        if (result.isSupported) {
            return result.result as ShareAdapter
        }
        return dialog.ShareAdapter()
    }
}
