/*
 * Runs room-related network requests through RoomRepository and hands the results to the UI. The
 * friend-online and room-over fetches post their response data into LiveData that callers observe
 * through the getters, while the follow toggle reports its outcome through a callback. Each call
 * goes through launchOnlyresult with flags for a loading indicator and an error toast.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response
import com.talvetra.vchat.module_room.repository.RoomRepository

class FriendOnlineV2ViewModel(application: Application) : BaseViewModel<RoomRepository>(application) {

    /**
     * Created on first access; the getter and the fetch both use this one instance, so observers
     * see every posted value.
     */
    private val friendOnlineLiveData by lazy {
        MutableLiveData<FriendOnlineV2Response>()
    }
    private val roomOverLiveData by lazy {
        MutableLiveData<RoomOverResponse>()
    }

    override fun createModel(): RoomRepository {
        return RoomRepository()
    }

    fun getFriendOnlineData(): MutableLiveData<FriendOnlineV2Response> {
        return friendOnlineLiveData
    }

    fun getRoomOverData(): MutableLiveData<RoomOverResponse> {
        return roomOverLiveData
    }

    fun roomFollowToggle(
            follow: Int,
            roomId: String,
            block: (Boolean) -> Unit
    ) {
        // block gets the response's isOk() result, or false when the error branch runs.
        launchOnlyresult({
            model.toggleRoomFollow(follow, roomId)
        }, { it: VchatResponse<Any> ->
            block(it.isOk())
        }, isShowErrorToast = true, isShowLoading = true, error = { _: ResponseThrowable ->
            block(false)
        })
    }

    /**
     * 好友在线列表新的接口
     */
    fun friendOnlineV2() {
        // postValue is used, so results can be posted off the main thread; null arrives both on
        // error and when the response carries no data.
        launchOnlyresult({
            model.fetchOnlineFriends()
        }, { it: VchatResponse<FriendOnlineV2Response> ->
            getFriendOnlineData().postValue(it.data)
        }, isShowErrorToast = true, isShowLoading = true, error = { _: ResponseThrowable ->
            getFriendOnlineData().postValue(null)
        })
    }

    /**
     * Same flow as friendOnlineV2, but it fills roomOverLiveData from fetchRoomOver.
     */
    fun roomFollowRecommend() {
        launchOnlyresult({
            model.fetchRoomOver()
        }, { it: VchatResponse<RoomOverResponse> ->
            getRoomOverData().postValue(it.data)
        }, isShowErrorToast = true, isShowLoading = true, error = { _: ResponseThrowable ->
            getRoomOverData().postValue(null)
        })
    }
}
