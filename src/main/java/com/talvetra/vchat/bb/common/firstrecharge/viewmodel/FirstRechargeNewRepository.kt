/*
 * Fetches first-recharge gift data and first-recharge status through a lazily created
 * FirstRechargeApi service, with requests run on the IO dispatcher. One method wraps the gift
 * request alone in a ResponseResult. The other passes the status request and the gift request to
 * withContextDoubleRequestSafeResult and returns both as one DoubleSafeResponse.
 */
package com.talvetra.vchat.bb.common.firstrecharge.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.DoubleSafeResponse
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextDoubleRequestSafeResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.firstrecharge.api.FirstRechargeApi
import com.talvetra.vchat.bb.common.firstrecharge.api.response.FirstRechargeTypeResponse
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftDataResponse
import kotlinx.coroutines.Dispatchers

class FirstRechargeNewRepository : BaseModel() {

    /**
     * Built on first access through ServiceLocator, so creating the repository does no service
     * setup.
     */
    private val api: FirstRechargeApi by lazy {
        ServiceLocator.instance.createDefaultService(FirstRechargeApi::class.java)
    }

    /**
     * 获取首冲礼包数据
     */
    suspend fun getRechargeGiftData(): ResponseResult<VchatResponse<RechargeGiftDataResponse>> = withContextSafeResult(Dispatchers.IO){
        // The same gift endpoint is also used by the paired request below.
        api.fetchRechargeGifts()
    }

    /**
     * 网络请求首冲状态 和 礼包数据，是否是首冲 or 是否要展示礼包
     */
    suspend fun getRechargeGiftDataByCheckFirstRechargeType(): DoubleSafeResponse<FirstRechargeTypeResponse,RechargeGiftDataResponse> = withContextDoubleRequestSafeResult(Dispatchers.IO,{
        // The first lambda supplies the first type argument (FirstRechargeTypeResponse) and the
        // second supplies RechargeGiftDataResponse, so their order must match the declared return
        // type.
        api.fetchFirstRechargeCoroutine()
    },{
        api.fetchRechargeGifts()
    })


}
