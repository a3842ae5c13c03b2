/*
 * Opens screens through ARouter path routes and passes the needed values as string, boolean and
 * int extras. Each method first yields to a Robust patch when one is installed.
 */
package com.talvetra.vchat.match.router

import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object MatchRouter {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun gotoOtherProfileActivity(str: String) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 28230, arrayOf<Class<*>>(String::class.java), Void.TYPE)
        if (patchProxyResult.isSupported) {
            return
        }
        // The user id goes under bundle_key_4_user_id, the key the other-profile route reads.
        ARouter.getInstance().build("/profile/other_profile").withString("bundle_key_4_user_id", str).navigation()
    }

    /**
     * z defaults to false but comes before the required i, so a call that omits z must name the
     * argument, e.g. gotoAppVoiceIdentity(i = 2). The boolean reaches the patch proxy as a byte, 1
     * or 0.
     */
    fun gotoAppVoiceIdentity(z: Boolean = false, i: Int) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>((if (z) 1 else 0).toByte(), Integer.valueOf(i)), this, changeQuickRedirect, false, 28228, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Integer.TYPE), Void.TYPE)
        if (patchProxyResult.isSupported) {
            return
        }
        ARouter.getInstance().build("/match/voice_identity").withBoolean("is_identity_voice", z).withInt("is_identity_from_type", i).navigation()
    }
}
