/*
 * Wraps the activity's one-key login entry as a no-argument function.
 */
package com.meldatra.login.page

import com.meldatra.login.page.LoginNewActivity as LoginActivity

class OneKeyLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.onOneKeyLogin()
    }
}
