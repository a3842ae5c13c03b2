/*
 * Loads a broadcast list for the search screen through the repository and exposes it as LiveData,
 * which callers read through the no-argument getBroadCastList(). A failed request posts null, so
 * observers must treat a null list as the error case.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.entity.BroadcastInfo
import com.talvetra.vchat.module_room.model.respository.SearchUserBroadcastListRepository
import kotlinx.coroutines.Job

class SearchUserListViewModel(
    application: Application
) : BaseViewModel<SearchUserBroadcastListRepository>(application) {

    private val broadCastList = MutableLiveData<List<BroadcastInfo>>()

    fun getBroadCastList() = broadCastList

    override fun createModel(): SearchUserBroadcastListRepository = SearchUserBroadcastListRepository()

    fun getBroadCastList(count : String): Job = launchData(isShowLoading = true) {
        val result = model.getSearchUserBroadcastList(count)
        // Posting null on error keeps failure distinct from a successful but empty list.
        result.onError { getBroadCastList().postValue(null) }
        result.onSuccess { getBroadCastList().postValue(it.data) }
    }

}
