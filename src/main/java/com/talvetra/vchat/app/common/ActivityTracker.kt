/*
 * Gives the app a single point of access to one ActivityLifecycleTracker, which register creates
 * and attaches to the Application. Every query forwards to that tracker. Before register runs,
 * queries return null, and isInBackground returns true. Calling register again replaces the stored
 * tracker, but the earlier one stays registered with the application.
 */
package com.talvetra.vchat.app.common

import android.app.Activity
import android.app.Application

import org.json.JSONObject

object ActivityTracker {


    private var tracker: ActivityLifecycleTracker<*>? = null
    /**
     * This flag is read and cleared in ActivityLifecycleTracker.onActivityStarted.
     */
    var flutterPending: Boolean = false
    var config: JSONObject? = null

    fun <T> register(application: Application, homeActivityClazz: Class<T>) {
        tracker = ActivityLifecycleTracker(homeActivityClazz)
        application.registerActivityLifecycleCallbacks(tracker)
    }

    fun getTopActivity(): Activity? {
        return tracker?.currentActivity
    }

    fun getPreviousActivity(): Activity? {
        return tracker?.previousActivity
    }

    fun findActivityByClasses(vararg activityClazzArray: Class<out Activity?>): Activity? {
        // The vararg arrives as an array and is passed on unchanged.
        return tracker?.findActivityByClasses(activityClazzArray)
    }

    fun findActivityByFragmentTag(giftPanelFragmentTag: String): Activity? {
        return tracker?.findActivityByFragmentTag(giftPanelFragmentTag)
    }

    fun getActivitiesAfter(activity: Activity): List<Activity>? {
        return tracker?.getActivitiesAfter(activity)
    }

    fun findActivityByClassName(activityClazzName: String): Activity? {
        return tracker?.findActivityByClassName(activityClazzName)
    }

    fun findRecordByClassName(activityClazzName: String): ActivityLifecycleTracker.ActivityRecord? {
        return tracker?.findRecordByClassName(activityClazzName)
    }

    fun findPreviousActivityByClassName(activityClazzName: String): Activity? {
        return tracker?.findPreviousActivityByClassName(activityClazzName)
    }

    fun finishAllActivities() {
        // Activities of the home class given to register are kept running.
        tracker?.finishAllActivitiesExceptHome()
    }

    val isInBackground: Boolean
        get() = tracker?.isInBackground ?: true
}
