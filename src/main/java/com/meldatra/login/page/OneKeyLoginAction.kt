package com.meldatra.login.page

/**
 * Holds the activity for this action's lifetime; invoking calls onOneKeyLogin.
 */
class OneKeyLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.onOneKeyLogin()
    }
}
