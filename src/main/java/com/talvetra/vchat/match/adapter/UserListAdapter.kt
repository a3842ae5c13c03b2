/*
 * Feeds a RecyclerView of recommended user cards and picks one of five card layouts per user from
 * the attached feed: video, one picture, two pictures, three or more pictures, or plain text.
 * onCreateViewHolder inflates the layout for the type getItemViewType returned. onBindViewHolder
 * passes the user to that holder's bind, which first runs the shared UserCardHolder.bind for
 * avatar, name, tags, content text and voice, and then fills its own media views. The users list
 * is the only data store; replaceUsers and appendUsers change it and refresh every row, and
 * onViewRecycled cancels image loads on views that are being reused. Picture taps open an image
 * preview through previewImages, video taps open a routed video preview page, and the host stops
 * or releases the shared VoicePlayer.
 */
package com.talvetra.vchat.match.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonArray
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.api.selectimage.constant.SelectImageConst
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse.Feed
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse.InterestTag
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse.Pic
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse.User
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.feed.widget.FeedVoiceCustomView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.match.R
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.satistics.log.MatchStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

import kotlin.math.floor

/**
 * Subclasses must pass a Glide RequestManager; it is used only to cancel loads when views are
 * recycled, not to start them.
 */
open class UserListAdapter(
    glide: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and mapped back to layouts in onCreateViewHolder;
     * any value not matched there falls back to the text layout.
     */
    private val TYPE_TEXT = 11

    private val TYPE_SINGLE_IMAGE = 12

    private val TYPE_TWO_IMAGE = 13

    private val TYPE_THREE_IMAGE = 14

    private val TYPE_VIDEO = 15

    /**
     * Nullable copy of the constructor argument; onViewRecycled does nothing while it is null.
     */
    private var glide: RequestManager? = glide

    /**
     * Backing list that decides positions and item count; getUsers returns this same list as a
     * read-only view, so callers see later replaces and appends.
     */
    private val users = mutableListOf<NewHomeListResponse.User>()

    fun getUsers(): List<NewHomeListResponse.User> = users

    /**
     * Player owned by the adapter; in this file it is only stopped and released, through
     * pauseVoice and releaseVoice.
     */
    private val voicePlayer = VoicePlayer()

    /**
     * Each type inflates its own item layout without attaching it, because RecyclerView attaches
     * the view itself; TYPE_TEXT and unknown types share the text layout and TextCardHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_SINGLE_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.match_item_home_list_image_1, parent, false)
                return SingleImageHolder(view)
            }

            TYPE_TWO_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.match_item_home_list_image_2, parent, false)
                return TwoImageHolder(view)
            }

            TYPE_THREE_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.match_item_home_list_image_3, parent, false)
                return ThreeImageHolder(view)
            }

            TYPE_VIDEO -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.match_item_home_list_video_1, parent, false)
                return VideoCardHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.match_item_home_list_text, parent, false)
                return TextCardHolder(view)
            }
        }
    }

    /**
     * Every branch reaches the holder's override of bind, and each override calls super.bind
     * first, so the shared card fields are filled before the media views.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = users[position]
        when (holder) {
            is SingleImageHolder -> {
                holder.bind(user)
            }

            is TwoImageHolder -> {
                holder.bind(user)
            }

            is ThreeImageHolder -> {
                holder.bind(user)
            }

            is TextCardHolder -> {
                holder.bind(user)
            }

            is VideoCardHolder -> {
                holder.bind(user)
            }
        }
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * Checks run in priority order, so a video guid wins over pictures. A feed with a video guid
     * and two pics gives TYPE_VIDEO, five pics give TYPE_THREE_IMAGE, and audio with no pics
     * enters the picture branch but ends at TYPE_TEXT.
     */
    override fun getItemViewType(position: Int): Int {
        val user = users[position]
        val feed = user.feed
        if (!TextUtils.isEmpty(feed?.feedVideo?.guid)) {
            return TYPE_VIDEO
        }
        // Audio alone is enough to enter this block, but with no pics none of the size checks
        // match and the else branch returns TYPE_TEXT.
        if (!ListUtil.isEmpty(feed?.pics) || feed?.audio != null) {
            when {
                feed?.pics?.size == 1 -> {
                    return TYPE_SINGLE_IMAGE
                }

                feed?.pics?.size == 2 -> {
                    return TYPE_TWO_IMAGE
                }

                // Any count of three or more shares one layout; ThreeImageHolder shows the first
                // three and a more arrow for the rest.
                feed?.pics != null && feed?.pics?.size!! >= 3 -> {
                    return TYPE_THREE_IMAGE
                }

                else -> {
                    return TYPE_TEXT
                }
            }
        }
        return TYPE_TEXT
    }

    /**
     * A null argument leaves the current list and display untouched, while an empty list clears
     * all cards; every call redraws all rows.
     */
    fun replaceUsers(users: List<NewHomeListResponse.User>?) {
        if (users != null) {
            this.users.clear()
            this.users.addAll(users)
            notifyDataSetChanged()
        }
    }

    /**
     * New users go at the end with no duplicate check, and notifyDataSetChanged rebinds every
     * visible row, not only the inserted range.
     */
    fun appendUsers(users: List<NewHomeListResponse.User>?) {
        if (users != null) {
            this.users.addAll(users)
            notifyDataSetChanged()
        }
    }

    /**
     * Cancels pending Glide requests and clears the image views of a holder that is about to be
     * reused, so it does not show the previous user's pictures.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (glide == null) {
            return
        }
        when (holder) {
            is SingleImageHolder -> {
                holder.imageView1?.let { glide?.clear(it) }
            }

            is TwoImageHolder -> {
                holder.imageView1?.let { glide?.clear(it) }
                holder.imageView2?.let { glide?.clear(it) }
            }

            is ThreeImageHolder -> {
                holder.imageView1?.let { glide?.clear(it) }
                holder.imageView2?.let { glide?.clear(it) }
                holder.imageView3?.let { glide?.clear(it) }
            }
        }
        // Every card holder extends UserCardHolder, so the avatar is cleared for all five layouts,
        // in addition to the picture views above.
        if (holder is UserCardHolder) {
            holder.portraitView?.let { glide?.clear(it) }
        }
    }

    /**
     * Here position is the index of the tapped picture, not the adapter position. The method
     * builds a shared-element transition bundle named "new_home_list" plus that index, adds both
     * URL lists, the preview type, the transition URL and the user id, and starts the preview. The
     * context must be an Activity, because the cast throws a ClassCastException otherwise.
     */
    private fun previewImages(view: View, context: Context, position: Int, picList: List<Pic>, imgUrl: String?, userId: String) {
        // The casts hold because collectImageUrls builds its result with arrayListOf; each of the
        // two calls returns a separate list object.
        val imgUrls = collectImageUrls(picList) as ArrayList<String>
        val preloadUrls = collectImageUrls(picList) as ArrayList<String>

        val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
            context as Activity,
            view,
            "new_home_list$position"
        ).toBundle() ?: Bundle()
        bundle.putInt("image_position", position)
        bundle.putStringArrayList("bundle_key_4_preview_image_list", imgUrls)
        bundle.putStringArrayList("bundle_key_4_preview_image_list_preload", preloadUrls)
        bundle.putSerializable("bundle_key_4_preview_image", SelectImageConst.ImagePreviewType.NORMAL_PREVIEW_TYPE)
        bundle.putString("bundle_key_4_transition_url", imgUrl)
        bundle.putString("bundle_key_4_user_id", userId)
        // The safe cast passes null when the tapped view is not an ImageView.
        SelectImageNavigator.startPreviewWithActivity(bundle, context, view as? ImageView)
    }

    /**
     * Keeps order and skips null pics, empty guids and empty resulting URLs; for example, pics
     * with guids a, null entry, empty, b give two large-size URLs.
     */
    private fun collectImageUrls(picList: List<Pic?>): List<String> {
        val imgUrls: MutableList<String> = arrayListOf()
        picList.forEach { pic ->
            if (pic == null || TextUtils.isEmpty(pic.guid)) return@forEach
            val url = UrlUtil.getFeedImageUrl(pic.guid, UrlUtil.ImageSizeType.LARGE)
            if (!TextUtils.isEmpty(url)) {
                imgUrls.add(url)
            }
        }
        return imgUrls
    }

    /**
     * Base holder for all five card layouts. Views are looked up by id once in init and are
     * nullable, because findViewById returns null when a layout lacks an id. Listeners are set
     * again on every bind and capture the bound user, so each rebind replaces the previous user's
     * handlers.
     */
    open inner class UserCardHolder : RecyclerView.ViewHolder {
        // 头像模块
        var avatarLayout: ExtRippleCircleFrameLayout? // 头像的背景父容器
        var portraitView: PortraitView? // 头像
        var onlineTagView: TextView? // 听歌等状态

        // 资料模块
        var titleLayout: View? // 标题的父View
        var nameView: TextView? // 昵称
        var tagRecycler: RecyclerView? // 标签
        var contentView: TextView? // 内容：个签、动态等
        var identityView: TextView? // 身份认证
        var sexView: ImageView? // 性别
        var onlineIconView: ImageView? // 在线状态标签
        var voiceView: FeedVoiceCustomView? // 动态语音
        var feedLayout: View? // 底部的动态
        var voiceLayout: View? // 语音区域

        init {
            avatarLayout = itemView.findViewById(R.id.home_avatar_layout)
            portraitView = itemView.findViewById(R.id.civ_home_user_portrait)
            onlineTagView = itemView.findViewById(R.id.home_avatar_online_room_tag_tv)

            titleLayout = itemView.findViewById(R.id.ll_title)
            nameView = itemView.findViewById(R.id.tv_name)
            tagRecycler = itemView.findViewById(R.id.rv_tag_one)
            contentView = itemView.findViewById(R.id.tv_tag_two)
            identityView = itemView.findViewById(R.id.tv_identity)
            sexView = itemView.findViewById(R.id.iv_sex)
            onlineIconView = itemView.findViewById(R.id.iv_online)

            voiceView = itemView.findViewById(R.id.feed_voice_item)

            feedLayout = itemView.findViewById(R.id.cl_feed)

            voiceLayout = itemView.findViewById(R.id.voice_fl)

            // The ripple look is set once per holder; bind only enables, starts or hides it. The
            // width is 18dp converted to pixels with the application context.
            avatarLayout?.run {
                setRippleColor(255, 0, 241, 247)
                rippleWidth = (UiUtils.dpToPx(18f, AppEnvironment.context)).toInt()
            }
        }

        /**
         * Builds a JSON array of flags: "1" for same city, "2" for online, "3" for a non-null
         * feed. A same-city online user without a feed is reported as ["1","2"], and a user with
         * no flags sends an empty string.
         */
        private fun reportUser(user: User) {
            val jsonArray = JsonArray()
            if (user.sameCity) {
                jsonArray.add("1")
            }
            if (user.online) {
                jsonArray.add("2")
            }
            if (user.feed!=null){
                jsonArray.add("3")
            }
            MatchStatsLogger.instance.reportHomepageCardClick(user.userId, if (jsonArray.size() > 0) jsonArray.toString() else "")
        }

        /**
         * The init block above runs after this super call, so itemView is already set when the
         * views are looked up.
         */
        constructor(itemView: View) : super(itemView)

        /**
         * Fills every shared part of the card from scratch on each bind, because a reused holder
         * may still show another user's state.
         */
        open fun bind(user: User) {
            // 昵称
            nameView?.text = user.name

            // 标签
            val tagList = mutableListOf<InterestTag>()
            // The pseudo tag id -99 together with this exact name is what
            // TagAdapter.getItemViewType checks to pick the location layout, so both places must
            // stay in sync.
            if (user.sameCity) {
                tagList.add(InterestTag(-99, "同城"))
            }
            if (!ListUtil.isEmpty(user.interestTags)) {
                tagList.addAll(user.interestTags!!)
            }
            // Constellation and city are fallbacks only: a same-city user with interest tags shows
            // neither, while a user with no tags at all may show both.
            if (tagList.isEmpty()) {
                if (!StringUtil.isEmpty(user.constellation)) {
                    tagList.add(InterestTag(0, user.constellation))
                }

                if (user.city!=null && !StringUtil.isEmpty(user.city?.name)) {
                    tagList.add(InterestTag(0, user.city?.name))
                }
            }

            // A new layout manager and TagAdapter are created on every bind; setMaxLine(2) keeps
            // the tags to at most two flex rows.
            val flexBoxLayoutManager = FlexboxLayoutManager(AppEnvironment.context)
            flexBoxLayoutManager.setMaxLine(2)
            tagRecycler?.setLayoutManager(flexBoxLayoutManager)
            tagRecycler?.setAdapter(TagAdapter(tagList))

            // 内容：
            // 1. 优先展示新动态，没有的话展示签名
            // 2. 签名为默认文案“今天也是元气满满的一天”时，改为展示 brand
            val feed = user.feed
            // With content "hi" the builder holds the prefix plus "hi", length 6; a vote titled
            // "A" appends five characters, and the colour span covers 6 to 11, so only the vote
            // part is tinted.
            if (!StringUtil.isEmpty(feed?.content)) {
                val content = SpannableStringBuilder()
                content.append("新动态：" + feed?.content)

                // 增加投票处理
                val length: Int = content.length
                val voteTitle = feed?.vote?.title
                if (!TextUtils.isEmpty(voteTitle)) {
                    content.append("#投票 $voteTitle")
                    content.setSpan(
                        ForegroundColorSpan(Color.parseColor("#24D8FF")), length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // This branch never sets contentView.text itself; the built text is handed to
                // FeedAtFriendHelper together with the mentioned users.
                FeedAtFriendHelper.highlightAtFriends(contentView, content, feed?.aiteUsers)
                // Feed text may wrap freely, while the signature and brand fallback below is
                // limited to one line.
                contentView?.maxLines = Integer.MAX_VALUE
            } else {
                // 增加投票处理
                val voteTitle = feed?.vote?.title
                if (!TextUtils.isEmpty(voteTitle)) {
                    val content = SpannableStringBuilder()
                    content.append("新动态：")
                    val length: Int = content.length
                    content.append("#投票 $voteTitle")
                    content.setSpan(
                        ForegroundColorSpan(Color.parseColor("#24D8FF")), length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    contentView?.text = content
                    contentView?.maxLines = Integer.MAX_VALUE
                } else {
                    contentView?.maxLines = 1
                    val signature = user.sign
                    // The comparison uses the trimmed signature, so the default phrase with extra
                    // spaces still falls back to brand; the shown text keeps the untrimmed sign.
                    if (!StringUtil.isEmpty(signature) &&
                        signature?.trim()
                            ?.toString() != "今天也是元气满满的一天"
                    ) {
                        contentView?.text = ("签名：" + user.sign)
                    } else {
                        contentView?.text = user.brand
                    }
                }
            }

            // Any value other than "M", null included, shows the female icon.
            sexView?.setImageResource(if ("M" == user.sex) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female)
            onlineIconView?.visibility = if (user.online) View.VISIBLE else View.GONE
            // 头像区域
            if (user.inRoom) {
                // In-room users get a running ripple and a status tag showing play, or the fixed
                // room text when play is empty. A show event is reported on every bind, so
                // scrolling a card back into view reports it again.
                avatarLayout?.setEnableRipple(true)
                avatarLayout?.startRipple(true)
                onlineTagView?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(user.play)) {
                    onlineTagView?.text = (user.play)
                } else {
                    onlineTagView?.text = ("聊天室中")
                }
                // 在房间内，上报一个用户展示事件
                FollowUsersTracker.INSTANCE.reportFollowUsersShow(user.userId, "1", "homepage_recommed", feed?.feedid)
            } else {
                // Hiding and disabling the ripple here stops a recycled holder from keeping the
                // animation of a previous in-room user.
                avatarLayout?.hide()
                avatarLayout?.setEnableRipple(false)
                onlineTagView?.visibility = View.GONE
            }
            // The debounced listener navigates only when both the helper service and avatarGoto
            // exist. Reporting runs in either case: in-room users send a follow click event, and
            // all others use reportUser.
            avatarLayout?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    if (ServiceManager.gotoHelperService != null) {
                        if (!TextUtils.isEmpty(user.avatarGoto)) {
                            ServiceManager.gotoHelperService!!.gotoPage(v?.context, user.avatarGoto)
                        }
                    }
                    if (user.inRoom) {
                        FollowUsersTracker.INSTANCE.reportFollowUsersClick(user.userId, "1", "homepage_recommed", user.feed?.feedid)
                    } else {
                        reportUser(user)
                    }
                }
            })
            // Repeated taps are filtered by DoubleClickInterceptor. Navigation goes to the profile
            // through userGoto, and the click is reported even when no navigation happens.
            titleLayout?.setOnClickListener(View.OnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return@OnClickListener
                }
                if (ServiceManager.gotoHelperService != null) {
                    if (!TextUtils.isEmpty(user.userGoto)) {
                        ServiceManager.gotoHelperService!!.gotoPage(v.context, user.userGoto)
                    }
                }
                reportUser(user)
            })
            // Returning false lets the RecyclerView keep handling the touch. Navigation and
            // reporting run on every ACTION_UP, whatever movement came before it.
            tagRecycler?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (ServiceManager.gotoHelperService != null) {
                        if (!TextUtils.isEmpty(user.userGoto)) {
                            ServiceManager.gotoHelperService!!.gotoPage(v.context, user.userGoto)
                        }
                    }
                    reportUser(user)
                }
                false
            }

            // When FeedAtFriendHelper reports that clicks are suppressed, the flag is reset and
            // this one click is ignored, so exactly one click is swallowed per suppression.
            contentView?.setOnClickListener(View.OnClickListener { v ->
                if (FeedAtFriendHelper.isClickSuppressed()) {
                    FeedAtFriendHelper.setClickSuppressed(false)
                    return@OnClickListener
                }
                // 没有内容时，跳转至用户资料页
                if (StringUtil.isEmpty(user.feed?.content)) {
                    // A vote-only feed has empty content, so tapping its vote text opens the
                    // profile through userGoto, not the feed.
                    if (ServiceManager.gotoHelperService != null) {
                        if (!TextUtils.isEmpty(user.userGoto)) {
                            ServiceManager.gotoHelperService!!.gotoPage(v.context, user.userGoto)
                        }
                    }
                } else {
                    // 有内容时，跳转至动态
                    if (ServiceManager.gotoHelperService != null) {
                        if (!TextUtils.isEmpty(user.feed?.feedGoto)) {
                            ServiceManager.gotoHelperService!!.gotoPage(v.context, user.feed?.feedGoto)
                        }
                    }
                }
                // The click is reported whichever page was opened, and also when neither goto was
                // available.
                reportUser(user)
            })

            // Picture
            val smallAvatarUrl = UrlUtil.avatar(user.avatar, UrlUtil.ImageSizeType.SMALL)
            // The small avatar goes into the portrait's inner circle image with a circular
            // placeholder that is also used on error; an empty URL skips the load entirely.
            loadPlaceholderImage(smallAvatarUrl, portraitView?.getMCircleImageView(), R.drawable.bbc_icon_home_placeholder_circle, null)

            val audio = user.feed?.audio
            // Voice is shown only when the audio has a guid, and both the voice view and its
            // container are toggled together so a recycled card does not keep an old clip.
            if (audio != null && !TextUtils.isEmpty(audio.guid)) {
                voiceView?.bindData(audio.guid, audio.sticker_type, audio.duration, user.feed?.feedid, "")
                voiceView?.visibility = View.VISIBLE
                voiceLayout?.visibility = View.VISIBLE
            } else {
                voiceLayout?.visibility = View.GONE
                voiceView?.visibility = View.GONE
            }

            //身份认证
            if (!StringUtil.isEmpty(user.identity)) {
                // The identity line shows only when the user has a non-empty identity and is
                // hidden otherwise, so a recycled card drops a previous user's badge.
                identityView?.visibility = View.VISIBLE
                identityView?.text = user.identity
            } else {
                identityView?.visibility = View.GONE
            }

            // Taps anywhere in the feed area go to the feed's own page through feedGoto.
            feedLayout?.setOnClickListener(View.OnClickListener { v ->
                if (ServiceManager.gotoHelperService != null) {
                    ServiceManager.gotoHelperService!!.gotoPage(v.context, user.feed?.feedGoto)
                }
            })
        }

    }

    /**
     * Null and empty URLs both end with nothing loaded: null returns here, and empty stays as an
     * empty string that loadPlaceholderImage rejects. Otherwise the guid becomes a feed image URL
     * of the given size, with a colour resource as the placeholder.
     */
    private fun loadUrlImage(url: String?, imageView: ImageView?, type: UrlUtil.ImageSizeType) {
        if (url == null) {
            return
        }
        var imageUrl = ""
        if (!TextUtils.isEmpty(url)) {
            imageUrl = UrlUtil.getFeedImageUrl(url, type)
        }
        loadPlaceholderImage(imageUrl, imageView, R.color.color_04_percent_000000, null)
    }

    /**
     * The same resource serves as placeholder and error image. Glide.with(imageView) ties the
     * request to that view's lifecycle, which is why onViewRecycled can cancel it with clear.
     */
    private fun loadPlaceholderImage(url: String?, imageView: ImageView?, placeholderId: Int, feed: Feed?) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return
        }
        val options = RequestOptions().placeholder(placeholderId).error(placeholderId)
        Glide.with(imageView).load(url).apply(options).into(imageView)
    }

    /**
     * Card for a feed with exactly one picture, shown at medium size; tapping it opens the preview
     * at index 0.
     */
    inner class SingleImageHolder(itemView: View) : UserCardHolder(itemView) {
        var imageView1: ImageView? = null

        init {
            imageView1 = itemView.findViewById(R.id.iv_home_image_1)
        }

        override fun bind(user: User) {
            super.bind(user)
            val picList = user.feed?.pics
            // A missing or empty list leaves the image view unbound and keeps its listener from
            // the last bind.
            if (picList.isNullOrEmpty()) return
            loadUrlImage(picList[0].guid, imageView1, UrlUtil.ImageSizeType.MEDIUM)
            imageView1?.setOnClickListener(onImageClick(picList, user))
        }

        /**
         * The medium URL of the tapped picture is the transition URL, and the whole picture list
         * is passed so the preview can page through all of them.
         */
        private fun onImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                // An empty guid gives an empty transition URL while the preview still opens.
                val imageUrl = if (TextUtils.isEmpty(picList[0].guid)) "" else UrlUtil.getFeedImageUrl(picList[0].guid, UrlUtil.ImageSizeType.MEDIUM)
                // Without a userId no preview opens at all.
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        0, picList, imageUrl, it
                    )
                }
            }
        }
    }

    /**
     * Card for exactly two pictures; each image opens the preview at its own index.
     */
    inner class TwoImageHolder(itemView: View) : UserCardHolder(itemView) {
        var imageView1: ImageView? = null
        var imageView2: ImageView? = null

        init {
            imageView1 = itemView.findViewById(R.id.iv_home_image_1)
            imageView2 = itemView.findViewById(R.id.iv_home_image_2)
        }

        override fun bind(user: User) {
            super.bind(user)
            val picList = user.feed?.pics
            // With fewer than two pictures nothing is loaded, because picList[1] would be out of
            // range.
            if (picList.isNullOrEmpty() || picList.size < 2) return
            loadUrlImage(picList[0].guid, imageView1, UrlUtil.ImageSizeType.MEDIUM)
            imageView1?.setOnClickListener(onFirstImageClick(picList, user))
            loadUrlImage(picList[1].guid, imageView2, UrlUtil.ImageSizeType.MEDIUM)
            imageView2?.setOnClickListener(onSecondImageClick(picList, user))
        }

        private fun onFirstImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                val imageUrl = if (TextUtils.isEmpty(picList[0].guid)) "" else UrlUtil.getFeedImageUrl(picList[0].guid, UrlUtil.ImageSizeType.MEDIUM)
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        0, picList, imageUrl, it
                    )
                }
            }
        }

        /**
         * The same as the first-image handler, but it starts the preview at index 1.
         */
        private fun onSecondImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                val imageUrl = if (TextUtils.isEmpty(picList[1].guid)) "" else UrlUtil.getFeedImageUrl(picList[1].guid, UrlUtil.ImageSizeType.MEDIUM)
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        1, picList, imageUrl, it
                    )
                }
            }
        }
    }

    /**
     * Card for three or more pictures. Only the first three are shown, and moreArrowView tells the
     * user there are more.
     */
    inner class ThreeImageHolder(itemView: View) : UserCardHolder(itemView) {
        var imageView1: ImageView? = null

        var imageView2: ImageView? = null

        var imageView3: ImageView? = null

        var moreArrowView: ImageView? = null

        init {
            imageView1 = itemView.findViewById(R.id.iv_home_image_1)
            imageView2 = itemView.findViewById(R.id.iv_home_image_2)
            imageView3 = itemView.findViewById(R.id.iv_home_image_3)
            moreArrowView = itemView.findViewById(R.id.iv_has_more_arrow)
        }

        override fun bind(user: User) {
            super.bind(user)
            // A null feed or pic list ends binding after the shared card fields.
            val picList = user.feed?.pics ?: return
            if (picList.isNullOrEmpty() || picList.size < 3) return
            loadUrlImage(picList[0].guid, imageView1, UrlUtil.ImageSizeType.MEDIUM)
            loadUrlImage(picList[1].guid, imageView2, UrlUtil.ImageSizeType.MEDIUM)
            loadUrlImage(picList[2].guid, imageView3, UrlUtil.ImageSizeType.MEDIUM)
            imageView1?.setOnClickListener(onFirstImageClick(picList, user))
            imageView2?.setOnClickListener(onSecondImageClick(picList, user))
            imageView3?.setOnClickListener(onThirdImageClick(picList, user))
            // With five pictures the arrow is visible; with exactly three it is hidden.
            moreArrowView?.visibility = if (picList?.size!! <= 3) View.GONE else View.VISIBLE
        }

        private fun onFirstImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                val imageUrl = if (TextUtils.isEmpty(picList[0].guid)) "" else UrlUtil.getFeedImageUrl(picList[0].guid, UrlUtil.ImageSizeType.MEDIUM)
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        0, picList, imageUrl, it
                    )
                }
            }
        }

        private fun onSecondImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                val imageUrl = if (TextUtils.isEmpty(picList[1].guid)) "" else UrlUtil.getFeedImageUrl(picList[1].guid, UrlUtil.ImageSizeType.MEDIUM)
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        1, picList, imageUrl, it
                    )
                }
            }
        }

        /**
         * Starts the preview at index 2, with the whole list, so the preview can reach pictures
         * past the third.
         */
        private fun onThirdImageClick(picList: MutableList<Pic>, user: User): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                val imageUrl = if (TextUtils.isEmpty(picList[2].guid)) "" else UrlUtil.getFeedImageUrl(picList[2].guid, UrlUtil.ImageSizeType.MEDIUM)
                user.userId?.let {
                    previewImages(
                        v,
                        v.context,
                        2, picList, imageUrl, it
                    )
                }
            }
        }
    }

    /**
     * Card for a feed with a video guid, showing the cover, a duration label and a tap to play.
     */
    inner class VideoCardHolder constructor(itemView: View) : UserCardHolder(itemView) {
        var coverView: ImageView? = null

        var durationView: TextView? = null

        init {
            coverView = itemView.findViewById(R.id.iv_home_video_image)
            durationView = itemView.findViewById(R.id.iv_home_video_time)
        }

        override fun bind(user: User) {
            super.bind(user)
            val feedVideo = user.feed.feedVideo ?: return
            // The duration is cut down to whole seconds, so 125.7 becomes 125 and is shown as
            // 02:05; minutes are not capped, so 3725 seconds shows 62:05.
            val durationSecond = floor(feedVideo.duration).toInt()

            durationView?.text = String.format(
                "%02d:%02d",
                durationSecond / 60,
                durationSecond % 60
            )
            // This runs after super.bind, so it hides a voice view that the shared bind may have
            // shown; voiceLayout keeps the state super.bind gave it.
            voiceView?.visibility = View.GONE
            loadUrlImage(feedVideo?.coverGuid, coverView, UrlUtil.ImageSizeType.MEDIUM)
            coverView?.setOnClickListener(onVideoClick(feedVideo))
        }

        /**
         * Passes the full video URL, the medium cover URL and the whole-second duration in a
         * bundle to the routed video preview page.
         */
        private fun onVideoClick(feedVideo: FeedVideoInfo): View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("intent_key_net_video", UrlUtil.getFeedVideoUrl(feedVideo.guid))
                bundle.putString("intent_key_net_video_cover", UrlUtil.getFeedImageUrl(feedVideo.coverGuid, UrlUtil.ImageSizeType.MEDIUM))
                bundle.putInt("intent_key_net_video_duration", floor(feedVideo.duration).toInt())
                ARouter.getInstance().build("/feed/video_preview").with(bundle).navigation()
            }
        }
    }

    /**
     * Nested adapter for one card's tag chips. It copies the given list, and a null list gives
     * zero items.
     */
    inner class TagAdapter(list: List<InterestTag>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val tagList = mutableListOf<InterestTag>()

        init {
            if (list != null) {
                tagList.clear()
                tagList.addAll(list)
            }
        }

        /**
         * Type 1 is the same-city tag with the location layout; every other type uses the plain
         * label layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.match_item_resonance_label_location, parent, false)
                    return LocationTagHolder(view)
                }

                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.match_item_resonance_label, parent, false)
                    return TagHolder(view)
                }
            }
        }

        /**
         * Plain tags show their name. The location holder only makes its icon visible, and its
         * label text comes from the layout, not from the tag.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val label = tagList[position]
            when (holder) {
                is TagHolder -> {
                    holder.tagText?.text = label.name
                }

                is LocationTagHolder -> {
                    holder.locationIcon?.visibility = View.VISIBLE
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Both the -99 id and the exact name must match; any other tag, including one with id
            // -99 alone, is type 2.
            return if (tagList[position].id == -99 && tagList[position].name == "同城") {
                1
            } else 2
        }

        override fun getItemCount(): Int {
            return tagList.size
        }

    }

    /**
     * Holder for a plain interest tag chip; tagText is null when the layout lacks the label id.
     */
    inner class TagHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tagText: AppCompatTextView? = null

        init {
            tagText = view.findViewById(R.id.tv_resonance_label)
        }
    }

    /**
     * Holder for the same-city chip; locationIcon is null when the layout lacks the icon id.
     */
    inner class LocationTagHolder(view: View) : RecyclerView.ViewHolder(view) {
        var locationIcon: ImageView? = null

        init {
            locationIcon = view.findViewById(R.id.iv_resonance_label_location)
        }
    }

    /**
     * Adds nothing to UserCardHolder; used for TYPE_TEXT and for any unknown view type.
     */
    inner class TextCardHolder(itemView: View) : UserCardHolder(itemView)

    /**
     * Only stops playback, leaving the player in place.
     */
    open fun pauseVoice() {
        voicePlayer.stop()
    }

    /**
     * Stops playback before releasing the player, in that order.
     */
    open fun releaseVoice() {
        voicePlayer.stop()
        voicePlayer.release()
    }

}
