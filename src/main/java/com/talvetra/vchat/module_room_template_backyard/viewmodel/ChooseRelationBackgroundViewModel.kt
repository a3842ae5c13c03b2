/*
 * Loads a room's limited relation list and sends hit and custom-name changes through a repository,
 * running each call in launchData and passing results to LiveData, a callback or a toast. The base
 * class gets the repository from createModel, and obtainRepository casts it back from model.
 * Loading the list writes widget ids into BackyardAuctionManager before the response is posted, so
 * observers see the manager already updated.
 */
package com.talvetra.vchat.module_room_template_backyard.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_backyard.repository.ChooseRelationBackgroundRepository
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse

class ChooseRelationBackgroundViewModel(
    application: Application
) : BaseViewModel<ChooseRelationBackgroundRepository>(application) {

    companion object {
        /**
         * The cast holds because createModel returns a ChooseRelationBackgroundRepository.
         */
        private fun obtainRepository(viewModel: ChooseRelationBackgroundViewModel) =
            viewModel.model as ChooseRelationBackgroundRepository

    }

    override fun createModel(): ChooseRelationBackgroundRepository {
        return createRepository()
    }

    fun createRepository(): ChooseRelationBackgroundRepository {
        return ChooseRelationBackgroundRepository()
    }

    val relationData by lazy { MutableLiveData<AuctionV2LimitedRelationResponse?>() }
    val hitStateData by lazy { MutableLiveData<Boolean?>() }

    fun getBackyardLimitedRelationList(roomId: String) = launchData {
        val result = obtainRepository(this@ChooseRelationBackgroundViewModel).getBackyardLimitedRelationList(roomId)
        result.onSuccess {
            BackyardAuctionManager.setStageWidgetId(it.data.defaultHitWidgetId)
            // An id the manager already holds (above zero) is never overwritten. For example,
            // stored 0 and server 5 stores 5, while stored 3 keeps 3.
            if (BackyardAuctionManager.getHitLimitedRelationWidgetId() <= 0 && it.data.hitWidgetId > 0) {
                BackyardAuctionManager.setHitLimitedRelationWidgetId(it.data.hitWidgetId)
            }
            relationData.postValue(it.data)
        }
        result.onError {
            // Posting null on error lets observers tell a failed load apart from a response.
            relationData.postValue(null)
        }
    }

    fun setBackyardLimitedRelationHit(roomId: String, hitWidgetId: String, popup: Boolean, hit: Boolean) = launchData {
        val result = obtainRepository(this@ChooseRelationBackgroundViewModel).setBackyardLimitedRelationHit(roomId, hitWidgetId, popup, hit)
        result.onSuccess {
            // A call with hit false posts nothing on success or on error, so hitStateData reports
            // only attempts to set a hit.
            if (hit) {
                hitStateData.postValue(true)
            }
        }
        result.onError {
            if (hit) {
                hitStateData.postValue(false)
            }
        }
    }

    /**
     * successCallback runs only on success. On error the server message is shown as a toast and
     * the callback is skipped.
     */
    fun setBackyardLimitedRelationCustomName(roomId: String, relationName: String, type: String, successCallback: () -> Unit) = launchData {
        val result = obtainRepository(this@ChooseRelationBackgroundViewModel).setBackyardLimitedRelationCustomName(roomId, relationName, type)
        result.onSuccess {
            successCallback.invoke()
        }
        result.onError {
            ToastUtil.show(it.errMsg)
        }
    }
}
