/*
 * Supplies TeamMicDrawable instances through a singleton that implements () -> TeamMicDrawable.
 * invoke hands off to createDrawable, which builds each drawable with setBanned(true).
 */
package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.module_room.grouppk.ui.TeamMicDrawable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ChooseViewEnabledFactory: Function0<TeamMicDrawable> {
    override fun invoke(): TeamMicDrawable {
        // If PatchProxy reports that a Robust patch handles this call, the patched result is cast
        // and returned. Otherwise createDrawable runs.
        val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                49337,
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
                49336,
                arrayOf<Class<*>>(),
                TeamMicDrawable::class.java
            )
        if (result.isSupported) {
            return result.result as TeamMicDrawable
        }
        // A new instance is built on every call, so no two callers hold the same drawable.
        return TeamMicDrawable().apply {
            this.setBanned(true)
        }
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
