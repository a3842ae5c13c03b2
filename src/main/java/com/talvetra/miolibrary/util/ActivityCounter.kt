package com.talvetra.miolibrary.util

import android.app.Activity

/**
 * Number of started and not yet stopped activities, kept by ActivityTracker.
 */
object ActivityCounter {

    /**
     * volatile, so a change made on one thread is seen by readers on others.
     */
    @Volatile
    var count: Int = 0

    /** The app shows an activity, and the given one is still alive. */
    fun isForeground(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && count > 0
    }
}
