/*
 * Wraps the account network calls behind suspend functions that run on Dispatchers.IO: SMS captcha
 * sending and checking, captcha verification, phone binding, QQ and WeChat login, one-key auth
 * login and binding, nickname lookup and checking, and app config. Every call except getNickName
 * goes through the lazily built retrofitApi. Most methods hand the call to withContextSafeResult
 * and return its ResponseResult. getConfig instead catches exceptions itself and returns a plain
 * String. Several methods write into the caller's params map before sending it, so that map is
 * changed after the call.
 */
package com.meldatra.login.repository

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthBindResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse
import com.meldatra.login.util.ApiHostProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginNewRepository  : MvvmKt() {

    /**
     * Built once, on first access. The host from ApiHostProvider is read at that moment only, so
     * later host changes do not reach this instance.
     */
    private val retrofitApi:AccountApi by lazy{
        RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,ApiHostProvider.getHostAddress()
        )
    }

    /**
     * Unlike retrofitApi, this instance comes from the ServiceLocator and not from the
     * lenient-Gson factory with ApiHostProvider.getHostAddress(), so it may use a different host or
     * parser.
     */
    private val serviceApi:AccountApi by lazy{
        ServiceLocator.instance.createDefaultService(AccountApi::class.java)
    }

    /**
     * 验证码发送
     */
    suspend fun sendMsg(params: MutableMap<String,String>) : ResponseResult<VchatResponse<SendMsgResponse>>
            = withContextSafeResult(Dispatchers.IO) {
            // The response is passed through unchanged, with no added fields, so params must
            // already hold everything the endpoint needs.
            retrofitApi.sendCaptchaV2(params)
    }

    /**
     * 发短信前-判断是否重复签到
     */
    suspend fun checkMsg(params: MutableMap<String, String>): ResponseResult<VchatResponse<SendMsgResponse?>> = withContextSafeResult(Dispatchers.IO) {
        // The payload type is nullable here, unlike sendMsg, so callers must handle a success
        // response that carries no SendMsgResponse.
        retrofitApi.checkPhoneV2(params)
    }

    /**
     * 一键登录 && 登录
     */
    suspend fun verifyMsgCode(params: MutableMap<String,String>) : ResponseResult<VchatResponse<LoginResponse>>
             = withContextSafeResult(Dispatchers.IO) {
                // These three puts overwrite any imei, androidid or mac keys the caller supplied,
                // and they change the caller's own map.
                params["imei"] = DeviceInfoUtils.getImei()
                params["androidid"] = DeviceInfoUtils.getAndroidId()
                params["mac"] = DeviceInfoUtils.getMacAddress()
                retrofitApi.verifyCaptchaV2(params)
    }

    /**
     * 绑定手机号
     */
    suspend fun accountBindPhone(params: MutableMap<String,String>):ResponseResult<VchatResponse<VerifyMsgResponse>> {
        return withContextSafeResult(Dispatchers.IO){
            // The same device fields are added as in verifyMsgCode, so the caller's map is changed
            // here as well.
            params["imei"] = DeviceInfoUtils.getImei()
            params["androidid"] = DeviceInfoUtils.getAndroidId()
            params["mac"] = DeviceInfoUtils.getMacAddress()
            retrofitApi.bindPhoneV2(params)
        }
    }

    /**
     * qq登录
     */
    suspend fun qqLogin(params: MutableMap<String, String>): ResponseResult<VchatResponse<LoginResponse>> = withContextSafeResult(Dispatchers.IO) {
        retrofitApi.loginQqV2(params)
    }

    /**
     * 微信登录
     */
    suspend fun wxLogin(params: MutableMap<String, String>): ResponseResult<VchatResponse<LoginResponse>> = withContextSafeResult(Dispatchers.IO) {
        retrofitApi.loginWeixinV2(params)
    }

    /**
     * 获取配置，出错时返回空字符串
     */
    suspend fun getConfig(params: MutableMap<String, String>) = withContext(Dispatchers.IO) {
            try {
                if (AccountHelper.isLogin()) {
                    // The marks field is only added when logged in; otherwise whatever
                    // marks the caller passed, if any, is sent unchanged.
                    params["marks"] = "603,702"
                }
                // A null IMEI becomes "", so the key is still present. getImei is called twice,
                // once for the check and once for the value.
                params["imei"] = if (DeviceInfoUtils.getImei() == null) "" else DeviceInfoUtils.getImei()
                params["androidid"] = if (DeviceInfoUtils.getAndroidId() == null) "" else DeviceInfoUtils.getAndroidId()
                params["mac"] = DeviceInfoUtils.getMacAddress()
                // If the result is not a String, the cast throws ClassCastException. The catch
                // below turns that into an empty string.
                retrofitApi.getAppConfigSuspend(params) as String
            } catch (e: Exception) {
                // Any Exception, including network and cast failures, is printed and yields "".
                // Callers therefore cannot tell a failure apart from an empty config.
                e.printStackTrace()
                ""
            }
    }

    /**
     * 一键登录授权
     */

    suspend fun oneKeyAuthLogin(params: MutableMap<String, String>): ResponseResult<VchatResponse<OneKeyAuthLoginResponse>> =
        withContextSafeResult(Dispatchers.IO) {
            retrofitApi.loginUniverseV2(params)
        }

    /**
     * 一键登录授权绑定
     */
    suspend fun oneKeyAuthBind(params: MutableMap<String, String>): ResponseResult<VchatResponse<OneKeyAuthBindResponse>> =
        withContextSafeResult(Dispatchers.IO) {
            retrofitApi.bindUniverseV2(params)
        }

    /**
     * 获取默认的昵称
     */
    suspend fun getNickName(params: MutableMap<String, String?>) = withContextSafeResult(Dispatchers.IO) {
            // This is the only method that uses serviceApi. Its params map allows null values,
            // unlike the other methods.
            serviceApi.checkNickName(params)
    }

    /**
     * 检测昵称是否重复
     */
    suspend fun checkNickName(params: MutableMap<String, String>) = withContextSafeResult(Dispatchers.IO) {
            // Uses retrofitApi, unlike getNickName, so the check and the default-name lookup may
            // go to different service instances.
            retrofitApi.checkNameExists(params)
    }



}
