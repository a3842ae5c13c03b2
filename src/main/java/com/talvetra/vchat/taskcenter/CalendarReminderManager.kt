/*
 * Keeps a daily check-in reminder in the device calendar in step with the reminderEnabled flag,
 * and reports each outcome as a TaskCenterEvent on the event bus. Callers use pauseReminder or
 * resumeReminder, which set the flag, pass the permission gate in requestCalendarPermission, and
 * then call scheduleReminder. scheduleReminder takes the first calendar and, on a pool thread,
 * either inserts the event and its alert or deletes the stored rows. The URIs returned by the
 * insert batch are kept in PreferenceCache under task_center_reminder_event_list, joined with
 * "|||". Both deleteCalendarEvents and hasReminderEvents read that stored value.
 */
package com.talvetra.vchat.taskcenter

import android.app.Dialog
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.PreferenceCache
import java.util.Calendar
import java.util.TimeZone

object CalendarReminderManager {
    /**
     * Holds the dialog from the manual-settings or permission prompt; dismissPermissionDialog
     * resets it to null.
     */
    private var permissionDialog: Dialog? = null

    /**
     * Chooses the branch in scheduleReminder: false inserts the calendar events and true deletes
     * them.
     */
    private var reminderEnabled = true

    /**
     * Built by requestCalendarPermission and passed unchanged by showPermissionDialog, so it stays
     * null until requestCalendarPermission has run once.
     */
    private var permissionMessage: String? = null

    // 检查日历权限，并判断是否已写入提醒事件
    fun hasReminderEvents(activity: AppCompatActivity?): Boolean {
        try {
            if (!PermissionUtils.hasPermissions(activity, PermissionConstants.CALENDAR_PERMISSIONS)) {
                return false
            }

            // On MIUI the runtime grant is not enough; the extra ops check from PermissionUtils
            // must also pass.
            if (PermissionUtils.isMiui()) {
                if (!PermissionUtils.isStorageOpsAllowed(activity)) {
                    return false
                }
            }
            // A missing key yields the default "", and a non-String value becomes null through
            // as?; either case gives false.
            return (PreferenceCache.getInstance().get("task_center_reminder_event_list", "") as? String).let {
                !it.isNullOrEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace();
            return false
        }
    }

    /**
     * Returns true only when the calendar permissions are granted and, on MIUI, the ops check
     * passes. A missing permission starts the system request and shows a tip, then returns false
     * without posting an event. A MIUI refusal or any exception posts TaskCenterEvent(false); the
     * MIUI case first shows a manual-settings dialog.
     */
    fun requestCalendarPermission(activity: AppCompatActivity?):Boolean {
        try {
            // Set on every call before any check, so showPermissionDialog has text afterwards;
            // with a null activity the app-name part renders as "null".
            permissionMessage = "${activity?.getString(R.string.app_name)}需要访问 \"日历\",请到 \"应用信息 -> 权限\" 中授予！"
            // 检查权限
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.CALENDAR_PERMISSIONS)) {
                // 检查miui特殊权限
                if (PermissionUtils.isMiui()) {
                    if (!PermissionUtils.isStorageOpsAllowed(activity)) {
                        permissionDialog = PermissionUtils.showManualPermissionDialog(
                            activity,
                            permissionMessage
                        )
                        EventBusUtil.postEvent(TaskCenterEvent(false))
                        return false
                    }
                }
            } else {
                PermissionUtils.requestPermissionsWithRationale(
                    activity,
                    PermissionConstants.CALENDAR_PERMISSIONS,
                    PermissionConstants.CALENDAR_DESCRIPTIONS,
                    37
                )

                PermissionTipHelper.showCalendarTip(activity)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace();
            EventBusUtil.postEvent(TaskCenterEvent(false))
            return false
        }

    }

    /**
     * A false flag makes scheduleReminder insert the daily events; nothing is scheduled if the
     * permission gate fails.
     */
    fun pauseReminder(activity: AppCompatActivity?) {
        reminderEnabled = false
        if (requestCalendarPermission(activity)) {
            scheduleReminder(activity)
        }
    }

    /**
     * A true flag makes scheduleReminder delete the stored events.
     */
    fun resumeReminder(activity: AppCompatActivity?) {
        reminderEnabled = true
        if (requestCalendarPermission(activity)) {
            scheduleReminder(activity)
        }
    }

    /**
     * Looks up the calendar on the caller's thread, then hands the insert or delete to ThreadPool,
     * and that work posts TaskCenterEvent(true). If no calendar row is found,
     * TaskCenterEvent(false) is posted at once.
     */
    fun scheduleReminder(activity: AppCompatActivity?) {
        val calendarId = queryCalendarId(activity)
        if (calendarId == null) {
            EventBusUtil.postEvent(TaskCenterEvent(false))
            return
        }
        if (reminderEnabled) {
            ThreadPool.runAsync { deleteCalendarEvents() }
        } else {
            ThreadPool.runAsync { insertCalendarEvents(calendarId) }
        }
    }

    /**
     * Deletes every stored URI, event and reminder rows alike, in one batch.
     */
    private fun deleteCalendarEvents() {
        try {
            val eventUriList =
                PreferenceCache.getInstance().get("task_center_reminder_event_list", "") as? String
            eventUriList?.takeIf { it.isNotEmpty() }?.let { it ->
                val ops = ArrayList<ContentProviderOperation>()
                val split = it.split("|||")
                split.forEach {
                    // Empty entries come from insert results that had no URI.
                    if (it.isNotEmpty()) {
                        Uri.parse(it)?.let {
                            ops.add(ContentProviderOperation.newDelete(it).build())
                        }
                    }
                }
                val contentResolver: ContentResolver? = AppEnvironment.context.contentResolver
                contentResolver?.applyBatch(CalendarContract.AUTHORITY, ops)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Cleared even when the batch failed, so hasReminderEvents then reports false and the
        // delete is not retried.
        PreferenceCache.getInstance().put("task_center_reminder_event_list", "")
        // Success is reported on the main thread after 10 ms, whatever the delete outcome.
        ThreadPool.postToMainDelayed({ notifyRemindersDeleted() }, 10L)
    }

    private fun notifyRemindersDeleted() {
        EventBusUtil.postEvent(TaskCenterEvent(true))
    }


    /**
     * Batch index 0 is the event insert; the reminder at index 1 takes its EVENT_ID from that
     * result, so both are written by one applyBatch.
     */
    private fun insertCalendarEvents(calendarId: Long) {
        // Set start time of the event
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Today at 09:30:00.000 local time, even if that moment has passed; the daily rule repeats
        // from here.
        val startTimeMillis = calendar.timeInMillis
        val uriList: MutableList<String?> = mutableListOf()
        val operations = ArrayList<ContentProviderOperation>()
        // Insert event
        val eventOperation = ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI).apply {
            withValue(CalendarContract.Events.DTSTART, startTimeMillis)
            // An ISO 8601 duration of 300 seconds (five minutes); recurring events take DURATION
            // instead of DTEND.
            withValue(CalendarContract.Events.DURATION, "P300S")
            withValue(CalendarContract.Events.TITLE, "【示例】签到提醒！你的今日福利已到达")
            withValue(CalendarContract.Events.DESCRIPTION, "")
            withValue(CalendarContract.Events.EVENT_LOCATION, "")
            withValue(CalendarContract.Events.CALENDAR_ID, calendarId)
            withValue(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            withValue(CalendarContract.Events.ALL_DAY, 0)
            // Repeats daily for 365 occurrences, about a year from today.
            withValue(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=365")
        }.build()
        operations.add(eventOperation)

        // Insert reminder
        val reminderOperation = ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).apply {
            // operations.size - 1 is 0 here, which is the index of the event insert.
            withValueBackReference(CalendarContract.Reminders.EVENT_ID, operations.size - 1)
            // Zero minutes before the start, so the alert fires at 09:30.
            withValue(CalendarContract.Reminders.MINUTES, 0)
            withValue(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }.build()
        operations.add(reminderOperation)

        // Apply batch of operations
        val contentResolver: ContentResolver? = AppEnvironment.context.contentResolver
        val applyBatch = contentResolver?.applyBatch(CalendarContract.AUTHORITY, operations)
        applyBatch?.let {
            it.forEach {
                // Results keep batch order, so the list holds the event URI and then the reminder
                // URI; a missing URI is kept as an empty entry.
                uriList.add(it.uri?.toString() ?: "")
            }
        }
        // Overwrites any earlier list; if the resolver is null, uriList is empty and "" is stored.
        PreferenceCache.getInstance().put(
            "task_center_reminder_event_list",
            uriList.joinToString(separator = "|||")
        )
        ThreadPool.postToMainDelayed({ notifyRemindersInserted() }, 10L)
    }

    private fun notifyRemindersInserted() {
        EventBusUtil.postEvent(TaskCenterEvent(true))
    }

    /**
     * Uses the message from the last requestCalendarPermission call and reports failure on the
     * bus.
     */
    fun showPermissionDialog(activity: AppCompatActivity?) {
        permissionDialog = PermissionUtils.showPermissionDialog(activity, permissionMessage,false)
        EventBusUtil.postEvent(TaskCenterEvent(false))
    }


    fun dismissPermissionDialog() {
        permissionDialog = null
    }

    /**
     * Returns the _ID of the first calendar row the provider yields, with no selection applied.
     * Returns null if there are no rows or the resolver or cursor is null.
     */
    private fun queryCalendarId(activity: AppCompatActivity?): Long? {
        val projection = arrayOf(CalendarContract.Calendars._ID)
        val uri = CalendarContract.Calendars.CONTENT_URI
        val contentResolver: ContentResolver? = AppEnvironment.context.contentResolver
        val cursor: Cursor? = contentResolver?.query(uri, projection, null, null, null)
        val calendarIdList = mutableListOf<Long>()
        // use closes the cursor even if reading a column throws.
        cursor?.use {
            while (it.moveToNext()) {
                val calendarId = it.getLong(it.getColumnIndexOrThrow(CalendarContract.Calendars._ID))
                calendarIdList.add(calendarId)
            }
        }
        return calendarIdList.firstOrNull()
    }
}
