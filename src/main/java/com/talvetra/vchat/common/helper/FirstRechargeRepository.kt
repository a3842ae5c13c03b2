/*
 * Lazily creates a FirstRechargeApiService through ServiceLocator and exposes its first-recharge
 * request as a suspend call returning the wrapped VchatResponse.
 */
package com.talvetra.vchat.common.helper

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator

class FirstRechargeRepository : MvvmKt() {

    suspend fun getFirstRecharge(): VchatResponse<FirstRechargeApiService.FirstRechargeResponse> =
        apiService.getFirstRecharge()

    private val apiService: FirstRechargeApiService by lazy {
        ServiceLocator.instance.createDefaultService(FirstRechargeApiService::class.java)
    }
}
