/*
 * Turns a ResponseThrowable into a call of the wrapped block with null, so a UserRoleItem list
 * block treats an error like a missing list.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class UserRoleListErrorCallback(private val block: (items: List<UserRoleItem>?) -> Unit) :
    (ResponseThrowable) -> Unit {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        
        // When a Robust patch supports this call, the patch runs instead and block(null) is
        // skipped.
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 52631, arrayOf<Class<*>>(
                ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        block(null)
    }
}
