package com.talvetra.vchat.feed.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedCommentAdapter2
import com.talvetra.vchat.feed.entity.FeedCommentListInfo
import com.talvetra.vchat.feed.event.FeedCommentResponseEvent
import com.talvetra.vchat.feed.subscriber.FeedCommentResponseEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedDetailReplyViewModel

/**
 * The flat comment tab of a feed's detail page (comments without their reply threads), from the
 * API; a comment the screen sends is put first when [FeedCommentResponseEvent] reports it.
 */
open class FeedDetailReplyFragment : BaseMvvmFragment() {

    /**
     * The fragment never passes null here: a null id from the adapter arrives as an empty string.
     */
    interface Listener {
        fun onReplyClick(commentID: String, feedID: String, touid: String, parentId: String)
        fun onDeleteClick(isReply: Boolean, commentId: String, replyId: String)
        fun onReportClick(feedId: String, commentId: String, zuid: String)
        fun onInputDismiss()
        fun onLinkClick(feedID: String)
    }

    private val adapter = FeedCommentAdapter2()
    private var listener: Listener? = null
    private var feedId: String? = null
    private var source: String? = null
    private var traceId: String? = null
    private var anchorCommentId: String? = null

    private val viewModel: FeedDetailReplyViewModel by lazy {
        ViewModelProviders.of(this).get(FeedDetailReplyViewModel::class.java)
    }

    private val sentListener = object : FeedCommentResponseEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentResponseEvent) {
            if (event.response != null) adapter.prependComment(event.response)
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
        val list: RecyclerView? = view?.findViewById(R.id.feed_detail_reply_list)
        list?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        list?.adapter = adapter
        // The adapter is given the empty view and decides when it is shown.
        adapter.setEmptyView(view?.findViewById<TextView>(R.id.feed_detail_reply_empty))
        adapter.setListener(object : FeedCommentAdapter2.CommentActionListener {
            override fun onDeleteComment(feedId: String?, commentId: String?, feedOwner: String?) {
                listener?.onDeleteClick(false, commentId ?: "", commentId ?: "")
            }

            override fun onReportComment(isOwner: Boolean, feedId: String?, commentId: String?) {
                listener?.onReportClick(feedId ?: "", commentId ?: "", "")
            }

            override fun onReplyComment(commentId: String?, feedId: String?, userId: String?, toCommentId: String?) {
                listener?.onReplyClick(commentId ?: "", feedId ?: "", userId ?: "", toCommentId ?: "")
            }

            override fun onUserClick(userId: String?) {}

            override fun onItemClick() {
                listener?.onInputDismiss()
            }
        })
    }

    /**
     * Paired with unregister in onReleaseView, so a sent comment is only added while this view
     * exists.
     */
    override fun registerSubscribers() {
        sentListener.register()
    }

    override fun initObservers() {
        viewModel.commentListData.observe(viewLifecycleOwner) { response ->
            response?.data?.let { adapter.setComments(it.lists) }
        }
    }

    override fun initData() {
        refresh()
    }

    fun setInputView(input: SendMultiEmojiEditText?) {
        adapter.setReplyEditText(input)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setIsMine(isMine: Boolean) {
        adapter.setAllowManage(isMine)
    }

    fun getCommentCount(): Int = adapter.commentCount

    fun getCommentList(): List<FeedCommentListInfo>? = adapter.getComments()

    fun refresh() {
        // Always the first page, sized by the comment tab's PAGE_SIZE (20). This tab loads no
        // further pages.
        viewModel.feedCommentList(feedId, 0, FeedDetailReplyNewFragment.PAGE_SIZE, source, traceId, anchorCommentId)
    }

    fun onCommentDeleted(commentId: String?, replyId: String?, parentId: String?) {
        adapter.removeComment(replyId)
    }

    override fun onReleaseView() {
        sentListener.unregister()
    }
}
