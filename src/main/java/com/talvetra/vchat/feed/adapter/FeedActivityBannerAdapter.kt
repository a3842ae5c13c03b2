/*
 * Backs a list of activity banners that loads page by page. The caller fills it with
 * replaceBanners for the first page and appendBanners for later pages, and sets hasMore after each
 * load. Binding a row loads the banner image and wires a tap that opens the banner's gotoUrl and
 * logs the banner. Binding the last row while hasMore is true asks the LoadMoreListener for the
 * next page.
 */
package com.talvetra.vchat.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.entity.FeedActivityBannerInfo
import com.talvetra.vchat.satistics.log.FeedTopicLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 活动banner列表
 */
class FeedActivityBannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is owned by the adapter and changes only through replaceBanners and appendBanners.
     */
    private val banners = mutableListOf<FeedActivityBannerInfo>()
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Starts false, so no load-more request fires until the caller sets it.
     */
    private var hasMore = false

    fun setLoadMoreListener(listener: LoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * A null or empty list leaves the adapter empty, and the whole list is still refreshed.
     */
    fun replaceBanners(list: List<FeedActivityBannerInfo>?) {
        banners.clear()
        if (!list.isNullOrEmpty()) {
            banners.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun appendBanners(list: List<FeedActivityBannerInfo>?) {
        // The size is captured before adding so the inserted range starts at the old end: with 5
        // items and a page of 3, rows 5 to 7 are announced.
        var start = banners.size
        if (!list.isNullOrEmpty()) {
            banners.addAll(list)
            // A null or empty page adds nothing and sends no notification.
            notifyItemRangeInserted(start, list.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.feed_activity_banner_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bannerHolder = (holder as? BannerViewHolder) ?: return
        // The tag holds the bound banner for code that reads it from the row view.
        bannerHolder.itemView.tag = banners[position]
        GlideManagers.with(bannerHolder.bannerImage).load(banners[position].bannerUrl)
            .into(bannerHolder.bannerImage)
        // The click reads banners at the position captured when the row was bound, so it relies on
        // that row being rebound after the list changes.
        bannerHolder.bannerImage.setOnClickListener { onBannerClick(this, position, it) }
        // Reaching the last item requests the next page
        if (hasMore && position == itemCount - 1) {
            // This fires on every bind of the last position while hasMore is true, so rebinding
            // that row before new items arrive or before hasMore is cleared calls the listener
            // again.
            loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemCount(): Int = banners.size

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerImage: ImageView = itemView.findViewById(R.id.feed_activity_banner_iv)
    }

    interface LoadMoreListener {
        fun onLoadMore()
    }

    companion object {

        private fun onBannerClick(
            adapter: FeedActivityBannerAdapter,
            position: Int,
            view: android.view.View
        ) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // A null gotoUrl is passed as "". When gotoHelperService is null, no page opens but
            // the log below is still written.
            ServiceManager.gotoHelperService?.gotoPage(
                view.context,
                adapter.banners[position].gotoUrl ?: ""
            )
            FeedTopicLog.INSTANCE.logFeedSpecificActivityShow(
                adapter.banners[position].bannerName,
                adapter.banners[position].bannerId
            )
        }
    }
}
