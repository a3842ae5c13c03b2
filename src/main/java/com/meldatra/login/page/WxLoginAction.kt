package com.meldatra.login.page

/**
 * Holds the activity; behaves the same as WxLoginClickAction, both calling startWxLogin.
 */
class WxLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.startWxLogin()
    }
}
