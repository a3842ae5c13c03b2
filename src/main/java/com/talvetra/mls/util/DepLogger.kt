/*
 * Writes dependency log lines through LogHelper2, with every tag prefixed by "lc_dep_". Each
 * method first calls PatchProxy.proxy and returns at once when the result reports isSupported, so
 * nothing is logged on that path. The two static methods join their varargs into one
 * space-separated message.
 */
package com.talvetra.mls.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object DepLogger {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun logDep(obj: Any, vararg params: Any) {
        val redirect = PatchProxy.proxy(arrayOf(obj, params), null, changeQuickRedirect, true, 6769, arrayOf(
                Any::class.java, Array<Any>::class.java), Void.TYPE)
        if (redirect.isSupported) {
            return
        }
        // The tag comes from the runtime class of obj. The fold puts a space before each param, so
        // params ("a", 1) give " a 1" and no params give an empty string.
        LogHelper2.log("lc_dep_" + obj.javaClass.name, params.fold("") { acc, any ->
            "$acc $any"
        })
    }

    @JvmStatic
    fun logThrowable(t: Throwable?, vararg params: Any) {
        val redirect = PatchProxy.proxy(arrayOf(t, params), null, changeQuickRedirect, true, 6770, arrayOf(
                Throwable::class.java, Array<Any>::class.java), Void.TYPE)
        if (redirect.isSupported) {
            return
        }
        // A null throwable passes a null message. The params are joined the same way as in logDep.
        LogHelper2.logWithTag("lc_dep_", t?.message, params.fold("") { acc, s ->
            "$acc $s"
        })
    }

    fun logTagged(tag: String, throwable: Throwable, msg: String) {
        // logTagged is not @JvmStatic, so it passes this and false to PatchProxy, unlike the two
        // static methods.
        val redirect = PatchProxy.proxy(arrayOf(tag, throwable, msg), this, changeQuickRedirect, false, 6771, arrayOf(
                String::class.java, Throwable::class.java, String::class.java), Void.TYPE)
        if (redirect.isSupported) {
            return
        }
        // Two spaces separate tag and msg, so tag "net" with msg "x" gives "lc_dep_net  x".
        LogHelper2.logError(throwable, "lc_dep_$tag  $msg")
    }
}
