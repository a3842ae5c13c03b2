package com.talvetra.module_net.dns

import com.talvetra.mmdns.IMDDNSConfig

/**
 * The HTTP DNS switch of the net module. DnsInitTask sets [enabled] once at start; the callers
 * that read [dnsEnabled] or [useHttpDns] see the same switch. An instance is the configuration
 * handed to the DNS manager.
 */
class NetDnsConfig : IMDDNSConfig() {
    companion object {
        @JvmField
        var enabled: Boolean = false

        /**
         * Both getters read the same field, so they can never disagree.
         */
        @JvmStatic
        val dnsEnabled: Boolean
            get() = enabled

        @JvmStatic
        val useHttpDns: Boolean
            get() = enabled
    }
}
