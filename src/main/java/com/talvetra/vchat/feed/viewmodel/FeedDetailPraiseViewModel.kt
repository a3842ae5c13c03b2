/*
 * Loads the list of likes for one feed item and hands it to observers through LiveData. A call to
 * feedLikeList checks the id, runs the repository request through the base class's
 * launchOnlyresult without a loading indicator, and posts each successful response to likeList.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLikeListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog

class FeedDetailPraiseViewModel constructor(application: Application) : BaseViewModel<FeedRepository>(application) {

    /**
     * Created lazily on first access; observers receive each VchatResponse that feedLikeList
     * posts.
     */
    val likeList: MutableLiveData<VchatResponse<FeedLikeListResponse>> by lazy {
        MutableLiveData<VchatResponse<FeedLikeListResponse>>()
    }

    var index = 0

    var feedId: String? = null

    override fun createModel(): FeedRepository = createRepository()
    fun createRepository(): FeedRepository = FeedRepository()

    companion object {
        // Casts the base class's model back to FeedRepository; the cast holds because createModel
        // supplies one.
        fun FeedDetailPraiseViewModel.fetchRepository(): FeedRepository =
            model as FeedRepository
    }

    //查看点赞列表

    fun feedLikeList(feedId: String?, index: Int, count: String?) {
        // A null or empty id sends no request, so likeList keeps its previous value.
        if (TextUtils.isEmpty(feedId)) {
            return
        }
        try {
            // postValue hands the response to the main thread, whichever thread the success
            // callback runs on.
            launchOnlyresult(block = { fetchRepository().getFeedLikeList(feedId, index, count) }, success = { response ->
                likeList.postValue(response)
            }, isShowLoading = false)
        } catch (e: Exception) {
            // Failures thrown while launching are only logged; likeList gets no update.
            VLog.error(e.toString())
        }
    }


}
