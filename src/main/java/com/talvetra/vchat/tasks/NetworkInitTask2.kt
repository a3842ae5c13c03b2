/*
 * Sets up the network stack at launch, in the main process and on the main thread. run delegates
 * to NetworkSetup.initNetwork, which initializes WorkManager and builds the interceptor list. It
 * then picks an HttpDnsResolver according to the NetDnsConfig.enabled flag that DnsInitTask
 * writes, hands the resolver and interceptors to MioAnalytics, and reports the app launch. Each of
 * the three steps sits in its own try block, so a failure is printed and the next step still runs.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.config.MioConfig
import com.talvetra.module_net.HttpDnsResolver
import com.talvetra.module_net.dns.HttpDnsEventListener
import com.talvetra.module_net.dns.NetDnsConfig
import com.talvetra.module_net.interceptor.ApiParamsInterceptor
import com.talvetra.module_net.interceptor.ApiSecurityInterceptor
import com.talvetra.module_net.interceptor.SessionCookieInterceptor
import com.talvetra.module_net.interceptor.UserAgentInterceptor
import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.launch.task.AppTask
import com.talvetra.vchat.launch.task.BaseTask
import okhttp3.Dns
import okhttp3.Interceptor

class NetworkInitTask2 constructor(private val application: Application) : AppTask() {

    override fun isMainProcessOnly(): Boolean = true

    // MioAnalytics.init schedules its work with LiveData.observeForever, which only the main thread may call.
    override fun runOnMainThread(): Boolean = true

    override fun run() {
        NetworkSetup.initNetwork(application)
    }

    /**
     * DnsInitTask must come first because initNetwork reads NetDnsConfig.enabled, which
     * DnsInitTask's run sets.
     */
    override fun dependencies(): List<Class<out BaseTask>> {
        return mutableListOf<Class<out BaseTask>>().apply {
            add(AccountServiceInitTask::class.java)
            add(PushInitTask::class.java)
            add(LogStatsInitTask::class.java)
            add(DnsInitTask::class.java)
        }
    }

    companion object NetworkSetup {

        @JvmStatic
        fun initNetwork(application: Application) {
            val interceptors = mutableListOf<Interceptor>()
            // WorkManager.initialize throws if WorkManager is already initialized; catching it
            // lets the interceptor and analytics setup continue.
            try {
                WorkManager.initialize(
                    application,
                    Configuration.Builder().build()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If a constructor here throws, the list keeps only the interceptors added before it
            // and is still passed to MioConfig. For example, a failure in ApiSecurityInterceptor
            // leaves three interceptors.
            try {
                // A null accept language becomes an empty string; the two user-agent values are
                // passed as read.
                val acceptLanguage = VchatCloundConfig.acceptLanguage ?: ""
                val userAgent = VchatCloundConfig.userAgent
                val mkUserAgent = VchatCloundConfig.mkUserAgent
                val primaryHostSource = PrimaryHostSource()
                val backupHostSource = BackupHostSource()
                interceptors.add(
                    UserAgentInterceptor(
                        userAgent,
                        mkUserAgent,
                        primaryHostSource,
                        backupHostSource,
                        acceptLanguage
                    )
                )
                interceptors.add(ApiParamsInterceptor())
                interceptors.add(SessionCookieInterceptor())
                interceptors.add(ApiSecurityInterceptor(AppInitializer.getApplication()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val dns: Dns
                // With HttpDns enabled, the resolver is built with the app id string; otherwise
                // the no-argument constructor is used.
                if (NetDnsConfig.enabled) {
                    dns = HttpDnsResolver("YOUR_APP_ID")
                } else {
                    dns = HttpDnsResolver()
                }
                MioAnalytics.init(
                    AppInitializer.getApplication(),
                    MioConfig.Builder()
                        .setMaxSize(60)
                        .setVerbose(false)
                        .setDns(dns)
                        .setEventListener(HttpDnsEventListener())
                        .setInterceptors(interceptors)
                        .build()
                )
                // onAppLaunch runs only if MioAnalytics.init returned normally, since an exception
                // from init skips to the catch.
                MioAnalytics.onAppLaunch()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns VchatCloundConfig.userAgent, or an empty string when it is null, and re-reads it
         * on every call. isExpired is always false and refresh does nothing.
         */
        class PrimaryHostSource : UserAgentInterceptor.UserAgentCallback {

            override fun getUserAgent(): String {
                return VchatCloundConfig.userAgent ?: ""
            }

            override fun isExpired(): Boolean {
                return false
            }

            override fun refresh() {
            }
        }

        /**
         * Same as PrimaryHostSource but reads VchatCloundConfig.mkUserAgent.
         */
        class BackupHostSource : UserAgentInterceptor.UserAgentCallback {

            override fun getUserAgent(): String {
                return VchatCloundConfig.mkUserAgent ?: ""
            }

            override fun isExpired(): Boolean {
                return false
            }

            override fun refresh() {
            }
        }

    }
}
