/*
 * Loads gift panel data for a group PK room through the repository and publishes it to observers
 * through giftPanelLiveData. ztGiftPanelV2 runs the repository call inside launchData. On success
 * it posts the response's nested data. On error it shows an optional toast and then posts null.
 */
package com.talvetra.vchat.module_room.grouppk.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.grouppk.api.GiftPanelZtResponse
import com.talvetra.vchat.module_room.grouppk.repository.RoomPlayerKillingSendGiftRepository

class RoomPlayerKillingSendGiftViewModel(application: Application) : BaseViewModel<RoomPlayerKillingSendGiftRepository>(application){
    val giftPanelLiveData by lazy { MutableLiveData<GiftPanelZtResponse>() }

    override fun createModel(): RoomPlayerKillingSendGiftRepository {
        return RoomPlayerKillingSendGiftRepository()
    }

    private fun repositoryFrom(): RoomPlayerKillingSendGiftRepository {
        return model as RoomPlayerKillingSendGiftRepository
    }

    fun ztGiftPanelV2(categoryId: Int, extType: Int?) =
        launchData {
            val giftPanelZtResponse =
                repositoryFrom().ztGiftPanelV2(categoryId, extType)

            giftPanelZtResponse.onSuccess {
                // postValue can be called from any thread; if ddata or its data is null, observers
                // receive null just as they do on error.
                giftPanelLiveData.postValue(it.ddata?.data)
            }
            giftPanelZtResponse.onError {
                // Error toast is only shown when the switch is on
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show(it.errMsg)
                }
                // Posting null on failure replaces any panel posted earlier, so observers see that
                // this load ended without data.
                giftPanelLiveData.postValue(null)
            }
        }
}
