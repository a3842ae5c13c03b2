/*
 * Loads a room's limited relation list into LiveData and submits one chosen relation, with the
 * left and right users' names and a background id. Both requests run in coroutines started by
 * launchData, using the repository that createModel supplies. The list result goes to observers,
 * and the outcome of a submit is shown as a toast.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse
import kotlinx.coroutines.Job

class BlindDateChooseRelationBackgroundViewModel(application: Application) :
    BaseViewModel<BlindDateChooseRelationBackgroundRepository>(application) {

    /**
     * Observers must handle null, because a failed load posts null here.
     */
    val relationListLiveData: MutableLiveData<RelationHostControlResponse> by lazy { MutableLiveData<RelationHostControlResponse>() }

    override fun createModel(): BlindDateChooseRelationBackgroundRepository {
        return BlindDateChooseRelationBackgroundRepository()
    }

    /**
     * The Job is returned so that the caller can cancel the request.
     */
    fun getLimitedRelationList(roomId: String?): Job =
        launchData {
            val result = model.getLimitedRelationList(roomId)
            result.onSuccess {
                // postValue lets the coroutine deliver the value without running on the main
                // thread.
                relationListLiveData.postValue(it.data)
            }
            result.onError {
                // Posting null on error means observers hear about failures too, not only
                // successes.
                relationListLiveData.postValue(null)
            }
        }

    fun setLimitedRelation(
        roomId: String?,
        relationId: Int?,
        leftUserId: String?,
        leftRelationName: String?,
        rightUserId: String?,
        rightRelationName: String?,
        backgroundId: Int?,
        successCallback: () -> Unit
    ): Job =
        launchData {
            val result = model.setLimitedRelationHit(
                roomId,
                relationId,
                leftUserId,
                leftRelationName,
                rightUserId,
                rightRelationName,
                backgroundId
            )
            result.onSuccess {
                ToastUtil.showToast("设定成功")
                // successCallback runs only after success; on error the toast shows the server's
                // errMsg, and the callback is skipped.
                successCallback()
            }
            result.onError {
                ToastUtil.showToast(it.errMsg)
            }
        }
}
