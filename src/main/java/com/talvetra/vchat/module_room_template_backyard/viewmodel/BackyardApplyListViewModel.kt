/*
 * Loads a room's applicant list and accepts a seller's mic request through the repository, and
 * publishes the outcomes to LiveData fields for observers. Each public call starts its work with
 * launchData and returns the resulting Job. Results go out through postValue, so observers receive
 * them later on the main thread.
 */
package com.talvetra.vchat.module_room_template_backyard.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room_template_backyard.repository.BackyardApplyListRepository
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import kotlinx.coroutines.Job

/**
 * 后院Apply列表ViewModel
 */
class BackyardApplyListViewModel(application: Application) : BaseViewModel<BackyardApplyListRepository>(application) {

    /** 候选人列表数据 */
    val candidates: MutableLiveData<AuctionV2CandidateResponse> by lazy { MutableLiveData() }

    /** 卖主上麦结果：传递上麦成功的 remoteId */
    val remoteIdResult: MutableLiveData<String?> by lazy { MutableLiveData() }

    override fun createModel(): BackyardApplyListRepository = createRepository()

    /**
     * Casts the base class's model on each access, so it throws if that model is not a
     * BackyardApplyListRepository.
     */
    private val repository: BackyardApplyListRepository get() = model as BackyardApplyListRepository

    fun createRepository(): BackyardApplyListRepository = BackyardApplyListRepository()

    fun getBackyardApplyList(roomId: String?): Job = launchData {

        val result = repository.getBackyardApplyList(roomId)


        result.onSuccess { resp ->

            candidates.postValue(resp.data)
        }

        result.onError {

            // Posting null on failure lets observers tell an error apart from a loaded list.
            candidates.postValue(null)
        }
    }

    /**
     * 接受卖主上麦申请
     */
    fun acceptSellerMic(roomId: String?, remoteId: String?): Job = launchData {

        val result = repository.acceptSellerMic(roomId, remoteId)
        result.onSuccess {

            // Publishes the remoteId the caller passed in, not a value from the response.
            remoteIdResult.postValue(remoteId)
        }

        result.onError {

        }
    }

}
