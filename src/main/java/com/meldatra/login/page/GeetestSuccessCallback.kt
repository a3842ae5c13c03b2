/*
 * When verification finishes, calls the activity's resetLoginState, but only while its login mode
 * is 4.
 */
package com.meldatra.login.page

import com.talvetra.vchat.bb.common.geetest.GeetestManager

class GeetestSuccessCallback(private val activity: LoginActivity) : GeetestManager.GeetestListener {
    override fun onFinished() {
        if (4 == activity.getLoginModeOf()) {
            activity.resetLoginState()
        }
    }
}
