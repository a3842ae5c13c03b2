/*
 * Records each launch twice: an appLaunch event with a type for EventTracker, then an app_launch
 * event to the environment callback, if one is set.
 */
package com.talvetra.vchat.satistics.log

import com.talvetra.vchat.framework.AppEnvironment

object AppLaunchLog {
    private fun logAppLaunch(type: String?) {
        val map = HashMap<String, String>()
        map["type"] = type ?: ""
        EventTracker.recordEvent("appLaunch", map)
    }

    fun logNormalLaunch() {
        logAppLaunch("normal")
        AppEnvironment.getCallback()?.onEvent("app_launch", "normal", "90002")
    }

    fun logPushLaunch() {
        logAppLaunch("push")
        AppEnvironment.getCallback()?.onEvent("app_launch", "push", "90002")
    }

    fun logDeepLaunch(link: String?) {
        // The raw link becomes the type, and a null link is sent as an empty string.
        logAppLaunch(link)
        AppEnvironment.getCallback()?.onEvent("app_launch", "deep_link=$link", "90002")
    }
}
