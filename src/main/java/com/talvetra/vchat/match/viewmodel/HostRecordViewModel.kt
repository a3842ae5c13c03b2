/*
 * Drives a host voice-certification recording screen. Each network call goes to the repository
 * inside launchData and publishes its VchatResponse to a LiveData, and null is posted there to
 * signal failure. Voice upload is a two-step chain: a successful chunk upload passes the returned
 * filename to the host-certification call, and that result lands in imVoiceLiveData. Business
 * errors show their message as a toast, and most calls also post null. Feed audio takes a separate
 * suspend path, whose completion handler copies the returned filename into audioInfo.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.UploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadResponse

import okhttp3.MultipartBody

class HostRecordViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {

    /**
     * Each LiveData is created lazily on first access, so observers and later writes share that
     * one instance.
     */
    val voiceIdentityPilotLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityUploadPilot>>() }
    val feedInfoLiveData by lazy { MutableLiveData<VchatResponse<FeedInfoResourceBean>>() }

    val imVoiceLiveData by lazy { MutableLiveData<VchatResponse<Any?>>() }
    val audioUploadLiveData by lazy { MutableLiveData<VchatResponse<AudioUploadResponse>>() }
    val voiceIdentityUploadLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityUploadResponse?>>() }

    var fileUrl: String? = null

    var voiceUrl: String? = null

    var pilotList: MutableList<UploadPilot> = arrayListOf()
    var selectedPilots: List<UploadPilot>? = null

    /**
     * These are the lower and upper recording-length bounds, which resetDurationLimits puts back
     * to 10 and 60.
     */
    var minDuration = 10

    var maxDuration = 60
    /** 最大重试两次哦*/
    private var maxRetries = 2

    var retryCount = 0
    var uploading = false

    var recordDuration = 0L

    override fun createModel(): MatchRepository {
        return MatchRepository()
    }

    /**
     * Casts the base class's model to MatchRepository, the type that createModel supplies.
     */
    private fun getRepository(): MatchRepository {
        return model as MatchRepository
    }


    /**
     * Restores the default bounds of 10 and 60, whatever values were assigned before.
     */
    fun resetDurationLimits() {
        minDuration = 10
        maxDuration = 60
        if (minDuration <= 0) {
            minDuration = 10
        }

        if (maxDuration <= 0) {
            maxDuration = 60
        }
    }

    /**
     * Loads the pilot list. A business error only shows a toast and leaves
     * voiceIdentityPilotLiveData untouched, so observers get no update, while any other error
     * posts null.
     */
    fun voiceUploadPilot() = launchData(isShowLoading = true) {
        getRepository().voiceUploadPilot().apply {
            onSuccess {
                voiceIdentityPilotLiveData.value = it
            }
            onError(false, errorBlock = {
                if (it.isBusinessErr) {
                    ToastUtil.showToast(it.errMsg)
                } else {
                    voiceIdentityPilotLiveData.value = null
                }
            })
        }
    }

    /**
     * 语音分片上传到服务器
     */
    fun uploadVoiceFile(uuid: String?, offset: String?, length: String?, index: String?, fileblock: MultipartBody.Part) =
        launchData(isShowLoading = true) {
            // On success the filename goes straight to uploadImVoice, so this call writes
            // audioUploadLiveData only on failure. Both error branches post null, and only a
            // business error shows a toast.
            getRepository().imVoiceUpload(uuid, offset, length, index, fileblock).apply {
                onSuccess {
                    uploadImVoice(it.data.filename)
                }
                onError(false, errorBlock = {
                    if (it.isBusinessErr) {
                        ToastUtil.showToast(it.errMsg)
                        audioUploadLiveData.value = null
                    } else {
                        audioUploadLiveData.value = null
                    }
                })
            }
        }



    /**
     * 语音url上传到im
     */
    private fun uploadImVoice(voiceUrl: String) = launchData(isShowLoading = true) {
        // Submits the uploaded file's name for host certification. Observers of imVoiceLiveData
        // receive either the response or null.
        getRepository().uploadHostCertificationVoice(voiceUrl).apply {
            onSuccess {
                imVoiceLiveData.value = it
            }
            onError(false, errorBlock = {
                if (it.isBusinessErr) {
                    ToastUtil.showToast(it.errMsg)
                    imVoiceLiveData.value = null
                } else {
                    imVoiceLiveData.value = null
                }
            })
        }
    }


    //录音
    suspend fun audioUpload(request: FeedAudioUploadRequest): VchatResponse<AudioUploadResponse>? {
        // Not wrapped in launchData, so it shows no loading dialog and runs in the caller's
        // coroutine. The caller handles the returned response. The file path is turned into a
        // multipart part before the upload.
        val file = FileUtils.buildFilePart(request.filePath)
        return getRepository().uploadFeedAudio(request.uuid, request.offset, request.length, request.index, file)
    }

    /**
     * 拉取音证卡
     */
    fun getSonicCard() = launchData {
        getRepository().getSonicCard().apply {
            onSuccess {
                voiceIdentityUploadLiveData.value = it
            }
            onError(false, errorBlock = {
                if (it.isBusinessErr) {
                    ToastUtil.showToast(it.errMsg)
                    voiceIdentityUploadLiveData.value = null
                } else {
                    voiceIdentityUploadLiveData.value = null
                }
            })
        }
    }


    /**
     * Inner so that it can reach the outer audioInfo. When audioInfo is null, the guid write is
     * skipped.
     */
    inner class AudioUploadCompleteHandler(private val runnable: Runnable) :
            (VchatResponse<AudioUploadResponse?>) -> Unit {
        override fun invoke(response: VchatResponse<AudioUploadResponse?>) {
            audioInfo?.let {
                // guid becomes null when the response carries no data.
                it.guid = response.data?.filename
            }
            // The callback runs after every response, whether or not audioInfo was set.
            runnable.run()
        }
    }

    /**
     * Shows one fixed warning for every failure and ignores the throwable's details.
     */
    object AudioUploadErrorHandler : (ResponseThrowable) -> Unit {
        override fun invoke(throwable: ResponseThrowable) {
            ToastUtil.showWarning("音频上传失败")
        }

    }

    //录音
    var audioInfo: FeedAudioInfo? = null
}
