/*
 * Tracks every activity in the app by acting as the Application's activity lifecycle callbacks.
 * Each created activity gets an ActivityRecord, stored both in a map keyed by getActivityKey and
 * at the end of a creation-ordered list, and removed from both when it is destroyed. Resume and
 * pause update the record's flag and the current and previous keys. Start and stop move a counter
 * that decides isInBackground. The lookup methods either scan the list newest-first, skipping
 * finishing or destroyed activities, or scan the map.
 */
package com.talvetra.vchat.app.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.talvetra.vchat.app.common.event.ResultEvent
import com.talvetra.vchat.framework.event.EventBusUtil

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * homeActivityClazz is the one class that finishAllActivitiesExceptHome leaves running.
 */
class ActivityLifecycleTracker<T>(private val homeActivityClazz: Class<T>) :
    Application.ActivityLifecycleCallbacks {
    /**
     * Goes up on each start and down on each stop, so zero or less means no activity is started;
     * two started and one stopped leaves 1, which counts as foreground.
     */
    private var startedCount = 0
    /**
     * Holds a record from onActivityCreated until onActivityDestroyed, and is what the current and
     * previous keys are resolved against.
     */
    private val lifecycleRecordMap = ConcurrentHashMap<String, ActivityRecord>()
    /**
     * Records are kept in creation order, oldest first, so the newest-first lookups walk it from
     * the tail.
     */
    private val lifecycleRecordActivityList = LinkedList<ActivityRecord>()
    /**
     * Keys rather than Activity references are stored, so a key whose record has been removed
     * resolves to null instead of a destroyed activity.
     */
    private var currentActivityKey: String? = null
    private var previousActivityKey: String? = null
    /**
     * The home activity is matched by exact class, so its subclasses are finished too. Non-home
     * records leave the ordered list while map entries stay until each activity's onActivityDestroyed.
     */
    fun finishAllActivitiesExceptHome() {
        try {
            if (lifecycleRecordMap.isNotEmpty()) {
                for ((_, value) in lifecycleRecordMap) {
                    if (value.activity.javaClass != homeActivityClazz) {
                        value.activity.finish()
                    }
                }
            }
            lifecycleRecordActivityList.removeAll { it.activity.javaClass != homeActivityClazz }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val currentActivity: Activity?
        get() {
            if (TextUtils.isEmpty(currentActivityKey)) return null
            // TextUtils.isEmpty above also covers a null key; the map lookup yields null once that
            // activity's record was removed on destroy.
            return lifecycleRecordMap[currentActivityKey]?.activity
        }

    val previousActivity: Activity?
        get() {
            if (TextUtils.isEmpty(previousActivityKey)) return null
            return lifecycleRecordMap[previousActivityKey]?.activity
        }

    fun findActivityByClasses(activityClazzArray: Array<out Class<out Activity?>>): Activity? {
        for (i in lifecycleRecordActivityList.indices) {
            // Reads the list backward: with three records, i = 0 reads index 2, the newest.
            val record = lifecycleRecordActivityList[lifecycleRecordActivityList.size - 1 - i]
            if (record.activity.isFinishing || record.activity.isDestroyed) continue
            for (clazz in activityClazzArray) {
                // This is an identity check on the exact class, so a subclass of a listed class
                // does not match.
                if (clazz === record.activity.javaClass) {
                    return record.activity
                }
            }
        }
        return null
    }

    fun findActivityByFragmentTag(giftPanelFragmentTag: String): Activity? {
        for (i in lifecycleRecordActivityList.indices) {
            val record = lifecycleRecordActivityList[lifecycleRecordActivityList.size - 1 - i]
            if (record.activity.isFinishing || record.activity.isDestroyed) continue
            val fragment =
                (record.activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(
                    giftPanelFragmentTag
                )
            // A fragment that is found by tag but is not added does not count, and the search goes
            // on to older activities.
            if (fragment != null && fragment.isAdded) {
                return record.activity
            }
        }
        return null
    }

    /**
     * Returns the live activities created after the first record equal to the given one, oldest
     * first; if the activity is not in the list, the result is empty.
     */
    fun getActivitiesAfter(activity: Activity): List<Activity> {
        val activities = mutableListOf<Activity>()
        var foundActivity = false
        for (i in lifecycleRecordActivityList.indices) {
            val record = lifecycleRecordActivityList[i]
            if (foundActivity) {
                if (!record.activity.isFinishing && !record.activity.isDestroyed) {
                    activities.add(record.activity)
                }
            } else if (record.activity == activity) {
                foundActivity = true
            }
        }
        return activities
    }

    /**
     * Map order is not creation order, so with several instances of one class any of them may come
     * back, finishing ones included.
     */
    fun findActivityByClassName(activityClazzName: String): Activity? {
        for ((_, record) in lifecycleRecordMap) {
            if (record.activity.javaClass.simpleName == activityClazzName) {
                return record.activity
            }
        }
        return null
    }

    fun findRecordByClassName(activityClazzName: String): ActivityRecord? {
        for ((_, record) in lifecycleRecordMap) {
            if (record.activity.javaClass.simpleName == activityClazzName) {
                return record
            }
        }
        return null
    }

    /**
     * Returns the predecessor of the first match found at a position above 0; a match at index 0
     * is passed over and the scan continues to later matches.
     */
    fun findPreviousActivityByClassName(activityClazzName: String): Activity? {
        try {
            for (i in lifecycleRecordActivityList.indices) {
                val record = lifecycleRecordActivityList[i]
                if (record.activity.javaClass.simpleName == activityClazzName) {
                    if (i > 0) {
                        return lifecycleRecordActivityList[i - 1].activity
                    }
                }
            }
        } catch (_: Exception) {

        }
        return null
    }

    val isInBackground: Boolean
        get() = startedCount <= 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A new record starts as not resumed, and onActivityResumed sets the flag.
        val record = ActivityRecord(activity, false)
        val key = getActivityKey(activity)
        lifecycleRecordMap[key] = record
        lifecycleRecordActivityList.addLast(record)
    }

    override fun onActivityStarted(activity: Activity) {
        // While ActivityTracker.flutterPending is set, the first started activity whose local
        // class name contains the checked text clears the flag and posts a single ResultEvent.
        startedCount++
        if (ActivityTracker.flutterPending) {
            val className = activity.localClassName
            if (className.contains("VchatFlutterActivity")) {
                ActivityTracker.flutterPending = false
                EventBusUtil.postEvent(ResultEvent())
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val record = lifecycleRecordMap[getActivityKey(activity)]
        record?.resumed = true
        val activityKey = getActivityKey(activity)
        // Previous only moves when a different activity resumes: A then B gives previous A and
        // current B, and resuming B again keeps previous A.
        if (currentActivityKey != activityKey) {
            previousActivityKey = currentActivityKey
        }
        currentActivityKey = activityKey
    }

    override fun onActivityPaused(activity: Activity) {
        val record = lifecycleRecordMap[getActivityKey(activity)]
        record?.resumed = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The record is removed from both the map and the ordered list, so later lookups no longer
        // see this activity.
        val record = lifecycleRecordMap.remove(getActivityKey(activity))
        record?.let { lifecycleRecordActivityList.remove(it) }
        if (currentActivityKey != null) {
            val currentActivityRecord = lifecycleRecordMap[currentActivityKey]
            if (currentActivityRecord != null && currentActivityRecord.activity === activity) {
                currentActivityKey = null
            }
        }
    }

    private fun getActivityKey(o: Any): String {
        // The key is the simple class name followed by the hash code, e.g. "MainActivity" with
        // hash 12345 gives "MainActivity12345".
        return o.javaClass.simpleName + o.hashCode()
    }

    /**
     * resumed is true between onActivityResumed and onActivityPaused.
     */
    class ActivityRecord(val activity: Activity, var resumed: Boolean)
}
