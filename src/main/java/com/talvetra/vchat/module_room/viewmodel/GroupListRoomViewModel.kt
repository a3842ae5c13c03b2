/*
 * Fetches the group room list on each getRoomListData call and publishes the result through
 * roomListLiveData, or null when the request fails.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean
import com.talvetra.vchat.module_room.repository.GroupRoomRepository

class GroupListRoomViewModel(application: Application):BaseViewModel<GroupRoomRepository>(application){
    val roomListLiveData : MutableLiveData<GroupRoomListBean> by lazy { MutableLiveData<GroupRoomListBean>() }

    var failed = false

    override fun createModel(): GroupRoomRepository {
        return newRepository()
    }

    fun newRepository():GroupRoomRepository{
        return GroupRoomRepository()
    }

    fun getRoomListData(){
        // Cleared before each request so that it reflects only the latest attempt, which lets
        // observers tell a failure from a null list.
        failed = false
        launchOnlyresult(
            {
                (model as GroupRoomRepository).getGroupRoomList()
            },
            {
                roomListLiveData.postValue(it.data)
            },
            true,
            true,
            {
                // Set before null is posted, so an observer that checks failed when the null
                // arrives already sees true.
                failed = true
                roomListLiveData.postValue(null)
            }
        )
    }


}
