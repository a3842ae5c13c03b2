/*
 * Supplies TeamMicDrawable instances through a singleton that implements the function type () ->
 * TeamMicDrawable, so it can be passed wherever such a function is expected. invoke delegates to
 * createDrawable, and each call builds a drawable with setBanned(false).
 */
package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.module_room.grouppk.ui.TeamMicDrawable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ChooseViewDisabledFactory: Function0<TeamMicDrawable> {
    override fun invoke(): TeamMicDrawable {
        // Each method first asks PatchProxy whether a Robust patch replaces it, and runs its own
        // body only when isSupported is false.
        val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                49339,
                arrayOf<Class<*>>(),
                Any::class.java
            )
        if (result.isSupported) {
            return result.result as TeamMicDrawable
        }
        return createDrawable()
    }

    fun createDrawable(): TeamMicDrawable {
        val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                49338,
                arrayOf<Class<*>>(),
                TeamMicDrawable::class.java
            )
        if (result.isSupported) {
            return result.result as TeamMicDrawable
        }
        // Each call returns a new drawable, so callers never share one instance.
        return TeamMicDrawable().apply {
            this.setBanned(false)
        }
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
