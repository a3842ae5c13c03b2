package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.RankResponse
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository
import kotlinx.coroutines.Job

class CompanionRankListViewModel(application: Application) : BaseViewModel<ProfileRepository>(application) {

    var fromUserTopProfile = false
    var source: String? = null
    var remoteId: String? = null
    var followTargetUserId: String? = null
    var isHomeProfile: Boolean = false
    var pageIndex: Int = 0
    var isFirstPage: Boolean = false
    var removeIdsJson: String? = null

    /**
     * Values are sent with postValue, so callbacks may run off the main thread.
     */
    val rankLiveData: MutableLiveData<VchatResponse<RankResponse>> by lazy {
        MutableLiveData<VchatResponse<RankResponse>>()
    }
    val companionRemoveLiveData: MutableLiveData<VchatResponse<CompanionRemoveResponse>> by lazy {
        MutableLiveData<VchatResponse<CompanionRemoveResponse>>()
    }
    val companionClearLiveData: MutableLiveData<VchatResponse<CompanionRemoveResponse>> by lazy {
        MutableLiveData<VchatResponse<CompanionRemoveResponse>>()
    }
    val followToggleLiveData: MutableLiveData<VchatResponse<FollowToggleResponse>> by lazy {
        MutableLiveData<VchatResponse<FollowToggleResponse>>()
    }

    override fun createModel(): ProfileRepository {
        return ProfileRepository()
    }

    fun getCompanionRank(index: Int, count: Int?, position: Int, remoteId: String?, source: String?) {
        // isFirstPage is set the same way on success and failure: true only when this request was for
        // index 0, whatever the response contains. Failure posts null, so observers must treat
        // null as a failed load.
        launchOnlyresult(block = { model.getCompanionRank(position, index, count ?: 20, remoteId, source) }, success = {
            isFirstPage = index == 0
            rankLiveData.postValue(it)
        }, false, error = {
            isFirstPage = index == 0
            rankLiveData.postValue(null)
        })
    }

    fun companionRemove(remoteId: String?) {
        // removeIdsJson holds the remoteId of the latest removal attempt, and it is set before posting on
        // both paths so observers can tell which entry the result belongs to.
        launchOnlyresult(block = { model.removeCompanion(remoteId) }, success = {
            removeIdsJson = remoteId
            companionRemoveLiveData.postValue(it)
        }, false, error = {
            removeIdsJson = remoteId
            companionRemoveLiveData.postValue(null)
        })
    }

    fun companionClear() {
        // Failure posts null rather than an error response.
        launchOnlyresult(block = { model.clearCompanions() }, success = {
            companionClearLiveData.postValue(it)
        }, false, error = {
            companionClearLiveData.postValue(null)
        })
    }

    /**
     * Returns the Job so the caller can cancel or wait for the toggle.
     */
    fun followToggle(remoteid: String?, roomid: String?, source: String?, traceid: String?, scene: String?): Job {
        return launchData(block = {
            val responseResult = model.followToggle(remoteid, roomid, source, traceid, scene)
            responseResult.onSuccess {
                // followTargetUserId is overwritten with remoteid on success and on error alike. The error
                // path posts nothing to followToggleLiveData and shows no toast.
                followTargetUserId = remoteid
                followToggleLiveData.postValue(it)
            }
            responseResult.onError(showToast = false, errorBlock = {
                followTargetUserId = remoteid
            })
        })
    }
}
