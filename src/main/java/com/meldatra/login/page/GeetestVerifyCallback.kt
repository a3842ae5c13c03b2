/*
 * Routes a successful verification to the login request for the activity's current mode; failures
 * are ignored.
 */
package com.meldatra.login.page

import com.talvetra.module_net.callback.NetCallback

class GeetestVerifyCallback(private val activity: LoginActivity) : NetCallback {
    override fun onFailure(message: String) {}

    override fun onSuccess(message: String) {
        // Any mode other than 1 to 4 starts no request.
        when (activity.getLoginModeOf()) {
            1 -> activity.requestPhoneLogin()
            2 -> activity.requestWxLogin()
            3 -> activity.requestQqLogin()
            4 -> activity.handleOneKeyAuthLogin()
        }
    }
}
