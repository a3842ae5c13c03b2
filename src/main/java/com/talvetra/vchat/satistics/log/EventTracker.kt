/*
 * Sends app analytics events to MioAnalytics, to an optional StatisticsLogger listener and, when
 * FeatureSwitch is on, to VLog. Before each event, the current account user id is set on
 * MioAnalytics, so every send reads ServiceManager.accountRouterService at that moment. A
 * CountEvent2 subscriber is registered only in the main process through registerEventBus. It
 * handles logout (count 0) by clearing the analytics user, and login (count 1) by setting it and
 * pushing user properties through setPeopleProperties. The per-feature trackers build string maps
 * and call recordEvent or onEvent here.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.constants.AppConstants
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.NetUtil2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.json.JSONObject
import java.util.Locale
import kotlin.math.floor

object EventTracker {

    /**
     * Hook read by every PatchProxy.proxy guard in this object. When a call is reported as
     * supported, the method returns, or returns the hook's result, without running its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Optional second sink; when it is null, events reach only MioAnalytics and the log. It
     * receives the original typed maps, not string copies.
     */
    var listener: StatisticsLogger? = null

    /**
     * Runs on the main thread for each CountEvent2. Count 0 is handled as logout, 1 as login, and
     * any other count is ignored.
     */
    private val subscriber: EventSubscriber<CountEvent2> = object : EventSubscriber<CountEvent2>() {

        override fun onEventMainThread(event: CountEvent2?) {
            if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 61963, arrayOf(CountEvent2::class.java), Void.TYPE).isSupported) {
                return
            }
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            when (event.count) {
                0 -> {
                    if (FeatureSwitch.isFeatureEnabled()) {
                        VLog.info(AppConstants.logTag, "logout uid = " + ServiceManager.accountRouterService?.getUserId())
                    }
                    // The nickname is cleared before the analytics user id, so later events
                    // are not tied to the logged-out account.
                    ServiceManager.accountRouterService?.setNickName(null)
                    EventTracker.reset()
                    MioAnalytics.clearUserId()
                }
                1 -> run {
                    val mainProcess = DeviceInfo.isMainProcess()
                    if (FeatureSwitch.isFeatureEnabled()) {
                        VLog.info(AppConstants.logTag, "mainProcess = $mainProcess login uid = " + ServiceManager.accountRouterService?.getUserId())
                    }
                    //设置用户Id
                    EventTracker.setUserId(ServiceManager.accountRouterService?.getUserId() ?: "")
                    //设置用户属性
                    val map = HashMap<String, Any>()
                    // Gender is added only when a sex value exists, lower-cased with the default
                    // locale.
                    ServiceManager.accountRouterService?.getSex()?.let {
                        map.put("Gender", it.lowercase(Locale.getDefault()))
                    }
                    // A missing age falls back to 18 for both Age and AgeGroup, which makes
                    // AgeGroup "1".
                    map.put("Age", ServiceManager.accountRouterService?.getAge() ?: 18)
                    map.put("AgeGroup", getAgeGroup(ServiceManager.accountRouterService?.getAge() ?: 18))
                    map.put("AppChannel", AppEnvironment.deviceId)
                    map.put("pushSwitch", if (NetUtil2.isNetworkAvailable(AppEnvironment.context)) "1" else "0")
                    map.put("ringSwitch", if (VchatCloundConfig.isRoomEffectEnabled) "0" else "1")
                    EventTracker.setPeopleProperties(map)
                    VLog.info(AppConstants.logTag, "uid = ${ServiceManager.accountRouterService?.getUserId()}")

                    //识别登录用户Id
                    val userid = ServiceManager.accountRouterService?.getUserId()
                    MioAnalytics.setUserId(userid)
                }
            }
        }
    }

    /**
     * Treats duration as nanoseconds. Whole seconds come from integer division and are then
     * divided by 60 as a float, so 90_000_000_000 gives 1.5 and any sub-second remainder is
     * dropped.
     */
    fun toMinutes(duration: Long): Float {
        val minutes = duration / 1000 / 1000 / 1000 / 60f
        return minutes
    }

    fun getDurationLevel(duration: Long): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(duration), this, changeQuickRedirect, false, 61953, arrayOf<Class<*>>(Long::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        val minutes = floor(duration / 1000 / 1000 / 1000 / 60.0)
        // minutes is whole minutes, rounded down. The loop finds the smallest level i ≥ 1 with
        // minutes ≤ 5·i: 0–5 min gives "1", 6–10 gives "2", 12 gives "3". Zero or negative
        // durations give "1".
        var i = 1
        while (minutes > i * 5) {
            ++i
        }
        return i.toString()
    }

    /**
     * Three-year bands: up to 15 is "0", 16–18 is "1", 19–21 is "2", and so on to 28–30 as "5"; 31
     * and above is "6". For example, 22 gives "3".
     */
    fun getAgeGroup(age: Int): String {
        return if (age <= 15) "0" else if (age <= 18) "1" else if (age <= 21) "2" else if (age <= 24) "3" else if (age <= 27) "4" else if (age <= 30) "5" else "6"
    }

    fun setUserId(userId: String) {
        if (PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 61955, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    fun reset() {
    }

    fun setPeopleProperties(map: Map<String, Any>) {
        if (PatchProxy.proxy(arrayOf(map), this, changeQuickRedirect, false, 61956, arrayOf<Class<*>>(MutableMap::class.java), Void.TYPE).isSupported) {
            return
        }
        // Calls from any other process are dropped without logging.
        if (!DeviceInfo.isMainProcess()) {
            return
        }
        val jsonObject = JSONObject()
        for ((key, value) in map) {
            jsonObject.put(key, value)
        }
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info(AppConstants.logTag, "peopleVar people = " + GsonUtils.toJson(map))
        }
        // Only the log and the listener see these properties; nothing here sends them to
        // MioAnalytics.
        listener?.logCommonParams(map)
    }

    fun onEvent(eventId: String) {
        if (PatchProxy.proxy(arrayOf(eventId), this, changeQuickRedirect, false, 61957, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }

        // Setting the user id before each event ties the event to whoever is logged in at call
        // time. A null id is passed through unchanged.
        MioAnalytics.setUserId(ServiceManager.accountRouterService?.getUserId())

        MioAnalytics.onEvent(eventId, null)

        listener?.onEvent(eventId)

    }

    fun recordEvent(eventId: String, map: Map<String, Any>) {
        if (PatchProxy.proxy(arrayOf(eventId, map), this, changeQuickRedirect, false, 61958, arrayOf<Class<*>>(String::class.java, MutableMap::class.java), Void.TYPE).isSupported) {
            return
        }

        val jsonObject = JSONObject()
        // MioAnalytics gets a copy with every value converted by toString, and the JSONObject only
        // feeds the log line.
        val eventmap = mutableMapOf<String, String>()
        for (entry in map.entries) {
            jsonObject.put(entry.key, entry.value)
            try {
                eventmap.put(entry.key, entry.value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        MioAnalytics.setUserId(ServiceManager.accountRouterService?.getUserId())

        MioAnalytics.onEvent(eventId, eventmap)
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info(AppConstants.logTag, "key = $eventId value = ${GsonUtils.toJson(jsonObject)}")
        }
        // The listener gets the original map, not the string copy.
        listener?.logEventWithParams(eventId, map)

    }

    fun recordMappedEvent(eventId: String, map: Map<String, Any>) {
        if (PatchProxy.proxy(arrayOf(eventId, map), this, changeQuickRedirect, false, 61959, arrayOf<Class<*>>(String::class.java, MutableMap::class.java), Void.TYPE).isSupported) {
            return
        }

        // Unlike recordEvent, the typed map goes to MioAnalytics.onObjectEvent unchanged, and this
        // happens before anything else is built. The JSONObject below only feeds the log line.
        MioAnalytics.setUserId(ServiceManager.accountRouterService?.getUserId())
        MioAnalytics.onObjectEvent(eventId, map)

        val jsonObject = JSONObject()
        val eventmap = mutableMapOf<String, String>()
        for (entry in map.entries) {
            jsonObject.put(entry.key, entry.value)
            try {
                eventmap.put(entry.key, entry.value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info(AppConstants.logTag, "key = $eventId value = ${GsonUtils.toJson(jsonObject)}")
        }
        listener?.logEventWithParams(eventId, map)

    }

    fun recordEventValue(eventId: String, data: String) {
        if (PatchProxy.proxy(arrayOf(eventId, data), this, changeQuickRedirect, false, 61960, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Any exception during the send is printed and swallowed rather than reaching the caller.
        try {
            val eventmap = mutableMapOf<String, String>()
            // The single attribute uses the event id as its key: recordEventValue("x", "5") sends
            // {x=5} under event x.
            eventmap.put(eventId, data)

            MioAnalytics.setUserId(ServiceManager.accountRouterService?.getUserId())
            MioAnalytics.onEvent(eventId, eventmap)

            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.info(AppConstants.logTag, "key = $eventId value = $data")
            }
            listener?.logEventWithValue(eventId, data)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerEventBus() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61961, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Only the main process subscribes, so the login and logout handling above runs there
        // alone.
        if (!DeviceInfo.isMainProcess()) {
            return
        }
        VLog.info(AppConstants.logTag, "register " + DeviceInfo.getProcessNameByPid(android.os.Process.myPid()))
        subscriber.register()
    }

    fun unregisterEventBus() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 61962, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Mirrors registerEventBus, so it does nothing outside the main process.
        if (!DeviceInfo.isMainProcess()) {
            return
        }
        VLog.info(AppConstants.logTag, "unRegister " + DeviceInfo.getProcessNameByPid(android.os.Process.myPid()))
        subscriber.unregister()
    }

}
