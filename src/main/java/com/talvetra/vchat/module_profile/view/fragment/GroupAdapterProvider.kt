/*
 * Function object that yields a ProfileGroupAdapter. Each invoke builds a fresh adapter unless a
 * patch attached through changeQuickRedirect returns one instead.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.module_profile.view.adapter.ProfileGroupAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object GroupAdapterProvider : () -> ProfileGroupAdapter {

    override fun invoke(): ProfileGroupAdapter {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 40846, arrayOf<Class<*>>(), ProfileGroupAdapter::class.java)
        if (result.isSupported) {
            return result.result as ProfileGroupAdapter
        }
        return ProfileGroupAdapter()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
