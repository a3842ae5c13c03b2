/*
 * Produces a new empty ArrayList each time it is invoked, and serves as the initializer for the
 * lazy user-id list in ComboSendCountAction. invoke delegates to createList. At either step, a
 * patch that reports support supplies the result instead.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object UserIdsFactory : ()-> MutableList<String> {
    // Robust hotfix redirect hook
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Although this is a single shared object, each unpatched call returns a fresh list, so
     * separate lazy delegates never share ids.
     */
    override fun invoke(): MutableList<String> {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 48533, arrayOf<Class<*>>(), Any::class.java)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as MutableList<String>
        } else {
            createList()
        }
    }

    private fun createList(): MutableList<String> {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 48532, arrayOf<Class<*>>(), List::class.java)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as MutableList<String>
        } else {
            ArrayList()
        }
    }
}
