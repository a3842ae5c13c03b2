/*
 * Holds state for a paged friend-recommendation list and runs two network requests through the
 * repository, publishing each outcome to its own LiveData for observers. Recommendation requests
 * record the requested meet style on both success and failure, and a failure still emits a
 * response whose payload is empty. Sound-play failures emit null instead. The paging and loading
 * flags are kept here for callers, but these methods never change them.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.UserSparkRecommendResponse
import com.talvetra.vchat.match.model.response.VoiceSonicPlayResponse
import kotlinx.coroutines.Job

class MakeFriendListViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {
    var loading: Boolean = false
    var refreshing: Boolean = false
    val liveData: MutableLiveData<VchatResponse<UserSparkRecommendResponse>> by lazy {
        MutableLiveData<VchatResponse<UserSparkRecommendResponse>>()
    }
    val sonicPlayLiveData: MutableLiveData<VchatResponse<VoiceSonicPlayResponse>> by lazy {
        MutableLiveData<VchatResponse<VoiceSonicPlayResponse>>()
    }
    var pageIndex = 0
    var hasMore = true
    var meetStyle = "0"
    var fromContainer = false

    override fun createModel(): MatchRepository {
        return createRepository()
    }

    fun createRepository(): MatchRepository {
        return MatchRepository()
    }

    /**
     * meetStyle is not sent to the repository. It is stored only once the request finishes, so the
     * field reflects the last completed request rather than the last one issued.
     */
    fun userSparkRecommend(index: String, count: String, meetStyle: String, source: String): Job {
        return launchData {
            val result = model.userSparkRecommend(index, count, source)
            result.onSuccess {
                this@MakeFriendListViewModel.meetStyle = meetStyle
                liveData.value = it
            }
            result.onError(false) {
                this@MakeFriendListViewModel.meetStyle = meetStyle
                // on failure, publish an empty response so observers still get notified
                val data = UserSparkRecommendResponse(null, 0)
                val resp = VchatResponse<UserSparkRecommendResponse>()
                resp.data = data
                liveData.value = resp
            }
        }
    }

    fun sonicPlay(sonicid: String): Job {
        return launchData {
            val result = model.sonicPlay(sonicid)
            result.onSuccess {
                sonicPlayLiveData.value = it
            }
            result.onError(false) {
                // Observers must treat a null value as the failure signal, unlike the
                // recommendation stream.
                sonicPlayLiveData.value = null
            }
        }
    }
}
