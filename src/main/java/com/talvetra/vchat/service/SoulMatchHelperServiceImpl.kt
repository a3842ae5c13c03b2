/*
 * Adapts SoulMatchHelperService calls to SoulMatchHelper, to a static guide flag on
 * RealMatchingFragment and to a stored preference. Most methods first pass their arguments to
 * PatchProxy.proxy, together with this instance, the shared changeQuickRedirect, a fixed number
 * and the parameter and return types. When the result isSupported, the method returns that result,
 * or simply returns, and its own body never runs. The online-match guide flag is shared static
 * state: setOnlineMatchGuideShowing writes it, and isOnlineMatchGuideShowing and isMatchReady read
 * it, so every later read sees the last write.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.bb.common.service.SoulMatchHelperService
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.match.fragment.RealMatchingFragment
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.meldatra.login.api.AccountHelper

class SoulMatchHelperServiceImpl : SoulMatchHelperService {
    /**
     * changeQuickRedirect is a static JVM field, null until something assigns it. Every
     * PatchProxy.proxy call in this class receives it.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun isCallBusy(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62229,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return SoulMatchHelper.checkCallBusy()
    }

    override fun isCallActive(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62230,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return SoulMatchHelper.isCallActive()
    }

    /**
     * This method has no PatchProxy check, so a patch cannot replace it. It reads the same flag
     * that setOnlineMatchGuideShowing writes.
     */
    override fun isOnlineMatchGuideShowing(): Boolean {
        return RealMatchingFragment.isOnlineMatchGuideShowing
    }

    override fun isMatchReady(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62231,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reads the stored Boolean under the guide key. It is null when nothing was stored, and
        // the check below treats null the same as false.
        val shown = PreferenceCache.getInstance()
            .getJson("sp_key_4_guide_real_match_showde", Boolean::class.java)

        // Since && binds tighter than ||, this reads as (not shown AND fewer than one day between
        // the user id times 1000 and now) OR guide showing. For example, a null preference with a
        // daysBetween of 0 gives true. A stored true with the guide flag false gives false
        // whatever the day count. A guide flag of true gives true in every case.
        return shown != true
                && DateUtil.daysBetween(
            AccountHelper.getUserIdLong() * 1000,
            System.currentTimeMillis()
        ) < 1 || RealMatchingFragment.isOnlineMatchGuideShowing
    }

    override fun setOnlineMatchGuideShowing(play: Boolean) {
        // The Boolean goes to the proxy as a Byte of 1 or 0, while the type array lists
        // Boolean::class.java.
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (play) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                62232,
                arrayOf<Class<*>>(Boolean::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // This writes a static flag, so the value is shared by every caller and by
        // isOnlineMatchGuideShowing and isMatchReady.
        RealMatchingFragment.isOnlineMatchGuideShowing = play
        // Logs the flag as read back after the write, not the play argument itself.
        VLog.debug(
            "isOnlineMatchGuideShowde",
            "setOnlineMatchGuideShowde${RealMatchingFragment.isOnlineMatchGuideShowing}"
        )
    }

    override fun logDebug(roomId: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(roomId), this, changeQuickRedirect, false, 62233, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        SoulMatchHelper.logDebug(roomId)
    }

    override fun setExtraInfo(fromName: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(fromName), this, changeQuickRedirect, false, 62234, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        SoulMatchHelper.setExtraInfo(fromName)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int?,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(requestCode, permissions, grantResults), this, changeQuickRedirect,
                false, 62235, arrayOf<Class<*>>(
                    Int::class.javaObjectType, Array<String>::class.java, IntArray::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        // If any of the three arguments is null, the callback is dropped without reaching
        // SoulMatchHelper and without any error.
        if (requestCode != null && permissions != null && grantResults != null) {
            SoulMatchHelper.onRequestPermissionsResult(
                requestCode, permissions,
                grantResults
            )
        }
    }

    override fun getMatchId(): String {
        // A constant.
        return "match"
    }

    /**
     * Does nothing; the context is not used.
     */
    override fun init(context: Context?) {}
}
