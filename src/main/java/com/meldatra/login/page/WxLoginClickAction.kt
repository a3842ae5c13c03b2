/*
 * Wraps the activity's wxLogin call as a no-argument function.
 */
package com.meldatra.login.page

import com.meldatra.login.page.LoginNewActivity as LoginActivity

class WxLoginClickAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.wxLogin()
    }
}
