/*
 * Provides the GiftApi service as a no-argument function object. Each invoke first lets PatchProxy
 * answer through changeQuickRedirect and returns that result when it is supported. Otherwise it
 * asks ServiceLocator to create the default GiftApi.
 */
package com.talvetra.vchat.module_room.gift.presenter

import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.api.service.GiftApi
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * Because the object implements () -> GiftApi, callers can pass it where a GiftApi supplier is
 * expected or call it directly as ApiServiceHolder().
 */
object ApiServiceHolder : () -> GiftApi {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(): GiftApi {
        val patchProxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 48301, arrayOf<Class<*>>(), GiftApi::class.java)
        return if (patchProxy.isSupported) {
            patchProxy.result as GiftApi
        } else {
            ServiceLocator.instance.createDefaultService(GiftApi::class.java)
        }
    }

}
