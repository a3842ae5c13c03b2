/*
 * Lazily builds one CustomerServiceViewModule from the app context on first use; clearToken calls
 * its getCustomLink, and setToken passes the token to getCustomLinkAppeal.
 */
package com.talvetra.vchat.api.service

import android.app.Application
import com.talvetra.vchat.app.common.DeviceInfo

object SessionManager
{
    private val serviceLazy: Lazy<CustomerServiceViewModule> =
        lazy { CustomerServiceViewModule(DeviceInfo.getAppContext2() as Application) }

    private fun getService(): CustomerServiceViewModule {
        return serviceLazy.value
    }

    fun clearToken() {
        getService().getCustomLink()
    }

    fun setToken(token: String) {
        getService().getCustomLinkAppeal(token)
    }
}
