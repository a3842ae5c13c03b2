package com.talvetra.module_net

import java.net.InetAddress
import okhttp3.Dns

/**
 * OkHttp [Dns] of the media requests. [accountId] names the HTTP-DNS account when HTTP DNS is on
 * (NetDnsConfig.useHttpDns); there is no HTTP-DNS service here, so every host is resolved by the
 * system resolver, with or without an account.
 */
class HttpDnsResolver @JvmOverloads constructor(val accountId: String? = null) : Dns {

    /**
     * Same answer as OkHttp's default resolver; a host that does not resolve throws
     * UnknownHostException.
     */
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
