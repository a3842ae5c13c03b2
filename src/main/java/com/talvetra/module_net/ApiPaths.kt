/*
 * Holds three fixed groups of API path strings and checks whether a host matches the host of one
 * of three base URLs. Each group is a private lazy list, read through a public getter. Both the
 * lazy block and the getter ask PatchProxy first and use its result when it reports isSupported.
 * The lazy block runs only on first access, so whichever list comes out then, redirected or built
 * here, is kept for every later read.
 */
package com.talvetra.module_net

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.net.URI
import java.util.Locale

object ApiPaths {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The JvmName gives the generated getter its own JVM name, keeping it apart from the public
     * getAccountPaths() below; the two other lists do the same.
     */
    @get:JvmName("lazyAccountPaths")
    private val accountPaths: List<String> by lazy {
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7661, arrayOf<Class<*>>(), List::class.java)
        if (redirect.isSupported) {
            // If the redirected result is null, this throws a NullPointerException on first
            // access, and the lazy value stays unset.
            return@lazy (redirect.result as List<String>?)!!
        }
        return@lazy ArrayList<String>().also {
            it.add("account/phone/register")
            it.add("account/captcha/verify")
            it.add("account/weixin/login")
            it.add("account/weixin/register")
            it.add("account/qq/login")
            it.add("account/universe/login")
            it.add("account/qq/register")
            it.add("account/captcha/verifyv2")
            it.add("account/universe/loginv2")
            it.add("account/universe/bindv2")
            it.add("account/weixin/loginv2")
            it.add("account/qq/loginv2")
            it.add("account/weixin/registerv2")
            it.add("account/qq/registerv2")
            it.add("account/phone/registerv2")
        }
    }

    @get:JvmName("lazyGeneralPaths")
    private val generalPaths: List<String> by lazy {
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7665, arrayOf<Class<*>>(), List::class.java)
        if (redirect.isSupported) {
            return@lazy (redirect.result as List<String>?)!!
        }
        // Entries are stored exactly as written. A few start with a slash and most do not, and
        // nothing here normalizes them.
        return@lazy ArrayList<String>().also {
            it.add("account/captcha/send")
            it.add("app/config/index")
            it.add("log/common/upload")
            it.add("log/file/upload")
            it.add("im/upload/image")
            it.add("im/upload/voice")
            it.add("/geet/api/initial")
            it.add("/geet/api/verify")
            it.add("user/appeal/check")
            it.add("user/appeal/index")
            it.add("/cs/appeal/getlink")
            it.add("account/base/nickName")
            it.add("account/base/avatars")
            it.add("account/phone/checkname")
            it.add("account/captcha/sendv2")
        }
    }

    @get:JvmName("lazyAliyunAppealPaths")
    private val aliyunAppealPaths: List<String> by lazy {
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7663, arrayOf<Class<*>>(), List::class.java)
        if (redirect.isSupported) {
            return@lazy (redirect.result as List<String>?)!!
        }
        return@lazy ArrayList<String>().also {
            it.add("aliyun/certifyv2/appealstart")
            it.add("aliyun/certifyv2/appealfinish")
        }
    }

    fun getAccountPaths(): List<String> {
        // This check runs on every call, while the one inside the lazy block runs only once.
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7657, arrayOf<Class<*>>(), List::class.java)
        return if (redirect.isSupported) {
            redirect.result as List<String>?
        } else {
            accountPaths
        }!!
    }

    fun getGeneralPaths(): List<String> {
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7658, arrayOf<Class<*>>(), List::class.java)
        return if (redirect.isSupported) {
            redirect.result as List<String>?
        } else {
            generalPaths
        }!!
    }

    fun getAliyunAppealPaths(): List<String> {
        val redirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7659, arrayOf<Class<*>>(), List::class.java)
        return if (redirect.isSupported) {
            redirect.result as List<String>?
        } else {
            aliyunAppealPaths
        }!!
    }

    // True when the host equals the host of one of the known API base URLs
    fun isApiHost(host: String): Boolean {
        // javaPrimitiveType declares the primitive boolean as the return type for the redirected
        // call.
        val redirect = PatchProxy.proxy(arrayOf<Any>(host), this, changeQuickRedirect, false, 7660, arrayOf<Class<*>>(String::class.java), Boolean::class.javaPrimitiveType)
        return if (redirect.isSupported) {
            redirect.result as Boolean
        } else hostMatches("https://www.service.example/", host)
                || hostMatches("http://10.92.161.59/", host)
                || hostMatches("http://api.service.example/", host)

    }

    /**
     * Only the parsed host of the base URL is compared, so its scheme, port and path play no part.
     * After both sides are lowercased with the default locale, an upper-case spelling of a base
     * host matches, but a subdomain of it does not.
     */
    private fun hostMatches(baseUrl: String, host: String): Boolean =
        URI(baseUrl).host.lowercase(Locale.getDefault()) == host.lowercase(Locale.getDefault())
}
