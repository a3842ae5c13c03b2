/*
 * Builds the account requests of the login flow, each as a Flowable from an AccountApi service
 * that RetrofitFactory creates fresh on every call against the host from ApiHostProvider. The
 * register methods turn the file named by the avatarPath entry into an image/jpeg request body and
 * send it next to the string parameters. submitDeviceInfo instead adds device fields to the
 * caller's map before posting it. Nothing is kept between calls, so the methods can be called in
 * any order.
 */
package com.meldatra.login.personal

import android.text.TextUtils
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class AvatarUploadRepository : AccountModel {
    fun registerQqAccount(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")
        // avatarPath is required here. A missing key throws when registerQqAccount is called, before
        // any Flowable exists, so no subscriber sees the error.
        val avatarFile = File(params["avatarPath"]!!)
        // okhttp's file body reads the file only when the request is written, so a missing or
        // unreadable file shows up as an error on the Flowable, not here. The image/jpeg type is
        // set whatever the file holds.
        val avatarRequest = RequestBody.create(MEDIA_TYPE_JPG, avatarFile)
        var service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
        return service.registerQqAccount(params, avatarRequest)
    }


    fun registerWeixinAccount(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        // TextUtils.isEmpty treats an absent key and an empty string alike, so both send the
        // Simple request with no file part.
        return if (TextUtils.isEmpty(params["avatarPath"])) {
            val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
            service.registerWeixinAccountSimple(params)
        } else {
            val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")

            val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
            service.registerWeixinAccount(params, RequestBody.create(MEDIA_TYPE_JPG, File(params["avatarPath"]!!)))
        }
    }
    /**
     * As in registerQqAccount, a missing avatarPath throws at call time rather than through the stream.
     */
    fun registerPhone(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")
        val avatarRequest = RequestBody.create(MEDIA_TYPE_JPG, File(params["avatarPath"]!!))
        val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
        return service.registerPhone(params, avatarRequest)
    }

    fun submitDeviceInfo(params: MutableMap<String,String>): Flowable<String> {
        return params.let {
            // These writes go into the caller's map, so the keys remain there after the call. A
            // null IMEI or Android ID is stored as an empty string.
            it["marks"] = "603,702"
            it["imei"] = if (DeviceInfoUtils.getImei() == null) "" else DeviceInfoUtils.getImei()
            it["androidid"] = if (DeviceInfoUtils.getAndroidId() == null) "" else DeviceInfoUtils.getAndroidId()
            it["mac"] = DeviceInfoUtils.getMacAddress()
            RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
                    .getAppConfig(it)
        }
    }
}
