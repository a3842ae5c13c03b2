/*
 * Drives a voice-matching screen: it calls MatchRepository and publishes the results through
 * LiveData that the UI observes. Loading recommendations takes two requests. It first fetches the
 * recommended list, then sends the owners' user ids to checkInRoom and copies each owner's room
 * status into the profiles before publishing. A like goes from voiceSparkLike to realSparkLike,
 * which publishes the response, or null on error. The many public var fields are screen state that
 * callers read and set between these calls.
 */
package com.talvetra.vchat.match.viewmodel


import com.talvetra.vchat.match.R
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.CommonUserInRomStatus
import com.talvetra.vchat.bb.common.entity.CommonUserInRoomStatusResponse
import com.talvetra.vchat.bb.common.entity.VoiceSparkRecommendResponse
import com.talvetra.vchat.bb.common.entity.VoiceSparkUserProfile
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.VoiceSparkLikeStateResponse
import org.json.JSONArray

class VoiceSparkViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {
    /**
     * Created on first access and returned by likeStateLiveData, so the one instance is shared by
     * whoever writes and observes it.
     */
    private val likeStateData by lazy {
        MutableLiveData<VchatResponse<VoiceSparkLikeStateResponse>>()
    }
    private val recommendData by lazy {
        MutableLiveData<VchatResponse<VoiceSparkRecommendResponse>>()
    }
    val likeStateLiveData: MutableLiveData<VchatResponse<VoiceSparkLikeStateResponse>>
        get() = likeStateData
    val recommendLiveData: MutableLiveData<VchatResponse<VoiceSparkRecommendResponse>>
        get() = recommendData

    override fun createModel(): MatchRepository {
        return createRepository()
    }

    fun createRepository() = MatchRepository()

    /**
     * The cast holds because createModel always builds a MatchRepository.
     */
    private val repository: MatchRepository
        get() {
            return model as MatchRepository
        }

    /**
     * The unlike result is not published to any LiveData, so observers learn nothing from this
     * call.
     */
    fun voiceSparkUnLike(sonicid: String?) = launchData(isShowLoading = true) {
        repository.voiceSparkUnLike(sonicid).apply {
            onSuccess {

            }
            onError(false) {
            }
        }
    }

    var sparkActive: Boolean = false
    var matchRunning: Boolean = false
    var likeStatus: Int? = 0

    fun voiceSparkLike(
        sonicid: String,
        messageFrom: String,
        owner: VoiceSparkUserProfile?
    ) = launchData(isShowLoading = true) {
        realSparkLike(sonicid, messageFrom, owner)
    }
    var currentSonicId: String? = null
    var sparkCount = 0
    var liked = false
    var dismissed = false
    var lastUpdateTime = 0L
    var refreshing = false
    var autoRefresh = true
    val pageIndex = 0
    var hasMore = false
    var selected = false
    /**
     * Written only after a like succeeds, taking the owner that was passed with that like.
     */
    private var ownerProfile: VoiceSparkUserProfile? = null
    /**
     * Set to true only when there is no network, right after the empty placeholder is published.
     */
    private val recommendSuccessData by lazy {
        MutableLiveData<Boolean>()
    }
    var requesting = false
    var messageFrom: String? = null
    var lastCursor: String? = null
    var sparkLoading = false
    val recommendSuccessLiveData: MutableLiveData<Boolean>
        get() = recommendSuccessData

    var recommendType: Int = 0

    fun voiceSparkRecommend(
        index: String,
        count: String,
        type: String?
    ) = launchData(isShowLoading = true) {
        // Without network, publish an empty recommendation right away
        if (!AppEnvironment.isNetworkAvailable()) {
            recommendData.value = VchatResponse<VoiceSparkRecommendResponse>().apply {
                data = VoiceSparkRecommendResponse(null, 0, 0, 0, null, true, 0, 0, 0)
            }
            recommendSuccessData.value = true
            return@launchData
        }
        // Stays null unless onSuccess runs, and that decides whether the room-status step below
        // happens at all.
        var voiceResponseData: VchatResponse<VoiceSparkRecommendResponse>? = null
        repository.voiceSparkRecommend(
            index,
            count,
            type
        ).apply {
            onError(false) {
                // The same placeholder used offline is published on error, and a parse-error toast
                // is shown.
                recommendData.value = VchatResponse<VoiceSparkRecommendResponse>().apply {
                    data = VoiceSparkRecommendResponse(null, 0, 0, 0, null, true, 0, 0, 0)
                }
                ToastUtil.show(
                    AppEnvironment.getString(
                        R.string.bbc_msg_error_data_parse
                    )
                )
            }
            onSuccess {
                voiceResponseData = it
            }
        }

        // Without a successful response this publishes null and skips the room-status lookup.
        if (voiceResponseData == null) {
            recommendData.value = voiceResponseData
            return@launchData
        }
        // Builds a JSON array of owner ids in list order, with an empty string for a missing id.
        // For example, owners "a", null and "b" give ["a","","b"].
        val json = kotlin.run {
            val arr = JSONArray()
            voiceResponseData?.data?.lists?.forEach {
                arr.put(
                    it.resource?.owner?.userid ?: ""
                )
            }
            arr.toString()
        }
        repository.checkInRoom(
            json,
            null
        ).apply {
            // Attach each owner's room status to the recommended profiles
            onSuccess { it ->
                val roomStatusMap = hashMapOf<String, CommonUserInRomStatus>()
                // When two statuses share an id, the later one replaces the earlier. A status with
                // no id is stored under the key "".
                it.data?.users?.forEach { status ->
                    roomStatusMap.put(status.userId ?: "", status)
                }
                voiceResponseData?.data?.lists?.forEach {
                    // The map never holds a null key, so an owner without a userid finds no status
                    // and gets the defaults below.
                    val roomStatus = roomStatusMap[it.resource?.owner?.userid]

                    // Owners with no matching status are still overwritten: inRoom becomes false
                    // and the strings become empty.
                    it.resource?.owner?.apply {
                        this.inRoom = roomStatus?.inRoom ?: false
                        this.roomMode = roomStatus?.roomMode ?: ""
                        this.roomModeDesc = roomStatus?.roomModeDesc ?: ""
                        this.goto2 = roomStatus?.goTo ?: ""
                    }
                }
            }
        }
        // Published whether checkInRoom succeeded or not. On failure the owners keep the fields
        // exactly as the recommend call returned them.
        recommendData.value = voiceResponseData
    }

    private val userStatusData by lazy {
        MutableLiveData<VchatResponse<CommonUserInRoomStatusResponse>>()
    }
    val userStatusLiveData: MutableLiveData<VchatResponse<CommonUserInRoomStatusResponse>>
        get() = userStatusData
    /**
     * Unlike the other requests, this one passes no loading flag and uses postValue. On error it
     * logs the message and posts null.
     */
    fun likeMatchRoomRecommend() = launchData {
        repository
            .likeMatchRoomRecommend()
            .apply {
                onSuccess {
                    userStatusData.postValue(
                        it
                    )
                }
                onError {
                    VLog.info("likeMatchRoomRecommend", it.errMsg)
                    userStatusData.postValue(
                        null
                    )
                }
            }
    }

    private fun realSparkLike(
        sonicid: String,
        messageFrom: String,
        owner: VoiceSparkUserProfile?
    ) = launchData(isShowLoading = true) {
        repository.voiceSparkLike(
            sonicid,
            messageFrom
        ).apply {
            // The owner is stored before the response is published, so anything reacting to the
            // new value sees the updated ownerProfile.
            onSuccess {
                ownerProfile = owner
                likeStateData.setValue(
                    it
                )
            }
            // Null in likeStateLiveData is how observers tell a failed like from a successful one.
            onError(false) {
                likeStateData.setValue(
                    null
                )
            }
        }
    }
}
