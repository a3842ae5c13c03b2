/*
 * Supplies RoomOnMicGridPresenter instances as a singleton implementing () ->
 * RoomOnMicGridPresenter. invoke goes through createPresenter, which returns a new presenter on
 * each call unless a Robust patch supplies the result.
 */
package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object RoomOnMicGridPresenterFactory: () -> RoomOnMicGridPresenter {
    override fun invoke(): RoomOnMicGridPresenter {
        // When PatchProxy reports isSupported, the patched result is cast and returned and
        // createPresenter is bypassed.
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 49342, arrayOf<Class<*>>(), Any::class.java)
        if (result.isSupported) {
            return result.result as RoomOnMicGridPresenter
        }
        return createPresenter()
    }

    fun createPresenter(): RoomOnMicGridPresenter {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 49341, arrayOf<Class<*>>(), RoomOnMicGridPresenter::class.java)
        if (result.isSupported) {
            return result.result as RoomOnMicGridPresenter
        }
        return RoomOnMicGridPresenter()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
