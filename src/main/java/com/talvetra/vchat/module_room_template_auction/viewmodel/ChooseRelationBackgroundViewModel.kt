/*
 * Loads and updates a room's limited relation backgrounds through the repository and publishes the
 * results as LiveData for the screen. Loading the list stores the default and hit widget ids in
 * AuctionDataManager before it publishes the response, and it publishes null on error. Setting a
 * hit reports its outcome on hitLiveData only when hit is true. Renaming reports success through a
 * callback and shows errors as a toast.
 */
package com.talvetra.vchat.module_room_template_auction.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_auction.repository.ChooseRelationBackgroundRepository
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2LimitedRelationResponse

class ChooseRelationBackgroundViewModel(application: Application) :
    BaseViewModel<ChooseRelationBackgroundRepository>(application) {

    private fun repositoryOf() =
        this.model as ChooseRelationBackgroundRepository

    override fun createModel() = newRepository()

    open fun newRepository() = ChooseRelationBackgroundRepository()


    val relationLiveData by lazy {
        MutableLiveData<AuctionV2LimitedRelationResponse>()
    }

    /**
     * Holds true for a successful hit and false for a failed one, and gets values only from calls
     * with hit set to true.
     */
    val hitLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    fun getLimitedRelationList(roomId: String) = launchData {
        repositoryOf().getLimitedRelationList(roomId).apply {
            onSuccess {
                // The default id is overwritten on every successful load, whatever is stored
                // locally.
                AuctionDataManager.setDefaultHitWidgetId(it.data.defaultHitWidgetId)
                // Only adopt the server's hit widget when none is stored locally yet
                if (AuctionDataManager.getHitWidgetId() <= 0 && it.data.hitWidgetId > 0) {
                    AuctionDataManager.setHitWidgetId(it.data.hitWidgetId)
                }
                relationLiveData.postValue(it.data)
            }
            onError {
                // Observers must handle null as the failure signal.
                relationLiveData.postValue(null)
            }
        }
    }

    fun setLimitedRelationHit(
        roomId: String,
        hitWidgetId: String,
        popup: Boolean,
        hit: Boolean
    ) = launchData {
        repositoryOf().setLimitedRelationHit(roomId, hitWidgetId, popup, hit)
            .apply {
                onSuccess {
                    // Clearing a hit (hit false) posts nothing on success or on error.
                    if (hit) {
                        hitLiveData.postValue(true)
                    }
                }
                onError {
                    if (hit) {
                        hitLiveData.postValue(false)
                    }
                }
            }
    }

    fun setLimitedRelationCustomName(
        roomId: String,
        relationName: String,
        type: String,
        successCallback: () -> Unit
    ) = launchData {
        repositoryOf().setLimitedRelationCustomName(roomId, relationName, type).apply {
            onSuccess {
                successCallback()
            }
            onError {
                // On error the toast shows the server message and successCallback is not run.
                ToastUtil.showToast(it.errMsg)
            }
        }
    }


}
