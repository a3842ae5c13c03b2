/*
 * Chooses the API host. In a test environment a non-empty "sp_test_api_server" preference wins; in
 * every other case the host comes from the host_address string resource.
 */
package com.meldatra.login.util

import com.talvetra.vchat.R
import android.text.TextUtils
import com.talvetra.module_net.netutil.NetManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.PreferenceCache
object ApiHostProvider {
    fun getHostAddress(): String {
        if (NetManager.isTestEnv()) {
            val address = PreferenceCache.getInstance()["sp_test_api_server", ""] as String
            if (!TextUtils.isEmpty(address)) {
                return address
            }
        }
        return AppEnvironment.context.resources.getString(R.string.host_address)
    }
}
