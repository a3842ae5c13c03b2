/*
 * Runs feed label keyword searches and label recommendation requests through the repository via
 * launchOnlyresult, then posts each response to its own LiveData for observers. The search keyword
 * is stored as the request runs, and a default label can be set before the user picks one.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.feed.entity.FeedRecommendLableInfo
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog

class FeedLabelSearchViewModel(application: Application) : BaseViewModel<FeedRepository>(application)  {

    val searchResult by lazy { MutableLiveData<VchatResponse<List<FeedLableBean>>>() }

    val recommendResult by lazy { MutableLiveData<VchatResponse<List<FeedRecommendLableInfo>>>() }

    var currentLabel: FeedLableBean? = null
        private set

    var labels: ArrayList<FeedLableBean>? = ArrayList()

    var keyword: String? = null

    override fun createModel(): FeedRepository {
        return createRepository()
    }

    fun createRepository(): FeedRepository {
        return FeedRepository()
    }

    private fun getRepository(): FeedRepository {
        return model as FeedRepository
    }

    fun createDefaultLabel() {
        currentLabel = FeedLableBean().also {

            // Only type is set, and the other fields keep the defaults from FeedLableBean.
            it.type = 1
        }
    }

    fun feedLabelSearch(keyword: String?) {
        try {
            launchOnlyresult({
                // The keyword is recorded inside the request block, just before the repository
                // call, rather than when feedLabelSearch is entered.
                this@FeedLabelSearchViewModel.keyword = keyword
                getRepository().getFeedLabels(keyword)
            }, {
                // postValue works from any thread, but quick successive posts may merge so that
                // observers see only the latest.
                searchResult.postValue(it)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }

    }

    fun labelRecommend(){
        try {
            launchOnlyresult({
                getRepository().getRecommendLabels()
            }, {
                recommendResult.postValue(it)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }
}
