package com.meldatra.login.page

/**
 * Holds the activity; behaves the same as QqLoginClickAction, both calling startQqLogin.
 */
class QqLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.startQqLogin()
    }
}
