/*
 * Reads a locally stored login-mode flag and fetches two app-config types in one request.
 * loadAppConfig runs the request on the IO scheduler and delivers the result on the main thread.
 * An OK response is handed to AppConfigCache, which gets the callback along with the first type's
 * data. Non-OK responses and errors call the callback with true directly.
 */
package com.meldatra.login.api

import android.content.Context
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCallback
import com.talvetra.vchat.bb.common.appconfigv2.api.AppConfigV2Api
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfigV2Response
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.AppEnvironment
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 登录模块 AppConfig V2 配置加载（1004、1005）
 */
object AppConfigLoader {
    private const val PREFS_NAME = "vchat_login_sp"
    private const val KEY_USE_NEW_LOGIN = "is_use_new_login"

    @JvmStatic
    fun isNewLoginEnabled(): Boolean {
        // Defaults to true when the key was never written, so the new login is on unless something
        // has stored false.
        return AppEnvironment.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_USE_NEW_LOGIN, true)
    }

    @JvmStatic
    fun loadAppConfig(callback: AppConfigCallback?) {
        // Both config types are requested together as one comma-separated value, and the response
        // carries a separate field for each.
        val types = "1004,1005"
        ServiceLocator.instance.createDefaultService(AppConfigV2Api::class.java).fetchAppConfig(types)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<AppConfigV2Response>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: VchatResponse<AppConfigV2Response>) {
                    handleResponse(t)
                }

                override fun onError(e: Throwable) {
                    // Network or parsing errors report true to the callback, the same value a
                    // non-OK response gives.
                    callback?.onCallback(true)
                }

                override fun onComplete() {}

                private fun handleResponse(t: VchatResponse<AppConfigV2Response>) {
                    if (t.isOk) {
                        val response = t.data
                        // An OK response with null data still reaches AppConfigCache, with null
                        // arguments; whether the callback fires then is decided there.
                        AppConfigCache.applyLoginConfig(response?.appConfig1004Data, callback)
                        AppConfigCache.checkOaidCertificate(response?.appConfig1005Data)
                    } else {
                        callback?.onCallback(true)
                    }
                }
            })
    }
}
