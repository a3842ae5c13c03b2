/*
 * Runs the operator one-key login through the AuthManager singleton. A number is offered either
 * through offerNumber, which goes through a delegating listener for outside callers, or through
 * requestOneKeyAuth. That second path uses numberListener: it stores phoneNumber and routes the
 * result to onPreOfferNumber, and on success it opens OneKeyAuthLoginActivity. Both offer paths
 * retry once after initAuthManager when the first call throws. initAuthManager sets offerType, and
 * offerType drives getOperatorCode, the saved operator source and isOperatorLoginEnabled. Tokens
 * are requested either by openLoginAuth through LoginTokenListener or by startLoginAuth through a
 * delegating listener.
 */
package com.meldatra.login.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.galravan.authbase.AuthManagerConfig
import com.galravan.authbase.IOfferNumberListener
import com.galravan.authbase.ITokenListener
import com.galravan.authbase.OffNumberResult
import com.galravan.authlib.AuthManager
import com.talvetra.module_net.netutil.ApiInfoRecorder
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.page.LoginNewActivity as LoginActivity
import com.meldatra.login.page.LoginNewActivity
import com.meldatra.login.page.OneKeyAuthLoginActivity

object OneKeyAuthManager {

    /**
     * Holds -2 until initAuthManager stores the value that AuthManager.init returns. Only 1, 2 and
     * 3 map to an operator code and an enable flag; any other value gives a null code and false
     * from isOperatorLoginEnabled.
     */
    var offerType: Int = -2
        private set

    /**
     * Written by numberListener's block with each offer result, so a failed or null result can
     * overwrite it with null.
     */
    @JvmStatic
    var phoneNumber: String? = null

    var offerResult: OffNumberResult? = null

    /**
     * Set only by initAuthManager, and only when a config was built.
     */
    var authConfig: AuthManagerConfig? = null
        private set


    private val numberListener: OfferNumberHandler = OfferNumberHandler { phoneNumber = it }
    private val tokenHandler: LoginTokenListener = LoginTokenListener()
    /**
     * The same instance is handed to AuthManager on every offerNumber call; only its delegate
     * changes.
     */
    private val offerListener = DelegatingOfferNumberListener()

    fun offerNumber(listener: IOfferNumberListener?, activity: Activity?){
        offerListener.setDelegate(listener)
        VLog.info("TestAuthManager", "offerNumber")
        try {
            // If this call throws, initAuthManager runs and the call is tried once more. A second
            // failure is swallowed, so the listener then gets no result.
            AuthManager.getInstance().offerNumber(offerListener)
        } catch (e: Exception) {
            try {
                val authManagerConfig = initAuthManager()
                if (activity is LoginNewActivity) {
                    activity.setAuthConfig(authManagerConfig)
                }
                AuthManager.getInstance().offerNumber(offerListener)
            } catch (e2: Exception) {
            }
        }
    }

    fun removeOfferListener(listener: IOfferNumberListener?){
        // The delegate is cleared only if it is still this listener. For example, if A registers
        // and then B registers, A's removal leaves B in place.
        if (offerListener.getDelegate() == listener) {
            offerListener.setDelegate(null)
        }
    }

    fun requestOneKeyAuth(
        authCallback: OneKeyAuthCallback?,
        activity: Activity?
    ) {
        // Sets the state that onPreOfferNumber reads, so it must be in place before the offer
        // starts.
        callback = authCallback
        numberListener.listener = resultListener
        numberListener.activity = activity
        VLog.info("TestAuthManager", "offerNumber")
        try {
            AuthManager.getInstance().offerNumber(numberListener)
        } catch (e: Exception) {
            try {
                val authManagerConfig = initAuthManager()
                // LoginActivity is an import alias for LoginNewActivity, so both checks test the
                // same type.
                if (activity is LoginActivity) {
                    activity.setAuthConfig(authManagerConfig)
                }
                if (activity is LoginNewActivity) {
                    activity.setAuthConfig(authManagerConfig)
                }
                AuthManager.getInstance().offerNumber(numberListener)
            } catch (e2: Exception) {
            }
        }
    }

    /**
     * Replaces any earlier callback. There is no init-and-retry step here, so an exception from
     * AuthManager reaches the caller.
     */
    fun openLoginAuth(callback: OneKeyAuthCallback?) {
        tokenHandler.resultCallback = callback
        VLog.info("TestAuthManager", "openLoginAuth")
        AuthManager.getInstance().loginAuth(tokenHandler)
    }

    private val loginListener = DelegatingTokenListener()
    /**
     * This follows the offerNumber pattern: AuthManager always gets loginListener, and only its
     * delegate is swapped.
     */
    fun startLoginAuth(listener: ITokenListener?){
        loginListener.setDelegate(listener)
        VLog.info("TestAuthManager", "openLoginAuth")
        AuthManager.getInstance().loginAuth(loginListener)
    }

    fun removeTokenListener(listener: ITokenListener?){
        if (loginListener.getDelegate() == listener) {
            loginListener.setDelegate(null)
        }
    }

    /**
     * Does nothing when context is null. With no stored phoneNumber it runs preOfferNumberBlock
     * instead; otherwise it opens the one-key page with the number and offerType as extras.
     */
    fun launchOneKeyLogin(context: Context?, preOfferNumberBlock: (() -> Unit)) {
        if (context == null) return
        if (TextUtils.isEmpty(phoneNumber)) {
            preOfferNumberBlock()
        } else {
            val intent = Intent(context, OneKeyAuthLoginActivity::class.java)
            intent.putExtra("one_key_login_phone_num", phoneNumber)
            intent.putExtra("one_key_login_offer_type", offerType)
            context.startActivity(intent)
        }
    }

    /**
     * On success the page is shown on the UI thread of callback.activity, and nothing happens if
     * the callback or its activity is null. On failure, or on a null result, onAuthResult(false,
     * code) is called.
     */
    private fun onPreOfferNumber(result: OffNumberResult?) {
        VLog.error("AuthManager", "preOfferNumber errMsg=" + result?.resultCode)
        if (result?.success == true) {
            callback?.let { callback ->
                callback.activity?.let {
                    it.runOnUiThread {
                        showPreOfferNumberPage(it)
                    }
                }
            }
        } else {
            callback?.let { it.onAuthResult(false, result?.resultCode) }
        }
    }

    /**
     * The one-key page is skipped when the user is already logged in.
     */
    private fun showPreOfferNumberPage(activity: Activity) {
        if (!AccountHelper.isLogin()) {
            launchOneKeyLogin(activity) {
            }
        }
    }

    private val resultListener: IOfferNumberListener =
        IOfferNumberListener { result -> onPreOfferNumber(result) }


    /**
     * Set by requestOneKeyAuth and cleared by reset.
     */
    private var callback: OneKeyAuthCallback? = null

    /**
     * Leaves phoneNumber, offerType, numberListener.activity and both delegating listeners as they
     * are; removeOfferListener and removeTokenListener clear the delegates.
     */
    fun reset() {
        callback = null
        numberListener.listener = null
        tokenHandler.resultCallback = null
    }

    fun getOperatorCode(): String? {
        return when (offerType) {
            1 -> "10086"
            2 -> "10000"
            3 -> "10011"
            else -> null
        }
    }

    /**
     * Logging follows ApiInfoRecorder.isEnabled, and the context is the application-wide
     * AppEnvironment.context.
     */
    private fun buildAuthConfig(): AuthManagerConfig? {
        return AuthManagerConfig.Builder()
            .context(AppEnvironment.context)
            .appId("YOUR_APP_ID")
            .cmccAppId("YOUR_CMCC_APP_ID")
            .cmccAppKey("YOUR_CMCC_APP_KEY")
            .ctccAppId("YOUR_CTCC_APP_ID")
            .ctccAppKey("YOUR_CTCC_APP_KEY")
            .cuccAppId("YOUR_CUCC_APP_ID")
            .cuccAppKey("YOUR_CUCC_APP_KEY")
            .logOpen(ApiInfoRecorder.isEnabled)
            .timeOut(4000)
            .build()
    }

    fun initAuthManager(): AuthManagerConfig? {
        // When no config is built, null is returned and authConfig, offerType and the saved source
        // all stay unchanged.
        val config = buildAuthConfig() ?: return null
        authConfig = config
        VLog.info("TestAuthManager", "initAuthManager")
        // The value returned by init becomes offerType, so the saveOperatorSource call right after
        // it stores the code for the new operator.
        offerType = AuthManager.getInstance().init(config)
        saveOperatorSource()
        return authConfig
    }

    fun saveOperatorSource() {
        val code = getOperatorCode()
        // Nothing is written when offerType is outside 1 to 3, so an earlier value stays. For
        // example, a saved "10000" survives a later init that returns 0.
        if (TextUtils.isEmpty(code)) {
            return
        }
        PreferenceCache.getInstance().put("sp_key_4_one_key_source", code)
    }

    fun readOperatorSource(): String {
        // Returns "" when nothing was ever saved or after clearOperatorSource.
        return PreferenceCache.getInstance()["sp_key_4_one_key_source", ""] as String
    }

    fun clearOperatorSource() {
        PreferenceCache.getInstance().put("sp_key_4_one_key_source", "")
    }

    val isOperatorLoginEnabled: Boolean
        get() {
            // Each operator type reads its own flag. A missing config or missing flag counts as 1
            // (enabled), and only an exact 1 enables login. For example, offerType 2 with
            // china_unicom_login_enable 0 gives false.
            when (offerType) {
                1 -> {
                    val voiceIdentityConfig = VchatCloundConfig.voiceIdentityConfig
                    return 1 == (voiceIdentityConfig?.china_mobile_login_enable ?: 1)
                }
                2 -> {
                    val voiceIdentityConfig = VchatCloundConfig.voiceIdentityConfig
                    return 1 == (voiceIdentityConfig?.china_unicom_login_enable ?: 1)
                }
                3 -> {
                    val voiceIdentityConfig = VchatCloundConfig.voiceIdentityConfig
                    return 1 == (voiceIdentityConfig?.china_telecom_login_enable ?: 1)
                }
                else -> {
                    return false
                }
            }
        }

    /**
     * onPreOfferNumber uses activity for UI-thread work, and onAuthResult receives the result code
     * as message.
     */
    interface OneKeyAuthCallback {
        val activity: Activity?
        fun onAuthResult(success: Boolean, message: String?)
    }
}
