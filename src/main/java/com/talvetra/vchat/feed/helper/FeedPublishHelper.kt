/*
 * Runs feed publishing one item at a time: submit acknowledges a non-null FeedSendInfo, posts
 * CountEvent(0), and either queues it or starts executeSubmit. A post with video goes through a
 * chunked upload, then an optional cover compress and upload. A post with pictures compresses and
 * uploads each image, counts the successes and continues once all have arrived. Audio, if present,
 * is uploaded next, and sendFeedRequest then turns the collected data into JSON strings for
 * publishFeed. PublishObserver passes the outcome to handlePublishResult, which posts events for
 * the source page and ends in resetPublishing(send). That call starts the next queued item, so
 * isPublishing, currentSendInfo and pendingQueue are shared by every callback in the chain.
 */
package com.talvetra.vchat.feed.helper

import android.graphics.BitmapFactory
import android.text.TextUtils

import com.galravan.mdlog.MDLog
import com.google.gson.Gson
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.api.response.AudioUploadResponse
import com.talvetra.vchat.bb.common.base.mvvm.ERROR
import com.talvetra.vchat.bb.common.base.mvvm.ExceptionHandle
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.FeedSendInfo
import com.talvetra.vchat.bb.common.entity.RoomShareBean
import com.talvetra.vchat.bb.common.entity.SecType
import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.app.common.event.CountEvent
import com.talvetra.vchat.app.common.event.PublishErrorEvent
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor
import com.talvetra.vchat.bb.common.util.luban.CompressListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.feed.event.FeedDetailEvent
import com.talvetra.vchat.feed.event.FeedUpdateEvent
import com.talvetra.vchat.feed.event.FeedDeleteEvent
import com.talvetra.vchat.feed.event.FeedTopEvent
import com.talvetra.vchat.feed.event.FeedEditEvent
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.satistics.log.PositioningPopupLogger
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.model.FeedApi
import com.talvetra.vchat.bb.common.feed.FeedImageCache

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.Collections

import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

/**
 * 动态发布单例助手：串行执行上传与发布流程。
 */
object FeedPublishHelper {

    /**
     * Set to true only when an upload chain starts, in uploadVideo or uploadPics. It is cleared by
     * onPublishDone and by resetPublishing(send, errorMsg); while it is true, submit queues new
     * items instead of starting them.
     */
    private var isPublishing = false
    /**
     * Assigned on every accepted submit, including queued ones, so while an item is queued it
     * points at the latest submission. It is reassigned when the queue hands out the next item,
     * and cleared only by onPublishDone or by the non-network branch of resetPublishing(send).
     */
    private var currentSendInfo: FeedSendInfo? = null
    /**
     * First-in, first-out: submit appends at the end and resetPublishing(send) takes from index 0.
     */
    private val pendingQueue = mutableListOf<FeedSendInfo>()

    fun getCurrentSendInfo(): FeedSendInfo? = currentSendInfo

    /**
     * 提交发布，正在发布中则排队，否则立即执行上传+发布
     */
    fun submit(sendInfo: FeedSendInfo?, listener: UploadListener?) {
        // A null item is reported through onError and never reaches onAccepted, CountEvent or the
        // queue.
        if (sendInfo == null) {
            listener?.onError("参数为空")
            return
        }

        // accept 回调：立即确认
        listener?.onAccepted()
        EventBusUtil.postEvent(CountEvent(0))
        currentSendInfo = sendInfo

        // 串行：正在发布中则排队
        if (isPublishing) {
            // A queued item does not start here; resetPublishing(send) runs it after the current
            // chain finishes or fails, in arrival order.
            pendingQueue.add(sendInfo)
            return
        }

        // 未在发布中，立即执行
        executeSubmit(sendInfo)
    }

    /**
     * Video wins over pictures: when videoPathList has entries, picsPathList is only used for its
     * first entry, as the video cover.
     */
    private fun executeSubmit(sendInfo: FeedSendInfo) {
        val videoPathList = sendInfo.videoPathList

        if (!ListUtil.isListEmpty(videoPathList)) {
            uploadVideo(sendInfo)
        } else {
            uploadPics(sendInfo)
        }
    }

    // ========== 视频上传 ==========

    private fun uploadVideo(sendInfo: FeedSendInfo) {
        // isPublishing is set inside the try, so an IOException thrown synchronously by uploadFile
        // is cleared again by resetPublishing in the catch.
        try {
            isPublishing = true
            val videoPathList = sendInfo.videoPathList
            val picsPathList = sendInfo.picsPathList
            // Only the first video path is uploaded; executeSubmit has already checked that the
            // list is not empty.
            ChunkedFileUploader.uploadFile(
                videoPathList?.get(0),
                "feedVideo",
                VideoUploadCallback(sendInfo, picsPathList)
            )
        } catch (e: IOException) {
            ToastUtil.showToast("视频上传失败")
            // With send=false this either starts the next queued item or posts CountEvent(1) and
            // clears currentSendInfo.
            resetPublishing(false, null)
        }
    }

    /**
     * Each call uses a fresh counter and path list, so VideoCoverCompressListener raises the
     * counter to 1 and the cover is uploaded with index 1.
     */
    private fun uploadVideoCover(sendInfo: FeedSendInfo, coverPath: String) {
        val successPaths = mutableListOf<String>()
        val index = Ref.IntRef()
        ImageCompressor.with(DeviceInfo.getAppContext2())
            .load(coverPath)
            .ignoreBy(1024)
            .filter(VideoCoverNotPngFilter())
            .setTargetDir(StoragePaths.getCropDir())
            .setCompressListener(VideoCoverCompressListener(index, successPaths, sendInfo))
            .launch()
    }

    // ========== 图片上传 ==========

    private fun uploadPics(sendInfo: FeedSendInfo?) {
        // The flag is also set for posts with no media, so text-only and audio-only publishes hold
        // the serial lock too.
        isPublishing = true
        val picsPathList = sendInfo?.picsPathList
        if (!picsPathList.isNullOrEmpty()) {
            val successPaths = mutableListOf<String>()
            val uploadedInfos = mutableListOf<UploadFeedImageInfo>()
            // The expected number of uploads; ImageUploadCallback publishes once its success
            // counter equals this value.
            val forImgSize = picsPathList.size
            // compressIndex numbers files in the order compression finishes and is passed to each
            // upload. uploadIndex counts successful uploads and is set to -1 by failOnce, so later
            // callbacks of a failed batch stop.
            val compressIndex = Ref.IntRef()
            val uploadIndex = Ref.IntRef()

            ImageCompressor.with(DeviceInfo.getAppContext2())
                .load(picsPathList)
                .ignoreBy(1024)
                .filter(ImageNotPngFilter())
                .setTargetDir(StoragePaths.getCropDir())
                .setCompressListener(ImageCompressListener(compressIndex, successPaths, uploadIndex, uploadedInfos, forImgSize, sendInfo))
                .launch()
        } else {
            // Without pictures, audio (if requested) is uploaded first and the publish runs from
            // the audio observer; otherwise the feed request goes out directly.
            val feedAudioUploadRequest = sendInfo?.mFeedAudioUploadRequest
            if (feedAudioUploadRequest != null) {
                uploadAudio(sendInfo, feedAudioUploadRequest) {
                    publishAfterAudio(sendInfo)
                }
            } else {
                sendFeedRequest(sendInfo)
            }
        }
    }

    private fun publishAfterAudio(sendInfo: FeedSendInfo?) {
        sendFeedRequest(sendInfo)
    }

    /**
     * Sends one upload call with the request's uuid, offset, length and index plus the file as a
     * multipart part, subscribed on io and observed on the main thread. AudioUploadObserver writes
     * the returned filename into feedAudioInfo.guid before running runnable. A null request or a
     * synchronous exception resets with send=false instead.
     */
    private fun uploadAudio(sendInfo: FeedSendInfo?, request: FeedAudioUploadRequest?, runnable: Runnable) {
        if (request != null) {
            try {
                val feedApi = ServiceLocator.instance.createDefaultService(FeedApi::class.java)
                feedApi.uploadAudio(
                    request.uuid,
                    request.offset,
                    request.length,
                    request.index,
                    FileUtils.buildFilePart(request.filePath)
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AudioUploadObserver(sendInfo, runnable))
            } catch (e: Exception) {
                VLog.log(e.toString())
                resetPublishing(false, null)
            }
        } else {
            resetPublishing(false, null)
        }
    }

    // ========== 发布请求 ==========

    private fun sendFeedRequest(sendInfo: FeedSendInfo?) {
        if (sendInfo == null) {
            resetPublishing(false, null)
        }

        // Label JSON keeps only labels with a non-empty name and adds labelid only when present.
        // For example, [{name "a", labelid ""}, {name ""}] becomes [{"name":"a"}]; if nothing is
        // kept, labels stays null.
        var labels: String? = null
        if (sendInfo?.feedLabelBean != null && sendInfo.feedLabelBean!!.isNotEmpty()) {
            val array = JSONArray()
            sendInfo.feedLabelBean!!.forEach { label ->
                if (!TextUtils.isEmpty(label?.name)) {
                    val obj = JSONObject()
                    obj.put("name", label?.name)
                    if (!TextUtils.isEmpty(label?.labelid)) {
                        obj.put("labelid", label?.labelid)
                    }
                    array.put(obj)
                }
            }
            if (array.length() > 0) {
                labels = array.toString()
            }
        }

        // mFeedVideoBean is filled by VideoUploadCallback, and its cover may be replaced later by
        // VideoCoverUploadCallback.
        val videoInfo: String? = if (sendInfo?.mFeedVideoBean != null) {
            Gson().toJson(sendInfo.mFeedVideoBean)
        } else {
            null
        }

        // Each mention adds one object, and a mention with an empty uid adds an empty {}. The
        // array length therefore equals the list size; for example, two mentions where only the
        // first has a uid give [{"userId":…,"userName":…},{}].
        var atInfo: String? = null
        if (sendInfo?.mFeedAtBeanList != null && !sendInfo.mFeedAtBeanList.isNullOrEmpty()) {
            val array = JSONArray()
            sendInfo.mFeedAtBeanList!!.forEach { atBean ->
                val obj = JSONObject()
                if (!TextUtils.isEmpty(atBean.uid)) {
                    obj.put("userId", atBean.uid)
                    obj.put("userName", atBean.name)
                }
                array.put(obj)
            }
            if (array.length() > 0) {
                atInfo = array.toString()
            }
        }

        // A vote is sent only when it has at least one option.
        var voteJson: String? = null
        if (sendInfo?.mFeedVoteDate != null
            && !sendInfo.mFeedVoteDate!!.optionList.isNullOrEmpty()
        ) {
            voteJson = Gson().toJson(sendInfo.mFeedVoteDate)
        }

        var picsJson: String? = null
        if (sendInfo?.picsPathImageInfoList != null && sendInfo.picsPathImageInfoList!!.isNotEmpty()) {
            val picsList = sendInfo.picsPathImageInfoList!!
            // Sorts the list in place, ascending by each info's index field, so the picture order
            // in the request does not follow the order in which uploads finished.
            Collections.sort(picsList) { p1, p2 -> p1.index - p2.index }
            picsJson = Gson().toJson(sendInfo.picsPathImageInfoList)
        }

        DeviceInfo.reportSecurity(SecType.PUBLISH_FEED, "publish feed", true)

        // Null when the item has no card data.
        val cardInfo = buildRoomShareJson(sendInfo)

        try {
            val feedApi = ServiceLocator.instance.createDefaultService(FeedApi::class.java)
            // When there is no audio info, the audio guid and sticker type are null and duration
            // and isExtract default to 0.
            feedApi.publishFeed(
                sendInfo?.content,
                picsJson,
                labels,
                sendInfo?.lat,
                sendInfo?.lng,
                sendInfo?.source,
                sendInfo?.changedCityName,
                sendInfo!!.hideMode,
                sendInfo.feedAudioInfo?.guid,
                sendInfo.feedAudioInfo?.duration ?: 0,
                sendInfo.feedAudioInfo?.isExtract ?: 0,
                sendInfo.feedAudioInfo?.sticker_type,
                cardInfo,
                videoInfo,
                atInfo,
                voteJson
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PublishObserver(sendInfo))
        } catch (e: Exception) {
            VLog.log(e.toString())
        }
    }

    /**
     * Builds the share card from the card data, but takes the room id from
     * sendInfo.roomCardRoomId. The button title is "medal_share_card" only for the single medal
     * share page and "room_share_card" otherwise.
     */
    private fun buildRoomShareJson(sendInfo: FeedSendInfo?): String? {
        if (sendInfo == null) return null
        val cardData = sendInfo.card?.data ?: return null
        val buttonTitle = if (sendInfo.feedPublishFromType == FeedPublishFromType.TYPE_OF_MEDAL_SINGLE_SHARE_PAGE)
            "medal_share_card" else "room_share_card"
        return Gson().toJson(
            RoomShareBean(
                cardData.backColor, cardData.avatar, cardData.title, cardData.content,
                cardData.medalId, cardData.medalCount, sendInfo.roomCardRoomId,
                cardData.goTo, buttonTitle
            )
        )
    }

    // ========== 发布结果处理 ==========

    private fun handlePublishResult(sendInfo: FeedSendInfo?, response: VchatResponse<FeedInfoResourceBean>?) {
        // Failure covers a null response and any response whose isOk() is false, including the
        // converted transport errors from PublishObserver.onError.
        if (response == null || !response.isOk()) {
            // Only the four listed ERROR keys count as network failure. When the queue is empty,
            // true posts CountEvent(2) and keeps currentSendInfo, while false posts CountEvent(1)
            // and clears it; a server error code outside these keys gives false.
            val isNetworkFailure = response != null && (
                    response.ec == ERROR.UNKNOWN.key ||
                    response.ec == ERROR.PARSE_ERROR.key ||
                    response.ec == ERROR.NETWORD_ERROR.key ||
                    response.ec == ERROR.TIMEOUT_ERROR.key)

            resetPublishing(isNetworkFailure, null)
            // Code 402 additionally posts PublishErrorEvent(88).
            if (response?.ec == 402) EventBusUtil.postEvent(PublishErrorEvent(88))

            // The crop directory is deleted on a background thread after both failure and success.
            ThreadDispatcher.execute { refreshFeedsOnFailure() }

            // The server message is preferred; the generic toast is used when the message is
            // missing or empty.
            if (response != null && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            } else {
                ToastUtil.showToast("发布失败，请稍后重试")
            }

            // The error is cached and flushed only when the log cache service exists; the early
            // return skips nothing else.
            if (ServiceManager.vchatLogCacheDataHelperService == null) return
            val cacheService = ServiceManager.vchatLogCacheDataHelperService
            cacheService?.cacheErrorLog(
                "feed_publish_failed",
                "动态发布失败${response?.em}",
                VchatLocalErrorType.FEED_PUBLISH_FAIL
            )
            cacheService?.flushCache()
            return
        }

        // 发布成功
        FeedImageCache.clearAllAsync()
        // On success the image cache is cleared asynchronously and the cropped files are removed.
        ThreadDispatcher.execute { refreshFeedsOnSuccess() }

        // Reached only with an ok response, so the else branches below handle an ok response with
        // null data.
        if (response.isOk() && response.data != null) {
            // Location logging happens only when the item carried a non-empty latitude.
            if (!TextFormatUtils.isNullOrEmpty(sendInfo?.lat)) {
                PositioningPopupLogger.INSTANCE.logPublisherAssociatedLocation()
            }
            val bean = response.data
            // A single FeedInfo, with theme set to 10 and wrapping the returned resource, is
            // posted in every event below.
            val feedInfo = FeedInfo().apply { theme = 10 }
            feedInfo.resource = bean

            // Each source type posts its own set of events and yields the name used by FeedLog.
            // When the type is null, source "feed_punch_label_publish" gives "punch"; any other
            // case gives "recommend".
            val from = if (sendInfo?.feedPublishFromType != null) {
                when (sendInfo.feedPublishFromType) {
                    FeedPublishFromType.TYPE_OF_RECOMMENT -> {
                        EventBusUtil.postEvent(FeedTopEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自推荐页发送的:显示 推荐+关注+最新+个人中心")
                        "recommend"
                    }
                    FeedPublishFromType.TYPE_OF_RELATION -> {
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自关注页面发送的:显示 关注+最新+个人中心")
                        "follow"
                    }
                    FeedPublishFromType.TYPE_OF_MY_SELFT -> {
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自个人中心页面发送的:显示 关注+最新+个人中心")
                        "private"
                    }
                    FeedPublishFromType.TYPE_OF_LABLE_PAGE -> {
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDetailEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来聚合页面发送的:显示聚合页面+ 最新+关注+个人中心")
                        "topic"
                    }
                    FeedPublishFromType.TYPE_OF_CITY_PAGE -> {
                        // FeedDetailEvent is posted only when the returned city is non-empty and
                        // equals the city label the post was made from.
                        if (!TextUtils.isEmpty(feedInfo.resource?.location?.city) &&
                            feedInfo.resource?.location?.city == sendInfo.cityLabelData
                        ) {
                            EventBusUtil.postEvent(FeedDetailEvent(feedInfo))
                        }
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来聚合页面发送的:显示聚合页面+最新+关注+个人中心")
                        "location"
                    }
                    FeedPublishFromType.TYPE_OF_NEWS_PAGE -> {
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自交友tab发送的: 关注+最新+个人中心")
                        "recommend"
                    }
                    FeedPublishFromType.TYPE_OF_MAKE_FRIEND_PAGE -> {
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedUpdateEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自交友tab发送的: 交友+最新+个人中心")
                        "recommend"
                    }
                    FeedPublishFromType.TYPE_OF_ROOM_SHARE_PAGE -> {
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedUpdateEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自房间分享发送的: 交友+最新+个人中心")
                        "recommend"
                    }
                    FeedPublishFromType.TYPE_OF_FRIEND_LOGIN_BACK_SHARE_PAGE -> {
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedUpdateEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自好友回归分享发送的: 交友+最新+个人中心")
                        // This branch alone also logs the share success with the returned feed id.
                        SocialEventLog.INSTANCE.logMainPageShareSuccess(response.data?.feedid)
                        "recommend"
                    }
                    FeedPublishFromType.TYPE_OF_SAME_CITY_PAGE -> {
                        EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自同城发送的:显示最新+关注+个人中心")
                        "same_city"
                    }
                    FeedPublishFromType.TYPE_OF_MEDAL_SINGLE_SHARE_PAGE -> {
                        EventBusUtil.postEvent(FeedEvent(feedInfo))
                        EventBusUtil.postEvent(FeedUpdateEvent(feedInfo))
                        EventBusUtil.postEvent(FeedDeleteEvent(feedInfo))
                        VLog.log("来自勋章分享发送:交友+最新+个人中心")
                        "recommend"
                    }
                    else -> "recommend"
                }
            } else if (TextUtils.equals(sendInfo?.source, "feed_punch_label_publish")) {
                EventBusUtil.postEvent(FeedEditEvent(feedInfo))
                EventBusUtil.postEvent(FeedEvent(feedInfo))
                VLog.log("来自动态打卡发送的:显示 关注+个人中心")
                "punch"
            } else "recommend"

            // Only the first returned label is logged; the value is "" when there are none.
            var labelId = ""
            if (response.data?.labels != null && response.data.labels.size > 0) {
                labelId = response.data.labels[0].labelid
            }
            FeedLog.instance.feedPublish(labelId, from)
            // Clears the flag and currentSendInfo, then starts the next queued item or posts
            // CountEvent(1).
            onPublishDone(response.data)
            ToastUtil.showToast("发布成功")
        } else if (!TextUtils.isEmpty(response.em)) {
            resetPublishing(false, null)
            ToastUtil.showToast(response.em)

            if (ServiceManager.vchatLogCacheDataHelperService == null) return
            val cacheService = ServiceManager.vchatLogCacheDataHelperService
            cacheService?.cacheErrorLog(
                "feed_publish_failed",
                "动态发布失败${response.em}",
                VchatLocalErrorType.FEED_PUBLISH_FAIL
            )
            cacheService?.flushCache()
        } else {
            resetPublishing(false, null)
        }
    }

    /**
     * Deletes the same crop directory as refreshFeedsOnFailure.
     */
    private fun refreshFeedsOnSuccess() {
        FileUtils.deleteRecursively(File(StoragePaths.getCropDir()))
    }

    private fun refreshFeedsOnFailure() {
        FileUtils.deleteRecursively(File(StoragePaths.getCropDir()))
    }

    /**
     * Ignores bean; clears both fields before draining, so the next queued item starts from a
     * clean state.
     */
    private fun onPublishDone(bean: FeedInfoResourceBean?) {
        isPublishing = false
        currentSendInfo = null
        resetPublishing(false)
    }

    /**
     * Clears the flag before draining the queue; errorMsg is not read.
     */
    private fun resetPublishing(send: Boolean, errorMsg: String?) {
        isPublishing = false
        resetPublishing(send)
    }

    /**
     * uploadIndex works as a one-shot latch, so several failing images in one batch reset only
     * once. For example, with three images, if the second upload fails the counter becomes -1 and
     * the third image's onSuccess returns at its guard.
     */
    private fun failOnce(uploadIndex: Ref.IntRef, send: Boolean) {
        if (uploadIndex.element < 0) return
        uploadIndex.element = -1
        resetPublishing(send, null)
    }

    /**
     * When the queue is not empty, the next item starts at once and no CountEvent is posted for
     * the one that just ended; uploadVideo or uploadPics set isPublishing again.
     */
    private fun resetPublishing(send: Boolean) {
        // 串行：从队列取出下一个继续发布
        if (pendingQueue.isNotEmpty()) {
            val nextInfo = pendingQueue[0]
            pendingQueue.removeAt(0)
            currentSendInfo = nextInfo
            executeSubmit(nextInfo)
        } else if (send) {
            // Keeps currentSendInfo, unlike the non-network branch below.
            EventBusUtil.postEvent(CountEvent(2))
        } else {
            currentSendInfo = null
            EventBusUtil.postEvent(CountEvent(1))
        }
    }


    // ========== Inner Callbacks ==========

    class VideoUploadCallback(
        private val sendInfo: FeedSendInfo,
        private val picsPathList: List<String>?
    ) : ChunkedFileUploader.ChunkUploadCallback {
        /**
         * Reads duration, width, height and size from the upload result with org.json opt getters.
         * A missing field gives NaN for duration and 0 for the others; the cover defaults to a URL
         * derived from the video guid.
         */
        override fun onResult(guid: String, json: String) {
            MDLog.i("xxx", "上传成功：${Thread.currentThread().name} $guid $json")
            val videoInfo = FeedVideoInfo()
            videoInfo.guid = guid
            val obj = JSONObject(json)
            videoInfo.duration = obj.optDouble("duration")
            videoInfo.width = obj.optInt("width")
            videoInfo.height = obj.optInt("height")
            videoInfo.size = obj.optLong("size")
            videoInfo.coverGuid = UrlUtil.getFeedVideoCoverUrl(guid)
            sendInfo.mFeedVideoBean = videoInfo

            // Without a picture the feed is published with the default cover; otherwise the first
            // picture is compressed and uploaded as the cover.
            if (picsPathList.isNullOrEmpty()) {
                sendFeedRequest(sendInfo)
            } else {
                uploadVideoCover(sendInfo, picsPathList.first())
            }
        }

        override fun onError(error: String?) {
            // A video upload error resets with send=true.
            resetPublishing(true, null)
            ToastUtil.showToast(error)
        }
    }

    class AudioUploadObserver(
        private val sendInfo: FeedSendInfo?,
        private val runnable: Runnable
    ) : Observer<VchatResponse<AudioUploadResponse>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(response: VchatResponse<AudioUploadResponse>) {
            // The response status is not checked; a null data leaves the guid null, and the
            // publish still runs.
            sendInfo?.feedAudioInfo?.guid = response.data?.filename
            runnable.run()
        }

        override fun onError(e: Throwable) {
            ToastUtil.showErrorToast("音频上传失败")
            // An audio upload error resets with send=true and does not publish.
            resetPublishing(true, null)
        }

        override fun onComplete() {}
    }

    /**
     * Transport errors are turned into a VchatResponse through ExceptionHandle, so
     * handlePublishResult can classify them by ec as network failures.
     */
    class PublishObserver(private val sendInfo: FeedSendInfo?) : Observer<VchatResponse<FeedInfoResourceBean>> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(response: VchatResponse<FeedInfoResourceBean>) {
            handlePublishResult(sendInfo, response)
        }

        override fun onError(e: Throwable) {
            VLog.logWithTag("dev:publish", "error $e")
            // Caches its own log entry here; handlePublishResult may cache another for the same
            // failure.
            if (ServiceManager.vchatLogCacheDataHelperService != null) {
                val cacheService = ServiceManager.vchatLogCacheDataHelperService
                cacheService?.cacheErrorLog(
                    "feed_publish_failed", "动态发布失败$e",
                    VchatLocalErrorType.FEED_PUBLISH_FAIL
                )
                cacheService?.flushCache()
            }
            val error = ExceptionHandle.handleException(e)
            val errorResponse = VchatResponse<FeedInfoResourceBean>()
            errorResponse.ec = error.code
            errorResponse.em = error.errMsg
            handlePublishResult(sendInfo, errorResponse)
        }

        override fun onComplete() {}
    }

    /**
     * One instance receives every compressed picture of a batch and starts an upload for each one
     * as soon as it is compressed, so uploads can overlap.
     */
    class ImageCompressListener(
        private val index: Ref.IntRef, // compress index
        private val successPaths: MutableList<String>,
        private val uploadIndex: Ref.IntRef, // upload index
        private val uploadedInfos: MutableList<UploadFeedImageInfo>,
        private val total: Int,
        private val sendInfo: FeedSendInfo?
    ) : CompressListener {

        override fun onSuccess(file: File) {
            val options = BitmapFactory.Options()
            // Decoding bounds only reads the header and outMimeType without allocating pixels,
            // which is enough to reject HEIF and HEIC files.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)

            if (options.outMimeType == "image/heif" || options.outMimeType == "image/heic") {
                ToastUtil.showToast("不支持heic格式图片上传")
                // A rejected HEIC/HEIF picture ends the whole batch with send=false.
                failOnce(uploadIndex, false)
            } else {
                // The counter is raised before the upload, so the first file to finish compressing
                // uploads with index 1, the next with 2, and so on.
                index.element++
                MDLog.i("LogUpdateUtil", "index:" + index.element + " :: " + file.absolutePath)
                val absolutePath = file.absolutePath
                successPaths.add(absolutePath)
                FeedImageUploader.uploadImage(
                    index.element,
                    file,
                    "feedImg",
                    ImageUploadCallback(uploadIndex, uploadedInfos, total, sendInfo)
                )
            }
        }

        override fun onError(e: Throwable) {
            // A compression error also goes through the latch, so only the first failure resets.
            failOnce(uploadIndex, false)
            ToastUtil.showToast("图片处理失败，请重试")
        }

        override fun onStart() {}
    }

    class ImageUploadCallback(
        private val uploadIndex: Ref.IntRef,
        private val uploadedInfos: MutableList<UploadFeedImageInfo>,
        private val total: Int,
        private val sendInfo: FeedSendInfo?
    ) : FeedImageUploader.UploadCallback {

        override fun onSuccess(info: UploadFeedImageInfo?) {
            // A negative counter means the batch has already failed, so late successes are
            // dropped; a null info counts as a failure.
            if (uploadIndex.element < 0) return
            if (info == null) {
                failOnce(uploadIndex, false)
                return
            }
            uploadIndex.element++
            uploadedInfos.add(info)

            // For example, with total 3 the third successful upload makes the counter 3 and
            // publishing continues; after any failure the counter stays negative and never
            // matches.
            if (total == uploadIndex.element) {
                var avatar = ""
                // On the medal share page, the card avatar becomes the guid of the first upload to
                // finish. On any other page with a card, the avatar is set to "".
                if (sendInfo!!.feedPublishFromType == FeedPublishFromType.TYPE_OF_MEDAL_SINGLE_SHARE_PAGE
                    && uploadedInfos.isNotEmpty()
                ) {
                    avatar = uploadedInfos[0].guid ?: ""
                }
                sendInfo.card?.data?.avatar = avatar

                // With audio, the pictures are attached only after the audio upload succeeds;
                // without audio they are attached and published at once.
                if (sendInfo.mFeedAudioUploadRequest != null) {
                    uploadAudio(
                        sendInfo,
                        sendInfo.mFeedAudioUploadRequest
                    ) { publishWithPics(sendInfo, uploadedInfos) }
                } else {
                    sendInfo.picsPathImageInfoList = uploadedInfos
                    sendFeedRequest(sendInfo)
                }
            }
        }

        override fun onFailure() {
            // An upload failure uses send=true, while compression and HEIC failures use
            // send=false.
            failOnce(uploadIndex, true)
            ToastUtil.showToast("图片处理失败，请重试")
        }

        private fun publishWithPics(sendInfo: FeedSendInfo, picsInfos: MutableList<UploadFeedImageInfo>) {
            sendInfo.picsPathImageInfoList = picsInfos
            sendFeedRequest(sendInfo)
        }
    }

    /**
     * Cover problems do not stop the post: a compression error still publishes, with the default
     * cover URL from VideoUploadCallback. Only a HEIC/HEIF cover resets without publishing.
     */
    class VideoCoverCompressListener(
        private val index: Ref.IntRef,
        private val successPaths: MutableList<String>,
        private val sendInfo: FeedSendInfo?
    ) : CompressListener {

        override fun onSuccess(file: File) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)

            if (options.outMimeType == "image/heif" || options.outMimeType == "image/heic") {
                ToastUtil.showToast("不支持heic格式图片上传")
                resetPublishing(false, null)
            } else {
                index.element += 1
                MDLog.i(
                    "LogUpdateUtil", "index:" + index.element +
                            " :: " + file.absolutePath + " : " + Thread.currentThread().name
                )
                val absolutePath = file.absolutePath
                successPaths.add(absolutePath)
                FeedImageUploader.uploadImage(
                    index.element,
                    file,
                    "feedImg",
                    VideoCoverUploadCallback(sendInfo)
                )
            }
        }

        override fun onError(e: Throwable) {
            ToastUtil.showToast("视频封面处理失败")
            sendFeedRequest(sendInfo)
        }

        override fun onStart() {}
    }

    class VideoCoverUploadCallback(private val sendInfo: FeedSendInfo?) : FeedImageUploader.UploadCallback {

        /**
         * A null info resets without publishing; a success replaces the cover with the medium-size
         * URL of the uploaded image.
         */
        override fun onSuccess(info: UploadFeedImageInfo?) {
            if (info == null) {
                resetPublishing(false, null)
                return
            }
            sendInfo?.mFeedVideoBean?.coverGuid =
                UrlUtil.getEmotionUrl(info.guid, UrlUtil.ImageSizeType.MEDIUM)
            sendFeedRequest(sendInfo)
        }

        override fun onFailure() {
            // A failed cover upload still publishes the feed with the default cover URL.
            ToastUtil.showToast("视频封面处理失败")
            sendFeedRequest(sendInfo)
        }
    }

    // ========== ImageFilter implementations ==========

    class ImageNotPngFilter : com.talvetra.vchat.bb.common.util.luban.CompressFilter {
        /**
         * Returns true for any path that does not end in ".png", ignoring case; a null path also
         * counts as not PNG.
         */
        override fun isNotPng(path: String?): Boolean = !(path?.endsWith(".png", ignoreCase = true) ?: false)
    }

    class VideoCoverNotPngFilter : com.talvetra.vchat.bb.common.util.luban.CompressFilter {
        /**
         * Same check as ImageNotPngFilter, applied to the video cover.
         */
        override fun isNotPng(path: String?): Boolean = !(path?.endsWith(".png", ignoreCase = true) ?: false)
    }
}
