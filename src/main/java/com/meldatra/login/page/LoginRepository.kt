/*
 * Wraps the account endpoints as RxJava Observables. Each method builds a fresh AccountApi service
 * through RetrofitFactory, using the lenient Gson parser and the host from ApiHostProvider. It
 * calls one endpoint with the caller's map and converts the result with toObservable(). The
 * methods share no state, and only reportDeviceInfo changes its input.
 */
package com.meldatra.login.page

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Observable

class LoginRepository : LoginModel {

    fun sendSms(param: Map<String, String>): Observable<VchatResponse<SendMsgResponse>> {//获取验证码 获取验证码
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).sendCaptcha(param).toObservable()
    }

    /**
     * Sends the body to the loginQq endpoint. Both the wrapper and its payload are typed nullable,
     * so subscribers must null-check each.
     */
    fun login(body: Map<String, String>): Observable<VchatResponse<LoginResponse?>?> {
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).loginQq(body).toObservable()
    }

    /**
     * Returns the same nullable result type as login, but the request goes to the loginWeixin
     * endpoint.
     */
    fun loginByQuickCode(body: Map<String, String>): Observable<VchatResponse<LoginResponse?>?> {
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).loginWeixin(body).toObservable()
    }

    /**
     * Goes to the checkPhone endpoint and returns the same SendMsgResponse wrapper type as
     * sendSms.
     */
    fun sendVerifyCode(param: Map<String, String>): Observable<VchatResponse<SendMsgResponse>> {//校验验证码
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).checkPhone(param).toObservable()
    }

    fun oneKeyAuthLogin(param: Map<String, String>): Observable<VchatResponse<OneKeyAuthLoginResponse>> {
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).loginUniverse(param).toObservable()
    }

    /**
     * Writes into the caller's map in place, so the added keys stay visible to the caller and
     * overwrite any existing values under the same names. The result is the raw String from
     * getAppConfig.
     */
    fun reportDeviceInfo(param: MutableMap<String, String>): Observable<String> {
        // Only logged-in accounts send the "marks" field.
        if (AccountHelper.isLogin()) {
            param["marks"] = "603,702"
        }

        // A null IMEI becomes an empty string so the "imei" key is always sent. The "androidid"
        // key below follows the same rule.
        if (DeviceInfoUtils.getImei() == null) {
            param["imei"] = ""
        } else {
            param["imei"] = DeviceInfoUtils.getImei()
        }

        if (DeviceInfoUtils.getAndroidId() == null) {
            param["androidid"] = ""
        } else {
            param["androidid"] = DeviceInfoUtils.getAndroidId()
        }

        // The MAC value is written exactly as returned, with no null check.
        param["mac"] = DeviceInfoUtils.getMacAddress()

        val accountApi = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())

        return accountApi.getAppConfig(param).toObservable()
    }
}
