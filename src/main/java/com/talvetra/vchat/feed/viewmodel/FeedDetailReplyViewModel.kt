/*
 * Holds the state for loading a feed's top-level comments and a comment's child replies: each
 * request method skips an empty feed id, hands a repository call to launchOnlyresult with error
 * toasts turned off, and posts the returned response to its own LiveData for observers. The public
 * fields are not read by these methods; callers pass every argument explicitly, and only commentId
 * is written here, after a child-list result arrives.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog

/**
 * @property index Int 当前列表 index
 * @property feedId String
 * @property commentId String 最近一次加载子评论的评论id
 * @property count Int 每页数量
 * @property source String
 * @property traceId String
 * @property anchorCid String 定位到的子评论id
 */
class FeedDetailReplyViewModel (application: Application): BaseViewModel<FeedRepository>(application) {
    /**
     * Casts the base class's model, which createModel supplies as a FeedRepository.
     */
    private val repository: FeedRepository
        get() = model as FeedRepository

    /**
     * 评论列表结果
     */
    val commentListData by lazy { MutableLiveData<VchatResponse<FeedCommentListResponse>>() }

    /**
     * 子评论列表结果
     */
    val childCommentListData by lazy { MutableLiveData<VchatResponse<FeedCommentChildListResponse>>() }

    var index = 0

    var feedId: String? = null

    var commentId: String? = null

    var count = 0

    var source : String? = null

    var traceId : String? = null

    var anchorCid : String? = null

    override fun createModel(): FeedRepository {
        return createRepository()
    }

    fun createRepository(): FeedRepository {
        return FeedRepository()
    }

    /**
     * 获取评论列表
     */
    fun feedCommentList(feedId: String?, index: Int, count: Int,  source : String?, traceId : String? ,anchorCid : String?) {
        // TextUtils.isEmpty treats both null and "" as empty, so no request is made and neither
        // LiveData changes.
        if (TextUtils.isEmpty(feedId)) return
        try {
            launchOnlyresult({ repository.getFeedCommentList(feedId, index, count, source, traceId, anchorCid) }, { result ->
                commentListData.postValue(result)
            }, isShowErrorToast = false)
        } catch (error: Exception) {
            VLog.error(error.toString())
        }
    }

    /**
     * 获取子评论列表
     */
    fun feedCommentChildList(feedId: String?, index: Int, count: Int, source : String?, traceId : String? ,commentId: String?,anchorCid : String?) {
        if (TextUtils.isEmpty(feedId)) return
        try {
            launchOnlyresult({ repository.getFeedCommentChildList(feedId, index, count, source, traceId,commentId, anchorCid) }, { result ->
                this.commentId = commentId
                // postValue can be called off the main thread; observers receive the value later
                // on the main thread, and rapid posts may collapse into the latest one.
                childCommentListData.postValue(result)
            }, isShowErrorToast = false)
        } catch (error: Exception) {
            VLog.error(error.toString())
        }
    }

}
