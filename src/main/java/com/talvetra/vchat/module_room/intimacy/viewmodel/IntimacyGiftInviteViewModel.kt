/*
 * Asks the repository for relation-graph gift send info and publishes the outcome as LiveData for
 * the UI. queryRelationGraphSendInfo passes its five arguments unchanged to the repository inside
 * launchData. On success the response data is posted to inviteResult, and on error null is posted,
 * so observers must read null as failure.
 */
package com.talvetra.vchat.module_room.intimacy.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.api.response.IntimacyGiftInviteResponse
import com.talvetra.vchat.module_room.intimacy.repository.IntimacyGiftInviteRepository

class IntimacyGiftInviteViewModel(application: Application) :
    BaseViewModel<IntimacyGiftInviteRepository>(application) {
    /**
     * Created on first access. It holds the last posted response, or null after an error.
     */
    val inviteResult by lazy { MutableLiveData<IntimacyGiftInviteResponse?>() }

    override fun createModel(): IntimacyGiftInviteRepository {
        return IntimacyGiftInviteRepository()
    }

    fun queryRelationGraphSendInfo(
        userId: String?,
        remoteId: String?,
        giftId: String?,
        notNeed: Int,
        source: String?
    ) = launchData(
        block = {
            (model as IntimacyGiftInviteRepository).queryRelationGraphSendInfo(
                userId,
                remoteId,
                giftId,
                notNeed,
                source
            ).also { result ->
                result.onSuccess {
                    // postValue works off the main thread. If several values arrive before
                    // dispatch, observers see only the latest.
                    inviteResult.postValue(it.data)
                }
                // on failure the observers get null
                result.onError {
                    inviteResult.postValue(null)
                }
            }
        }
    )
}
