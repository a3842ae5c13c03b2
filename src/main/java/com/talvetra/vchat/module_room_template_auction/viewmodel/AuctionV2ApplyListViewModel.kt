/*
 * Loads the auction candidate list for a room and accepts a seller onto the mic, publishing each
 * outcome through LiveData. Both requests run inside launchData against the repository that
 * createModel supplies. Results are posted with postValue, so observers receive them on the main
 * thread.
 */
package com.talvetra.vchat.module_room_template_auction.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room_template_auction.repository.AuctionV2ApplyListRepository
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import kotlinx.coroutines.Job

class AuctionV2ApplyListViewModel(application: Application) : BaseViewModel<AuctionV2ApplyListRepository>(application) {
    override fun createModel(): AuctionV2ApplyListRepository {
        return createRepository()
    }

    fun createRepository(): AuctionV2ApplyListRepository {
        return AuctionV2ApplyListRepository()
    }

    /**
     * Holds the latest candidate response, or null after a failed request, so a failure replaces
     * any earlier list.
     */
    val candidateLiveData by lazy {
        MutableLiveData<AuctionV2CandidateResponse?>()
    }

    /**
     * Each call starts a new request, and the returned Job lets the caller cancel it.
     */
    fun getAuctionV2ApplyList(
        roomId: String
    ): Job {
        return launchData {
            val result = (model as AuctionV2ApplyListRepository).getAuctionV2ApplyList(roomId)
            result.onSuccess {
                candidateLiveData.postValue(it.data)
            }

            result.onError {
                candidateLiveData.postValue(null)
            }
        }
    }

    /**
     * Updated only when acceptance succeeds; a failed request posts nothing, so observers keep the
     * last accepted id.
     */
    val remoteIdLiveData by lazy {
        MutableLiveData<String>()
    }
    fun acceptSellerMic(roomId: String, remoteId: String?): Job {
        return launchData {
            val requestData = (model as AuctionV2ApplyListRepository).acceptSellerMic(roomId, remoteId)
            requestData.onSuccess {
                remoteIdLiveData.postValue(remoteId)
            }
            requestData.onError {
                // failures are ignored here
            }
        }
    }
}
