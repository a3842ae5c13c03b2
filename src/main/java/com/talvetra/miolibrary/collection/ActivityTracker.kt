/*
 * Reports which activities the app shows: one lifecycle callback object is registered with the
 * Application, keeps ActivityCounter at started minus stopped activities, and sends page enter and
 * exit events to MioAnalytics on resume and pause.
 */
package com.talvetra.miolibrary.collection

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talvetra.miolibrary.logging.Logger
import com.talvetra.miolibrary.util.ActivityCounter

internal object ActivityTracker {



    /**
     * Built on first use and then reused, so every registerLifecycle call passes the same callback
     * object.
     */
    private val callbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // A second activity can start before the first stops, so the count can briefly
                // read 2 during a switch.
                ActivityCounter.count++

            }

            override fun onActivityResumed(activity: Activity) {
                // Only the simple class name is used, so same-named activities in different
                // packages report the same page.
                val pageName = activity.javaClass.simpleName
                MioAnalytics.onPageEnter(pageName)
            }

            override fun onActivityPaused(activity: Activity) {
                val pageName = activity.javaClass.simpleName
                MioAnalytics.onPageExit(pageName)
            }

            override fun onActivityStopped(activity: Activity) {
                ActivityCounter.count--

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        }
    }

    internal fun registerLifecycle(application: Application?) {
        Logger.debug("registerLifecycleCallbacks!!")
        // With a null application nothing is registered and no counts or page events follow.
        application?.registerActivityLifecycleCallbacks(callbacks)
    }


}
