/*
 * Loads one page of the friend list through FriendsListRepository and posts that page's data, or
 * null on error, to friendsListLiveData for observers.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_profile.api.response.FriendsListResponse
import com.talvetra.vchat.module_profile.model.repository.FriendsListRepository

class FriendsListViewModel(
    application: Application
) : BaseViewModel<FriendsListRepository>(application) {

    override fun createModel() = FriendsListRepository()

    val friendsListLiveData by lazy {
        MutableLiveData<FriendsListResponse>()
    }

    /** 获取好友列表 */
    fun getFriendLists(pageIndex: Int?, pageSize: Int?) =
        launchData(isShowLoading = pageIndex == 0) {
            // The loading indicator is requested only for the first page (pageIndex 0); a null or
            // later index loads without it.
            model.getFriendLists(pageIndex, pageSize).apply {
                onSuccess {
                    friendsListLiveData.postValue(it.data)
                }
                onError {
                    // On failure observers of friendsListLiveData receive null, so they must
                    // handle a null value.
                    friendsListLiveData.postValue(null)
                }
            }
        }

}
