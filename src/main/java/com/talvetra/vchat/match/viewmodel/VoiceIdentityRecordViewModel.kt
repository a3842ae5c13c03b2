/*
 * Backs a voice recording page: it fetches an upload pilot, sends recorded audio chunks either for
 * identification or as a plain upload, loads the sonic card, uploads feed audio and publishes a
 * feed with pictures and labels. Each request runs on MatchRepository through launchData or
 * launchOnlyresult and ends in a LiveData the page observes. A null value there marks a failure,
 * while some business errors instead arrive as a response holding only the error code and message.
 * audioUpload writes the uploaded file name into audioInfo.guid before running its callback, so a
 * later publishFeed call given that same object sends the uploaded audio's name.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.SecType
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.UploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityResultResponse
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadPilot
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class VoiceIdentityRecordViewModel(application: Application) :
    BaseViewModel<MatchRepository>(application) {

    /**
     * Set on success and cleared to null on a non-business error; a business error only shows a
     * toast and leaves the previous value in place.
     */
    val pilotLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityUploadPilot>?>() }

    val publishLiveData by lazy { MutableLiveData<VchatResponse<FeedInfoResourceBean>?>() }

    /**
     * A business error is posted as a response whose ec and em carry the error, so observers must
     * check ec and not just null.
     */
    val resultLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityResultResponse>?>() }

    /**
     * Receives null on every failure, business or not, so observers cannot tell the two apart.
     */
    val uploadLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityUploadResponse>?>() }

    val sonicLiveData by lazy { MutableLiveData<VchatResponse<VoiceIdentityUploadResponse>?>() }

    var uploading = false

    var recordStartTime = 0L

    var chunkIndex = 0

    var recordUuid: String? = null

    var content: String? = null

    var uploadPilots: MutableList<UploadPilot>? = null

    val pendingUploads: MutableList<UploadPilot> = mutableListOf()

    var recordFinished = false

    var retryCount = 2

    /**
     * Only loadCloudConfig changes this; until it runs the default of 10 applies.
     */
    var maxDuration = 10
        private set

    var timeout = 60
        private set

    var audioInfo: FeedAudioInfo? = null

    /** Recording for the voice identification (true) or for the voice card (false). */
    var isIdentityVoice = false

    /** Where the record page was opened from; 5 and 2 pick the log source. */
    var identityFromType = 2

    /** Seconds of the last recording. */
    var recordTime = 0

    /** Local file of the last recording. */
    var recordPath: String? = null

    var isPlaying = false


    override fun createModel(): MatchRepository {
        return MatchRepository()
    }

    /**
     * Takes maxDuration from sonicMicDuration and timeout from sonicMaxDuration, falling back to
     * 10 and 60 when a value is missing or not positive; for example sonicMicDuration = 0 and
     * sonicMaxDuration = -5 give maxDuration 10 and timeout 60.
     */
    fun loadCloudConfig() {
        val maxDuration =
            VchatCloundConfig.sonicMicDuration ?: 10
        val timeout = VchatCloundConfig.sonicMaxDuration ?: 60
        this.maxDuration = maxDuration
        this.timeout = timeout
        // Tests the local copy, which holds the same value just assigned to the property.
        if (maxDuration <= 0) {
            this.maxDuration = 10
        }
        if (this.timeout <= 0) {
            this.timeout = 60
        }
    }

    fun voiceUploadPilot() = launchData(isShowLoading = true) {
        val result = model.voiceUploadPilot()
        result.onSuccess(pilotLiveData::setValue)
        result.onError(false) { error ->
            if (error.isBusinessErr) {
                ToastUtil.showToast(error.errMsg)
            } else {
                pilotLiveData.value = null
            }
        }
    }

    fun voiceIdentify(
        duration: Int,
        uuid: String?,
        offset: Int,
        length: Int,
        index: Int,
        content: String?,
        fileblock: MultipartBody.Part
    ) = launchData(isShowLoading = true) {
        // The chunk's position (offset, length, index) and the recording uuid go to the server
        // unchanged, together with the multipart file block.
        val result = model.voiceIdentify(duration, uuid, offset, length, index, content, fileblock)
        result.onSuccess(resultLiveData::setValue)
        result.onError(false) { error ->
            if (error.isBusinessErr) {
                val response = VchatResponse<VoiceIdentityResultResponse>()
                response.ec = error.code
                response.em = error.errMsg
                resultLiveData.value = response
            } else {
                resultLiveData.value = null
            }
        }
    }

    fun uploadVoiceFile(
        duration: Int,
        uuid: String?,
        offset: Int,
        length: Int,
        index: Int,
        content: String?,
        fileblock: MultipartBody.Part
    ) = launchData(isShowLoading = true) {
        val result = model.voiceUpload(duration, uuid, offset, length, index, content, fileblock)
        result.onSuccess(uploadLiveData::setValue)
        result.onError(false) { error ->
            if (error.isBusinessErr) {
                // Shows the server message, then posts null exactly as the non-business path does.
                ToastUtil.showToast(error.errMsg)
                uploadLiveData.value = null
            } else {
                uploadLiveData.value = null
            }
        }
    }

    fun getSonicCard() = launchData(isShowLoading = true) {
        val result = model.getSonicCard()
        // Same handling as uploadVoiceFile: a toast only for business errors, null for every
        // failure.
        result.onSuccess(sonicLiveData::setValue)
        result.onError(false) { error ->
            if (error.isBusinessErr) {
                ToastUtil.showToast(error.errMsg)
                sonicLiveData.value = null
            } else {
                sonicLiveData.value = null
            }
        }
    }

    /**
     * A null request does nothing, and the runnable runs only after a successful upload, never on
     * failure.
     */
    fun audioUpload(request: FeedAudioUploadRequest?, runnable: Runnable) {
        request?.let {
            // Exceptions that escape launchOnlyresult are logged here instead of reaching the
            // caller.
            try {
                launchOnlyresult({
                    val uuid = request.uuid
                    val offset = request.offset
                    val length = request.length
                    val index = request.index
                    model.uploadFeedAudio(uuid, offset, length, index, FileUtils.buildFilePart(request.filePath))
                }, { item: VchatResponse<AudioUploadResponse> ->
                    if (audioInfo != null) {
                        // A response without data leaves guid null, and the runnable still runs.
                        audioInfo?.guid = item.data?.filename
                    }
                    runnable.run()
                }, {
                    ToastUtil.showErrorToast("音频上传失败")
                })
            } catch (e: Exception) {
                VLog.error(e.toString())
            }
        }
    }

    fun publishFeed(
        content: String?,
        labels: ArrayList<FeedLableBean?>?,
        selectedPics: List<String?>?, lat: String?, lng: String?,
        source: String?,
        hideMode: Int,
        feedAudioInfo: FeedAudioInfo?
    ) {
        var feedLabelStr: String? = null
        // Builds a JSON array with one object per label holding name and, when not empty, labelid;
        // for example labels (a, "3") and (b, no id) give
        // [{"name":"a","labelid":"3"},{"name":"b"}]. A null or empty list leaves feedLabelStr
        // null.
        if (labels != null && labels.size != 0) {
            val array = JSONArray()
            var labObj: JSONObject
            for (bm in labels) {
                labObj = JSONObject()
                labObj.put("name", bm?.name)
                if (!TextUtils.isEmpty(bm?.labelid)) {
                    labObj.put("labelid", bm?.labelid)
                }
                array.put(labObj)
            }
            feedLabelStr = array.toString()
        }
        var picsInfoStr: String? = null
        val partMap = HashMap<String, RequestBody>()
        // Each picture i gets the key photo_i, and its width and height go into picsInfoStr. With
        // two pictures the parts are keyed photo_0 and photo_1, so the JSON can point to each
        // uploaded part by its key.
        if (selectedPics != null && selectedPics.isNotEmpty()) {
            val picArr = JSONArray()
            var i = 0
            val j = selectedPics.size
            while (i < j) {
                val imagePath = selectedPics[i]
                // Reads the image's dimensions from the file at imagePath.
                val size = BitmapUtils.getImageSize(imagePath)
                val imgKey = "photo_$i"
                val picJb = JSONObject()
                picJb.put("key", imgKey)
                picJb.put("width", size.x)
                picJb.put("height", size.y)
                picArr.put(picJb)
                val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), File(imagePath))
                // The map key also carries the file name of the multipart part
                partMap["$imgKey\"; filename=\"$imgKey.jpg"] = requestBody
                ++i
            }
            picsInfoStr = picArr.toString()
        }
        // The security report is sent before the publish request starts.
        DeviceInfo.uploadSecurity(SecType.PUBLISH_FEED, "publish feed", true)
        try {
            launchOnlyresult({
                // A positive hideMode goes to publishFeed, which also receives hideMode; zero or
                // below goes to publishFeedWithLocation, which does not take it. Both receive a
                // missing audio duration as 0 and the fixed value 1.
                if (hideMode > 0) {
                    model.publishFeed(
                        content,
                        picsInfoStr,
                        feedLabelStr,
                        lat,
                        lng,
                        source,
                        hideMode,
                        feedAudioInfo?.guid,
                        feedAudioInfo?.duration ?: 0,
                        feedAudioInfo?.sticker_type,
                        1,
                        partMap
                    )
                } else {
                    model.publishFeedWithLocation(
                        content,
                        picsInfoStr,
                        feedLabelStr,
                        lat,
                        lng,
                        source,
                        feedAudioInfo?.guid,
                        feedAudioInfo?.duration ?: 0,
                        feedAudioInfo?.sticker_type,
                        1,
                        partMap
                    )
                }
            }, {
                // Success posts with postValue, while the business-error path below sets value
                // directly.
                publishLiveData.postValue(it)
            }, {
                VLog.errorWithTag("dev:publish", "error $it")
                // Every failure is logged with the dev:publish tag, is cached and flushed when the
                // log service is available, and shows a toast.
                val vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService
                if (vchatLogCacheDataHelperService != null) {
                    vchatLogCacheDataHelperService.cacheErrorLog(
                        "feed_publish_failed",
                        "动态发布失败$it",
                        VchatLocalErrorType.FEED_PUBLISH_FAIL
                    )
                    vchatLogCacheDataHelperService.flushCache()
                }
                ToastUtil.showToast("动态发布失败")
                // Only business errors reach publishLiveData, as a response carrying ec and em;
                // other errors leave it unchanged.
                if (it.isBusinessErr) {
                    val response = VchatResponse<FeedInfoResourceBean>()
                    response.ec = it.code
                    response.em = it.errMsg
                    publishLiveData.value = response
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }
}
