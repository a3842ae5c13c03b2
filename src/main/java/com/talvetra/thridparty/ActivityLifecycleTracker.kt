/*
 * Tracks activities through Application lifecycle callbacks so the activity that resumed most
 * recently can be looked up later. onActivityCreated stores an ActivityRecord under a per-instance
 * string key with resumed false. Pause and resume flip that flag, and resume also moves
 * currentActivityKey to the resumed activity. onActivityDestroyed drops the record, and start and
 * stop raise and lower a running count. Each method first hands its arguments, their classes and
 * its return type to PatchProxy.proxy; when the answer reports isSupported, the method returns
 * that answer's result instead of running its own body.
 */
package com.talvetra.thridparty

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * 当前栈顶activity的key
     */
    private var currentActivityKey: String? = null
    //    activity的管理栈，记录activity的生命周期
    private val activityRecords = ConcurrentHashMap<String, ActivityRecord?>()

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it holds the number of
     * activities between those two callbacks.
     */
    private var activityCount = 0
    /**
     * Looks up the record under currentActivityKey. Returns null when no activity has resumed yet,
     * when the key was cleared, or when the record under the key has been removed.
     */
    fun getCurrentActivity(): Activity? {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            13148,
            arrayOfNulls<Class<*>>(0),
            Activity::class.java
        )
        if (result.isSupported) {
            return result.result as Activity?
        }
        // The map is a ConcurrentHashMap, which throws on a null key, so the lookup below must
        // stay behind this empty check.
        if (TextUtils.isEmpty(currentActivityKey)) {
            return null
        }
        val record = activityRecords[currentActivityKey]
        return record?.activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity),
                this,
                changeQuickRedirect,
                false,
                13149,
                arrayOf(Activity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Only the flag changes; currentActivityKey still names this activity, so
        // getCurrentActivity keeps returning it until another activity resumes or this one's
        // record is removed.
        val record = activityRecords[keyOf(activity)]
        if (record != null) {
            record.resumed = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity),
                this,
                changeQuickRedirect,
                false,
                13150,
                arrayOf(Activity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The record can be missing, for example for an activity created before this callback
        // object was registered. The key is still moved here, and getCurrentActivity then returns
        // null for that activity.
        val record = activityRecords[keyOf(activity)]
        if (record != null) {
            record.resumed = true
        }
        currentActivityKey = keyOf(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity),
                this,
                changeQuickRedirect,
                false,
                13151,
                arrayOf(Activity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // For example, two activities started and one stopped leaves the count at 1.
        activityCount++
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity),
                this,
                changeQuickRedirect,
                false,
                13152,
                arrayOf(Activity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Once the record is gone, getCurrentActivity returns null for this activity even if
        // currentActivityKey still names it.
        activityRecords.remove(keyOf(activity))
        val key = currentActivityKey
        if (key != null) {
            val record = activityRecords[key]
            // Compares by identity, so the key is cleared only when the record under it holds this
            // exact activity instance.
            if (record != null && record.activity === activity) {
                currentActivityKey = null
            }
        }
    }

    /**
     * Apart from the patch check, nothing happens here; no state is written to outState.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity, outState),
                this,
                changeQuickRedirect,
                false,
                13153,
                arrayOf(
                    Activity::class.java,
                    Bundle::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity),
                this,
                changeQuickRedirect,
                false,
                13154,
                arrayOf(Activity::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Mirrors the increment in onActivityStarted.
        activityCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity, savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                13155,
                arrayOf(
                    Activity::class.java,
                    Bundle::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A new record starts as not resumed; a second create that yields the same key replaces
        // the earlier record.
        activityRecords[keyOf(activity)] = ActivityRecord(activity, false)
    }

    /**
     * Keeps a strong reference to the activity until onActivityDestroyed removes it from the map;
     * resumed follows the last pause or resume callback for that activity.
     */
    class ActivityRecord(val activity: Activity, var resumed: Boolean)

    // Key that identifies one object instance: class simple name followed by its hash code
    fun keyOf(obj: Any): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(obj),
            this,
            changeQuickRedirect,
            false,
            13156,
            arrayOf(Any::class.java),
            String::class.java
        )
        if (result.isSupported) {
            return result.result as String
        }
        /**
         * For example, an instance of a class named MainActivity with hashCode 12345 gets the key
         * "MainActivity12345". Create, resume, pause and destroy all use this key, so the same
         * instance maps to the same record for as long as its hashCode stays the same.
         */
        return obj.javaClass.simpleName + obj.hashCode()
    }

    companion object {
        /**
         * Static field read by every PatchProxy.proxy call in this class; while it is null, each
         * method runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
