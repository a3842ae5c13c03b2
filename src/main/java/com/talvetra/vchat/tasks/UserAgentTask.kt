/*
 * Builds the plain and mk user-agent strings from DeviceInfo and a locale string, and stores them
 * in PreferenceCache under user_agent, mk_user_agent and accept_language. The RetrofitFactory
 * refreshes are called only after both agents are stored.
 */
package com.talvetra.vchat.tasks

import android.os.Build
import android.os.LocaleList
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.launch.task.BaseTask
import java.util.Locale

class UserAgentTask : BaseTask() {
    override fun run() {
        // 普通ua
        val userAgent: String = DeviceInfo.getUserAgent(false)
        PreferenceCache.getInstance().put("user_agent", userAgent)

        val mkUserAgent: String = DeviceInfo.getUserAgent(true)
        PreferenceCache.getInstance().put("mk_user_agent", mkUserAgent)


        // 刷新retrofit中的ua
        RetrofitFactory.getInstance().refreshUserAgent()
        RetrofitFactory.getInstance().refreshMkUserAgent()

        // On API 24 and above, the first entry of the default LocaleList is used, falling back to
        // the display-category default when the list is empty. Older versions use
        // Locale.getDefault(). toString yields forms like en_US, not a hyphenated tag.
        var locale: Locale? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locales: LocaleList = LocaleList.getDefault()
            locale = if (locales.size() > 0) {
                locales.get(0)
            } else {
                Locale.getDefault(Locale.Category.DISPLAY)
            }
        } else {
            locale = Locale.getDefault()
        }
        if (locale != null) {
            PreferenceCache.getInstance().put("accept_language", locale.toString())
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun runInSubProcess(): Boolean {
        return true
    }

    override fun runInMainProcess(): Boolean {
        return true
    }
}
