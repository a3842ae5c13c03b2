/*
 * Renders chat messages that share a feed post, possibly with a voice clip, in the IM list. The
 * delegate claims one message content type, inflates a single layout that holds both a self-side
 * and an other-side variant, and forwards each bind to FeedShareViewHolder.bindData. bindData
 * picks the side from ChatMessageHelper.isFromSelf and fills the owner header. It shows the voice
 * strip only when the audio has a guid and a nonzero duration, then calls bindSelfPics or
 * bindOtherPics, which show one of four picture layouts by picture count. Taps route to
 * openOwnerProfile, openImagePreview or playSelfVoice/playOtherVoice, whose player callbacks swap
 * the play and pause icons on the main thread.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.api.selectimage.constant.SelectImageConst
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.FeedVoicePlayView
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * activity is optional. When it is null, picture taps do nothing, because each preview click runs
 * inside activity?.apply. The same activity is handed to every holder the delegate creates.
 */
class FeedShareMessageDelegate(private val activity: Activity? = null) : BaseMessageDelegate() {

    /**
     * The adapter uses this value to route feed-share voice messages to this delegate.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VCHAT_FEED_SHARE_TYPE_FOR_VOICE
    }

    /**
     * Calls the base bind first, then casts, so the holder must be one produced by
     * onCreateViewHolder below. label comes from the group adapter when there is one; title,
     * subtitle, enabled, exclude and include are base-class state passed through unchanged.
     */
    override fun onBindViewHolder(messages: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(messages, position, holder, payloads)
        val viewHolder = holder as FeedShareViewHolder
        viewHolder.bindData(messages, position, groupAdapter?.label, title, subtitle, enabled, exclude, include)
    }


    /**
     * Inflates with attachToRoot false so RecyclerView can attach the item itself; renderer
     * becomes the holder's action listener.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val mItemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_chat_share_feed_type, viewGroup, false)
        return FeedShareViewHolder(activity, mItemView, renderer)
    }

    /**
     * Holds the views for both sides at once, and bindData makes one side visible per bind.
     * Because holders are recycled, each bind resets the visibility, texts and click listeners of
     * the side it shows.
     */
    class FeedShareViewHolder(private val activity: Activity?, itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var isSelfMessage: Boolean = false

        /**
         * imageContentOther and selfSideView are the two bubble roots that bindData toggles; each
         * also carries the bound message as a tag under im_chat_msg_item_tag.
         */
        var imageContentOther: View? = itemView.findViewById(R.id.rl_image_content_other)
        var selfSideView: View? = itemView.findViewById(R.id.ll_self_side_view)
        var otherShareChatTop: View? = itemView.findViewById(R.id.include_other_share_chat_top)
        /**
         * Header views are looked up inside their include container, not in itemView, because the
         * self and other headers reuse the same child IDs; a lookup on itemView would find only
         * the first match.
         */
        private var otherOwnerPortrait: CircleImageView? = otherShareChatTop?.findViewById(R.id.civ_feed_owner_portrait)
        private var otherOwnerName: TextView? = otherShareChatTop?.findViewById(R.id.tv_feed_owner_name)
        private var otherDetail: TextView? = otherShareChatTop?.findViewById(R.id.tv_feed_detail)
        private var otherContentDesc: TextView? = otherShareChatTop?.findViewById(R.id.tv_feed_share_conent_desc)

        var otherShareSingleNoText: View? = itemView.findViewById(R.id.include_other_share_single_no_text)
        var otherShareSingleWithText: View? = itemView.findViewById(R.id.include_other_share_single_with_text)
        var otherShareDouble: View? = itemView.findViewById(R.id.include_other_share_double)
        var otherShareTriple: View? = itemView.findViewById(R.id.include_other_share_triple)
        /**
         * civ_feed_pic_1 appears in the single, double and triple layouts, so each lookup is
         * scoped to its own include to get the right ImageView.
         */
        private var otherSinglePic: ImageView? = otherShareSingleNoText?.findViewById(R.id.civ_feed_pic_1)
        private var otherSinglePicWithText: ImageView? = otherShareSingleWithText?.findViewById(R.id.civ_feed_pic)
        private var otherSingleContent: TextView? = otherShareSingleWithText?.findViewById(R.id.tv_feed_single_content)
        private var otherDoublePic1: ImageView? = otherShareDouble?.findViewById(R.id.civ_feed_pic_1)
        private var otherDoublePic2: ImageView? = otherShareDouble?.findViewById(R.id.civ_feed_pic_2)
        private var otherTriplePic1: ImageView? = otherShareTriple?.findViewById(R.id.civ_feed_pic_1)
        private var otherTriplePic2: ImageView? = otherShareTriple?.findViewById(R.id.civ_feed_pic_2)
        private var otherTriplePic3: ImageView? = otherShareTriple?.findViewById(R.id.civ_feed_pic_3)
        /**
         * Shown only when a feed has more than three pictures, since the triple layout displays
         * just the first three.
         */
        private var otherMoreTag: TextView? = otherShareTriple?.findViewById(R.id.tv_pic_more_tag)

        /**
         * Self-side header, mirroring the other-side fields with the same child IDs.
         */
        var selfShareChatTop: View? = itemView.findViewById(R.id.include_self_share_chat_top)
        private var selfOwnerPortrait: CircleImageView? = selfShareChatTop?.findViewById(R.id.civ_feed_owner_portrait)
        private var selfOwnerName: TextView? = selfShareChatTop?.findViewById(R.id.tv_feed_owner_name)
        private var selfDetail: TextView? = selfShareChatTop?.findViewById(R.id.tv_feed_detail)
        private var selfContentDesc: TextView? = selfShareChatTop?.findViewById(R.id.tv_feed_share_conent_desc)

        var selfShareSingleNoText: View? = itemView.findViewById(R.id.include_self_share_single_no_text)
        var selfShareSingleWithText: View? = itemView.findViewById(R.id.include_self_share_single_with_text)
        var selfShareDouble: View? = itemView.findViewById(R.id.include_self_share_double)
        var selfShareTriple: View? = itemView.findViewById(R.id.include_self_share_triple)
        private var selfSinglePic: ImageView? = selfShareSingleNoText?.findViewById(R.id.civ_feed_pic_1)
        private var selfSinglePicWithText: ImageView? = selfShareSingleWithText?.findViewById(R.id.civ_feed_pic)
        private var selfSingleContent: TextView? = selfShareSingleWithText?.findViewById(R.id.tv_feed_single_content)
        private var selfDoublePic1: ImageView? = selfShareDouble?.findViewById(R.id.civ_feed_pic_1)
        private var selfDoublePic2: ImageView? = selfShareDouble?.findViewById(R.id.civ_feed_pic_2)
        private var selfTriplePic1: ImageView? = selfShareTriple?.findViewById(R.id.civ_feed_pic_1)
        private var selfTriplePic2: ImageView? = selfShareTriple?.findViewById(R.id.civ_feed_pic_2)
        private var selfTriplePic3: ImageView? = selfShareTriple?.findViewById(R.id.civ_feed_pic_3)
        private var selfMoreTag: TextView? = selfShareTriple?.findViewById(R.id.tv_pic_more_tag)

        /**
         * Voice strip per side: a play button that can run an SVGA animation, a duration label,
         * and the FeedVoicePlayView that performs playback and reports state changes.
         */
        var otherVoiceContainer: View? = itemView.findViewById(R.id.include_feed_share_other_side_voice)
        private var otherVoicePlayButton: MomoSVGARVFixImageView? = otherVoiceContainer?.findViewById(R.id.iv_play_or_pause)
        private var otherVoiceDuration: TextView? = otherVoiceContainer?.findViewById(R.id.tv_voice_duration)
        private var otherVoicePlayView: FeedVoicePlayView? = otherVoiceContainer?.findViewById(R.id.tv_feed_share_voice)

        var selfVoiceContainer: View? = itemView.findViewById(R.id.include_feed_share_self_side_voice)
        private var selfVoicePlayButton: MomoSVGARVFixImageView? = selfVoiceContainer?.findViewById(R.id.iv_play_or_pause)
        private var selfVoiceDuration: TextView? = selfVoiceContainer?.findViewById(R.id.tv_voice_duration)
        private var selfVoicePlayView: FeedVoicePlayView? = selfVoiceContainer?.findViewById(R.id.tv_feed_share_voice)

        /**
         * Long-press on either bubble reports the message stored in itemView.tag, so these
         * listeners rely on bindData having set the tag before any press. With no listener the
         * press is still consumed by returning true.
         */
        init {

            selfSideView?.setOnLongClickListener { v: View ->
                this.listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }

            imageContentOther?.setOnLongClickListener { v: View ->
                this.listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }

        /**
         * Resolves the message at position, tags the views, draws the send time and status tips,
         * then splits on sender. A missing message returns before any tagging. A message without
         * payload, share info or feed resource returns part way, which skips later steps such as
         * bindMessage and the portrait toggles for that bind.
         */
        fun bindData(messages: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, enabled: Boolean, exclude: MutableList<String>?, include: MutableList<String>?) {

            val msg = ChatMessageHelper.getMessageAt(position, messages)
                    ?: return
            // This tag is what the long-press listeners set in init read back.
            itemView.tag = msg
            imageContentOther?.setTag(R.id.im_chat_msg_item_tag, msg)
            selfSideView?.setTag(R.id.im_chat_msg_item_tag, msg)

            val vchatMessage = msg.message ?: return

            ChatMessageHelper.showSendTime(timeView, msg)
            ChatMessageHelper.bindStatusTips(bottomDescView, msg)

            // subtitle is passed to isFromSelf along with the message; the helper decides which
            // side is drawn.
            if (ChatMessageHelper.isFromSelf(vchatMessage, subtitle)) {

                isSelfMessage = true
                imageContentOther?.visibility = View.GONE
                selfSideView?.visibility = View.VISIBLE

                // Visibility is switched before these checks, so a message with no share info or
                // feed still shows the self bubble but returns before it is filled.
                val shareFeedInfoMessage = vchatMessage.shareFeedInfoMessage
                        ?: return
                val feedInfo = shareFeedInfoMessage.resource
                        ?: return

                selfOwnerPortrait?.let {
                    Glide.with(it)
                            .load(UrlUtil.getAlbumImageUrl(feedInfo.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                // Only the portrait tap goes through DoubleClickInterceptor; the name and detail
                // taps open the profile without that check.
                selfOwnerPortrait?.setOnClickListener { view ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return@setOnClickListener
                    }
                    openOwnerProfile(shareFeedInfoMessage, view)
                }

                selfOwnerName?.setOnClickListener { view ->
                    openOwnerProfile(shareFeedInfoMessage, view)
                }

                selfOwnerName?.text = feedInfo.ownerUserName
                selfContentDesc?.text = feedInfo.content

                // The voice strip appears only when the audio has a non-empty guid and a nonzero
                // duration. Otherwise takeIf yields null and the kotlin.run branch below hides it.
                // Inside run, duration refers to the audio object.
                feedInfo.audio?.takeIf { !it.guid.isNullOrEmpty() && it.duration != 0 }?.run {

                    selfVoiceContainer?.visibility = View.VISIBLE
                    // For example, a duration of 15 shows as 15″.
                    selfVoiceDuration?.text = "$duration″"
                    selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                    // The click passes the holder, the share info and position; playSelfVoice
                    // builds the player id from position.
                    selfVoicePlayButton?.setOnClickListener { playSelfVoice(this@FeedShareViewHolder, shareFeedInfoMessage, position, it) }

                    // Registered on every bind so that a recycled holder's player always drives
                    // the button of the message now shown.
                    selfVoicePlayView?.setPlayerStateListener(object : FeedVoicePlayView.PlayerStateListener {
                        override fun onStart(id: String?) {
                            // The callbacks may arrive off the main thread, so each one hops to
                            // Dispatchers.Main before touching the ImageView. onStart shows the
                            // pause icon; onStop and onCompletion both restore the play icon.
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_pause)
                                }
                            }
                        }

                        override fun onStop(id: String?) {
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                                }
                            }
                        }

                        override fun onCompletion(id: String?) {
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                                }
                            }
                        }
                    })

                    // Content visibility is set before bindSelfPics because, for a single picture,
                    // that method hides the description again and shows the text inside the
                    // picture layout instead.
                    if (TextUtils.isEmpty(feedInfo.content)) {
                        selfContentDesc?.visibility = View.GONE
                    } else {
                        selfContentDesc?.visibility = View.VISIBLE
                    }

                    bindSelfPics(shareFeedInfoMessage)

                } ?: kotlin.run {

                    // No playable audio: the strip is hidden so a recycled holder does not keep
                    // the previous message's voice controls.
                    selfVoiceContainer?.visibility = View.GONE

                    if (TextUtils.isEmpty(feedInfo.content)) {
                        selfContentDesc?.visibility = View.GONE
                    } else {
                        selfContentDesc?.visibility = View.VISIBLE
                    }

                    bindSelfPics(shareFeedInfoMessage)

                }

                // The detail area also opens the owner's profile rather than the feed.
                selfDetail?.setOnClickListener { openOwnerProfile(shareFeedInfoMessage, it) }

                // After the base-class bindMessage, the self portrait is shown and the peer
                // portrait hidden.
                bindMessage(enabled, label, msg, title, exclude, include)
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
                // Send-state UI is updated only for self messages.
                handleSendStateView(vchatMessage, null)

            } else {

                // The other-side branch mirrors the self branch with the other* views. It has no
                // double-click guard on the portrait and no handleSendStateView call.
                isSelfMessage = false
                imageContentOther?.visibility = View.VISIBLE
                selfSideView?.visibility = View.GONE

                val shareFeedInfoMessage = vchatMessage.shareFeedInfoMessage
                        ?: return
                val feedInfo = shareFeedInfoMessage.resource ?: return

                otherOwnerPortrait?.let {
                    Glide.with(it)
                            .load(UrlUtil.getAlbumImageUrl(feedInfo.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherOwnerPortrait?.setOnClickListener { openOwnerProfile(shareFeedInfoMessage, it) }
                otherOwnerName?.setOnClickListener { openOwnerProfile(shareFeedInfoMessage, it) }

                otherOwnerName?.text = feedInfo.ownerUserName

                otherContentDesc?.text = feedInfo.content

                feedInfo.audio?.takeIf { !it.guid.isNullOrEmpty() && it.duration != 0 }?.run {


                    otherVoiceContainer?.visibility = View.VISIBLE
                    otherVoiceDuration?.text = "$duration″"
                    otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                    // Moves the button's animation back to frame 0 before the new click listener
                    // is set; the self side has no such step.
                    otherVoicePlayButton?.stepToFrame(0, false)
                    otherVoicePlayButton?.setOnClickListener { playOtherVoice(this@FeedShareViewHolder, shareFeedInfoMessage, position, it) }

                    otherVoicePlayView?.setPlayerStateListener(object : FeedVoicePlayView.PlayerStateListener {
                        override fun onStart(id: String?) {
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_pause)
                                }
                            }
                        }

                        override fun onStop(id: String?) {
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                                }
                            }
                        }

                        override fun onCompletion(id: String?) {
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                                }
                            }
                        }
                    })

                    if (TextUtils.isEmpty(feedInfo.content)) {
                        otherContentDesc?.visibility = View.GONE
                    } else {
                        otherContentDesc?.visibility = View.VISIBLE
                    }

                    // As on the self side, bindOtherPics may hide the description again for
                    // single-picture feeds.
                    bindOtherPics(shareFeedInfoMessage)

                } ?: kotlin.run {

                    otherVoiceContainer?.visibility = View.GONE

                    if (TextUtils.isEmpty(feedInfo.content)) {
                        otherContentDesc?.visibility = View.GONE
                    } else {
                        otherContentDesc?.visibility = View.VISIBLE
                    }

                    bindOtherPics(shareFeedInfoMessage)

                }

                otherDetail?.setOnClickListener { openOwnerProfile(shareFeedInfoMessage, it) }

                bindMessage(enabled, label, msg, title, exclude, include)
                // Peer messages show the sender portrait instead of the self portrait.
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }

        }

        /**
         * When the feed carries ownerPortraitGoto, that string is handed to gotoHelperService with
         * the tapped view's context, and if the service is null nothing happens. Otherwise a
         * FollowerEntity is built from the owner's name, avatar and user id and sent to the
         * other_profile route under the user_profile key, tagged with the feed_im_share trace id.
         */
        private fun openOwnerProfile(info: FeedInfo, view: View) {
            if (TextUtils.isEmpty(info.resource?.ownerPortraitGoto)) {
                val followerEntity = FollowerEntity().apply {
                    name = info.resource?.ownerUserName
                    avatar = info.resource?.ownerUserAvatar
                    userid = info.resource?.ownerUserid
                }
                Bundle().apply {
                    putSerializable("user_profile", followerEntity)
                    putString("bundle_key_4_traceid", "feed_im_share")
                    ARouter.getInstance().build("/profile/other_profile").with(this).navigation()
                }
            } else {
                ServiceManager.gotoHelperService?.gotoPage(view.context, info.resource?.ownerPortraitGoto)
            }
        }

        /**
         * Hides every picture layout first, then shows at most one by picture count. One picture
         * uses one of the two single layouts, chosen by whether the feed has text. Two use the
         * double layout, three the triple without the more tag, and more than three the triple
         * with it. With no pictures or a null list, every layout stays hidden.
         */
        private fun bindOtherPics(info: FeedInfo) {

            otherShareSingleWithText?.visibility = View.GONE
            otherShareDouble?.visibility = View.GONE
            otherShareTriple?.visibility = View.GONE

            otherShareSingleNoText?.visibility = View.GONE
            otherShareTriple?.visibility = View.GONE

            if (info.resource?.pics?.size == 1) {

                // With one picture the text, if any, goes inside the single-with-text layout, so
                // the header description is hidden.
                otherContentDesc?.visibility = View.GONE
                if (TextUtils.isEmpty(info.resource?.content)) {
                    //只有一张图没有文字
                    otherShareSingleNoText?.visibility = View.VISIBLE
                    otherSinglePic?.let {
                        // Only the text-less single picture is resized from its own dimensions;
                        // the other layouts keep their XML sizes.
                        adjustPicSize(it, info)
                        Glide.with(it)
                                .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }

                    // The preview receives the whole picture list with index 0. The transition URL
                    // from getPicUrl falls back to an empty string when the picture is null.
                    otherSinglePic?.setOnClickListener {
                        activity?.apply {
                            val picInfos: List<FeedPicInfo> = info.resource.pics
                            val transitionUrl = getPicUrl(info.resource.pics?.get(0))
                            openImagePreview(it, this, 0, picInfos, transitionUrl
                                    ?: "")
                        }
                    }

                } else {
                    //一张图带文字
                    otherShareSingleWithText?.visibility = View.VISIBLE
                    otherSingleContent?.text = info.resource?.content
                    otherSinglePicWithText?.let {
                        Glide.with(it)
                                .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }

                    otherSinglePicWithText?.setOnClickListener {
                        activity?.apply {
                            val picInfos: List<FeedPicInfo> = info.resource.pics
                            val url = getPicUrl(info.resource.pics?.get(0))
                            openImagePreview(it, this, 0, picInfos, url ?: "")
                        }
                    }
                }


            } else if (info.resource?.pics?.size == 2) { //两张

                otherShareDouble?.visibility = View.VISIBLE

                otherDoublePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherDoublePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                // Each picture opens the preview at its own index, so the shared-element name
                // feed_preview0 or feed_preview1 matches the tapped view.
                otherDoublePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics, getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                otherDoublePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics, getPicUrl(info.resource.pics?.get(1))?:"") }
                }

            } else if (info.resource?.pics?.size == 3) { //三张

                otherShareTriple?.visibility = View.VISIBLE
                otherMoreTag?.visibility = View.GONE

                otherTriplePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherTriplePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherTriplePic3?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                // For exactly three pictures, subList(0, 3) is the full list.
                otherTriplePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                otherTriplePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(1))?:"") }
                }

                otherTriplePic3?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 2, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(2))?:"") }
                }


            } else if ((info.resource?.pics?.size ?: 0) > 3) { //三张以上

                otherShareTriple?.visibility = View.VISIBLE
                otherMoreTag?.visibility = View.VISIBLE

                otherTriplePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherTriplePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                otherTriplePic3?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                // With more than three pictures, only the first three are passed to the preview.
                // For five pictures, tapping the third opens index 2 of a three-item list, and the
                // more tag is the only sign of the rest.
                otherTriplePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                otherTriplePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(1))?:"") }
                }

                otherTriplePic3?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 2, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(2))?:"") }
                }
            }
        }


        /**
         * Same layout selection as bindOtherPics, applied to the self-side views.
         */
        private fun bindSelfPics(info: FeedInfo) {

            selfShareSingleWithText?.visibility = View.GONE
            selfShareDouble?.visibility = View.GONE
            selfShareTriple?.visibility = View.GONE

            selfShareSingleNoText?.visibility = View.GONE
            selfShareTriple?.visibility = View.GONE

            if (info.resource?.pics?.size == 1) {

                selfContentDesc?.visibility = View.GONE
                if (TextUtils.isEmpty(info.resource?.content)) {
                    //只有一张图没有文字
                    selfShareSingleNoText?.visibility = View.VISIBLE
                    selfSinglePic?.let {
                        adjustPicSize(it, info)
                        Glide.with(it)
                                .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }

                    selfSinglePic?.setOnClickListener {
                        activity?.apply {
                            val picInfos: List<FeedPicInfo> = info.resource.pics
                            val transitionUrl = getPicUrl(info.resource.pics?.get(0))
                            openImagePreview(it, this, 0, picInfos, transitionUrl?:"")
                        }
                    }

                } else {
                    //一张图带文字
                    selfShareSingleWithText?.visibility = View.VISIBLE
                    selfSingleContent?.text = info.resource?.content
                    selfSinglePicWithText?.let {
                        Glide.with(it)
                                .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(it)
                    }

                    selfSinglePicWithText?.setOnClickListener {
                        activity?.apply {
                            val picInfos: List<FeedPicInfo> = info.resource.pics
                            val transitionUrl = getPicUrl(info.resource.pics?.get(0))
                            openImagePreview(it, this, 0, picInfos, transitionUrl?:"")
                        }
                    }
                }


            } else if (info.resource?.pics?.size == 2) { //两张

                selfShareDouble?.visibility = View.VISIBLE

                selfDoublePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfDoublePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfDoublePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics, getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                selfDoublePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics, getPicUrl(info.resource.pics?.get(1))?:"") }
                }

            } else if (info.resource?.pics?.size == 3) { //三张

                selfShareTriple?.visibility = View.VISIBLE
                selfMoreTag?.visibility = View.GONE

                selfTriplePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic3?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                selfTriplePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(1))?:"") }
                }

                selfTriplePic3?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 2, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(2))?:"") }
                }


            } else if ((info.resource?.pics?.size ?: 0) > 3) { //三张以上

                selfShareTriple?.visibility = View.VISIBLE
                selfMoreTag?.visibility = View.VISIBLE

                selfTriplePic1?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic2?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic3?.let {
                    Glide.with(it)
                            .load(UrlUtil.getFeedImageUrl(info.resource?.pics?.get(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                            .into(it)
                }

                selfTriplePic1?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 0, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(0))?:"") }
                }

                selfTriplePic2?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 1, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(1))?:"") }
                }

                selfTriplePic3?.setOnClickListener {
                    activity?.apply { openImagePreview(it, this, 2, info.resource.pics.subList(0, 3), getPicUrl(info.resource.pics?.get(2))?:"") }
                }
            }
        }

        /**
         * Picks the URL used for the shared-element transition. It returns null for a null
         * picture, preloadUrl when that is set, an empty string when there is no guid, and
         * otherwise a MEDIUM feed-image URL built from the guid. MEDIUM matches what the
         * thumbnails load, while the preview list itself uses LARGE URLs from collectPicUrls.
         */
        private fun getPicUrl(info: FeedPicInfo?): String? {
            return when {
                info == null -> null
                !TextUtils.isEmpty(info.preloadUrl) -> {
                    info.preloadUrl
                }
                TextUtils.isEmpty(info.guid) -> {
                    ""
                }
                else -> {
                    UrlUtil.getFeedImageUrl(info.guid, UrlUtil.ImageSizeType.MEDIUM)
                }
            }
        }

        /**
         * Builds two URL lists from the same pictures, one of LARGE feed-image URLs and one of
         * preload URLs, and starts the preview with a scene transition from the tapped view.
         * context must be an Activity; callers pass the holder's activity from inside
         * activity?.apply.
         */
        private fun openImagePreview(view: View, context: Context, index: Int, picInfos: List<FeedPicInfo>, transitionUrl: String) {
            // These casts hold because collectPicUrls always returns an ArrayList.
            val feedGuids = collectPicUrls(picInfos, false) as ArrayList<String>
            val preloadUrls = collectPicUrls(picInfos, true) as ArrayList<String>

            val activity = context as Activity
            // The transition name is feed_preview plus the index, e.g. feed_preview2 for the third
            // picture. When toBundle() returns null an empty Bundle is used, so the extras below
            // can still be added.
            val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "feed_preview$index")
                    .toBundle() ?: Bundle()
            bundle.putInt("image_position", index)
            bundle.putStringArrayList("bundle_key_4_preview_image_list", feedGuids)
            bundle.putStringArrayList("bundle_key_4_preview_image_list_preload", preloadUrls)
            bundle.putSerializable("bundle_key_4_preview_image", SelectImageConst.ImagePreviewType.NORMAL_PREVIEW_TYPE)
            bundle.putString("bundle_key_4_transition_url", transitionUrl)
            // view as? ImageView yields null for a tapped view that is not an ImageView.
            SelectImageNavigator.startPreviewWithActivity(bundle, activity, view as? ImageView)
        }

        /**
         * Entries without a preloadUrl, or without a guid, or whose built URL is empty, are
         * skipped. Either list can therefore be shorter than picInfos, and the two need not line
         * up. For pictures [A with guid and preload, B with guid only], the guid list has two URLs
         * and the preload list one.
         */
        private fun collectPicUrls(picInfos: List<FeedPicInfo>, usePreload: Boolean): List<String> {
            val arrays = ArrayList<String>()

            if (usePreload) {
                for (picInfo in picInfos) {
                    if (!TextUtils.isEmpty(picInfo.preloadUrl)) {
                        arrays.add(picInfo.preloadUrl)
                    }
                }
            } else {
                for (picInfo in picInfos) {
                    if (!TextUtils.isEmpty(picInfo.guid)) {
                        val picUrl = UrlUtil.getFeedImageUrl(picInfo.guid, UrlUtil.ImageSizeType.LARGE)
                        if (!TextUtils.isEmpty(picUrl)) {
                            arrays.add(picUrl)
                        }
                    }
                }
            }

            return arrays
        }


        /**
         * Sizes are scaled from a 375-wide design. On a 375 px screen maxWidth is 200, minWidth
         * 150 and the fallback square 170; on a 1080 px screen they are 576, 432 and 489 after
         * integer division. A zero width or height gives the 170-based square.
         */
        private fun adjustPicSize(imageView: ImageView, info: FeedInfo) {

            val maxWidth = DeviceInfo.getScreenWidth() * 200 / 375
            val minWidth = DeviceInfo.getScreenWidth() * 150 / 375
            val size = DeviceInfo.getScreenWidth() * 170 / 375

            val layoutParams = imageView.layoutParams

            // These checks read the first picture; callers reach this method only with exactly one
            // picture.
            if (info.resource?.pics?.get(0)?.width == 0) {
                layoutParams.width = size
                layoutParams.height = layoutParams.width
            } else if (info.resource?.pics?.get(0)?.height == 0) {
                layoutParams.width = size
                layoutParams.height = layoutParams.width
            } else {
                val width = info.resource?.pics?.get(0)?.width ?: 0
                val height = info.resource?.pics?.get(0)?.height ?: 1

                // x is the aspect ratio, width over height.
                val x = width * 1.0f / height

                // Landscape keeps the full width with a bounded height, portrait the reverse
                if (x > 1.0f) {
                    // Landscape: width is fixed at maxWidth and height is maxWidth / x, raised to
                    // at least minWidth. On a 375 screen an 800x400 picture (x = 2.0) becomes 200
                    // wide and max(150, 100) = 150 high; at x = 1.2 the height is 166.
                    layoutParams.height = minWidth.toFloat().coerceAtLeast(maxWidth / x).toInt()
                    layoutParams.width = maxWidth
                } else {
                    // Portrait or square: width is fixed at minWidth and height is minWidth / x,
                    // capped at maxWidth. A 300x600 picture (x = 0.5) becomes 150 wide and
                    // min(200, 300) = 200 high; a square picture becomes 150 by 150.
                    layoutParams.height = maxWidth.toFloat().coerceAtMost(minWidth / x).toInt()
                    layoutParams.width = minWidth
                }
            }

            // Reassigning layoutParams makes the view apply the new size.
            imageView.layoutParams = layoutParams

        }


        /**
         * Toggles playback. The button animation starts on every tap. When it finishes, the icon
         * is chosen from mVoicePlayStatus at that moment, so it reflects the state after the
         * toggle below.
         */
        private fun playSelfVoice(holder: FeedShareViewHolder, info: FeedInfo, position: Int, view: View) {

            holder.selfVoicePlayButton?.startSVGAAnimWithListener("feed_play_button.svga", 1, object : SVGAAnimListenerAdapter() {
                override fun onFinished() {
                    super.onFinished()
                    if (holder.selfVoicePlayView?.mVoicePlayStatus == true) {
                        holder.selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_pause)
                    } else {
                        holder.selfVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                    }

                }
            })

            // A playing view is stopped. Otherwise the view is reset and reconfigured before
            // playing, so a recycled view does not reuse the previous message's file, progress or
            // sonic id.
            if (holder.selfVoicePlayView?.mVoicePlayStatus == true) {
                holder.selfVoicePlayView?.stopIfPlaying()

            } else {
                holder.selfVoicePlayView?.resetProgress()
                holder.selfVoicePlayView?.clearLocalFilePath()
                holder.selfVoicePlayView?.setVoiceSonicId("")
                val voiceObjUuid = info.resource?.audio?.guid
                // The player id combines a side prefix, the audio guid and the adapter position.
                // For example, guid abc at position 4 gives selfabc4, so the same feed shared at
                // two positions, or on both sides, gets distinct ids.
                holder.selfVoicePlayView?.setVoiceObjUUID("self$voiceObjUuid${position}")

                val audioType = info.resource?.audio?.audio_type
                // An audio_type of sonic picks the sonic audio URL; any other value, including
                // null, uses the feed audio URL.
                holder.selfVoicePlayView?.setAudioFileUrl(if ("sonic" == audioType) UrlUtil.getSonicAudioUrl(voiceObjUuid) else UrlUtil.getFeedAudioUrl(voiceObjUuid))

                // mAudioPlayNow is set before tryPlay is called.
                holder.selfVoicePlayView?.mAudioPlayNow = true
                holder.selfVoicePlayView?.tryPlay()
            }
        }

        /**
         * Mirror of playSelfVoice for the other-side views, using the other prefix in the player
         * id.
         */
        private fun playOtherVoice(holder: FeedShareViewHolder, info: FeedInfo, position: Int, view: View) {
            holder.otherVoicePlayButton?.startSVGAAnimWithListener("feed_play_button.svga", 1, object : SVGAAnimListenerAdapter() {
                override fun onFinished() {
                    super.onFinished()
                    if (holder.otherVoicePlayView?.mVoicePlayStatus == true) {
                        holder.otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_pause)
                    } else {
                        holder.otherVoicePlayButton?.setImageResource(R.drawable.icon_feed_share_play)
                    }

                }
            })

            if (holder.otherVoicePlayView?.mVoicePlayStatus == true) {
                holder.otherVoicePlayView?.stopIfPlaying()

            } else {
                holder.otherVoicePlayView?.resetProgress()
                holder.otherVoicePlayView?.clearLocalFilePath()
                holder.otherVoicePlayView?.setVoiceSonicId("")
                val voiceObjUuid = info.resource?.audio?.guid
                holder.otherVoicePlayView?.setVoiceObjUUID("other$voiceObjUuid${position}")
                val audioType = info.resource?.audio?.audio_type
                holder.otherVoicePlayView?.setAudioFileUrl(if ("sonic" == audioType) UrlUtil.getSonicAudioUrl(voiceObjUuid) else UrlUtil.getFeedAudioUrl(voiceObjUuid))
                holder.otherVoicePlayView?.mAudioPlayNow = true
                holder.otherVoicePlayView?.tryPlay()
            }
        }

    }
}
