/*
 * Builds the account API requests for sending codes, code login, phone binding and the marked
 * config call, returning each as a Flowable for the presenters to subscribe to. Every method
 * creates a new AccountApi service with lenient Gson against ApiHostProvider's current host, so a
 * host change applies from the next call on. Most methods write device identifiers into the
 * caller's map, and the caller sees that map changed after the call.
 */
package com.meldatra.login.verifysms

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.LoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable

class VerifySmsRepositoryImpl : SmsCodeModel {

    /**
     * The parameter map is sent as given, with no device fields added.
     */
    fun sendSmsCode(paramsMap: MutableMap<String, String>): Flowable<VchatResponse<SendMsgResponse>> {
        val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java,
                ApiHostProvider.getHostAddress())
        return service.sendCaptcha(paramsMap)
    }

    fun loginByCode(paramsMap: MutableMap<String, String>): Flowable<VchatResponse<LoginResponse>> {
        // These keys overwrite any values the caller already put under the same names.
        paramsMap["imei"] = DeviceInfoUtils.getImei()
        paramsMap["androidid"] = DeviceInfoUtils.getAndroidId()
        paramsMap["mac"] = DeviceInfoUtils.getMacAddress()
        val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java,
                ApiHostProvider.getHostAddress())
        return service.verifyCaptcha(paramsMap)
    }

    fun verifyBindPhone(paramsMap: MutableMap<String, String>): Flowable<VchatResponse<VerifyMsgResponse>> {
        paramsMap["imei"] = DeviceInfoUtils.getImei()
        paramsMap["androidid"] = DeviceInfoUtils.getAndroidId()
        paramsMap["mac"] = DeviceInfoUtils.getMacAddress()
        val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java,
                ApiHostProvider.getHostAddress())
        return service.bindPhone(paramsMap)
    }

    fun sendSmsCodeWithMarks(params: MutableMap<String, String>): Flowable<String> {
        // The marks value is a fixed string, and any marks entry the caller supplied is replaced.
        params["marks"] = "603,702"
        // A null imei or android id is sent as an empty string rather than left out. The mac value
        // gets no such check.
        if (DeviceInfoUtils.getImei() == null){
            params["imei"] = ""
        }else {
            params["imei"] = DeviceInfoUtils.getImei()
        }

        if (DeviceInfoUtils.getAndroidId() == null){
            params["androidid"] = ""
        }else {
            params["androidid"] = DeviceInfoUtils.getAndroidId()
        }
        params["mac"] = DeviceInfoUtils.getMacAddress()

        val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java,
                ApiHostProvider.getHostAddress())
        // The response is typed as a plain String, so it reaches onInfo unparsed.
        return service.getAppConfig(params)
    }


}
