/*
 * Turns a one-key auth result into the login activity's next step, setting login mode 4 on either
 * success branch.
 */
package com.meldatra.login.page

import android.app.Activity
import com.meldatra.login.util.OneKeyAuthManager

class LoginStatusHandler(
    private val activity: LoginActivity
) : OneKeyAuthManager.OneKeyAuthCallback {
    override fun onAuthResult(success: Boolean, token: String) {
        if (!success) {
            // Failure posts oneKeyRunnable after 100 ms, then reports it; a null handler skips the
            // post.
            activity.handler?.postDelayed(activity.oneKeyRunnable, 100)
            activity.onOneKeyFailed()
        } else if (activity.shouldUseOneKey()) {
            activity.geetestHelperOf.startVerification("7")
            activity.setLoginMode(4)
        } else {
            activity.setLoginMode(4)
            activity.handleOneKeyAuthLogin()
        }
    }

    override fun getActivity(): Activity = activity
}
