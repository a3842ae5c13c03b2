/*
 * Holds the state of a feed detail screen and runs its network calls through FeedRepository:
 * loading one feed, deleting it, pinning and unpinning it, and deleting or publishing comments.
 * Each action launches a repository call and reports its outcome by posting to a LiveData field
 * that the screen observes, instead of returning a value. Pin status lives in pinState, which both
 * the detail load and the pin calls update. Plain mutable fields carry launch extras, paging and
 * reply state between the screen and these calls. feedCommentDelete reads feedId from those
 * fields, so feedId must be set before it is called.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.SecType
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil

class FeedDetailViewModel constructor(application: Application) :
    BaseViewModel<FeedRepository>(application) {

    /**
     * Holds the full response on success. On a business error it holds a response carrying only
     * the error code and message, and on any other failure it holds null.
     */
    val feedDetailLiveData by lazy {
        MutableLiveData<VchatResponse<FeedDetailResponse>>()
    }

    val commentDeleteLiveData by lazy {
        MutableLiveData<VchatResponse<FeedCommentDeleteResponse>>()
    }

    val commentLiveData by lazy {
        MutableLiveData<VchatResponse<FeedCommentResponse>>()
    }

    val feedDeleteState by lazy {
        MutableLiveData(false)
    }

    /**
     * Starts empty. It receives the feed id after a successful unpin and an empty string after a
     * failed one.
     */
    val unpinnedFeedId by lazy {
        MutableLiveData("")
    }

    /**
     * Starts empty. It receives the feed id after a successful pin and an empty string after a
     * failed one.
     */
    val pinnedFeedId by lazy {
        MutableLiveData("")
    }

    /**
     * True while the shown feed is pinned. feedDetail sets it from the isPin flag, and pinFeed and
     * unPinFeed also change it.
     */
    val pinState by lazy {
        MutableLiveData(false)
    }

    override fun createModel(): FeedRepository {
        return FeedRepository()
    }

    fun feedDetail(feedid: String?, source: String?, traceId: String?) {
        // A null or empty id makes no request, so none of the LiveData fields change.
        if (TextUtils.isEmpty(feedid)) return
        try {
            launchOnlyresult(
                {
                    model.getFeedDetail(feedid, source, traceId)
                },
                {
                    // Only an isPin of exactly 1 counts as pinned; a value of 0 or 2, for example,
                    // yields false.
                    pinState.postValue(it.data.isPin == 1)
                    feedDetailLiveData.postValue(it)
                },
                isShowLoading = false,
                error = {
                    if (it.isBusinessErr) {
                        // Keeping ec and em lets the screen show a business error's code and
                        // message, while other failures post null.
                        feedDetailLiveData.value = VchatResponse<FeedDetailResponse>().apply {
                            ec = it.code
                            em = it.errMsg
                        }
                    } else {
                        feedDetailLiveData.value = null
                    }
                }
            )
        } catch (e: Exception) {
            // Exceptions thrown out of launchOnlyresult are logged and swallowed, and no LiveData
            // is posted for them.
            VLog.error(e.toString())
        }
    }

    // 删除动态
    fun feedDelete(feedid: String?) = launchData {
        model.feedDelete(feedid).apply {
            onSuccess {
                // Posts true only on success. The initial false and a failed delete look the same
                // to observers.
                feedDeleteState.postValue(true)
            }
            onError {
                feedDeleteState.postValue(false)
            }
        }
    }

    fun pinFeed(feedId: String?) = launchData {
        model.pinFeed(feedId).apply {
            onSuccess {
                pinState.postValue(true)
                ToastUtil.show("已置顶")
                // Carries the id so observers can match the pin to a feed.
                pinnedFeedId.postValue(feedId)
            }
            onError {
                ToastUtil.show(it.errMsg)
                pinnedFeedId.postValue("")
            }
        }
    }

    fun unPinFeed(feedId: String?) = launchData {
        model.unpinFeed(feedId).apply {
            onSuccess {
                ToastUtil.show("取消置顶成功")
                pinState.postValue(false)
                unpinnedFeedId.postValue(feedId)
            }
            onError {
                ToastUtil.show(it.errMsg)
                unpinnedFeedId.postValue("")
            }
        }
    }

    // 删评论
    fun feedCommentDelete(groupCommentid: String?, commentid: String?) {
        // Guards on the feedId field, not on either parameter, so an empty feedId skips the delete
        // even when commentid is set.
        if (TextUtils.isEmpty(feedId)) return
        try {
            launchOnlyresult(
                {
                    model.deleteFeedComment(commentid)
                },
                {
                    // These are stored only on success, so groupCommentId, commentId and
                    // deletedParentId always describe the last comment actually deleted.
                    this.groupCommentId = groupCommentid
                    this.commentId = commentid
                    commentDeleteLiveData.postValue(it)
                },
                isShowErrorToast = false,
                error = {
                    commentDeleteLiveData.postValue(null)
                }
            )
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }

    // 发评论
    fun commentPublish(
        feedid: String?,
        tocommentid: String?,
        touserid: String?,
        content: String?,
        traceId: String?
    ) {
        if (TextUtils.isEmpty(feedid)) return
        // Security data is uploaded before the request launches, so it is sent even if the comment
        // request fails.
        DeviceInfo.uploadSecurity(SecType.FEED_COMMENT, "feed comment", true)
        try {
            launchOnlyresult(
                {
                    model.addComment(feedid, tocommentid, touserid, content, traceId)
                },
                {
                    // Copies the replied-to id, null included, into the response so observers can
                    // tell which comment the new one answers.
                    it.data.tocommentid = tocommentid
                    commentLiveData.postValue(it)
                },
                isShowErrorToast = false
            )
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }


    /**
     * Caller-set screen state. feedId also gates feedCommentDelete.
     */
    var feedId: String? = null
    var source: String? = null
    var traceId: String? = null
    var originFeedId: String? = null
    var isOwner = false
    var isReply = false

    var feedList: MutableList<FeedInfo>? = null
    var currentFeed: FeedInfo? = null

    var isRefreshing: Boolean = false
    var canLoadMore: Boolean = true
    var isCommentEnabled = false
    var isFollowing = false
    var cursor: String? = null
    var pageKey: String? = null
    var sortType: String? = null
    var isCommentAllowed = false
    var page = 0
    var location: String? = null
    var district: String? = null
    var index = 0
    /**
     * Written by feedCommentDelete on success and read by deletedParentId.
     */
    var groupCommentId: String? = null
    var commentId: String? = null

    // The detail screen's launch extras and input state.
    var outsideUrl: String? = null
    var hideMode = 0
    var isReturnFeed = false
    var anchorCommentId: String? = null
    var isUseCache = true
    var isShowKeyboard = false
    var isShowFollow = false
    var ownerUid: String? = null
    var replyToUid: String? = null
    var replyCommentId: String? = null
    var parentCommentId: String? = null
    var isReplyToFeed = true
    var commentCount = 0
    var isDeleteReply = false

    /** The top comment whose reply was deleted; null when a top comment itself was deleted. */
    val deletedParentId: String?
        get() = if (isDeleteReply) groupCommentId else null
}
