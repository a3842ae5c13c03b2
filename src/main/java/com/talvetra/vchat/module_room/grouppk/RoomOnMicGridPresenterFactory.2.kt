package com.talvetra.vchat.module_room.grouppk

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object RoomOnMicGridPresenterFactory : () -> RoomOnMicGridPresenter {
    /**
     * Supplies a new presenter on each call unless the patch proxy returns its own result.
     */
    override fun invoke(): RoomOnMicGridPresenter {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 49435, arrayOf<Class<*>>(), RoomOnMicGridPresenter::class.java)
        return if (proxy.isSupported) {
            proxy.result as RoomOnMicGridPresenter
        } else RoomOnMicGridPresenter()
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
