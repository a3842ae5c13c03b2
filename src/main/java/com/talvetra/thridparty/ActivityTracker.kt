/*
 * Holds process-wide settings and one ActivityLifecycleTracker, and exposes the tracked current
 * activity as topActivity. init creates the tracker, keeps it, and registers it with the
 * Application that owns the given context. topActivity returns null until init has run. Calling
 * init again registers another tracker, but only the newest one is kept for queries.
 */
package com.talvetra.thridparty

import android.app.Activity
import android.app.Application
import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ActivityTracker {

    var isDebugEnabled = false
    var appName: String? = null
    var channelId: String? = null
    private var lifecycleTracker: ActivityLifecycleTracker? = null

    var appContext: Context? = null

    fun init(context: Context) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context),
                this,
                changeQuickRedirect,
                false,
                13158,
                arrayOf(Context::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val tracker = ActivityLifecycleTracker()
        lifecycleTracker = tracker
        // An Application context is used as it is. Any other context is replaced by its
        // application context, which is then cast to Application so the callbacks can be
        // registered.
        if (context is Application) {
            appContext = context
            context.registerActivityLifecycleCallbacks(tracker)
        } else {
            appContext = context.applicationContext
            (appContext as Application).registerActivityLifecycleCallbacks(tracker)
        }
    }

    val topActivity: Activity?
        get() {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                13160,
                arrayOfNulls<Class<*>>(0),
                Activity::class.java
            )
            if (result.isSupported) {
                return result.result as Activity?
            }
            // Null before init, because lifecycleTracker is only assigned there.
            return lifecycleTracker?.getCurrentActivity()
        }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
