/*
 * Single function object that reports a voice like or unlike by posting VoiceGoodLikeEvent with
 * the given flag through EventBusUtil.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.app.common.event.VoiceGoodLikeEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object VoiceGoodLikeClickListener : Function1<Boolean, Unit> {

    override fun invoke(like: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (like) 1 else 0).toByte()), this, changeQuickRedirect, false, 40870, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        // Any exception thrown while posting is printed and swallowed, so the caller never sees
        // it.
        try {
            EventBusUtil.postEvent(VoiceGoodLikeEvent(like))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
