/*
 * Reports network gain and loss to an ActionCallback, calling onConfirm when a network becomes
 * available and onCancel when it goes away. From API 24 it registers NetworkChangeCallback to
 * track the default network; below that, it registers a broadcast receiver for connectivity
 * changes that checks the active network on each broadcast. register must come before unregister
 * on the same instance, and both should get the same context.
 */
package com.talvetra.vchat.framework.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class NetworkMonitor {
    companion object {
        private var connected = false
        
        fun isConnected(): Boolean {
            return connected
        }
    }

    private var listener: ActionCallback? = null

    /**
     * Only onAvailable and onLost reach the callback; the other overrides just call super.
     */
    class NetworkChangeCallback(private val callback: ActionCallback?) : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            callback?.onCancel()
        }

        override fun onUnavailable() {
            super.onUnavailable()
        }

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            callback?.onConfirm()
        }
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var receiver: BroadcastReceiver? = null

    fun register(context: Context, callback: ActionCallback?) {
        listener = callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // registerDefaultNetworkCallback exists only from API 24, which is why the older
            // broadcast path is needed.
            networkCallback = NetworkChangeCallback(callback)
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager  
            connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
        } else {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A null context cannot be used for the lookup, so the broadcast is ignored
                    // without calling back.
                    if (context == null) {
                        return
                    }
                    // Every connectivity broadcast triggers a fresh check, so onConfirm can fire
                    // repeatedly while a network stays up.
                    if (!isNetworkAvailable(context)) {
                        callback?.onCancel()
                    } else {
                        callback?.onConfirm()
                    }
                }
            }
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregister(context: Context) {
        // Only one of the two fields is set, depending on the path register took; neither is
        // cleared afterwards, and the platform throws IllegalArgumentException when unregistering
        // something no longer registered, so call this once per register.
        networkCallback?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(it)
            }
        }
        receiver?.let {
            context.unregisterReceiver(it)
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no active network, and that case counts as
        // unavailable.
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return networkInfo?.isAvailable ?: false
    }
}
