/*
 * Wraps the activity's qqLogin call as a no-argument function.
 */
package com.meldatra.login.page

import com.meldatra.login.page.LoginNewActivity as LoginActivity

class QqLoginAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        activity.qqLogin()
    }
}
