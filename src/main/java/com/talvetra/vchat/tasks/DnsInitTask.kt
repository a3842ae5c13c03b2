package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.module_net.dns.NetDnsConfig
import com.talvetra.module_net.netutil.NetManager
import com.talvetra.module_net.probe.DnsSwitch
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.launch.task.AppTask
import org.json.JSONArray

class DnsInitTask(private val application: Application) : AppTask() {

    override fun run() {
        // HttpDns is switched on only while AppEnvironment.isReady() is false; NetworkInitTask2
        // later reads this flag to pick the HttpDnsResolver constructor, so it must be set before that
        // task runs.
        NetDnsConfig.enabled = !AppEnvironment.isReady()
        if (NetDnsConfig.enabled) {
            // 根据缓存设置初始化ipv6
            val openIpv6 = PreferenceCache.getInstance().get("ip_v6_open", true) as? Boolean ?: true
            DnsSwitch.enabled = openIpv6
            // Each HttpDns result is passed to logDnsResult and kept in the local error log cache.
            NetManager.init(application) { module, domains ->
                logDnsResult(module, domains)
            }
            // A failure while logging the IPv6 state is swallowed so it cannot abort startup.
            runCatching {
                VLog.info("InitDnsTask", "ipv6 support=${DnsSwitch.isEnabled()}")
            }
        }
    }

    override fun isMainProcessOnly(): Boolean = true

    companion object {

        // Stores HttpDns results in the local error log cache
        private fun logDnsResult(module: String?, domains: JSONArray?) {
            // Does nothing when the log cache service is null; a null module becomes "HttpDns" and
            // null domains an empty string.
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                module ?: "HttpDns",
                domains?.toString() ?: "",
                VchatLocalErrorType.HTTP_DNS_LOG
            )
        }

    }

}
