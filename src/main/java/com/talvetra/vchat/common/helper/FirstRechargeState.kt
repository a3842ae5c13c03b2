/*
 * Holds process-wide first-recharge state in a singleton: a recharge flag, the last response, and
 * a show flag that defaults to 1. FirstRechargeCallback is the function handed to code that
 * receives a response; it records the show flag and response, then forwards the response. The view
 * model is built lazily from the app context cast to Application.
 */
package com.talvetra.vchat.common.helper

import android.app.Application
import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.DeviceInfo

/**
 * 首次充值状态管理类
 */
object FirstRechargeState {
    
    private var rechargeFlag: Int = 0
    private var firstRechargeResponse: FirstRechargeApiService.FirstRechargeResponse? = null
    @SerializedName("show_firstcharge")
    private var showFirstCharge = 1

    private val viewModel: FirstRechargeViewModel by lazy {
        FirstRechargeViewModel(
            DeviceInfo.getAppContext2() as Application
        )
    }

    /**
     * 设置充值标志
     */
    fun setRechargeFlag(flag: Int) {
        this.rechargeFlag = flag
    }
    /**
     * 设置是否显示首次充值
     */
    fun setShowFirstCharge(show: Int) {
        this.showFirstCharge = show
    }
    fun setFirstRechargeResponse(response: FirstRechargeApiService.FirstRechargeResponse?) {
        this.firstRechargeResponse = response
    }


    /**
     * 首次充值数据回调处理类
     * 更新首次充值状态并把数据转交给调用方
     */
    class FirstRechargeCallback(
        private val rechargeData: (FirstRechargeApiService.FirstRechargeResponse?) -> Unit
    ) : Function1<FirstRechargeApiService.FirstRechargeResponse?, Unit> {
        /**
         * State is updated before rechargeData runs, so the caller already sees the new values
         * when reading FirstRechargeState.
         */
        override fun invoke(response: FirstRechargeApiService.FirstRechargeResponse?) {
            // A null response or a null show_charge maps to 1, the same as the initial default.
            FirstRechargeState.setShowFirstCharge(response?.show_charge ?: 1)
            FirstRechargeState.setFirstRechargeResponse(response)
            rechargeData.invoke(response)
        }
    }
}
