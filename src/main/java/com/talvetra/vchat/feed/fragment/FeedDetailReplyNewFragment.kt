package com.talvetra.vchat.feed.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedActionListener
import com.talvetra.vchat.feed.adapter.FeedCommentAdapter3
import com.talvetra.vchat.feed.entity.FeedCommentListInfo
import com.talvetra.vchat.feed.event.FeedCommentResponseEvent
import com.talvetra.vchat.feed.subscriber.FeedCommentResponseEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedDetailReplyViewModel

/**
 * The comment tab of a feed's detail page: the feed's comments with their replies, a page of
 * [PAGE_SIZE] at a time from the API, the comment the screen was opened at placed first. A comment
 * the screen sends is added when [FeedCommentResponseEvent] reports it.
 */
class FeedDetailReplyNewFragment : BaseMvvmFragment() {

    /**
     * No argument is ever null: any null from the adapter is passed on as an empty string.
     */
    interface Listener {
        fun onReplyClick(commentID: String, feedID: String, touid: String, parentId: String)
        fun onSubReplyClick(commentID: String, feedID: String, touid: String, parentId: String)
        fun onDeleteClick(isReply: Boolean, commentId: String, replyId: String)
        fun onReportClick(feedId: String, commentId: String, zuid: String)
        fun onInputDismiss()
        fun onCommentCountChanged(count: Int?)
        fun onLinkClick(link: String)
    }

    private val adapter = FeedCommentAdapter3()
    private var listener: Listener? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var feedId: String? = null
    private var source: String? = null
    private var traceId: String? = null
    private var anchorCommentId: String? = null
    private var commentCount = 0
    private var nextIndex = 0
    private var remain = 0
    private var loading = false

    private val viewModel: FeedDetailReplyViewModel by lazy {
        ViewModelProviders.of(this).get(FeedDetailReplyViewModel::class.java)
    }

    private val sentListener = object : FeedCommentResponseEventSubscriber() {
        // The text is the comment replied to, the flag whether the comment is on the feed itself.
        override fun onEventMainThread(event: FeedCommentResponseEvent) {
            // Drops events without a response. Also drops a response whose feed id is set and
            // differs from this page's; a response with no feed id counts as this feed's.
            if (event.response == null || event.response.feedid != null && event.response.feedid != feedId) return
            adapter.addComment(event.response, event.isPackUpFlag, event.text)
            // Grows by one for each comment sent, until the next list reply overwrites it with the
            // server total.
            commentCount++
        }
    }

    override fun getLayoutId(): Int = R.layout.feed_fragment_detail_reply

    override fun initArguments(bundle: android.os.Bundle?) {
        feedId = bundle?.getString("bundle_key_feed_id")
        source = bundle?.getString("bundle_key_source")
        traceId = bundle?.getString("bundle_key_trace_id")
        anchorCommentId = bundle?.getString("bundle_key_anchor_commentid")
    }

    override fun bindViews(view: View?) {
        recyclerView = view?.findViewById(R.id.feed_detail_reply_list)
        emptyView = view?.findViewById(R.id.feed_detail_reply_empty)
    }

    override fun initViews() {
        adapter.setEmptyView(emptyView)
        // Uses the same PAGE_SIZE (20) as the comment pages.
        adapter.setReplyLimit(PAGE_SIZE)
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page only when scrolling down, the server reported more, no load
                // is running, and the last visible row is one of the last two. With 20 rows, that
                // means position 18 or above.
                if (dy > 0 && remain > 0 && !loading && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
                    load(nextIndex)
                }
            }
        })
        // Each reply page request carries the anchor comment along with the parent comment's id.
        adapter.setLoadMoreListener(FeedActionListener { id, index, count, commentId ->
            viewModel.feedCommentChildList(id, index, count, source, traceId, commentId, anchorCommentId)
        })
        adapter.listener = object : FeedCommentAdapter3.CommentActionListener {
            override fun onProfileRequested(userId: String?) {}

            override fun onReplyRequested(feedId: String?, commentId: String?, nickName: String?) {
                listener?.onReportClick(feedId ?: "", commentId ?: "", nickName ?: "")
            }

            override fun onReplyToCommentRequested(commentId: String?, feedId: String?, userId: String?, replyCommentId: String?) {
                listener?.onReplyClick(commentId ?: "", feedId ?: "", userId ?: "", replyCommentId ?: "")
            }

            override fun onDeleteOrReportRequested(isTopComment: Boolean, commentId: String?, childId: String?) {
                // A reply is anything that is not a top comment, so isReply is the negation of
                // isTopComment.
                listener?.onDeleteClick(!isTopComment, commentId ?: "", childId ?: "")
            }

            override fun onInputDismissed() {
                listener?.onInputDismiss()
            }

            override fun onReplyToChildRequested(parentCommentId: String?, feedId: String?, userId: String?, commentId: String?) {
                listener?.onSubReplyClick(parentCommentId ?: "", feedId ?: "", userId ?: "", commentId ?: "")
            }
        }
    }

    override fun registerSubscribers() {
        sentListener.register()
    }

    override fun initObservers() {
        viewModel.commentListData.observe(viewLifecycleOwner) { response ->
            loading = false
            val data = response?.data ?: return@observe
            // nextIndex 0 means a first-page reply. It replaces the list and highlights the
            // anchor; any later page is appended.
            if (nextIndex == 0) {
                adapter.setComments(data.lists)
                data.anchorComment?.let { adapter.highlightComment(it) }
            } else {
                adapter.appendComments(data.lists)
            }
            // Advances by the rows received. A full first page moves it from 0 to 20, and a null
            // list leaves it unchanged.
            nextIndex += data.lists?.size ?: 0
            remain = data.remain
            // The server total replaces the local count, so comments sent before this reply are no
            // longer added on top.
            commentCount = data.total
            listener?.onCommentCountChanged(commentCount)
        }
        viewModel.childCommentListData.observe(viewLifecycleOwner) { response ->
            val data = response?.data ?: return@observe
            // Replies are attached under viewModel.commentId; data.remain tells the adapter
            // whether more replies remain.
            adapter.appendChildComments(data.lists, data.remain, viewModel.commentId)
        }
    }

    override fun initData() {
        load(0)
    }

    private fun load(index: Int) {
        // Set before the request so further scrolls do not start a second load. nextIndex = index
        // makes a reload from 0 replace the list.
        loading = true
        nextIndex = index
        viewModel.feedCommentList(feedId, index, PAGE_SIZE, source, traceId, anchorCommentId)
    }

    fun setInputView(input: SendMultiEmojiEditText?) {
        adapter.setInputBox(input)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setIsMine(isMine: Boolean) {
        adapter.setOwner(isMine)
        // Rebinds every row so existing rows pick up the new owner flag.
        adapter.notifyDataSetChanged()
    }

    /** The feed's comment count the API reported, with the comments sent here since. */
    fun getCommentCount(): Int = commentCount

    /** The comments and replies shown. */
    fun getTotalCommentCount(): Int = adapter.totalCount

    fun getCommentList(): List<FeedCommentListInfo>? = adapter.getComments()

    fun refresh() {
        // Ignored without a view, since there is no list yet to show the result.
        if (view != null) load(0)
    }

    /** Removes a deleted comment (with its replies) or reply; returns how many rows went. */
    fun onCommentDeleted(commentId: String?, replyId: String?, parentId: String?): Int? {
        val removed = adapter.removeComment(parentId == null, commentId, replyId)
        // Clamped at zero. With a count of 1 and 3 rows removed, it becomes 0, not -2.
        commentCount = Math.max(commentCount - removed, 0)
        return removed
    }

    override fun onReleaseView() {
        // Paired with register in registerSubscribers.
        sentListener.unregister()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
