/*
 * Runs a vertical feed of full-screen videos. Each row shows a cover image, the owner's avatar,
 * name and sex, a follow button, a caption with an expand link, and like, comment and share
 * controls. onBindViewHolder records each row's VideoSlideView in videoViews by adapter position.
 * playVideoAt, playCurrentVideo, pauseCurrentVideo and resumeCurrentVideo later find the view by
 * index, and the caller sets currentPosition. The first bind measures the video view after layout
 * and caches viewWidth and viewHeight, which layoutCover uses to size every cover. Like and follow
 * clicks go through companion helpers that change the UI at once, send a request and post an
 * EventBus event, and the update methods write incoming changes back into items.
 */
package com.talvetra.vchat.feed.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.bb.common.follow.FollowActions
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.fragment.FeedVideoCommentFragment
import com.talvetra.vchat.feed.helper.FeedShareHelper
import com.talvetra.vchat.feed.model.data.response.FeedToggleResponse
import com.talvetra.vchat.feed.mvp.comment.FeedRepository
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.videoplayer.BaseVideoPureView
import com.talvetra.vchat.videoplayer.ExoPlayerHolder
import com.talvetra.vchat.videoplayer.VideoPreloader
import com.talvetra.vchat.videoplayer.VideoSlideView

/**
 * The activity supplies the fragment manager for the comment sheet and share dialogs, and may be
 * null. The source string is only passed on to the detail screen.
 */
class FeedVideoListAdapter(
    private var activity: FragmentActivity?,
    private val source: String?
) :
    RecyclerView.Adapter<FeedVideoListAdapter.FeedVideoViewHolder>() {
    /**
     * Rows added through replaceFeeds and appendFeeds are never null, because a null item gives a
     * null coverGuid and is skipped by the cover filter.
     */
    private val items = ArrayList<FeedInfo?>()
    /**
     * Maps adapter position to the video view last bound there. Entries are overwritten when a
     * position is bound again and are removed only by releaseAllVideos.
     */
    private val videoViews = HashMap<Int, VideoSlideView?>()
    /**
     * Set by the caller. playCurrentVideo, pauseCurrentVideo and resumeCurrentVideo read it to
     * pick the row they act on.
     */
    var currentPosition = 0
    /**
     * Set to true by onLikeClick and reset to false 1000 ms later, so any second like tap in that
     * window is ignored.
     */
    private var likeBusy = false
    /**
     * Stays 0 until onVideoViewLaidOut has measured a video view. While it is 0, cover sizing
     * waits for a post after layout.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Width used for the cover when the video is fitted to the screen width in layoutCover.
     */
    private val itemWidth: Int = DeviceInfo.getScreenWidth()
    /**
     * Returns the backing list itself, not a copy, so later replaceFeeds and appendFeeds calls
     * show through it.
     */
    fun getFeedList(): List<FeedInfo?>? {
        return items
    }

    override fun onBindViewHolder(holder: FeedVideoViewHolder, position: Int) {
        // The view is registered before the early returns below, so a row with missing feed data
        // still has its view mapped for playback lookups.
        videoViews[position] = holder.videoView
        //动态信息
        val feedInfo = items.getOrNull(position) ?: return
        //资源信息
        val resource = feedInfo.resource ?: return
        //视频信息
        val video = resource.feedVideo ?: return
        //视频所属用户
        val user = resource.owner ?: return

        // 封面和尺寸
        if (viewWidth == 0) {
            // On the first bind the view has no size yet. Posting runs after layout, when width
            // and height are real, and those values are then cached for all rows.
            holder.videoView?.post {
                onVideoViewLaidOut(holder.videoView!!, video)
            }
        } else {
            // Once sizes are cached, the cover is laid out right away.
            layoutCover(video, holder.videoView)
        }

        // 视频头像
        holder.avatarView?.setTag(R.id.feed_adapter_owner,user)
        // The avatar, nickname and sex views share one listener, which reads the owner back from
        // the feed_adapter_owner tag.
        holder.avatarView?.setOnClickListener(userClickListener)
        // The avatar uses the small image size.
        val fileName = UrlUtil.getAlbumImageUrl(user.avatar, UrlUtil.ImageSizeType.SMALL)
        holder.avatarView?.let {
            GlideManagers.with(it.mCircleImageView).load(fileName).into(it.mCircleImageView)
        }

        // 关注
        bindFollowButton(holder, user)

        // 昵称和性别
        val isMale = "M" == user.sex
        holder.nicknameView?.text = "@" + user.psName
        // Only the exact value "M" picks the male icon. Any other value, including null, shows the
        // female icon.
        holder.sexView?.setImageResource(if (isMale) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female)
        holder.nicknameView?.setTag(R.id.feed_adapter_owner,user)
        holder.nicknameView?.setOnClickListener(userClickListener)
        holder.sexView?.setTag(R.id.feed_adapter_owner,user)
        holder.sexView?.setOnClickListener(userClickListener)

        //文案
        if (TextFormatUtils.isNullOrEmpty(resource.content)) {
            // The text is cleared as well as hidden, so a recycled row keeps no old caption.
            holder.contentView?.visibility = View.GONE
            holder.contentView?.text = ""
        } else {
            holder.contentView?.visibility = View.VISIBLE
            holder.contentView?.let {
                // The caption is limited to 2 lines, and longer text gets an expand link.
                applyExpandableContent(it, 2, feedInfo, resource)
            }
        }

        // 点赞
        bindLike(holder, resource, position, true)

        // 评论
        bindComment(holder, resource, feedInfo)

        // 分享
        bindShare(holder, feedInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedVideoViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.feed_video_list_item, parent, false
        )
        return FeedVideoViewHolder(view)
    }

    /**
     * Resets per-row state so a reused holder starts neutral. It clears the avatar load, rewinds
     * the video, returns the follow animation to frame 0 and hides any running like animation.
     */
    override fun onViewRecycled(holder: FeedVideoViewHolder) {
        super.onViewRecycled(holder)
        holder.avatarView?.let {
            GlideManagers.with(it).clear(it)
        }
        holder.videoView?.seekTo(0)
        holder.followView?.stopAnimation()
        holder.followView?.stepToFrame(0, false)
        holder.likeAnimView?.cancelAnimation()
        holder.likeAnimView?.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Swaps in a new list and drops entries whose video has no coverGuid. For example, 10 feeds of
     * which 2 lack a cover leave 8 rows, and the whole list is then redrawn.
     */
    fun replaceFeeds(feeds: List<FeedInfo?>?) {
        items.clear()
        if (null != feeds) {
            for (item in feeds) {
                val fv = item?.resource?.feedVideo
                // A null item, null resource, null feedVideo or empty coverGuid all make this
                // true, so the entry is skipped.
                if (fv?.coverGuid.isNullOrEmpty()) {
                    continue
                }
                items.add(item)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Uses the same cover filter as replaceFeeds but adds to the end. It still redraws the whole
     * list.
     */
    fun appendFeeds(feeds: List<FeedInfo?>?) {
        if (null != feeds) {
            for (item in feeds) {
                val fv = item?.resource?.feedVideo
                if (fv?.coverGuid.isNullOrEmpty()) {
                    // 过滤没有封面的数据
                    continue
                }
                items.add(item)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * One user can own several feeds, so every matching owner gets the new relation, and null
     * becomes "none". Only the row at the given position with a FeedVideoViewHolder is rebound
     * now. Other rows pick up the relation on their next bind, since no notify is issued.
     */
    fun updateRelation(userId: String, relation: String?, position:Int?, holder: RecyclerView.ViewHolder?) {
        var relation = relation
        if(relation == null){
            relation = "none"
        }
        items.forEachIndexed { index, item ->
            val owner = item?.resource?.owner
            if(owner?.userid != null && owner.userid == userId){
                owner.relation = relation
                if(position != null && position == index && holder is FeedVideoViewHolder){
                    bindFollowButton(holder, owner)
                }
            }
        }
    }

    /**
     * Sets ps_name on every feed owned by userId and redraws each of those rows through
     * notifyItemChanged.
     */
    fun updatePsName(userId: String, psname: String?) {
        items.forEachIndexed { index, item ->
            val owner = item?.resource?.owner
            if(owner?.userid != null && owner.userid == userId){
                owner.ps_name = psname
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Stores the new like state, with null becoming 0, on the first feed whose feedid matches. If
     * that row is the given position, it is rebound with isFirst false so a running like animation
     * keeps playing.
     */
    fun updateLike(feedId:String,isLike:Int?,likeCount:Int?,position:Int?,holder: RecyclerView.ViewHolder?){
        items.forEachIndexed { index, item ->
            val resource = item?.resource
            if(resource != null && resource.feedid == feedId){
                resource.is_like = isLike ?: 0
                resource.like_count = likeCount ?: 0
                if(position != null && position == index){
                    holder?.let { if (it is FeedVideoListAdapter.FeedVideoViewHolder){
                        bindLike(it, resource, index, false)
                    } }

                }
                // forEachIndexed is inline, so this return leaves updateLike itself and only the
                // first match is updated.
                return
            }
        }
    }

    /**
     * Same pattern as updateLike for the comment count. Null becomes 0, only the first match is
     * changed, and the return leaves the whole method.
     */
    fun updateComment(feedId:String,commentCount:Int?,position:Int?,holder: RecyclerView.ViewHolder?){
        items.forEachIndexed { index, item ->
            val resource = item?.resource
            if(resource != null && resource.feedid == feedId){
                resource.comment_count = commentCount ?: 0
                if(position != null && position == index){
                    holder?.let { if (it is FeedVideoListAdapter.FeedVideoViewHolder){
                        bindComment(it, resource, item)
                    } }

                }
                return
            }
        }
    }

    /**
     * Bundles the feed, the adapter's source, the trace id, the outside share url, the hide mode
     * and whether the keyboard should open, then routes to "/feed/detail".
     */
    private fun openDetail(feedId: String?, item: FeedInfo, uid: String, needShowEdit: Boolean) {
        val data = Bundle().apply {
            putString("feedid", feedId)
            putSerializable("bundle_key_4_feed_info", item)
            putString("bundle_key_4_source", source)
            putString("bundle_key_4_traceid", item.resource.traceid)
            putString("bundle_key_4_out_side_url", item.resource.outsideShareUrl)
            putInt("bundle_key_4_feed_hide_mode", item.resource.hide_mode)
            putBoolean("bundle_key_4_show_keyboard", needShowEdit)
        }
        val postcard = ARouter.getInstance().build("/feed/detail").with(data)
        postcard.navigation()
    }

    /**
     * Recursively gathers up to 3 video guids starting at index i. With 5 items and i = 3, it adds
     * items[3] and items[4], then stops because index 5 is past the end, giving 2 guids. A row
     * without a guid adds "".
     */
    private fun collectGuids(i: Int, guids: MutableList<String>): List<String> {
        if (items.isNotEmpty() && items.size >= i + 1 && guids.size < 3) {
            return collectGuids(i + 1, guids.apply {
                add(items[i]?.resource?.feedVideo?.guid.orEmpty())
            })
        } else {
            return guids
        }
    }

    /**
     * Does not start playback. It lays out the cover for the current row again and hides that
     * row's play icon, and returns early when the row has no video info.
     */
    fun playCurrentVideo() {
        //当前页所选的动态信息
        val feedInfo = items.getOrNull(currentPosition)
        //当前页所选的视频资源信息
        val feedInfoResourceBean = feedInfo?.resource
        //当前页所选的视频信息
        val feedVideoInfo = feedInfoResourceBean?.feedVideo ?: return
        val videoView = videoViews[currentPosition]
        if(videoView != null){
            if (viewWidth == 0) {
                videoView.post {
                    onVideoViewLaidOut(videoView, feedVideoInfo)
                }
            } else {
                layoutCover(feedVideoInfo, videoView)
            }

            videoView.myPlayIconView?.visibility = View.GONE
        }
    }

    /**
     * 设置数据源，开始播放
     */
    fun playVideoAt(i: Int) {
        // Preloading runs before the view check, so the next guids are queued even when row i has
        // not been bound yet.
        val list: MutableList<String> = ArrayList()
        VideoPreloader.preload(collectGuids(i, list))
        // Null when no view has been bound at position i, and then nothing plays.
        val view = videoViews[i]
        if (view == null) {
            return
        }
        val feedInfo = items.getOrNull(i)
        val feedInfoResourceBean = feedInfo?.resource
        val feedVideoInfo = feedInfoResourceBean?.feedVideo
        // Orientation is 1 for landscape and 2 otherwise, so a square video with width equal to
        // height counts as portrait.
        if (null != feedVideoInfo) {
            // 横向视频传 1，竖向视频传 2
            val orientation = if (feedVideoInfo.width > feedVideoInfo.height) {
                1
            } else {
                2
            }

            view.setLoopPlay(true)
            view.setUseControl(true)
            // Playback is muted while a room id is present.
            view.setMuteMode(hasRoomId())
            // The callback hides the cover on the first rendered frame, so the cover from
            // layoutCover stays visible until video appears.
            view.startPlayback(
                UrlUtil.getFeedVideoUrl(feedVideoInfo.guid),
                orientation,
                VideoPlayCallback(view)
            )
        }
    }

    fun pauseCurrentVideo() {
        // Acts only on the view mapped to currentPosition and does nothing if none is mapped.
        videoViews[currentPosition]?.pausePlayback()
    }

    fun resumeCurrentVideo() {
        videoViews[currentPosition]?.resumePlayback()
    }

    /**
     * Clears preload tasks, releases the shared player and every mapped view, then empties the
     * map. After this, play calls find no views until rows are bound again.
     */
    fun releaseAllVideos() {
        VideoPreloader.clearTasks()
        ExoPlayerHolder.release()
        for (videoSlideView in videoViews.values) {
            videoSlideView?.releasePlayer()
        }
        videoViews.clear()
    }

    private fun layoutCover(video: FeedVideoInfo, view: VideoSlideView?) {
        // Compares the view's aspect ratio with the video's. A video narrower than the view is
        // fitted to the view height, and a wider one is fitted to the screen width.
        if (viewWidth.toFloat() / viewHeight > video.width.toFloat() / video.height) {
            // 按高度铺满替换封面图
            view?.myCoverView?.run {
                val lpCover = layoutParams
                // For example, a 1080x1920 view (ratio 0.5625) and a 720x1600 video (ratio 0.45)
                // give a width of 1920*720/1600 = 864 and a height of 1920.
                lpCover.width = (viewHeight.toFloat() * video.width / video.height).toInt()
                lpCover.height = viewHeight
                layoutParams = lpCover

                GlideManagers.with(this)
                    .load(video.coverGuid)
                    .into(this)
            }
            view?.showCover()
        } else { // 按屏幕宽替换封面图
            view?.myCoverView?.run {
                val lpCover = layoutParams
                lpCover.width = itemWidth
                // Integer math truncates. A screen width of 1080 and a 1920x1080 video give a
                // height of 1080*1080/1920 = 607.
                lpCover.height = itemWidth * video.height / video.width
                layoutParams = lpCover

                GlideManagers.with(this)
                    .load(video.coverGuid)
                    .into(this)
            }
            view?.showCover()
        }
    }

    /**
     * Stores the owner as a tag for the click handler. An empty relation is treated as "none".
     * "follow" and "friend" hide the button. Any other relation shows it at frame 0, unless the
     * owner is the logged-in account.
     */
    private fun bindFollowButton(holder: FeedVideoViewHolder, user: FeedInfoResourceBean.FeedInfoResourceUser) {
        holder.followView?.setTag(R.id.feed_adapter_owner, user)
        // The lambda captures this holder, so the follow animation runs on the row that was
        // tapped.
        holder.followView?.setOnClickListener {
            onFollowClick(holder, it)
        }

        //关系按钮
        var relation = user.relation
        if(TextUtils.isEmpty(relation)) {
            relation = "none"
        }
        when(relation){
            "follow", "friend" ->{
                holder.followView?.visibility = View.GONE
            }
            else ->{
                if(user.userid != ServiceManager.accountRouterService?.getUserId()){
                    // The asset is loaded and then held at frame 0, so the button shows its first
                    // frame until it is tapped.
                    holder.followView?.loadFromAssets("feed_video_follow.svga", 1, null, false)
                    holder.followView?.stepToFrame(0, false)
                    holder.followView?.visibility = View.VISIBLE
                }else{
                    holder.followView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Count text is "0" for zero or negative, "99+" above 99 (for example 150), and the number
     * otherwise. isFirst is true on a normal bind, which cancels any like animation, and false
     * from updateLike, which leaves a running one alone.
     */
    private fun bindLike(holder: FeedVideoViewHolder, bean: FeedInfoResourceBean, position: Int, isFirst: Boolean) {
        val likeCount = bean.like_count
        val like = if (likeCount <= 0) {
            "0"
        } else if (likeCount > 99) {
            "99+"
        } else {
            likeCount.toString()
        }
        holder.likeCountView?.text = like
        // onLikeClick reads the bean back from this tag, so the click always acts on the bean last
        // bound to this row.
        holder.likeButton?.setTag(R.id.feed_like_btn_bean, bean)
        holder.likeButton?.setTag(R.id.feed_like_btn_pos, position)
        if(isFirst){
            holder.likeAnimView?.cancelAnimation()
            holder.likeAnimView?.visibility = View.GONE
        }
        holder.likeButton?.setOnClickListener {
            onLikeClick(this, holder, it)
        }

        // Only is_like == 1 shows the selected icon, and any other value shows the plain one.
        if (bean.is_like == 1) {
            holder.likeIcon?.setImageResource(R.drawable.icon_feed_video_like_select)
        } else {
            holder.likeIcon?.setImageResource(R.drawable.icon_feed_video_like)
        }
    }

    /**
     * Shows "0" for zero, "99+" above 99, and otherwise the number itself, so 42 shows "42". Both
     * the comment button and the bottom entry carry the same FeedInfo tag. The button opens the
     * comment sheet without the keyboard, and the bottom entry opens it with the keyboard.
     */
    private fun bindComment(holder: FeedVideoViewHolder, bean: FeedInfoResourceBean, feedInfo: FeedInfo) {
        val commentCount: Int = bean.comment_count
        val comment = if (commentCount == 0) {
            "0"
        } else if (commentCount > 99) {
            "99+"
        } else {
            commentCount.toString()
        }
        holder.commentCountView?.text = comment

        holder.commentButton?.setTag(R.id.feed_adapter_feedInfo,feedInfo)
        holder.commentButton?.setOnClickListener(commentClickListener)

        holder.bottomCommentView?.setTag(R.id.feed_adapter_feedInfo,feedInfo)
        holder.bottomCommentView?.setOnClickListener(keyBoardClickListener)

    }

    /**
     * The lambda captures this row's FeedInfo, so a share tap always uses the feed bound most
     * recently.
     */
    private fun bindShare(holder: FeedVideoViewHolder,feedInfo: FeedInfo) {
        holder.shareButton?.setOnClickListener {
            onShareClick(feedInfo,this, it)
        }
    }

    /**
     * Builds the caption from the content plus at-friend spans from FeedAtFriendHelper, then
     * appends a colored vote title when there is one. The text is set only inside
     * ExpandTextListener, once the view has a measured width.
     */
    private fun applyExpandableContent(view: TextView, maxCount:Int, item: FeedInfo, bean: FeedInfoResourceBean) {
        val builder: SpannableStringBuilder = SpannableStringBuilder()
        builder.append(bean.content)

        var sb = FeedAtFriendHelper.buildAtFriendText(
            view,
            builder,
            bean.aiteUsers,
            true
        ) as SpannableStringBuilder

        val vote = bean.vote
        if (vote != null && !TextUtils.isEmpty(vote.title)) {
            // The color span covers only the appended vote text. With 10 characters of content and
            // the title "abc", it spans indices 10 to 17.
            val startIndex = sb.length
            val strVote = "#投票 " + vote.title
            sb.append(strVote)
            val endIndex = startIndex + strVote.length
            val colorSpan = ForegroundColorSpan(Color.parseColor("#24D8FF"))
            sb.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // A new one-shot listener is added on each bind. It truncates to maxCount lines and
        // removes itself after the first layout pass.
        view.viewTreeObserver.addOnGlobalLayoutListener(
                ExpandTextListener(
                    view = view,
                    expandText = "展开",
                    maxLines = maxCount,
                    spanned = sb,
                    ellipsisText = "... ",
                    adapter = this,
                    bean = bean,
                    item = item
                )
            )
        // Caps the visible lines even before the listener has truncated the text.
        view.maxLines = maxCount
    }

    /**
     * True when the room service reports a non-empty current room id. A null service gives an
     * empty value, so the result is false.
     */
    private fun hasRoomId(): Boolean {
        val roomInfoService = ServiceManager.roomInfoService
        return !TextUtils.isEmpty(roomInfoService?.currentRoomId)
    }

    //视频所属用户点击
    private val userClickListener = View.OnClickListener {
        // Ignores the click when DoubleClickInterceptor rejects it.
        if(!DoubleClickInterceptor.isNoDoubleClick(it)){
            return@OnClickListener
        }
        val tag = it.getTag(R.id.feed_adapter_owner)
        // The safe cast yields null when the tag is missing or of another type, and that null
        // action is still passed to gotoPage.
        val user = tag as? FeedInfoResourceBean.FeedInfoResourceUser
        ServiceManager.gotoHelperService?.gotoPage(it.context,user?.gotoAction)
    }

    //评论点击
    private val commentClickListener = View.OnClickListener {
        val tag = it.getTag(R.id.feed_adapter_feedInfo)
        val bean = tag as? FeedInfo
        // Opens the comment sheet without the keyboard. A null activity passes a null fragment
        // manager.
        FeedVideoCommentFragment.show(activity?.supportFragmentManager, bean, null, false)
    }

    //底部评论入口点击，同时弹出键盘
    private val keyBoardClickListener = View.OnClickListener {
        val tag = it.getTag(R.id.feed_adapter_feedInfo)
        val bean = tag as? FeedInfo
        // Same as the comment button, except the last argument is true so the keyboard opens as
        // well.
        FeedVideoCommentFragment.show(activity?.supportFragmentManager, bean, null, true)
    }

    /**
     * 视频view的宽高
     */
    private fun onVideoViewLaidOut(videoView: VideoSlideView, video: FeedVideoInfo) {
        // 获取视频View的宽高
        viewWidth = videoView.width
        // These cached sizes are reused by layoutCover for every later row, on the assumption that
        // all video views share one size.
        viewHeight = videoView.height
        layoutCover(video, videoView)
    }

    /**
     * Every view is looked up as nullable, so an id missing from the layout just leaves that field
     * null and the binding calls skip it.
     */
    class FeedVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoView: VideoSlideView? = itemView.findViewById(R.id.vv_feed_video)
        val nicknameView: TextView? = itemView.findViewById(R.id.tv_feed_video_nickname)
        val contentView: TextView? = itemView.findViewById(R.id.tv_feed_video_content)
        val bottomCommentView: TextView? = itemView.findViewById(R.id.tv_feed_video_bottom_comment)
        val sexView: ImageView? = itemView.findViewById(R.id.iv_feed_video_sex)
        val avatarView: PortraitView? = itemView.findViewById(R.id.iv_feed_video_avatar)
        val followView: MomoSVGAImageView? = itemView.findViewById(R.id.iv_feed_video_follow)

        val likeButton: View? = itemView.findViewById(R.id.btn_feed_video_like)
        val likeIcon: ImageView? = itemView.findViewById(R.id.iv_feed_video_like)
        val likeCountView: TextView? = itemView.findViewById(R.id.tv_feed_video_like)
        var likeAnimView: LottieAnimationView? = itemView.findViewById(R.id.lottie_feed_video_like)
            private set

        val commentButton: View? = itemView.findViewById(R.id.btn_feed_video_comment)
        val commentCountView: TextView? = itemView.findViewById(R.id.tv_feed_video_comment)

        val shareButton: View? = itemView.findViewById(R.id.btn_feed_video_share)
    }

    /**
     * Hides the cover when the first video frame is shown, handing the row from cover image to
     * video.
     */
    private class VideoPlayCallback(private val view: VideoSlideView) : BaseVideoPureView.FirstFrameListener {
        override fun onFirstFrame() {
            view.hideCover()
        }
    }

    /**
     * Truncates a caption to the line limit after layout and adds a clickable expand label that
     * opens the feed detail.
     */
    private class ExpandTextListener(
        private val view: TextView,
        private val expandText: String,
        private val maxLines: Int,
        private var spanned: SpannableStringBuilder,
        private val ellipsisText: String,
        private val adapter: FeedVideoListAdapter,
        private val bean: FeedInfoResourceBean,
        private val item: FeedInfo
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            val paddingLeft = view.paddingLeft
            val paddingRight = view.paddingRight
            val paint = view.paint
            // Reserves room for the expand label plus one character, measured in text-size units.
            // With a 42 px text size and a 2-character label, that is 126 px.
            val textSize = view.textSize * (expandText.length + 1f)
            // Usable width is the inner line width times the line count minus the reserve. A 1000
            // px view with 20 px padding on each side and 2 lines gives 960*2 - 126 = 1794.
            val width = (view.width - paddingLeft - paddingRight) * maxLines - textSize

            // TextUtils.ellipsize returns the text unchanged when it fits in the given width, and
            // otherwise a shortened version ending in an ellipsis.
            val sub = TextUtils.ellipsize(spanned, paint, width, TextUtils.TruncateAt.END)

            // Truncation is applied only when the text was actually cut and is longer than the
            // label.
            if (sub.length < spanned.length && sub.length > expandText.length) {
                // Cuts the label's length off the ellipsized length, then appends the ellipsis
                // text and the label. A 200-character caption cut to 80 keeps 78 characters, and
                // with the 4 added characters becomes 82.
                spanned = spanned.subSequence(0, sub.length - expandText.length) as SpannableStringBuilder
                spanned.append(ellipsisText)
                spanned.append(expandText)

                val clickSpan = ExpandClickSpan(adapter, bean, item)
                // The click, color and bold spans all cover only the trailing label.
                spanned.setSpan(clickSpan, spanned.length - expandText.length, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                val colorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                spanned.setSpan(colorSpan, spanned.length - expandText.length, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                val styleSpan = StyleSpan(Typeface.BOLD)
                spanned.setSpan(styleSpan, spanned.length - expandText.length, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // LinkMovementMethod is needed for ClickableSpan taps to reach their onClick,
            // including the at-friend spans.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = spanned
            // Removing the listener keeps it to one run. Otherwise setting the text would trigger
            // another layout and cut the text again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        private class ExpandClickSpan(
            private val adapter: FeedVideoListAdapter,
            private val bean: FeedInfoResourceBean,
            private val item: FeedInfo
        ) : ClickableSpan() {

            override fun onClick(widget: View) {
                // Opens the detail without the keyboard, using the owner's id or "" when there is
                // no owner.
                adapter.openDetail(bean.feedid, item, bean.owner?.userid ?: "", false)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The label keeps the link drawing state but without an underline.
                ds.isUnderlineText = false
            }

        }
    }

    companion object{

        /**
         * 关注
         */
        private fun onFollowClick(holder: FeedVideoViewHolder, view: View){
            // The animation starts at once, and the request is sent on the main thread 2000 ms
            // later.
            holder.followView?.startAnimation()
            // The user comes from the tag set in bindFollowButton. A wrong or missing tag yields
            // null, and requestFollow then does nothing.
            val user = view.getTag(R.id.feed_adapter_owner) as? FeedInfoResourceBean.FeedInfoResourceUser
            ThreadPool.postToMainDelayed({
                requestFollow(user)
            }, 2000)
        }

        private fun requestFollow(user: FeedInfoResourceBean.FeedInfoResourceUser?){
            // Sends a follow toggle for this user with type 1 and the "recommendFeed" scene. The
            // button is not hidden here, and its look changes only when updateRelation rebinds it.
            user?.run {
                val actions = FollowActions()
                val request = FollowToggleRequest()
                request.remoteid = userid
                request.type = 1
                request.setData(user)
                request.scenePosition = "recommendFeed"
                actions.toggleFollow(request, object : ResponseCallback<FollowToggleResponse>() {
                    override fun onSuccess(response: VchatResponse<FollowToggleResponse>?) {
                        // On an OK response, the returned user id and relation are broadcast as an
                        // OtherUserProfileEvent. Any other outcome shows a toast.
                        if (response != null && response.isOk()) {
                            val data = response.getData()
                            val otherInfo = OtherUserProfileBean()
                            otherInfo.userid = data?.userId
                            otherInfo.relation = data?.relation
                            val profileEvent = OtherUserProfileEvent(otherInfo)
                            EventBusUtil.postEvent(profileEvent)
                        } else {
                            ToastUtil.show("关注失败")
                        }
                    }

                    override fun onFailure(msg: String) {
                        ToastUtil.show("关注失败")
                    }

                    override fun dissMissLoading() {}

                    override fun onComplete() {}

                    override fun onError() {}

                    override fun showLoading() {}
                })
            }
        }

        /**
         * 点赞
         */
        private fun onLikeClick(adapter: FeedVideoListAdapter, holder: FeedVideoViewHolder,view: View){
            // The flag lives on the adapter, so the 1000 ms lockout covers every row, not only the
            // tapped one.
            if (adapter.likeBusy) {
                return
            }
            adapter.likeBusy = true
            ThreadPool.postToMainDelayed({
                adapter.likeBusy = false
            }, 1000)
            // A non-null cast: the bean tag is always set in bindLike before this listener is
            // attached.
            val bean = view.getTag(R.id.feed_like_btn_bean) as FeedInfoResourceBean

            // The icon flips before the request is sent. Liking also plays the animation from
            // progress 0.3 and hides it after 2000 ms. The count text is not changed here.
            if (bean.is_like == 1) {
                holder.likeIcon?.setImageResource(R.drawable.icon_feed_video_like)
            } else {
                holder.likeIcon?.setImageResource(R.drawable.icon_feed_video_like_select)
                holder.likeAnimView?.visibility = View.VISIBLE
                holder.likeAnimView?.setProgress(0.3f)
                holder.likeAnimView?.playAnimation()
                ThreadPool.postToMainDelayed({
                    holder.likeAnimView?.visibility = View.GONE
                }, 2000)
            }
            val repository = FeedRepository()
            // Sends the like state from before the tap, and the server answer decides the new
            // state.
            repository.toggleFeedStatus(
                bean.feedid,
                bean.traceid,
                bean.is_like,
                object : ResponseCallback<FeedToggleResponse>() {
                    override fun onSuccess(response: VchatResponse<FeedToggleResponse>?) {
                        if (response != null && response.isOk()) {
                            val toggleResponse = response.getData()
                            // Applies the returned status and moves the count by one either way,
                            // with a floor of 0. A count of 0 with status 0 gives -1, which is
                            // clamped to 0. A FeedCommentEvent then carries the result.
                            if (toggleResponse != null && !adapter.items.isEmpty()) {
                                try {
                                    bean.is_like = toggleResponse.status
                                    if (toggleResponse.status == 1) {
                                        bean.like_count = bean.like_count + 1
                                    } else {
                                        bean.like_count = bean.like_count - 1
                                    }
                                    bean.like_count = Math.max(bean.like_count, 0)
                                    val event =
                                        FeedCommentEvent(toggleResponse.status, bean.like_count, bean.feedid)
                                    EventBusUtil.postEvent(event)
                                } catch (e: Exception) {
                                    VLog.error("--feedlistadapter", "onSuccess: $e")
                                }
                            }
                        } else if (!TextUtils.isEmpty(response?.getEm())) {
                            ToastUtil.show(response?.getEm())
                        }
                    }

                    override fun dissMissLoading() {}

                    override fun onComplete() {}

                    override fun onError() {}

                    override fun onFailure(msg: String) {}

                    override fun showLoading() {}
                }
            )
        }

        /**
         * 分享
         */
        private fun onShareClick(item: FeedInfo,adapter: FeedVideoListAdapter,view: View){
            // An ecoStatus of 3 shows a confirm dialog instead of sharing, and only when the
            // activity and its fragment manager exist.
            if(item.resource != null && item.resource!!.ecoStatus == 3) {
                adapter.activity?.supportFragmentManager?.let { fm ->
                    CommonConfirmDialog.show(
                        fm, "FeedShareErrorTipsDialog",
                        "分享异常",
                        "由于该条动态涉及不当内容，已被设置为仅自己可见，目前无法分享",
                        null,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {

                            }
                        }, "",
                        "我知道了",
                        true, true, false, false
                    )
                }
                return
            }

            // A hide_mode of 2 shows a toast and stops the share.
            if(item.resource != null && item.resource!!.hide_mode == 2) {
                ToastUtil.show("动态仅发布者可见")
                return
            }
            // shareFeed runs while the resource's owner is null and sendMsgContentType is 97. The
            // owner is put back after shareFeed returns, but sendMsgContentType stays 97.
            val owner = item.resource?.owner
            item.resource?.extractFeedShareInfo()
            item.resource?.owner = null
            item.sendMsgContentType = 97
            FeedShareHelper.shareFeed(adapter.activity as Activity?,item)
            item.resource?.owner = owner
        }
    }
}
