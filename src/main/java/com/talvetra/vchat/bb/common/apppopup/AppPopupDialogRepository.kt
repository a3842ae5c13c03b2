/*
 * Fetches popup info from the McApi service on the IO dispatcher, with the call wrapped in
 * withContextSafeResult so callers get a ResponseResult. The two methods differ only in where the
 * boolean sent with the request comes from. One reads it from the match helper service and the
 * other takes it from the caller.
 */
package com.talvetra.vchat.bb.common.apppopup

import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse
import com.talvetra.vchat.bb.common.api.service.McApi
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import kotlinx.coroutines.Dispatchers

class AppPopupDialogRepository : MvvmKt() {

    /**
     * The service is created on first access to apiService, not when the repository is built.
     */
    private val apiLazy = lazy { ServiceLocator.instance.createDefaultService(McApi::class.java) }
    private val apiService: McApi
        get() = apiLazy.value

    suspend fun getAppPopupDialogInfo(scene: String?, popCode: String?, inviterId: String?): ResponseResult<VchatResponse<AppPopUpInfoResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            // Without a match helper service, the flag is sent as false.
            val isMatchPaused = ServiceManager.soulMatchHelperService?.isOnlineMatchGuideShowing?:false

            apiService.requestAppPopup(scene, isMatchPaused, popCode, inviterId)
        }
    }

    suspend fun getAppPopupDialogInfoWithGuide(scene: String?, isGuide: Boolean, popCode: String?, inviterId: String?): ResponseResult<VchatResponse<AppPopUpInfoResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            apiService.requestAppPopup(scene, isGuide, popCode, inviterId)
        }
    }
}
