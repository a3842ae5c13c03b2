/*
 * Bridges VchatKitService calls to room state, config sync, the user database, the home screen,
 * cloud config, web banner views and app config. Most methods first offer the call to
 * PatchProxy.proxy with the shared changeQuickRedirect. When the result isSupported, they return
 * its value or return early; isHomeActivity, init and disableVirusKey have no such check. The
 * Activity-taking methods all go through isHomeActivity, so null or anything but a HomeActivity
 * gives false or 0. createBannerView and unbindWebView work as a pair: a banner view bound to a
 * LifecycleOwner context is released by passing that same context to unbindWebView.
 */
package com.talvetra.vchat.service

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.talvetra.vchat.R
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.entity.BannerBean
import com.talvetra.vchat.bb.common.entity.SecretPasswordEntity
import com.talvetra.vchat.bb.common.service.VchatKitService
import com.talvetra.vchat.bb.common.widget.WebViewX5View
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.web.activity.WebViewX5ViewImpl
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class VchatKitServiceImpl : VchatKitService {
    companion object {
        /**
         * Static JVM field passed to every PatchProxy.proxy call in this class; it is null until
         * assigned.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun savePassword(password: SecretPasswordEntity?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(password),
                this,
                changeQuickRedirect,
                false,
                62272,
                arrayOf<Class<*>>(SecretPasswordEntity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Overwrites secretPassword on the RoomStateManager instance with the given entity;
        // passing null sets it to null.
        RoomStateManager.getInstance().secretPassword = password
    }

    override fun startConfigSync() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62273,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        ConfigSyncManager.getInstance().start()
    }

    override fun getDatabase(): SQLiteDatabase? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62274,
            arrayOfNulls<Class<*>>(0),
            SQLiteDatabase::class.java
        )
        if (result.isSupported) {
            return result.result as SQLiteDatabase
        }
        // Hands back DatabaseManager's user database; the declared return type allows null.
        return DatabaseManager.getInstance().getUserDatabase()
    }

    override fun isHomeActivity(activity: Activity?): Boolean {
        // The is test also rejects null, so a null activity gives false.
        return activity != null && activity is HomeActivity
    }

    override fun isMatchTabSelected(activity: Activity?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(activity),
            this,
            changeQuickRedirect,
            false,
            62275,
            arrayOf<Class<*>>(Activity::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The cast to HomeActivity is reached only after isHomeActivity returns true, so it
        // cannot throw. A null activity gives false.
        return activity?.let { isHomeActivity(it) &&( it as HomeActivity).isMatchTabSelected() } ?: false
    }

    override fun isSplashShowing(activity: Activity?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(activity),
            this,
            changeQuickRedirect,
            false,
            62276,
            arrayOf<Class<*>>(Activity::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Same shape as isMatchTabSelected: null or any other Activity gives false, and only a
        // HomeActivity is asked whether its splash is showing.
        return activity?.let { isHomeActivity(it) &&( it as HomeActivity).isSplashShowing() } ?: false
    }

    override fun getFindChatViewStubId(fragment: Activity?): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(fragment),
            this,
            changeQuickRedirect,
            false,
            62277,
            arrayOf<Class<*>>(Activity::class.java),
            Int::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // 0 is never a valid Android resource id. It is returned for null and for any activity
        // that is not a HomeActivity, so a caller can test for 0 before inflating the stub.
        return fragment?.let { if (isHomeActivity(it)) R.id.include_find_chat_view_stub else 0 } ?: 0
    }

    override fun getFindResultViewId(fragment: Activity?): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(fragment),
            this,
            changeQuickRedirect,
            false,
            62278,
            arrayOf<Class<*>>(Activity::class.java),
            Int::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // It is 0 unless the activity is a HomeActivity.
        return fragment?.let { if (isHomeActivity(it)) R.id.tv_find_result else 0 } ?: 0
    }

    override fun init(context: Context?) {}
    override fun isGiftSdkPlay(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62287,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reads the flag from VchatCloundConfig on each call.
        return VchatCloundConfig.isGiftSdkPlay()
    }

    override fun createBannerView(
        context: Context,
        container: ViewGroup,
        bannerBean: BannerBean
    ): WebViewX5View? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, container, bannerBean),
            this,
            changeQuickRedirect,
            false,
            62288,
            arrayOf<Class<*>>(
                Context::class.java,
                ViewGroup::class.java,
                BannerBean::class.java
            ),
            WebViewX5View::class.java
        )
        if (result.isSupported) {
            return result.result as WebViewX5View
        }
        val view = WebViewX5ViewImpl(context)
        // Loading of the banner's url starts before the view is returned to the caller.
        view.loadUrl(bannerBean.url)
        // Only a LifecycleOwner context gets the view bound to its lifecycle; for other contexts
        // the view is returned unbound.
        if (context is LifecycleOwner) {
            view.bindLifecycle(context)
        }
        return view
    }

    override fun unbindWebView(context: Context, webViewX5View: WebViewX5View) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context, webViewX5View),
                this,
                changeQuickRedirect,
                false,
                62289,
                arrayOf<Class<*>>(Context::class.java, WebViewX5View::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Mirrors createBannerView. Nothing happens unless the context is a LifecycleOwner and the
        // view is a WebViewX5ViewImpl; any other WebViewX5View type is ignored.
        if (context is LifecycleOwner) {
            val view: WebViewX5ViewImpl? = webViewX5View as? WebViewX5ViewImpl
            view?.unbindLifecycle(context)
        }
    }

    override fun getBackTabGoto(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62290,
            arrayOfNulls<Class<*>>(0),
            String::class.java
        )
        if (result.isSupported) {
            return result.result as String?
        }
        // Null when getAppConfig1008Data returns null or its backTabGoto is null.
        return AppConfigCache.getAppConfig1008Data()?.backTabGoto
    }

    /**
     * The app config says the login crypto (virus) key cannot be used; the kit keeps no state for
     * it, so there is nothing to turn off here.
     */
    override fun disableVirusKey() {
    }
}
