package com.meldatra.login.page

/**
 * Holds the activity; behaves the same as WxLoginAction, both calling startWxLogin.
 */
class WxLoginClickAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.startWxLogin()
    }
}
