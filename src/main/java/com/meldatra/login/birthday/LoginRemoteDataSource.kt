/*
 * Builds the network calls behind LoginPresenter. Each method creates a new AccountApi through
 * RetrofitFactory with lenient Gson and the host from ApiHostProvider. Phone and QQ registration
 * always attach the file at params["avatarPath"] as an image/jpeg body. Weixin registration
 * attaches it only when that path is non-empty and otherwise uses a call without a file.
 * submitDeviceInfo adds fixed marks and device identifiers to the caller's map, then requests app
 * config and returns the body as plain text.
 */
package com.meldatra.login.birthday

import android.text.TextUtils
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

internal class LoginRemoteDataSource : BirthdayModel {

    fun registerPhone(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        // A missing avatarPath key gives File a null path, which throws NullPointerException
        // before any request is built.
        val requestBody = RequestBody.create(
            MediaType.parse("image/jpeg"),
            File(params["avatarPath"])
        )
        val accountApi = RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        )
        return accountApi.registerPhone(params, requestBody)
    }

    fun registerWeixinAccount(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        val avatarPath: String? = params["avatarPath"]
        val accountApi: AccountApi
        // TextUtils.isEmpty treats both null and "" as empty, so either one takes the branch
        // without a file upload.
        if (TextUtils.isEmpty(avatarPath)) {
            accountApi = RetrofitFactory.createServiceWithLenientGson(
                AccountApi::class.java,
                ApiHostProvider.getHostAddress()
            )
            return accountApi.registerWeixinAccountSimple(params)
        }
        val requestBody2 = RequestBody.create(
            MediaType.parse("image/jpeg"),
            File(avatarPath)
        )
        accountApi = RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        )
        return accountApi.registerWeixinAccount(params, requestBody2)
    }

    /**
     * Like registerPhone, this needs "avatarPath" in params.
     */
    fun registerQqAccount(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        val requestBody = RequestBody.create(
            MediaType.parse("image/jpeg"),
            File(params["avatarPath"])
        )
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).registerQqAccount(params, requestBody)
    }

    fun submitDeviceInfo(params: MutableMap<String, String>): Flowable<String> {
        // Writes into the caller's map, so marks, imei, androidid and mac replace any entries with
        // those names that the caller passed.
        params["marks"] = "603,702"
        // A null IMEI or Android ID is sent as an empty string, so both keys are always present.
        if (DeviceInfoUtils.getImei() == null) {
            params["imei"] = ""
        } else {
            params["imei"] = DeviceInfoUtils.getImei()
        }
        if (DeviceInfoUtils.getAndroidId() == null) {
            params["androidid"] = ""
        } else {
            params["androidid"] = DeviceInfoUtils.getAndroidId()
        }
        params["mac"] = DeviceInfoUtils.getMacAddress()
        // The response is a Flowable<String>, and the presenter hands that text unparsed to
        // showAbTestResult.
        return RetrofitFactory.createServiceWithLenientGson(
            AccountApi::class.java,
            ApiHostProvider.getHostAddress()
        ).getAppConfig(params)
    }
}
