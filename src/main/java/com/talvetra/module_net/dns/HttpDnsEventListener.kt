package com.talvetra.module_net.dns

import android.util.Log
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

/**
 * Logs the DNS side of one call: which addresses a host resolved to and how long that took, and
 * each address that a connection to failed. One instance per call (see CompositeEventListenerFactory).
 */
class HttpDnsEventListener : EventListener() {

    /**
     * Per-call state: a listener shared by two calls at once would mix their start times.
     */
    private var dnsStartNanos = 0L

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartNanos = System.nanoTime()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        // nanoTime is not moved by wall-clock changes. For example, 2,500,000 ns gives 2 ms.
        val millis = (System.nanoTime() - dnsStartNanos) / 1_000_000
        Log.d(TAG, "$domainName -> $inetAddressList in $millis ms")
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        // Logged for each failed address. OkHttp may still try another route, so a warning here
        // does not mean the call failed.
        Log.w(TAG, "connect to $inetSocketAddress for ${call.request().url().host()} failed: ${ioe.message}")
    }

    private companion object {
        const val TAG = "HttpDnsEventListener"
    }
}
