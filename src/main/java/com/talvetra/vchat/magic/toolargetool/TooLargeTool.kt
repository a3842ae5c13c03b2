package com.talvetra.vchat.magic.toolargetool

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Parcel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Developer-menu check for state bundles that grow too large: while logging, each activity's saved state is
 * measured as a parcel and its size written to the logger.
 */
object TooLargeTool {
    private val logger: Logger = LogcatLogger()

    private val formatter = object : Formatter {
        // Every save is measured by writing the bundle into an extra parcel.
        override fun format(activity: Activity, bundle: Bundle): String =
            "${activity.javaClass.simpleName}.onSaveInstanceState wrote: ${sizeOf(bundle)} bytes"

        override fun format(fragmentManager: FragmentManager, fragment: Fragment, bundle: Bundle): String =
            "${fragment.javaClass.simpleName}.onSaveInstanceState wrote: ${sizeOf(bundle)} bytes"
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            try {
                // Any exception from measuring or logging is caught, so it never breaks the
                // activity's state saving.
                logger.log(formatter.format(activity, outState))
            } catch (e: Exception) {
                logger.logException(e)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private var logging = false

    @JvmStatic
    fun startLogging(application: Application) {
        // Guards against registering the callbacks twice, which would log every save twice.
        if (logging) return
        application.registerActivityLifecycleCallbacks(callbacks)
        logging = true
    }

    @JvmStatic
    fun stopLogging(application: Application) {
        application.unregisterActivityLifecycleCallbacks(callbacks)
        logging = false
    }

    private fun sizeOf(bundle: Bundle): Int {
        // Parcels come from a pool. The finally block recycles this one even when writeBundle
        // throws.
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundle)
            // The number of bytes that writeBundle put into the parcel.
            return parcel.dataSize()
        } finally {
            parcel.recycle()
        }
    }
}
