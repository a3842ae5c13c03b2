/*
 * Supplies the network calls behind PersonalFillPresenter as Flowables from AccountApi. Lookups go
 * through ServiceLocator's default service, while the register and device-info calls build a
 * service from RetrofitFactory against ApiHostProvider's host. The three register methods copy the
 * caller's parameters into a new LinkedHashMap and add a cached invite code when none was given.
 * They attach the avatar file as an image/jpeg body when avatarPath allows.
 */
package com.meldatra.login.personal

import android.text.TextUtils
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatNoDataResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.AvatarBean
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.util.ApiHostProvider
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.LinkedHashMap

class PersonalFillRepository : PersonalModel {
    fun getAvatarInfo(params: Map<String, String>): Flowable<VchatResponse<AvatarBean>> {
        return ServiceLocator.instance.createDefaultService(AccountApi::class.java).getAvatarsV3(params)
    }

    fun loadConfigMap(params: Map<String, String>): Flowable<VchatResponse<Map<String, Any>>> {
        return ServiceLocator.instance.createDefaultService(AccountApi::class.java).getBeforeRegisterInfo(params)
    }

    fun loadAvatarList(params: Map<String, String>): Flowable<VchatResponse<List<String>>> {
        return ServiceLocator.instance.createDefaultService(AccountApi::class.java).getAvatars(params)
    }

    fun bindInviteCode(params: Map<String, String>): Flowable<VchatNoDataResponse> {
        return ServiceLocator.instance.createDefaultService(AccountApi::class.java).checkValid(params)
    }

    fun registerWithAvatar(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        // Working on a copy leaves the caller's map unchanged, and LinkedHashMap keeps the
        // caller's key order.
        val p: MutableMap<String, String> = LinkedHashMap()
        p.putAll(params)
        var avatarFile: RequestBody? = null
        // Only an absent key leaves avatarFile null, which is then passed as is. registerWeixin
        // instead uses TextUtils.isEmpty, which also treats an empty path as no avatar.
        if (params["avatarPath"] != null) {
            val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")
            avatarFile = RequestBody.create(MEDIA_TYPE_JPG, File(params["avatarPath"]!!))
        }

        // fall back to the cached invite code when none was passed
        if (params["inviteCode"] == null) {
            // When cachedLabel is also null, no inviteCode key is added and the request goes
            // without one. A value the caller supplied always wins, even an empty one, because map
            // values here cannot be null.
            if (VchatCloundConfig.cachedLabel != null) {
                p["inviteCode"] = VchatCloundConfig.cachedLabel ?: ""
            }
        }
        var service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())

        return service.registerPhoneV2(p, avatarFile)
    }

    fun registerQq(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        var avatarFile: RequestBody? = null
        if (params["avatarPath"] != null) {
            val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")
            // Here the file body is built before the parameters are copied. The order has no
            // effect, since neither step reads the other's result.
            avatarFile = RequestBody.create(MEDIA_TYPE_JPG, File(params["avatarPath"]!!))
        }
        val p: MutableMap<String, String> = LinkedHashMap()
        p.putAll(params)
        if (params["inviteCode"] == null) {
            if (VchatCloundConfig.cachedLabel != null) {
                p["inviteCode"] = VchatCloundConfig.cachedLabel ?: ""
            }
        }
        var service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
        return service.registerQqAccountV2(p, avatarFile)
    }


    fun registerWeixin(params: Map<String, String>): Flowable<VchatResponse<LoginResponse>> {
        val p: MutableMap<String, String> = LinkedHashMap()
        p.putAll(params)
        if (params["inviteCode"] == null) {
            if (VchatCloundConfig.cachedLabel != null) {
                p["inviteCode"] = VchatCloundConfig.cachedLabel ?: ""
            }
        }
        // This checks the original params rather than p; the fallback never touches avatarPath, so
        // both give the same answer. An empty or absent path sends the Simple request without a
        // file.
        return if (TextUtils.isEmpty(params["avatarPath"])) {
            val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
            service.registerWeixinAccountV2Simple(p)
        } else {
            val MEDIA_TYPE_JPG = MediaType.parse("image/jpeg")

            val service = RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
            service.registerWeixinAccountV2(p, RequestBody.create(MEDIA_TYPE_JPG, File(params["avatarPath"]!!)))
        }
    }

    fun submitDeviceInfo(params: MutableMap<String, String>): Flowable<String> {
        return params.let {
            // The same fields as in AvatarUploadRepository.submitDeviceInfo are written into the
            // caller's map in place. let returns its last expression, which is the Flowable from
            // getAppConfig.
            it["marks"] = "603,702"
            it["imei"] = if (DeviceInfoUtils.getImei() == null) "" else DeviceInfoUtils.getImei()
            it["androidid"] = if (DeviceInfoUtils.getAndroidId() == null) "" else DeviceInfoUtils.getAndroidId()
            it["mac"] = DeviceInfoUtils.getMacAddress()

            RetrofitFactory.createServiceWithLenientGson(AccountApi::class.java, ApiHostProvider.getHostAddress())
                    .getAppConfig(it)
        }
    }
}
