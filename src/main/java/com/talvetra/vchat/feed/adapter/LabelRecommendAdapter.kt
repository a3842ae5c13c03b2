/*
 * Shows a list whose first row is a header holding a two-column grid of hot labels and whose later
 * rows each show one recommended label with a preview of one feed. Callers fill it through
 * setRecommendData, setHotLabels and appendRecommendData. A recommended label at list index i
 * appears at adapter position i + 1, and every notify call and bind shifts by that one. Taps are
 * handled by shared click listeners that read the data stored in the tapped view's tag and open a
 * page through ARouter with a Bundle. Follow taps are sent to the listener, which must call
 * updateFollowState to change the row. Binding the last row while hasMore is true asks the
 * listener to load more.
 */
package com.talvetra.vchat.feed.adapter

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.model.data.response.FeedLabelRecommendLabelInfo
import com.talvetra.vchat.feed.widget.FeedVoiceCustomView
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.satistics.log.FeedFollowLog
import com.talvetra.vchat.satistics.log.FeedTopicLog
import com.talvetra.vchat.satistics.log.ProfileLog2
import com.talvetra.vchat.util.DoubleClickInterceptor

class LabelRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Only adapter position 0 gets TYPE_HOT, and every other position gets TYPE_RECOMMEND.
         */
        private val TYPE_HOT = 0
        private val TYPE_RECOMMEND = 1
    }

    /**
     * Holds the recommended labels; the entry at index i is bound at adapter position i + 1.
     */
    private val recommendLabels = ArrayList<FeedLabelRecommendLabelInfo>()
    /**
     * Hot labels shown in the header grid; the whole list is also serialized to JSON when the
     * header's "more" view is tapped.
     */
    private val hotLabels = ArrayList<FeedLableBean>()

    /**
     * Receives follow requests and load-more requests; the adapter never flips follow state on its
     * own.
     */
    var listener: OnLabelActionListener? = null
    /**
     * While true, every bind of the last position calls onLoadMore again, including rebinds of the
     * same row.
     */
    var hasMore = false

    /**
     * One listener instance is shared by all holders, so the data must come from the clicked view,
     * not from captured state.
     */
    private val hotHeaderClickListener = View.OnClickListener {
        openHotLabelList(it)
    }

    private val labelClickListener = View.OnClickListener {
        openLabelAnim(it)
    }

    private val followClickListener = View.OnClickListener {
        onFollowClick(it)
    }

    /**
     * Repeated taps are dropped by DoubleClickInterceptor. hotLabels is serialized at tap time, so
     * the target page gets the current list.
     */
    private fun openHotLabelList(it: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("bundle_key_4_feed_label_hot_list", GsonUtils.toJson(hotLabels))
        ARouter.getInstance().build("/feed/label_list_recommend")
            .with(bundle).navigation()
    }

    /**
     * Reads the FeedLabelInfo tag set in bindRecommendViewHolder; a null view or a tag of any
     * other type does nothing.
     */
    private fun openLabelAnim(it: View?) {
        val labelInfo = it?.getTag(R.id.feed_adapter_labelInfo)
        if (labelInfo is FeedLabelInfo) {
            val bundle = Bundle()
            bundle.putSerializable("bundle_key_4_feed_lable_info", labelInfo)
            bundle.putString("bundle_key_4_source", "native_feed")
            ARouter.getInstance().build("/feed/label_list_anim")
                .with(bundle).navigation()
        }
    }

    /**
     * The tag here is the full FeedLabelRecommendLabelInfo. A followLabel of null or false sends a
     * follow request and logs it. A followLabel of true opens the label page. This method leaves
     * followLabel unchanged.
     */
    private fun onFollowClick(it: View) {
        val info = it.getTag(R.id.feed_adapter_labelInfo)
        if (info is FeedLabelRecommendLabelInfo) {
            if (info.followLabel != true) {
                listener?.onFollowLabel(info.label?.labelid)
                FeedFollowLog.INSTANCE.reportFeedLabelFollow(info.label?.name, info.label?.labelid)
            } else {
                // Already followed: open the label's feed page instead
                val bundle = Bundle()
                val labelInfo = FeedLabelInfo()
                labelInfo.labelid = info.label?.labelid
                labelInfo.name = info.label?.name
                labelInfo.colour = info.label?.colour
                bundle.putSerializable("bundle_key_4_feed_lable_info", labelInfo)
                bundle.putString("bundle_key_4_source", "native_feed")
                ARouter.getInstance().build("/feed/label_list_anim")
                    .with(bundle).navigation()
            }
        }
    }

    /**
     * Replaces the whole list; a null or empty argument leaves it empty, and the full refresh
     * rebinds the header too.
     */
    fun setRecommendData(list: List<FeedLabelRecommendLabelInfo>?) {
        recommendLabels.clear()
        if (!list.isNullOrEmpty()) {
            recommendLabels.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Only position 0 is refreshed, because hot labels appear only in the header row.
     */
    fun setHotLabels(list: List<FeedLableBean>?) {
        hotLabels.clear()
        if (!list.isNullOrEmpty()) {
            hotLabels.addAll(list)
        }
        notifyItemChanged(0)
    }

    /**
     * A null or empty list changes nothing. Example: with 5 labels and 3 appended, start is 5, and
     * adapter positions 6 to 8 are inserted.
     */
    fun appendRecommendData(list: List<FeedLabelRecommendLabelInfo>?) {
        val start = recommendLabels.size
        if (!list.isNullOrEmpty()) {
            recommendLabels.addAll(list)
            // Adapter positions are shifted by one for the hot-label header
            notifyItemRangeInserted(start + 1, list.size)
        }
    }

    /**
     * Updates only the first entry whose labelid matches, and entries with no label are skipped.
     * An empty or null id returns at once. Example: a match at index 2 refreshes adapter position
     * 3.
     */
    fun updateFollowState(labelId: String?, isFollow: Boolean) {
        if (TextUtils.isEmpty(labelId)) {
            return
        }
        val size = recommendLabels.size
        for (index in 0 until size) {
            val data = recommendLabels[index]
            val labelInfo = data.label ?: continue
            if (TextUtils.equals(labelInfo.labelid, labelId)) {
                data.followLabel = isFollow
                // Adapter positions are shifted by one for the hot-label header
                notifyItemChanged(index + 1)
                return
            }
        }
    }


    /**
     * viewType comes from getItemViewType, so only position 0 inflates the hot header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HOT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.feed_label_recommend_hot_item, parent, false)
            return LabelHotViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.feed_label_recommend_list_item, parent, false)
            return LabelRecommendViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LabelHotViewHolder -> {
                bindHotViewHolder(holder)
            }
            is LabelRecommendViewHolder -> {
                bindRecommendViewHolder(holder, position)
            }
        }
        // Example: with 10 recommended labels itemCount is 11, so binding position 10 triggers
        // onLoadMore.
        if (hasMore && position == itemCount - 1) {
            listener?.onLoadMore()
        }
    }

    /**
     * The header is always counted, so an empty recommendation list still gives one row.
     */
    override fun getItemCount(): Int {
        return 1 + recommendLabels.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HOT
        } else {
            TYPE_RECOMMEND
        }
    }

    /**
     * The nested adapter and its 2-column grid are created only once per header view. Later binds
     * only reset its labels and refresh it fully.
     */
    private fun bindHotViewHolder(holder: LabelHotViewHolder) {
        holder.itemView.visibility = View.VISIBLE
        if (holder.hotAdapter == null) {
            // If the holder lost its cached adapter but the inner RecyclerView already has one,
            // that adapter is reused instead of building a new one.
            holder.hotAdapter = holder.recyclerView.adapter as RecommendLabelAdapter?
            if (holder.hotAdapter == null) {
                holder.hotAdapter = RecommendLabelAdapter()
                holder.hotAdapter?.setItemClickListener(LabelItemClickListener())
                holder.recyclerView.adapter = holder.hotAdapter
                holder.recyclerView.layoutManager = GridLayoutManager(holder.itemView.context, 2, RecyclerView.VERTICAL, false)
            }
        }
        holder.hotAdapter?.setLabels(hotLabels)
        holder.hotAdapter?.notifyDataSetChanged()
        holder.headerMore.setOnClickListener(hotHeaderClickListener)
    }

    private fun bindRecommendViewHolder(holder: LabelRecommendViewHolder, position: Int) {
        // Maps the adapter position back to a list index. A missing entry, label or feedProfile
        // returns before any view is touched.
        val data = recommendLabels.getOrNull(position - 1) ?: return
        val labelInfo = data.label ?: return
        val feedInfo = data.feedProfile ?: return
        // A copy holding only colour, id and name is built for the row tap, which opens the label
        // page with it.
        val labelData = FeedLabelInfo()
        labelData.colour = labelInfo.colour
        labelData.labelid = labelInfo.labelid
        labelData.name = labelInfo.name
        holder.itemView.setTag(R.id.feed_adapter_labelInfo, labelData)
        holder.itemView.setOnClickListener(labelClickListener)
        GlideManagers.with(holder.labelIcon).load(labelInfo.bgimg)
            .into(holder.labelIcon)
        holder.labelTitle.text = labelInfo.name
        // A null followLabel is treated as not followed, the same as in onFollowClick.
        holder.followButton.text = if (data.followLabel == true) "进入话题" else "关注话题"
        holder.followButton.setTag(R.id.feed_adapter_labelInfo, data)
        holder.followButton.setOnClickListener(followClickListener)
        val timeSpannable = SpannableStringBuilder()
        // createtime is multiplied by 1000 before it is formatted as a relative time.
        timeSpannable.append(DateUtil.formatTimeAgo(feedInfo.createtime * 1000))
        if (data.followLabel == true) {
            // The span runs from the old end to the new end, so only the appended suffix is
            // coloured.
            val index = timeSpannable.length
            timeSpannable.append(" 你关注的话题")
            timeSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#FF8638")), index, timeSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.timeText.text = timeSpannable
        val contentSpannable = SpannableStringBuilder()
        if (!feedInfo.content.isNullOrEmpty()) {
            // Feed text gets its @-mentions highlighted first, and the vote title is then appended
            // after it with a separate coloured span.
            contentSpannable.append(FeedAtFriendHelper.highlightAtFriends(holder.contentText, feedInfo.content, feedInfo.aiteUsers))
        }
        if (!feedInfo.vote?.title.isNullOrEmpty()) {
            val index = contentSpannable.length
            contentSpannable.append("#投票 " + feedInfo.vote?.title)
            contentSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#24D8FF")), index, contentSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.contentText.text = contentSpannable
        // Hides the text view when the combined text is empty or only whitespace.
        holder.contentText.visibility = if (holder.contentText.text?.trim().isNullOrEmpty()) View.GONE else View.VISIBLE
        val pics = feedInfo.pics
        // Up to three thumbnails are loaded; getOrNull gives a null guid for missing slots.
        // Example: with 5 pics the third image shows "+2".
        if (pics.isNullOrEmpty()) {
            holder.imageLayout.visibility = View.GONE
        } else {
            holder.imageLayout.visibility = View.VISIBLE
            GlideManagers.with(holder.image1).load(UrlUtil.getFeedImageUrl(pics.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.image1)
            GlideManagers.with(holder.image2).load(UrlUtil.getFeedImageUrl(pics.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.image2)

            GlideManagers.with(holder.image3).load(UrlUtil.getFeedImageUrl(pics.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.image3)
            holder.image3Count.visibility = if (pics.size > 3) View.VISIBLE else View.GONE
            holder.image3Count.text = if (pics.size > 3) "+${pics.size - 3}" else ""
        }
        val videoInfo = feedInfo.feedVideo
        if (videoInfo != null && !videoInfo.guid.isNullOrEmpty()) {
            holder.videoLayout.visibility = View.VISIBLE
            // The duration is cut to whole seconds before it is split. Example: 125 gives 2 and 5,
            // shown as "02:05".
            val totalSecond = videoInfo.duration.toInt()
            val minute = totalSecond / 60
            val second = totalSecond % 60
            holder.videoTime.text = String.format("%02d:%02d", minute, second)
            GlideManagers.with(holder.videoCover)
                .load(UrlUtil.getFeedImageUrl(videoInfo.coverGuid, UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.videoCover)
        } else {
            holder.videoLayout.visibility = View.GONE
        }
        val audio = feedInfo.audio
        // The voice view is shown only when the audio has a non-empty guid.
        if (audio != null && !audio.guid.isNullOrEmpty()) {
            holder.voiceView.visibility = View.VISIBLE
            holder.voiceView.bindData(audio.guid, audio.sticker_type, audio.duration, feedInfo.feedid, "native_feed")
        } else {
            holder.voiceView.visibility = View.GONE
        }
        holder.hotCountText.text = data.labelHeatStr
        holder.countText.text = data.feedCountStr
        // Logs a show event on every bind, so a row scrolled back into view is logged again.
        FeedTopicLog.INSTANCE.logFeedTopicFeedShow(labelInfo.name ,labelInfo.labelid ,data.feedOwnerId ,feedInfo.feedid)
    }

    /**
     * Implemented by the host: onFollowLabel gets the tapped label's id, and onLoadMore is called
     * from onBindViewHolder.
     */
    interface OnLabelActionListener {
        fun onFollowLabel(labelId: String?)
        fun onLoadMore()
    }

    class LabelHotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Caches the nested grid adapter so that bindHotViewHolder does not create a new one on
         * each bind.
         */
        var hotAdapter: RecommendLabelAdapter? = null
        val recyclerView: RecyclerView = itemView.findViewById(R.id.label_hot_recycler_view)
        val headerMore: View = itemView.findViewById(R.id.label_hot_header_more)
    }

    class LabelRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelIcon: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_label_icon)
        val labelTitle: TextView = itemView.findViewById(R.id.label_recommend_label_title)
        val timeText: TextView = itemView.findViewById(R.id.label_recommend_label_time)
        val followButton: TextView = itemView.findViewById(R.id.label_recommend_label_follow)
        val contentText: TextView = itemView.findViewById(R.id.label_recommend_feed_content)
        val imageLayout: View = itemView.findViewById(R.id.label_recommend_feed_image_layout)
        val image1: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_feed_image_1)
        val image2: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_feed_image_2)
        val image3: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_feed_image_3)
        val image3Count: TextView = itemView.findViewById(R.id.label_recommend_feed_image_3_count)
        val videoLayout: View = itemView.findViewById(R.id.label_recommend_feed_video_layout)
        val videoCover: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_feed_video)
        val videoTime: TextView = itemView.findViewById(R.id.label_recommend_feed_video_time)
        val hotCountText: TextView = itemView.findViewById(R.id.label_recommend_feed_hot_count_text)
        val countText: TextView = itemView.findViewById(R.id.label_recommend_feed_count_text)
        val voiceView: FeedVoiceCustomView = itemView.findViewById(R.id.label_recommend_feed_voice)
    }

    /**
     * Handles taps on the nested hot-label grid by logging the click and opening that label's
     * page.
     */
    class LabelItemClickListener : ItemClickListener<FeedLableBean> {
        override fun onItemClick(view: View?, position: Int, `object`: FeedLableBean?) {
            val bean = `object` as FeedLableBean?
            onLabelClick(view, position, bean)
        }

        override fun onItemLongClick(view: View?, position: Int, `object`: FeedLableBean?) {
            val bean = `object` as FeedLableBean?
            onLabelLongClick(view, position, bean)
        }

        /**
         * Copies colour, id and name from the bean into a FeedLabelInfo. The view and position
         * arguments are not used.
         */
        fun onLabelClick(view: View?, position: Int, bean: FeedLableBean?) {
            ProfileLog2.instance.logFeedLabelClick(bean?.labelid)
            val bundle = Bundle()
            val labelInfo = FeedLabelInfo()
            labelInfo.colour = bean?.colour
            labelInfo.labelid = bean?.labelid
            labelInfo.name = bean?.name
            bundle.putSerializable("bundle_key_4_feed_lable_info", labelInfo)
            bundle.putString("bundle_key_4_source", "native_feed")
            ARouter.getInstance().build("/feed/label_list_anim")
                .with(bundle).navigation()
        }

        fun onLabelLongClick(view: View?, position: Int, bean: FeedLableBean?) {
        }
    }

}
