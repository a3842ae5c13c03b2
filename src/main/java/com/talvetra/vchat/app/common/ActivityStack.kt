/*
 * Tracks activities in an insertion-ordered list, then finds the newest one or the holder-class
 * instance, or finishes them in bulk.
 */
package com.talvetra.vchat.app.common

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

object ActivityStack {


    private val activities = mutableListOf<Activity>()

    /**
     * Returns the backing list itself, so later adds and removes show through.
     */
    fun getActivities(): List<Activity> {
        return activities
    }

    fun addActivity(activity: Activity?) {
        if (activity == null) return
        activities.add(activity)
    }

    fun removeActivity(activity: Activity?) {
        if (activity == null) return
        activities.remove(activity)
    }

    fun getTopActivity(): Activity? {
        if (activities.isEmpty()) return null
        // The most recently added activity counts as the top one.
        return activities[activities.size - 1]
    }

    fun findTargetActivity(): Activity? {
        // Matches the exact runtime class only; with no holder class set, the result is null.
        activities.forEach { activity ->
            if (activity.javaClass == GlobalState.holderClass) return activity
        }
        return null
    }

    fun finishAllActivities() {
        try {
            activities.forEach { activity ->
                // With a holder class set, only its instances are finished
                if (GlobalState.holderClass != null && activity.javaClass != GlobalState.holderClass) {
                    return@forEach
                }
                if (activity.isFinishing) return@forEach
                activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while finishing falls back to opening the home route in a new task.
            ARouter.getInstance().build("/app/home").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        }
    }
}
