/*
 * Renders chat rows for the shared-feed message type, showing either a self-side or an other-side
 * layout filled with the shared post's owner, at most one media preview and its text. The delegate
 * inflates item_chat_share_new_feed_type into a FeedShareViewHolder. On each bind it hands the row
 * list and index, plus its label, title, subtitle, enabled flag and exclude/include lists, to the
 * holder's bindMessage. The holder looks up all child views once in init. bindMessage stores the
 * message in view tags before any long-press handler reads it back. Taps go to companion functions
 * that open pages through ARouter or ServiceManager.gotoHelperService.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedVideoInfo
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedShareDelegate2 @JvmOverloads constructor(private val activity: Activity? = null) : BaseMessageDelegate() {

    /**
     * The value returned here identifies the message content type this delegate renders.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base delegate binds first; the holder-specific binding below runs after it.
        super.onBindViewHolder(items, i, holder, payloads)
        // The cast assumes the holder was created by this delegate's onCreateViewHolder; a holder
        // of any other class throws ClassCastException here.
        val viewHolder = holder as FeedShareViewHolder
        // The title and subtitle are passed as the uId and uName parameters. uName is what
        // isFromSelf uses to pick the side.
        viewHolder.bindMessage(items, i, groupAdapter?.label, title, subtitle, isEnabled, exclude, include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false so RecyclerView attaches the row itself. renderer becomes the
        // holder's ChatItemActionListener, which the long-press handlers call.
        return FeedShareViewHolder(activity, LayoutInflater.from(parent.context).inflate(R.layout.item_chat_share_new_feed_type, parent, false), renderer)
    }

    /**
     * Keeps two complete layouts per row, one for the other party and one for the current user.
     * Each side has its own header, picture grid, voice, video and description views, and
     * bindMessage shows one side and hides the other for each message.
     */
    class FeedShareViewHolder(private val activity: Activity?, itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var isSelf: Boolean = false

        /**
         * Owner avatar and name views for each side, found inside that side's chat-top include.
         * They are null when the include or id is missing, and every use goes through ?.
         */
        private var otherOwnerPortrait: CircleImageView? = null
        private var otherOwnerName: TextView? = null
        private var selfOwnerPortrait: CircleImageView? = null
        private var selfOwnerName: TextView? = null

        // 图片
        private var otherPic1: ImageView? = null
        private var otherPic2: ImageView? = null
        private var otherPic3: ImageView? = null
        private var otherPic4: ImageView? = null
        /**
         * The "+N" tag drawn over the grid when a post has more than four pictures.
         */
        private var otherMoreTag: TextView? = null
        private var selfPic1: ImageView? = null
        private var selfPic2: ImageView? = null
        private var selfPic3: ImageView? = null
        private var selfPic4: ImageView? = null
        private var selfMoreTag: TextView? = null

        // 语音
        private var otherVoiceDuration: TextView? = null
        private var selfVoiceDuration: TextView? = null

        // 视频
        private var otherVideoPic: ImageView? = null
        private var selfVideoPic: ImageView? = null

        var otherContent: View? = null //other side group
        /**
         * The current user's side container. Together with otherContent it receives the long-press
         * and click listeners and carries the message under R.id.im_chat_msg_item_tag.
         */
        var selfSideView: View? = null

        // ----对方分享相关---------------------------------------------
        var otherShareChatTop: View? = null
        private var otherContentDesc: TextView? = null
        // ----自己分享相关---------------------------------------------
        var selfShareChatTop: View? = null
        private var selfContentDesc: TextView? = null

        // ----三张图片分享相关------------------------------------------
        var otherShareTriple: View? = null
        var selfShareTriple: View? = null

        // ----语音分享相关---------------------------------------------
        var otherShareVoice: View? = null
        var selfShareVoice: View? = null

        // ----视频分享相关---------------------------------------------
        var otherShareVideo: View? = null
        var selfShareVideo: View? = null


        init {

            // These include containers must be found first, because the nested lookups below
            // search inside them.
            otherContent = itemView.findViewById<View>(R.id.rl_image_content_other)
            selfSideView = itemView.findViewById<View>(R.id.ll_self_side_view)

            otherShareChatTop =  itemView.findViewById(R.id.include_other_share_chat_top);
            otherContentDesc =  itemView.findViewById(R.id.tv_feed_share_other_conent_desc);
            selfShareChatTop =  itemView.findViewById(R.id.include_self_share_chat_top);
            selfContentDesc =  itemView.findViewById(R.id.tv_feed_share_self_conent_desc)
            otherShareTriple =  itemView.findViewById(R.id.include_other_share_triple);
            selfShareTriple =  itemView.findViewById(R.id.include_self_share_triple);
            otherShareVoice =  itemView.findViewById(R.id.include_feed_share_other_side_voice);
            selfShareVoice =  itemView.findViewById(R.id.include_feed_share_self_side_voice);
            otherShareVideo =  itemView.findViewById(R.id.include_other_share_video);
            selfShareVideo =  itemView.findViewById(R.id.include_self_share_video);

            // The same child ids are searched inside each side's include, so an id like
            // tv_feed_owner_name resolves to a different view on each side.
            otherOwnerPortrait =  otherShareChatTop?.findViewById(R.id.civ_feed_owner_portrait);
            otherOwnerName =  otherShareChatTop?.findViewById(R.id.tv_feed_owner_name);
            selfOwnerPortrait =  selfShareChatTop?.findViewById(R.id.civ_feed_owner_portrait);
            selfOwnerName =  selfShareChatTop?.findViewById(R.id.tv_feed_owner_name);

            otherPic1 =  otherShareTriple?.findViewById(R.id.civ_feed_pic_1);
            otherPic2 =  otherShareTriple?.findViewById(R.id.civ_feed_pic_2);
            otherPic3 =  otherShareTriple?.findViewById(R.id.civ_feed_pic_3);
            otherMoreTag =  otherShareTriple?.findViewById(R.id.tv_pic_more_tag);
            otherPic4 =  otherShareTriple?.findViewById(R.id.civ_feed_pic_4);

            selfPic1 =  selfShareTriple?.findViewById(R.id.civ_feed_pic_1);
            selfPic2 =  selfShareTriple?.findViewById(R.id.civ_feed_pic_2);
            selfPic3 =  selfShareTriple?.findViewById(R.id.civ_feed_pic_3);
            selfMoreTag =  selfShareTriple?.findViewById(R.id.tv_pic_more_tag);
            selfPic4 =  selfShareTriple?.findViewById(R.id.civ_feed_pic_4);
            otherVoiceDuration =  otherShareVoice?.findViewById(R.id.tv_voice_duration);
            selfVoiceDuration =  selfShareVoice?.findViewById(R.id.tv_voice_duration);
            otherVideoPic =  otherShareVideo?.findViewById(R.id.iv_feed_video_pic);
            selfVideoPic =  selfShareVideo?.findViewById(R.id.iv_feed_video_pic);

            // Long-press listeners are set once per holder, not per bind. They read the message
            // from itemView.tag when pressed, so they always act on whatever bindMessage stored
            // last.
            selfSideView?.setOnLongClickListener { v -> onSelfLongClick(this@FeedShareViewHolder, itemView, v) }
            otherContent?.setOnLongClickListener { v -> onOtherLongClick(this@FeedShareViewHolder, itemView, v) }
        }

        /**
         * Fills the side chosen by isFromSelf, then passes chatId, uId, enabled, exclude and
         * include unchanged to the base holder's bindMessage overload. It returns before touching
         * any view when the message at i is missing. It returns before side content when the
         * message entity is missing. When the shared feed or its resource is null, it returns
         * after only switching side visibility.
         */
        fun bindMessage(data: List<VchatUIMessage>, i: Int,
                        chatId: String?, uId: String?,
                        uName: String?, enabled: Boolean,
                        exclude: List<String>?, include: List<String>?) {
            // A null result here ends the bind before any tag or view is changed.
            val message = ChatMessageHelper.getMessageAt(i, data) ?: return
            // onSelfLongClick and onOtherLongClick cast itemView.tag back to VchatUIMessage, so it
            // has to be set here.
            itemView.tag = message
            otherContent?.setTag(R.id.im_chat_msg_item_tag, message)
            selfSideView?.setTag(R.id.im_chat_msg_item_tag, message)
            val chatMsgEntity = message.message ?: return
            // Send time and status tips are bound before the side check, so both sides get them
            // even when the share payload below is missing.
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // When isFromSelf returns true, this branch binds the self-side layout and hides the
            // other side. Every view toggled here is toggled the opposite way in the else branch,
            // so recycled rows never keep the previous side's visibility.
            if (ChatMessageHelper.isFromSelf(chatMsgEntity, uName)) {
                isSelf = true
                otherContent?.setVisibility(View.GONE)
                selfSideView?.setVisibility(View.VISIBLE)
                // Binding stops here if the message has no shared feed or the feed has no
                // resource.
                val messageAudio = chatMsgEntity.shareFeedInfoMessage ?: return
                val resource = messageAudio.resource ?: return

                selfOwnerPortrait?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(
                            resource.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM)).into(it)


                }
                    selfOwnerName?.setText(resource.ownerUserName)

                // 视频、图片、语音，最多只显示一种
                val video = resource.feedVideo
                // Order of choice: a video with a non-empty guid and a non-zero duration wins.
                // Otherwise a non-empty picture list is shown. Otherwise audio is shown if it has
                // a non-empty guid and a non-zero duration. If none of these holds, all three
                // panels are hidden. Example: a post with a valid video and three pictures shows
                // only the video.
                if (video != null && video.guid?.isNotEmpty() == true && video.duration != 0.0) {
                    // 视频
                    selfShareTriple?.setVisibility(View.GONE)
                    selfShareVoice?.setVisibility(View.GONE)
                    selfShareVideo?.setVisibility(View.VISIBLE)
                    // The cover is loaded straight from video.coverGuid, without UrlUtil, unlike
                    // the avatar and the pictures.
                    selfVideoPic?.let { Glide.with(it).load(video.coverGuid).into(it) }
                } else {
                    selfShareVideo?.setVisibility(View.GONE)
                    val pics = resource.pics
                    // 图片
                    if (pics != null && pics.isNotEmpty()) {
                        selfShareVoice?.setVisibility(View.GONE)
                        selfShareTriple?.setVisibility(View.VISIBLE)
                        // All four slots are loaded on every bind. getOrNull yields null past the
                        // end of the list, so with two pictures, slots 3 and 4 receive
                        // UrlUtil.getFeedImageUrl(null, MEDIUM).
                        selfPic1?.let { Glide.with(it).load( UrlUtil.getFeedImageUrl(pics.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)  }
                        selfPic2?.let { Glide.with(it).load( UrlUtil.getFeedImageUrl(pics.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it) }
                        selfPic3?.let { Glide.with(it).load( UrlUtil.getFeedImageUrl(pics.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)  }
                        selfPic4?.let { Glide.with(it).load( UrlUtil.getFeedImageUrl(pics.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)  }
                        val size = pics.size
                        // Example: six pictures fill the four slots and show the tag as "+2". With
                        // four or fewer pictures the tag is hidden, so its text is never seen.
                        selfMoreTag?.visibility = if (size > 4) View.VISIBLE else View.GONE
                        selfMoreTag?.text = "+${size - 4}"
                    } else {
                        selfShareTriple?.setVisibility(View.GONE)
                        val audio = resource.audio
                        // Audio duration is compared against the integer 0 here, while the video
                        // check compares against 0.0.
                        if (audio == null || audio.guid?.isNotEmpty() != true || audio.duration == 0) {
                            selfShareVoice?.setVisibility(View.GONE)
                        } else {
                            selfShareVoice?.setVisibility(View.VISIBLE)
                            // Example: a duration of 12 displays as 12 followed by the
                            // double-prime sign.
                            selfVoiceDuration?.setText("${audio.duration}″")
                        }
                    }
                }
                // 主题内容
                val voteTitle = resource.vote?.title;
                // Empty content with a vote title shows "#投票 " plus the title. Empty content
                // without a title hides the view. Non-empty content shows the text built by
                // FeedAtFriendHelper.highlightAtFriends from content and aiteUsers, and a vote tag
                // follows directly if there is a title. Example: content "hi" with title "Best"
                // gives "hi#投票 Best", with no separator.
                if (TextUtils.isEmpty(resource.content)) {
                    if (!TextUtils.isEmpty(voteTitle)) { // 投票帖子
                        selfContentDesc?.visibility = View.VISIBLE;
                        selfContentDesc?.text = "#投票 $voteTitle"
                    } else {
                        selfContentDesc?.visibility = View.GONE;
                    }
                } else {
                    selfContentDesc?.visibility = View.VISIBLE;
                    val spannable = FeedAtFriendHelper.highlightAtFriends(null,
                            resource.content, resource.aiteUsers, false);
                    if (!TextUtils.isEmpty(voteTitle)) { // 投票帖子
                        val builder = SpannableStringBuilder();
                        builder.append(spannable);
                        builder.append("#投票 $voteTitle")
                        selfContentDesc?.text = builder
                    } else {
                        selfContentDesc?.text = spannable;
                    }
                }
                // A tap on the self side goes to onFeedClick, which opens the post owner's profile
                // page. The other side's tap goes to gotoFeedAction instead.
                selfSideView?.setOnClickListener { view -> onFeedClick(messageAudio, view) }

                // Runs after the content views are filled, with the same arguments on both sides.
                bindMessage(enabled, chatId, message, uId, exclude, include)
                // Self rows show only the current user's portrait; the other-side branch swaps
                // these two views.
                portraitView?.setVisibility(View.GONE)
                mePortraitView?.setVisibility(View.VISIBLE)

                // Send-state handling runs only in the self branch.
                handleSendStateView(chatMsgEntity, null)
            } else {
                isSelf = false

                otherContent?.setVisibility(View.VISIBLE)
                selfSideView?.setVisibility(View.GONE)
                // Same early return as in the self branch; here the other side has already been
                // made visible.
                val messageAudio: FeedInfo = chatMsgEntity.shareFeedInfoMessage ?: return
                val resource: FeedInfoResourceBean = messageAudio.resource ?: return
                otherOwnerPortrait?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(resource.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                }
                otherOwnerName?.setText(resource.ownerUserName)

                // 视频、图片、语音，最多只显示一种
                val video: FeedVideoInfo? = resource.feedVideo
                // Same order as the self branch: video first, then pictures, then audio.
                if (video != null && video.guid?.isNotEmpty() == true && video.duration != 0.0) {
                    // 视频
                    otherShareVideo?.setVisibility(View.VISIBLE)
                    otherShareTriple?.setVisibility(View.GONE)
                    otherShareVoice?.setVisibility(View.GONE)
                    otherVideoPic?.let {
                        Glide.with(it).load(video.coverGuid).into(it)
                    }
                } else {
                    otherShareVideo?.setVisibility(View.GONE)
                    val pics: List<FeedPicInfo>? = resource.pics
                    // 图片
                    if (pics != null && pics.isNotEmpty()) {
                        otherShareVoice?.setVisibility(View.GONE)
                        otherShareTriple?.setVisibility(View.VISIBLE)
                        otherPic1?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic2?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic3?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic4?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        val size: Int = pics.size
                        // Same "+N" rule as the self side: five pictures give a visible "+1".
                        otherMoreTag?.setVisibility(
                                if (size > 4) View.VISIBLE else View.GONE
                        )
                        otherMoreTag?.setText("+${size - 4}")
                    } else {
                        otherShareTriple?.setVisibility(View.GONE)

                        // 判断语音分享是否有显示的必要
                        val audio: FeedAudioInfo? = resource.audio
                        if (audio == null || audio.guid?.isNotEmpty() != true || audio.duration == 0) {
                            otherShareVoice?.setVisibility(View.GONE)
                        } else {
                            otherShareVoice?.setVisibility(View.VISIBLE)
                            otherVoiceDuration?.setText("${audio.duration}″")
                        }
                    }
                }

                // 主题内容
                val voteTitle = resource.vote?.title;
                if (TextUtils.isEmpty(resource.content)) {
                    if (!TextUtils.isEmpty(voteTitle)) { // 投票帖子
                        otherContentDesc?.visibility = View.VISIBLE;
                        otherContentDesc?.text = "#投票 $voteTitle"
                    } else {
                        otherContentDesc?.visibility = View.GONE;
                    }
                } else {
                    otherContentDesc?.visibility = View.VISIBLE;
                    val spannable = FeedAtFriendHelper.highlightAtFriends(null,
                            resource.content, resource.aiteUsers, false);
                    if (!TextUtils.isEmpty(voteTitle)) { // 投票帖子
                        val builder = SpannableStringBuilder();
                        builder.append(spannable);
                        builder.append("#投票 $voteTitle")
                        otherContentDesc?.text = builder
                    } else {
                        otherContentDesc?.text = spannable;
                    }
                }
                // Other-side taps pass the shared FeedInfo to gotoFeedAction, which opens
                // resource.gotoAction.
                otherContent?.setOnClickListener { view -> gotoFeedAction(messageAudio, view) }

                bindMessage(enabled, chatId, message, uId, exclude, include)
                // The mirror of the self branch: the other party's portrait is shown and the
                // user's own is hidden.
                mePortraitView?.setVisibility(View.GONE)
                portraitView?.visibility = View.VISIBLE
            }
        }


        companion object {

            private fun onSelfLongClick(holder: FeedShareViewHolder, itemView: View, view: View): Boolean {
                // Returns the listener's result, so the listener decides whether the long press is
                // consumed. With no listener it returns true. The cast requires itemView.tag to
                // hold a VchatUIMessage, which bindMessage sets.
                return holder.listener?.onItemLongPress(view, itemView.tag as VchatUIMessage)
                        ?: true
            }

            /**
             * Same body as onSelfLongClick; this one is attached to otherContent.
             */
            private fun onOtherLongClick(holder: FeedShareViewHolder, itemView: View, view: View): Boolean {
                return holder.listener?.onItemLongPress(view, itemView.tag as VchatUIMessage)
                        ?: true
            }

            private fun onFeedClick(messageAudio: FeedInfo, view: View) {
                // Returns without navigating whenever DoubleClickInterceptor.isNoDoubleClick
                // returns false for this view.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                val feedInfo: FeedInfoResourceBean? = messageAudio.resource
                // Without ownerPortraitGoto, the owner's profile is opened through the router with
                // a FollowerEntity built from the resource. Any of its fields may be null when the
                // resource is null. Otherwise ownerPortraitGoto is used.
                if (TextUtils.isEmpty(feedInfo?.ownerPortraitGoto)) {
                    val follower = FollowerEntity()
                    follower.name = feedInfo?.ownerUserName
                    follower.avatar = feedInfo?.ownerUserAvatar
                    follower.userid = feedInfo?.ownerUserid
                    val bundle = Bundle()
                    // The profile route receives the built FollowerEntity under "user_profile" and
                    // the trace id "feed_im_share".
                    bundle.putSerializable("user_profile", follower)
                    bundle.putString("bundle_key_4_traceid", "feed_im_share")
                    ARouter.getInstance().build("/profile/other_profile")
                            .with(bundle).navigation()
                } else {
                    // The owner's goto string is handed over with the view's context. Because of
                    // the safe call, nothing happens when gotoHelperService is null.
                    ServiceManager.gotoHelperService?.gotoPage(view.context, feedInfo?.ownerPortraitGoto)
                }

            }

            private fun gotoFeedAction(messageAudio: FeedInfo, view: View) {
                // resource or gotoAction may be null and is passed on as it is. The call is
                // skipped only when gotoHelperService is null.
                ServiceManager.gotoHelperService?.gotoPage(view.context, messageAudio.resource?.gotoAction)
            }
        }
    }
}
