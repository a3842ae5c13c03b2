/*
 * Serves a profile screen's favorable list and its like actions: one paged list fetch, a like on a
 * user and a like on a voice card. Each request runs through launchOnlyresult against the
 * repository made by createModel, and each result is posted to its own lazily created LiveData.
 * pageIndex is shared state: each list response moves it forward, and later calls with default
 * arguments send it.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.app.common.event.VoiceLikedEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.api.response.FavorableListResponse
import com.talvetra.vchat.module_profile.api.response.UserInfoLikeResponse
import com.talvetra.vchat.module_profile.api.response.VoiceLikedEntity
import com.talvetra.vchat.module_profile.model.repository.ProfileLikeRepository
import com.talvetra.vchat.satistics.log.ChatEventLogger

class FavorableListViewModel : BaseViewModel<ProfileLikeRepository> {
    private var pageIndex = 0
    private var pageSize = 20

    val favorableListLiveData by lazy { MutableLiveData<FavorableListResponse>() }

    val userLikeLiveData by lazy { MutableLiveData<UserInfoLikeResponse>() }

    val voiceLikedLiveData by lazy { MutableLiveData<VoiceLikedEntity>() }

    fun setPageIndex(index: Int){
        pageIndex = index
    }

    constructor(application: Application) : super(application)

    override fun createModel(): ProfileLikeRepository {
        return ProfileLikeRepository()
    }

    /**
     * Default arguments are read at each call, so the current pageIndex and pageSize are sent
     * unless the caller passes others.
     */
    fun getFavorableList (
        index: Int? = pageIndex,
        count: Int? = pageSize
    ){
        launchOnlyresult({ model.fetchFavorableList(index, count) }, {
            if (!it.isOk){
                ToastUtil.show(it.em)
            }
            // This runs even after a failure toast, and the returned count becomes the index for
            // the next default call.
            setPageIndex(it.data.count)
            favorableListLiveData.postValue(it.data)

        })
    }

    fun userCenterLike(likeUserId: String?) {
        // A null id sends no request, so observers get no update.
        if (likeUserId == null) return
        launchOnlyresult({ model.fetchUserInfoLike(likeUserId) },
            {
                if (!it.isOk) ToastUtil.show(it.em)
                // The requested id is stamped onto the response so observers can tell which user
                // it belongs to.
                it.data.userid = likeUserId
                userLikeLiveData.postValue(it.data)
            })
    }
    
    fun userCenterLikeVoice(sonicId: String?, source: String?, block: (Boolean) -> Unit) {
        // Null ids or sources are sent as empty strings. Every response's data reaches the
        // LiveData, but the callback, event and log fire only when isOk.
        launchOnlyresult({ model.fetchVoiceLiked(sonicId ?: "", source ?: "") },
            { response ->
                voiceLikedLiveData.postValue(response.data)
                if (response.isOk) {
                    block(response.data.liked)
                    EventBusUtil.postEvent(VoiceLikedEvent(response.data.liked))
                    ChatEventLogger.logSoundCardLikeButtonClick("2")
                }
            }, true, true)
    }

}
