/*
 * Wraps the activity's splash login entry as a no-argument function.
 */
package com.meldatra.login.page

class SplashLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.onSplashLogin()
    }
}
