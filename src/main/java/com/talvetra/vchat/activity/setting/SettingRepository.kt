/*
 * Runs the phone check of SettingService on Dispatchers.IO through withContextSafeResult and
 * returns its ResponseResult. The service is created through ServiceLocator on first use.
 */
package com.talvetra.vchat.activity.setting

import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.talvetra.vchat.bb.common.api.service.SettingService
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import kotlinx.coroutines.Dispatchers

class SettingRepository : MvvmKt() {
    /**
     * Created on the first bindPhoneChangeCount call, not when the repository is built.
     */
    private val api: SettingService by lazy {
        ServiceLocator.instance.createDefaultService(SettingService::class.java)
    }

    suspend fun bindPhoneChangeCount(
        phone: String,
        country: String,
        type: String
    ): ResponseResult<VchatResponse<SendMsgResponse>> {
        // phone, country and type are passed to checkPhone unchanged.
        return withContextSafeResult(Dispatchers.IO) {
            api.checkPhone(phone, country, type)
        }
    }
}
