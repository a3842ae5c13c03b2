/*
 * Loads recommended game rooms page by page for the current keyword and filter and publishes each
 * page through roomLiveData. getData restarts paging for a fresh load. The success callback
 * advances page so the next load-more call asks for the following page. A failed request posts
 * null instead.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.module_room.home.entity.GameRoomRecommendResponse
import com.talvetra.vchat.module_room.repository.GameRoomRepository

class GameRoomViewModel(application: Application):BaseViewModel<GameRoomRepository>(application) {
    var page:Int = 0
    var hasMore = false

    var loading = false
    var refreshing = false
    val roomLiveData : MutableLiveData<GameRoomRecommendResponse> by lazy { MutableLiveData<GameRoomRecommendResponse>() }

    var keyword:String=""
    var filter:String=""
    override fun createModel(): GameRoomRepository {
        return newRepository()
    }

    fun newRepository():GameRoomRepository{
        return GameRoomRepository()
    }

    fun getData(loadMore:Boolean){
        if(!loadMore){
            page=0
        }

        refreshing=loadMore

        launchOnlyresult(
            {
                // page size is 20
                (model as GameRoomRepository).fetchGameRoomRecommend(page, 20,keyword,filter)
            },
            {
                loading=loadMore
                // A missing or null hasMore counts as false, so paging stops when the server
                // leaves the flag out.
                hasMore = it.data.hasMore == true
                roomLiveData.postValue(it.data)
                // Advanced only on success, so a failed load-more retries the same page; after
                // pages 0 and 1 succeed, page is 2.
                page++
                refreshing = false
            },
            true,
            true,
            {
                roomLiveData.postValue(null)
                refreshing = false
            }
        )

    }


}
