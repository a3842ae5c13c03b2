/*
 * Shows a user's feed posts on a profile page on top of the shared FeedListAdapter, adding rows
 * the adapter makes itself: a zero-height loading row at the end and an empty placeholder whose
 * layout depends on whether the profile is the viewer's own. Each edit copies feedList into a new
 * ArrayList, changes the copy and hands the old list to replaceFeeds. getItemViewType maps the
 * marker themes to local view types and passes every other theme to the superclass. Binding the
 * last position calls the load-more listener while hasMore is true, and appendFeedList keeps the
 * loading row last so that trigger moves down the list. A FeedListWidget, when present, turns the
 * own-profile empty row into a publish prompt.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.imageloader.module.ImageRequestManager
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.mediumUrl
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.model.data.response.FeedListWidget
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * isOwnProfile picks which empty placeholder gets added and sets the fromPage code used when
 * logging a published feed.
 */
class ProfileFeedAdapter(
    glideRequests: ImageRequestManager,
    chatTarget: String?,
    private val isOwnProfile: Boolean //是否是自己的主页
) : FeedListAdapter(glideRequests, FeedListAdapter.AdapterType.FEED_LIST_TYPE, null, chatTarget) {

    /**
     * Supplies the avatar for the empty publish prompt and the userId for publish logging; it
     * stays null until setProfile is called.
     */
    private var profile: NewUserProfile? = null
    /**
     * Non-null switches the empty row from the plain "other" look to the publish prompt;
     * updateFeedList sets it and clearWidget clears it.
     */
    private var widget: FeedListWidget? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var itemClickListener: OnFeedClickListener? = null
    /**
     * Starts true and is cleared when a response reports remain <= 0 or when updateFeedList gets
     * no feeds.
     */
    private var hasMore: Boolean = true

    fun setLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setItemClickListener(listener: OnFeedClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SPACER -> {
                val spacerView = View(parent.context)
                // Height 0 keeps the loading row invisible, so its only role is to be the last
                // position whose binding asks for more data.
                spacerView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
                SpacerViewHolder(spacerView)
            }
            VIEW_TYPE_OTHER_EMPTY -> {
                val otherEmptyView = LayoutInflater.from(parent.context).inflate(
                    R.layout.profile_new_feed_empty_other_layout,
                    parent,
                    false
                )
                // The empty row fills the parent minus the top inset and 40dp, measured from the
                // parent's height at the moment the holder is created.
                val height: Int = calcEmptyHeight(parent.measuredHeight)
                otherEmptyView.layoutParams.height = height
                OtherEmptyViewHolder(otherEmptyView)
            }
            VIEW_TYPE_EMPTY -> {
                val emptyView = LayoutInflater.from(parent.context).inflate(
                    R.layout.profile_new_feed_empty_layout,
                    parent,
                    false
                )
                val height: Int = calcEmptyHeight(parent.measuredHeight)
                emptyView.layoutParams.height = height
                EmptyFeedViewHolder(emptyView)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType).also {
                    val layoutParams = it.itemView.layoutParams
                    val lp = if (layoutParams is RecyclerView.LayoutParams) layoutParams else null
                    // Records the inflated top margin in a tag, or -1 when the params are not
                    // RecyclerView.LayoutParams, so a recycled holder can get back the margin that
                    // position 1 sets to zero.
                    it.itemView.setTag(R.id.profile_feed_item_margin_top_id, lp?.topMargin ?: -1)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Placeholder rows have nothing to bind.
            VIEW_TYPE_SPACER, VIEW_TYPE_OTHER_EMPTY -> {

            }
            // A holder of another class becomes null here, and bindEmptyView then changes nothing.
            VIEW_TYPE_EMPTY ->
                bindEmptyView(holder as? EmptyFeedViewHolder)
            else -> {
                super.onBindViewHolder(holder, position)

                // 第一个条目去掉topMargin，其余条目恢复创建时记录的topMargin
                val layoutParams = holder.itemView.layoutParams
                val lp = if (layoutParams is RecyclerView.LayoutParams) layoutParams else null
                if (lp != null) {
                    if (position == 1 && lp.topMargin != 0) {
                        lp.topMargin = 0
                        // Setting layoutParams again is what makes the changed margin take effect
                        // in layout.
                        holder.itemView.layoutParams = lp
                    } else if (position != 1) {
                        // A tag of -1 or a missing tag means no margin was recorded, so the
                        // current margin is left alone.
                        val topMargin = (holder.itemView.getTag(R.id.profile_feed_item_margin_top_id) as? Int)
                            ?: -1
                        if (topMargin >= 0 && topMargin != lp.topMargin) {
                            lp.topMargin = topMargin
                            holder.itemView.layoutParams = lp
                        }
                    }

                }

                val parent = holder.itemView as? ViewGroup
                if (parent != null && parent.childCount > 0) {
                    val timeLayout = parent.findViewById<View>(R.id.feed_time_layout)
                    val rightLayout = parent.findViewById<View>(R.id.feed_more_right_layout)
                    // Both branches set the top padding because holders are reused: position 1
                    // gets 0 on the time row and 5dp on the right row, and every other position
                    // gets 12dp and 18dp back.
                    if (position == 1) {
                        timeLayout?.setPadding(
                            timeLayout.paddingLeft,
                            0,
                            timeLayout.paddingRight,
                            timeLayout.paddingBottom
                        )
                        rightLayout?.setPadding(
                            rightLayout.paddingLeft,
                            dpToPx(5),
                            rightLayout.paddingRight,
                            rightLayout.paddingBottom
                        )
                    } else {
                        timeLayout?.setPadding(
                            timeLayout.paddingLeft,
                            dpToPx(12),
                            timeLayout.paddingRight,
                            timeLayout.paddingBottom
                        )
                        rightLayout?.setPadding(
                            rightLayout.paddingLeft,
                            dpToPx(18),
                            rightLayout.paddingRight,
                            rightLayout.paddingBottom
                        )
                    }
                }
            }
        }
        // This runs on every bind of the last position, including rebinds, so the listener can
        // fire more than once before appendFeedList changes the list or hasMore.
        if (position == itemCount - 1 && hasMore) {
            loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Marker themes are negative numbers; all other themes keep the superclass's view types.
        return when (getData()[position].theme) {
            THEME_LOADING_VIEW ->
                VIEW_TYPE_SPACER
            THEME_OTHER_EMPTY_VIEW ->
                VIEW_TYPE_OTHER_EMPTY
            THEME_EMPTY_VIEW ->
                VIEW_TYPE_EMPTY
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Only logs, with code 1, when source equals "private", and does not call the superclass
     * version.
     */
    override fun toggleLike(feedId: String?) {
        if (TextUtils.equals(
                source,
                "private"
            )
        ) {
            Log377.ProfileLog.toggleFeedLike(1, feedId)
        }
    }

    override fun onFeedPublished(
        scene: String?,
        mFeedInfo: FeedInfo?,
        feedId: String?,
        isAuditPass: Boolean
    ) {
        super.onFeedPublished(scene, mFeedInfo, feedId, isAuditPass)
        if (isAuditPass) {
            if (TextUtils.equals(
                    source,
                    "private"
                )
            ) {
                // fromPage is 1 on the viewer's own profile and 2 on anyone else's.
                val fromPage = if (isOwnProfile) 1 else 2
                Log377.ProfileLog.publishFeedComment(
                    fromPage,
                    profile?.profile?.userId
                )
            }
        }
    }

    /**
     * Calls the superclass first, then logs the shown feed with code 1 only for the "private"
     * source.
     */
    override fun onFeedShown(feedId: String?) {
        super.onFeedShown(feedId)
        if (TextUtils.equals(
                source,
                "private"
            )
        ) {
            Log377.ProfileLog.showInviteFeed(1, feedId)
        }
    }

    /**
     * Returns without change when no feed has the given id; the old list is passed to replaceFeeds
     * and only the new copy is changed.
     */
    override fun removeFeed(feedId: String) {
        val feed = findFeedById(feedId) ?: return
        val updatedFeedData = feedList
        feedList = ArrayList(updatedFeedData)
        feedList.remove(feed)
        // If only the loading row is left, it is swapped for the fitting empty placeholder; for
        // example [A, loading] minus A gives [loading], which becomes [empty].
        if (feedList.size == 1 && feedList[0].theme == THEME_LOADING_VIEW) {
            feedList.removeAt(0)
            if (isOwnProfile) {
                addEmptyItem()
            } else {
                addEmptyOtherItem()
            }
        }
        replaceFeeds(updatedFeedData)
        // The FeedIdEvent is posted after the list has been replaced, and only when a feed was
        // found.
        EventBusUtil.postEvent(FeedIdEvent(feedId))
    }

    fun clearWidget() {
        this.widget = null
    }

    /**
     * Replaces the whole list. With 10 feeds and remain 0 the result is 11 rows (10 feeds plus the
     * loading row) and hasMore is false, so binding the loading row asks for nothing; a null or
     * empty response gives a single placeholder row instead.
     */
    fun updateFeedList(feedListResponse: FeedListResponse?) {
        this.widget = feedListResponse?.widget

        val updatedFeedData = feedList
        feedList = ArrayList()

        if (feedListResponse != null && !feedListResponse.lists.isNullOrEmpty()) {
            feedList.addAll(feedListResponse.lists)
            addLoadMoreItem()
            setHasMore(feedListResponse.remain > 0)
        } else {
            if (isOwnProfile) {
                addEmptyItem()
            } else {
                addEmptyOtherItem()
            }
            setHasMore(false)
        }
        replaceFeeds(updatedFeedData)
    }

    /**
     * notifyDataSetChanged rebinds the empty row so it picks up the new avatar; each call also
     * logs a "pull_down" refresh.
     */
    fun setProfile(profile: NewUserProfile?) {
        this.profile = profile
        notifyDataSetChanged()
        FeedLog.instance.feedRefresh(source, "pull_down")
    }

    fun appendFeedList(feedListResponse: FeedListResponse?) {
        if (feedListResponse == null) return
        // Checked before the empty-list return, so a last page with no items still stops later
        // load-more calls.
        if (feedListResponse.remain <= 0) {
            setHasMore(false)
        }

        if (feedListResponse.lists.isNullOrEmpty()) return

        val updatedFeedData = feedList
        feedList = ArrayList<FeedInfo>(updatedFeedData)

        // Lifts the trailing loading row off and puts it back after the new items: [A, B, loading]
        // plus [C, D] becomes [A, B, C, D, loading].
        val loadingFeed: FeedInfo? = if (feedList.size > 0 && feedList[feedList.size - 1].theme ==
            THEME_LOADING_VIEW
        ) feedList.removeAt(feedList.size - 1) else null
        feedList.addAll(feedListResponse.lists)
        if (loadingFeed != null) {
            feedList.add(loadingFeed)
        }
        replaceFeeds(updatedFeedData)
    }

    fun removeFeedByResourceId(rid: String?) {
        if (TextUtils.isEmpty(rid) || feedList.isEmpty()) return

        var willRemoveItem: FeedInfo? = null
        // A null entry ends the whole method without removing anything, and items are only matched
        // when their theme passes isSpecialTheme or equals 12.
        for (item in feedList) {
            if (item == null) return
            if (!isSpecialTheme(item.theme) && item.theme != 12) {
                continue
            }
            val resource: FeedInfoResourceBean? = item.resource
            // There is no break, so when several items share the resource feedid the last one
            // found is the one removed.
            if (rid == resource?.feedid) {
                willRemoveItem = item
            }
        }

        if (willRemoveItem == null) return

        val updatedFeedData = feedList
        feedList = ArrayList(updatedFeedData)
        feedList.remove(willRemoveItem)
        // Same placeholder swap as removeFeed, but no FeedIdEvent is posted here.
        if (feedList.size == 1 && feedList[0].theme == THEME_LOADING_VIEW) {
            feedList.removeAt(0)
            if (isOwnProfile) {
                addEmptyItem()
            } else {
                addEmptyOtherItem()
            }
        }
        replaceFeeds(updatedFeedData)
    }

    private fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    private fun calcEmptyHeight(parentViewHeight: Int): Int {
        // The notch height is used when it is positive, otherwise the status bar height; with a
        // 2000px parent, a 60px status bar and 40dp equal to 120px the result is 1820px.
        val notchHeight = ScreenUtil.getNotchHeight(AppEnvironment.context)
        val extraHeight = dpToPx(40)
        var topHeight = if (notchHeight <= 0) ScreenUtil.getStatusHeight(
            AppEnvironment.context
        ) else notchHeight
        return parentViewHeight - topHeight - extraHeight
    }

    private fun addEmptyItem() {
        // Placeholder and loading rows are blank FeedInfo objects that carry only a marker theme.
        val emptyInfo = FeedInfo()
        emptyInfo.theme = THEME_EMPTY_VIEW
        feedList.add(emptyInfo)
    }

    private fun addEmptyOtherItem() {
        val emptyInfo = FeedInfo()
        emptyInfo.theme = THEME_OTHER_EMPTY_VIEW
        feedList.add(emptyInfo)
    }

    private fun addLoadMoreItem() {
        val loadingInfo = FeedInfo()
        loadingInfo.theme = THEME_LOADING_VIEW
        feedList.add(loadingInfo)
    }

    private fun bindEmptyView(emptyHolder: EmptyFeedViewHolder?) {
        // Without a widget the plain look is used: the publish prompt is hidden and the other
        // image and title are shown.
        if (widget == null) {
            emptyHolder?.publishButton?.visibility = View.GONE
            emptyHolder?.titleView?.visibility = View.GONE
            emptyHolder?.avatarView?.visibility = View.GONE
            emptyHolder?.otherImage?.visibility = View.VISIBLE
            emptyHolder?.otherTitle?.visibility = View.VISIBLE
        } else {
            emptyHolder?.publishButton?.visibility = View.VISIBLE
            emptyHolder?.titleView?.visibility = View.VISIBLE
            emptyHolder?.avatarView?.visibility = View.VISIBLE
            emptyHolder?.otherImage?.visibility = View.GONE
            emptyHolder?.otherTitle?.visibility = View.GONE

            emptyHolder?.avatarView?.mCircleImageView?.let { imageView ->
                GlideManagers.with(imageView)
                    .load(profile?.showAvatar?.mediumUrl)
                    .into(imageView)
            }

            // When the widget text is empty the title stays hidden even in the publish look.
            if (TextUtils.isEmpty(widget?.text)) {
                emptyHolder?.titleView?.visibility = View.GONE
            } else {
                emptyHolder?.titleView?.visibility = View.VISIBLE
                emptyHolder?.titleView?.text = widget?.text
            }

            // A null avatarFrame is passed on as an empty string inside the list.
            emptyHolder?.avatarView?.setDecorators(listOf(widget?.avatarFrame ?: ""))
            emptyHolder?.publishButton?.setOnClickListener(clickListener)
        }
    }

    /**
     * The empty layout has to supply all five ids, because both looks are switched within this
     * single holder.
     */
    class EmptyFeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: PortraitView
        val titleView: TextView
        val publishButton: View
        val otherTitle: TextView
        val otherImage: ImageView

        init {
            avatarView = itemView.findViewById(R.id.profile_feed_empty_avatar)
            titleView = itemView.findViewById(R.id.profile_feed_empty_title)
            publishButton = itemView.findViewById(R.id.profile_feed_publish_btn)
            otherImage = itemView.findViewById(R.id.profile_feed_other_empty_image)
            otherTitle = itemView.findViewById(R.id.profile_feed_other_empty_title)
        }
    }

    class OtherEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onBindViewHolder binds nothing for this type, so the title keeps what the layout
         * defines.
         */
        private val otherTitle: TextView

        init {
            otherTitle = itemView.findViewById(R.id.profile_feed_other_empty_title)
        }
    }

    class SpacerViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Called from onBindViewHolder when the last position is bound and hasMore is true.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * Receives the publish button view once the double-click filter lets the click through.
     */
    interface OnFeedClickListener {
        fun onItemClick(view: View)
    }

    //publish 按钮点击
    private val clickListener: View.OnClickListener = View.OnClickListener {
        // The click is dropped when isNoDoubleClick returns false.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }
        itemClickListener?.onItemClick(it)
    }

    companion object {
        /**
         * Negative themes mark rows the adapter makes itself; getItemViewType maps each one to one
         * of the view types below.
         */
        private const val THEME_EMPTY_VIEW = -101
        private const val THEME_OTHER_EMPTY_VIEW = -102
        private const val THEME_LOADING_VIEW = -103

        private const val VIEW_TYPE_EMPTY = -3
        private const val VIEW_TYPE_OTHER_EMPTY = -4
        private const val VIEW_TYPE_SPACER = -5
    }
}
