/*
 * Receives the token result of the one-key login. Each result posts a RoomEventStart event, and a
 * failure to post is only printed. The result then goes to resultCallback, which
 * OneKeyAuthManager.openLoginAuth sets and reset clears.
 */
package com.meldatra.login.util

import com.galravan.authbase.ITokenListener
import com.galravan.authbase.LoginResult
import com.talvetra.vchat.app.common.event.RoomEventStart
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog

class LoginTokenListener : ITokenListener {
    var resultCallback: OneKeyAuthManager.OneKeyAuthCallback? = null

    override fun onTokenResult(result: LoginResult?) {
        VLog.error("AuthManager", "openLoginAuth loginResult=" + result?.resultCode)
        try {
            EventBusUtil.postEvent(RoomEventStart())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        VLog.info("TestAuthManager", "onTokenResult closeAuthActivity")

        // A null result counts as a failure and is reported with a null code.
        if (result?.success == true) {
            resultCallback?.onAuthResult(true, result.resultCode)
        } else {
            resultCallback?.onAuthResult(false, result?.resultCode)
        }
    }

}
