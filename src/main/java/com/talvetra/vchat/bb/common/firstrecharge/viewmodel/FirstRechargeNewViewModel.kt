/*
 * Fetches recharge gift data from the repository inside launchData and publishes it on giftData,
 * posting null when a request errors or the first-recharge check fails.
 */
package com.talvetra.vchat.bb.common.firstrecharge.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftDataResponse

class FirstRechargeNewViewModel(application: Application) : BaseViewModel<FirstRechargeNewRepository>(application) {

    /**
     * postValue is used throughout, so updates can be set from a background thread and are
     * delivered on the main thread.
     */
    val giftData by lazy { MutableLiveData<RechargeGiftDataResponse>() }

    fun getRechargeGiftData() = launchData {
        val r = model.getRechargeGiftData()
        r.onSuccess {
            giftData.postValue(it.data)
        }
        r.onError {
            giftData.postValue(null)
        }
    }

    // Gift data is only posted when the first-recharge type is 1; otherwise null is posted.
    fun getRechargeGiftDataByCheckFirstRecharge() = launchData {
        val r = model.getRechargeGiftDataByCheckFirstRechargeType()
        r.safeResponseT.onSuccess {
            val t = it.data
            // A null payload counts as not first; for example, firstRechargeType 2 takes the else
            // branch and posts null.
            val isFirst = t != null && t.firstRechargeType == 1
            if (isFirst) {
                // The second response is read only after the first succeeded with type 1.
                r.safeResponseR.onSuccess { rechargeGiftDataResponse ->
                    giftData.postValue(rechargeGiftDataResponse.data)
                }
                r.safeResponseR.onError {
                    giftData.postValue(null)
                }
            } else {
                giftData.postValue(null)
            }
        }
        r.safeResponseT.onError {
            giftData.postValue(null)
        }
    }

    /**
     * Supplies the repository that BaseViewModel exposes as model.
     */
    override fun createModel(): FirstRechargeNewRepository = FirstRechargeNewRepository()
}
