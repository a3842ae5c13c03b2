/*
 * Shows a feed notification list in a RecyclerView, choosing a row layout from each item's theme
 * string and filling like, comment, mention and vote rows with avatar, text, time and a media
 * preview. Callers replace the list with setItems or add pages with appendItems, and the adapter
 * asks its OnLoadMoreListener for more whenever the last row is bound while loading is enabled.
 * Click listeners are created once and shared by all rows; each handler reads the clicked item
 * back from a view tag set during binding.
 */
package com.talvetra.vchat.feed.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.model.data.response.FeedNotifyDetailItem
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * feed通知详情页
 */
class FeedNotifyDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host to fetch the next page; it is called from onBindViewHolder, not from
     * a scroll listener.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Stateless click handlers that the shared listeners below forward to, so rows keep no
     * per-item lambdas.
     */
    companion object {
        private fun onAvatarClick(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            // The item is stored under a keyed tag on the avatar; a missing or wrong tag gives
            // null, and a null goto is passed on as it is.
            val item = v.getTag(R.id.feed_notify_detail_avatar_id) as? FeedNotifyDetailItem
            ServiceManager.gotoHelperService?.gotoPage(v.context, item?.user?.goto)
        }

        /**
         * Every interactive row opens the same route, so the clicked view's data is not read.
         */
        private fun onRelevantClick(v: View) {
            ARouter.getInstance().build("/feed/relevant").navigation()
        }

        /**
         * Uses the plain tag set on itemView in onBindViewHolder; a null goto becomes an empty
         * string.
         */
        private fun onItemClick(v: View) {
            val item = v.tag as FeedNotifyDetailItem
            ServiceManager.gotoHelperService?.gotoPage(v.context, item.goto?:"")
        }
    }

    /**
     * Null means the end of the list is reached silently.
     */
    private var listener: OnLoadMoreListener? = null
    private val items: MutableList<FeedNotifyDetailItem> = mutableListOf()
    /**
     * When false, binding the last row no longer triggers onLoadMore.
     */
    private var loadMoreEnabled = true

    /**
     * Built once per adapter and reused for every bound row.
     */
    private val avatarClickListener = View.OnClickListener { onAvatarClick(it) }
    private val relevantClickListener = View.OnClickListener { onRelevantClick(it) }
    private val itemClickListener = View.OnClickListener { onItemClick(it) }

    fun setListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null or empty clears the list.
     */
    fun setItems(items: List<FeedNotifyDetailItem>?) {
        this.items.clear()
        if (items != null && items.isNotEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Adds the new items after the current ones and notifies only that range, e.g. with 10 rows,
     * appending 5 reports positions 10 to 14 as inserted; null or empty does nothing.
     */
    fun appendItems(items: List<FeedNotifyDetailItem>?) {
        val pos = this.items.size
        if (items != null && items.isNotEmpty()) {
            this.items.addAll(items)
            notifyItemRangeInserted(pos, items.size)
        }
    }

    /**
     * View types come from getItemViewType: 1 interactive, 2 like/comment, 3 no more data; any
     * other type gets an empty View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> InteractiveViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_notify_detail_interactive, parent, false))
            2 -> LikeCommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_notify_detail_like_comment_single, parent, false))
            3 -> NoDataViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_notify_detail_no_data, parent, false))
            else -> PlaceholderViewHolder(View(parent.context))
        }
    }

    /**
     * Only types 1 and 2 bind data; rows of type 3 and 0 are shown as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                holder.itemView.setOnClickListener(relevantClickListener)
            }
            2 -> {
                // The cast and getOrNull make the branch return quietly instead of throwing if
                // holder or position do not match.
                val lcHolder = holder as? LikeCommentViewHolder ?: return
                val item = items.getOrNull(position) ?: return
                lcHolder.itemView.tag = item
                lcHolder.itemView.setOnClickListener(itemClickListener)
                GlideManagers.with(lcHolder.avatarView.mCircleImageView)
                        .load(UrlUtil.getAlbumImageUrl(item.user?.avatar, UrlUtil.ImageSizeType.SMALL))
                        .into(lcHolder.avatarView.mCircleImageView)
                lcHolder.avatarView.setDecorators(item.user?.decorators)
                // The avatar keeps its own keyed tag, separate from itemView's tag, for
                // onAvatarClick.
                lcHolder.avatarView.setTag(R.id.feed_notify_detail_avatar_id, item)
                lcHolder.avatarView.setOnClickListener(avatarClickListener)
                // The first title entry is the heading; entries from index 1 on build the comment
                // line below.
                lcHolder.titleView.text = item.titles?.getOrNull(0)?.text
                // createTime is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000; a
                // null time is treated as 0.
                lcHolder.timeView.text = DateUtil.formatTimeAgo((item.createTime ?: 0L) * 1000L)

                // Joins titles after the first, each trimmed and followed by a space, e.g. titles
                // [h, "a", "b"] give "a b ".
                var commentText = ""
                item.titles?.forEachIndexed { index, t ->
                    if (index > 0) {
                        commentText += "${t.text?.trim()} "
                    }
                }
                // Only comment rows append the content after a full-width colon.
                if(item.theme == "feed_comment") {
                    // Content with this fixed marker text is shown alone in grey instead of being
                    // joined to the titles.
                    if(item.content != null && item.content!!.contains("评论已删除")){
                        lcHolder.commentView.text = item.content
                        lcHolder.commentView.setTextColor(Color.parseColor("#AAAAAA"));
                    } else {
                        commentText += "：${item.content}"
                        lcHolder.commentView.text = commentText
                        lcHolder.commentView.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    lcHolder.commentView.text = commentText
                    lcHolder.commentView.setTextColor(Color.parseColor("#000000"));
                }

                // Preview priority is first picture, then video cover, then audio, then vote
                // title, then description. Each branch sets all four views because recycled
                // holders keep the visibility of the previous item.
                val pics = item.pics
                if(!pics.isNullOrEmpty()) {
                    lcHolder.voteTextView.visibility = View.GONE
                    lcHolder.videoCoverView.visibility = View.GONE
                    lcHolder.voiceCoverView.visibility = View.GONE
                    lcHolder.imageView.visibility = View.VISIBLE
                    GlideManagers.with(lcHolder.imageView).load(pics.first()).into(lcHolder.imageView)
                } else {
                    // A video reuses imageView for its cover and shows videoCoverView as an
                    // overlay.
                    val video = item.feedVideo
                    if(!video?.coverGuid.isNullOrEmpty()) {
                        lcHolder.voteTextView.visibility = View.GONE
                        lcHolder.videoCoverView.visibility = View.VISIBLE
                        lcHolder.voiceCoverView.visibility = View.GONE
                        lcHolder.imageView.visibility = View.VISIBLE
                        GlideManagers.with(lcHolder.imageView).load(item.feedVideo?.coverGuid).into(lcHolder.imageView)
                    }else {
                        // Audio has no image to load, so only the voice icon is shown.
                        val audio = item.feedAudio
                        if(!audio?.guid.isNullOrEmpty()){
                            lcHolder.voteTextView.visibility = View.GONE
                            lcHolder.videoCoverView.visibility = View.GONE
                            lcHolder.voiceCoverView.visibility = View.VISIBLE
                            lcHolder.imageView.visibility = View.GONE

                        }else {
                            if (!item.vote?.title.isNullOrEmpty()){
                                lcHolder.voteTextView.visibility = View.VISIBLE
                                lcHolder.voteTextView.text = item.vote?.title
                                lcHolder.videoCoverView.visibility = View.GONE
                                lcHolder.voiceCoverView.visibility = View.GONE
                                lcHolder.imageView.visibility = View.GONE
                            }else {
                                // Without a vote title, the vote text view shows the item
                                // description instead.
                                lcHolder.voteTextView.visibility = View.VISIBLE
                                lcHolder.voteTextView.text = item.description
                                lcHolder.videoCoverView.visibility = View.GONE
                                lcHolder.voiceCoverView.visibility = View.GONE
                                lcHolder.imageView.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        // Fires every time the last row is bound, including rebinds, so the listener must tolerate
        // repeated calls.
        if (loadMoreEnabled && position == itemCount - 1) {
            listener?.onLoadMore()
        }
    }

    /**
     * Maps theme strings to view types; an unknown or null theme gives 0, the empty placeholder
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].theme) {
            "feed_no_more" -> 3
            "feed_interactive" -> 1
            "feed_like", "feed_comment", "feed_aite", "feed_vote" -> 2
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns null when the list is empty.
     */
    fun getLastItem() : FeedNotifyDetailItem? {
        return if(items.isNotEmpty()) items[items.size - 1]
        else null
    }

    /**
     * Looks up every view once at creation, so binding does not repeat findViewById.
     */
    class LikeCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: PortraitView = itemView.findViewById(R.id.feed_notify_detail_avatar)
        val titleView: TextView = itemView.findViewById(R.id.feed_notify_detail_title)
        val commentView: TextView = itemView.findViewById(R.id.feed_notify_detail_comment)
        val timeView: TextView = itemView.findViewById(R.id.feed_notify_detail_time)

        val imageView : ImageView = itemView.findViewById(R.id.feed_notify_detail_image)
        val videoCoverView : ImageView = itemView.findViewById(R.id.feed_notify_detail_video_cover)
        val voiceCoverView : ImageView = itemView.findViewById(R.id.feed_notify_detail_voice_cover)

        val voteTextView : TextView = itemView.findViewById(R.id.feed_notify_detail_vote_text)
    }

    /**
     * Its views are looked up but never set; binding only attaches the click listener to itemView.
     */
    class InteractiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.feed_notify_detail_interactive_icon)
        private val titleView: TextView = itemView.findViewById(R.id.feed_notify_detail_interactive_title)
    }

    /**
     * Holder for the no-more-data row; it needs no binding.
     */
    class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Wraps a bare View for items whose theme has no layout.
     */
    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
