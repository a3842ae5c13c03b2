/*
 * Asks the default Bluetooth adapter for a headset profile proxy and, once that service connects,
 * reads the proxy's connected devices; a SecurityException there triggers a request for the
 * Bluetooth connect permission on the held activity. That activity is the shared state:
 * connectBluetoothProfile needs it, and both the listener and detach clear it.
 */
package com.talvetra.vchat.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.framework.AppEnvironment

class BluetoothProfileManager(private var activity:AppCompatActivity? = null) {
    private val serviceListener: BluetoothProfile.ServiceListener = object : BluetoothProfile.ServiceListener {
        override fun onServiceDisconnected(profile: Int) {
        }

        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
            try {
                //连接上以后进行操作
                val devices: List<BluetoothDevice>? = proxy?.connectedDevices
            } catch (exception: SecurityException) {
                activity?.let {
                    PermissionUtils.requestPermissions(
                        it,
                        arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
                        1033
                    )
                }
            } catch (exception: Exception) {

            }
            // Runs after either outcome, so later connect calls return early and the listener
            // keeps no activity reference.
            activity = null
        }
    }

    fun connectBluetoothProfile(){//连接适配器
        if(activity == null) return
        //小于 S 的不连接
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        try {
            // A null adapter skips the request, and thrown errors are ignored.
            BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(AppEnvironment.context, serviceListener, BluetoothProfile.HEADSET)
        } catch (exception: Exception) {
        }
    }


    fun detach(){
        activity = null
    }
}
