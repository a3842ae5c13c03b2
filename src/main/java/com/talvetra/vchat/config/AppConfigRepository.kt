/*
 * Fetches the app configuration from the remote service as a Flowable. The service is looked up
 * for DeviceInfo's base URL on every call. The request sends the given mark together with the
 * device, Android and MAC identifiers.
 */
package com.talvetra.vchat.config

import com.talvetra.module_net.RetrofitFactory
import com.talvetra.vchat.api.service.AppConfigService2
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.AppConfigResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import io.reactivex.Flowable

class AppConfigRepository : ContractModel {

    fun fetchAppConfig(mark: String): Flowable<VchatResponse<AppConfigResponse>> {
        val service: AppConfigService2 = RetrofitFactory.getAPIService(AppConfigService2::class.java, DeviceInfo.baseUrl)
        return service.getAppConfig(mark, DeviceInfo.getDeviceId(), DeviceInfo.getAndroidId(), DeviceInfo.getMacAddress())
    }

}
