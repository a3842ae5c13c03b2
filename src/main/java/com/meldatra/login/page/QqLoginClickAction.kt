package com.meldatra.login.page

/**
 * Holds the activity; behaves the same as QqLoginAction, both calling startQqLogin.
 */
class QqLoginClickAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.startQqLogin()
    }
}
