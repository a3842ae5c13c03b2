/*
 * Renders a chat message that shares a feed post, in one of two mirrored layouts: one for messages
 * judged to come from the current user and one for the other side. The delegate inflates the item
 * layout and passes each bind to ShareFeedViewHolder.bindData, together with the group adapter's
 * label and values inherited from BaseMessageDelegate. The holder looks up both layouts' widgets
 * once in init. On each bind it shows one side and hides the other, then fills that side's owner
 * header, one media block (video, else pictures, else voice), a description line and a tap action.
 * Long presses on either side go to the listener, which reads the message that bindData stored in
 * itemView.tag.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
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

/**
 * The optional activity is only handed on to each holder built in onCreateViewHolder.
 */
class ShareFeedDelegate(
    private val activity: Activity? = null
) : BaseMessageDelegate() {

    /**
     * Reports the feed-share content type that this delegate handles.
     */
    override fun getContentType() = VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_TYPE

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base bind runs first, then the holder fills itself. The cast relies on the holder
        // having come from onCreateViewHolder below. The title argument is groupAdapter's label,
        // or null when there is no groupAdapter.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as ShareFeedViewHolder).bindData(items, position,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_share_new_feed_type, parent, false)
        // renderer becomes the holder's action listener, the one consulted on long press.
        return ShareFeedViewHolder(activity, itemView, renderer)
    }

    /**
     * Holds the widgets of both layouts at once. A single holder can therefore be rebound as
     * either side without being inflated again.
     */
    class ShareFeedViewHolder(private val activity: Activity?, itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private var selfSide: Boolean = false

        /**
         * bindData switches these containers on and off. After a full bind, exactly one side is
         * visible, and that side shows at most one of its triple, voice and video blocks.
         */
        var otherContent: View? = null
        var selfSideView: View? = null
        var otherChatTop: View? = null
        var selfChatTop: View? = null
        var otherTriple: View? = null
        var selfTriple: View? = null
        var otherVoice: View? = null
        var selfVoice: View? = null
        var otherVideo: View? = null
        var selfVideo: View? = null

        // 以下为对应控件的引用
        private var otherOwnerPortrait: CircleImageView? = null
        private var otherOwnerName: TextView? = null
        private var otherDesc: TextView? = null

        private var selfOwnerPortrait: CircleImageView? = null
        private var selfOwnerName: TextView? = null
        private var selfDesc: TextView? = null

        private var otherPic1: ImageView? = null
        private var otherPic2: ImageView? = null
        private var otherPic3: ImageView? = null
        private var otherPic4: ImageView? = null
        private var otherPicMoreTag: TextView? = null

        private var selfPic1: ImageView? = null
        private var selfPic2: ImageView? = null
        private var selfPic3: ImageView? = null
        private var selfPic4: ImageView? = null
        private var selfPicMoreTag: TextView? = null

        private var otherVoiceDuration: TextView? = null
        private var selfVoiceDuration: TextView? = null

        private var otherVideoPic: ImageView? = null
        private var selfVideoPic: ImageView? = null

        init {
            otherContent = itemView.findViewById(R.id.rl_image_content_other)
            selfSideView = itemView.findViewById(R.id.ll_self_side_view)

            otherChatTop = itemView.findViewById(R.id.include_other_share_chat_top)
            otherDesc = itemView.findViewById(R.id.tv_feed_share_other_conent_desc)

            selfChatTop = itemView.findViewById(R.id.include_self_share_chat_top)
            selfDesc = itemView.findViewById(R.id.tv_feed_share_self_conent_desc)

            otherTriple = itemView.findViewById(R.id.include_other_share_triple)
            selfTriple = itemView.findViewById(R.id.include_self_share_triple)

            otherVoice = itemView.findViewById(R.id.include_feed_share_other_side_voice)
            selfVoice = itemView.findViewById(R.id.include_feed_share_self_side_voice)

            otherVideo = itemView.findViewById(R.id.include_other_share_video)
            selfVideo = itemView.findViewById(R.id.include_self_share_video)

            // The header, picture grid, voice and video sub-layouts use the same child ids on both
            // sides, so each child is looked up inside its own side's container. If a container is
            // missing, its children stay null and every later use of them is skipped through ?.
            otherOwnerPortrait = otherChatTop?.findViewById(R.id.civ_feed_owner_portrait)
            otherOwnerName = otherChatTop?.findViewById(R.id.tv_feed_owner_name)

            selfOwnerPortrait = selfChatTop?.findViewById(R.id.civ_feed_owner_portrait)
            selfOwnerName = selfChatTop?.findViewById(R.id.tv_feed_owner_name)

            otherPic1 = otherTriple?.findViewById(R.id.civ_feed_pic_1)
            otherPic2 = otherTriple?.findViewById(R.id.civ_feed_pic_2)
            otherPic3 = otherTriple?.findViewById(R.id.civ_feed_pic_3)
            otherPic4 = otherTriple?.findViewById(R.id.civ_feed_pic_4)
            otherPicMoreTag = otherTriple?.findViewById(R.id.tv_pic_more_tag)

            selfPic1 = selfTriple?.findViewById(R.id.civ_feed_pic_1)
            selfPic2 = selfTriple?.findViewById(R.id.civ_feed_pic_2)
            selfPic3 = selfTriple?.findViewById(R.id.civ_feed_pic_3)
            selfPic4 = selfTriple?.findViewById(R.id.civ_feed_pic_4)
            selfPicMoreTag = selfTriple?.findViewById(R.id.tv_pic_more_tag)

            otherVoiceDuration = otherVoice?.findViewById(R.id.tv_voice_duration)
            selfVoiceDuration = selfVoice?.findViewById(R.id.tv_voice_duration)

            otherVideoPic = otherVideo?.findViewById(R.id.iv_feed_video_pic)
            selfVideoPic = selfVideo?.findViewById(R.id.iv_feed_video_pic)

            // Depends on bindData having stored the message in itemView.tag; the cast reads it
            // from there.
            selfSideView?.setOnLongClickListener { v: View ->
                val actionListener = this.listener
                if (actionListener != null) {
                    return@setOnLongClickListener actionListener.onItemLongPress(v, itemView.tag as VchatUIMessage)
                }
                // With no listener the long press is still consumed by returning true, so Android
                // does not fire a click when the finger is released.
                return@setOnLongClickListener true
            }
            // This is the same handler as on the self side, for the other-side container.
            otherContent?.setOnLongClickListener { v: View ->
                val actionListener = this.listener
                if (actionListener != null) {
                    return@setOnLongClickListener actionListener.onItemLongPress(v, itemView.tag as VchatUIMessage)
                }
                return@setOnLongClickListener true
            }
        }

        /**
         * title, title2, isEnabled, exclude and include are only forwarded unchanged to
         * bindMessage. subtitle is also passed to isFromSelf to decide which side is shown.
         */
        fun bindData(items: List<VchatUIMessage>, position: Int, title: String?, title2: String?, subtitle: String?, isEnabled: Boolean, exclude: List<String>?, include: List<String>?) {
            // When ChatMessageHelper.getMessageAt yields null, nothing is bound and the recycled
            // views keep their previous content.
            val item = ChatMessageHelper.getMessageAt(position, items)
                    ?: return

            // Stored before any later early return, so the long-press handlers always find the
            // current item. The same item is also tagged on both containers under
            // im_chat_msg_item_tag.
            itemView.tag = item

            otherContent?.setTag(R.id.im_chat_msg_item_tag, item)
            selfSideView?.setTag(R.id.im_chat_msg_item_tag, item)

            // An item without a message stops here after tagging, so the time, status, side and
            // content all keep their previous state.
            val message = item.message ?: return

            ChatMessageHelper.showSendTime(timeView, item)

            ChatMessageHelper.bindStatusTips(bottomDescView, item)

            // Only the chosen side's container becomes visible; the other is set to GONE, not
            // INVISIBLE, so it takes no space.
            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                selfSide = true
                otherContent?.visibility = View.GONE
                selfSideView?.visibility = View.VISIBLE

                // Returning here leaves the side switched, but the header, media, description,
                // click handler, bindMessage and portraits keep whatever a previous bind of this
                // holder set.
                val feedInfo = message.shareFeedInfoMessage ?: return
                val resource = feedInfo.resource ?: return

                selfOwnerPortrait?.run {
                    Glide.with(this)
                        .load(UrlUtil.getAlbumImageUrl(resource.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM))
                        .into(this)
                }
                selfOwnerName?.text = resource.ownerUserName

                // 视频优先，其次图片，最后语音
                if (resource.feedVideo != null && !resource.feedVideo?.guid.isNullOrEmpty() && resource.feedVideo?.duration != 0.0) {
                    selfTriple?.visibility = View.GONE
                    selfVoice?.visibility = View.GONE
                    selfVideo?.visibility = View.VISIBLE
                    selfVideoPic?.run {
                        Glide.with(this).load(resource.feedVideo?.coverGuid).into(this)
                    }
                } else {
                    selfVideo?.visibility = View.GONE
                    // Pictures are checked only when there is no usable video, and voice only when
                    // there are no pictures.
                    if (!resource.pics.isNullOrEmpty()) {
                        selfVoice?.visibility = View.GONE
                        selfTriple?.visibility = View.VISIBLE
                        // All four slots are loaded on every pass through this branch. With two
                        // pictures, slots three and four pass a null guid from getOrNull to
                        // UrlUtil.getFeedImageUrl.
                        selfPic1?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        selfPic2?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        selfPic3?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        selfPic4?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        // The badge counts pictures beyond the first four, so six pictures read
                        // "+2". The text is written every time, but it is visible only when there
                        // are more than four.
                        selfPicMoreTag?.visibility = if ((resource.pics?.size ?: 0) > 4) View.VISIBLE else View.GONE
                        selfPicMoreTag?.text = "+" + ((resource.pics?.size ?: 0) - 4)
                    } else {
                        selfTriple?.visibility = View.GONE
                        // Audio needs a non-empty guid and a duration other than 0. The duration
                        // gets a double-prime suffix, so 15 reads 15″.
                        if (resource.audio != null && !resource.audio?.guid.isNullOrEmpty() && resource.audio?.duration != 0) {
                            selfVoice?.visibility = View.VISIBLE
                            selfVoiceDuration?.text = "${resource.audio?.duration}\u2033"
                        } else {
                            selfVoice?.visibility = View.GONE
                        }
                    }
                }

                // There are four cases. With no content and no vote title the line is hidden. With
                // only a vote title it shows the vote label plus the title. With only content it
                // shows the text that FeedAtFriendHelper builds from content and aiteUsers. With
                // both, the vote label is appended straight after the content, with no separator.
                if (TextUtils.isEmpty(resource.content)) {
                    if (!TextUtils.isEmpty(resource.vote?.title)) {
                        selfDesc?.visibility = View.VISIBLE
                        selfDesc?.text = "#投票 " + resource.vote?.title
                    } else {
                        selfDesc?.visibility = View.GONE
                    }
                } else {
                    selfDesc?.visibility = View.VISIBLE
                    val charSequence = FeedAtFriendHelper.buildAtFriendText(
                        null,
                        resource.content,
                        resource.aiteUsers,
                        false
                    )
                    if (!TextUtils.isEmpty(resource.vote?.title)) {
                        // The builder keeps any spans that charSequence carries when the vote
                        // label is appended.
                        val spannableStringBuilder = SpannableStringBuilder()
                        spannableStringBuilder.append(charSequence)
                        spannableStringBuilder.append("#投票 " + resource.vote?.title)
                        selfDesc?.text = spannableStringBuilder
                    } else {
                        selfDesc?.text = charSequence
                    }
                }

                // Setting the listener again on each bind replaces the old one, so the tap always
                // uses this bind's feedInfo. Quick repeat taps are filtered by
                // DoubleClickInterceptor. If gotoHelperService is null, nothing happens.
                selfSideView?.setOnClickListener {
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                    ServiceManager.gotoHelperService?.gotoPage(it.context, feedInfo.resource?.gotoAction)
                }

                // Runs only after the content is filled and only when no early return happened.
                bindMessage(isEnabled, title, item, title2, exclude, include)

                // On the self side the current user's portrait is shown and the peer portrait is
                // hidden.
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE

                // Only the self branch updates the send-state view, passing null as the second
                // argument.
                handleSendStateView(message, null)
            } else {
                // This branch mirrors the self branch with the other-side views. Its tap handler
                // has no double-click filter, and it does not call handleSendStateView.
                selfSide = false
                otherContent?.visibility = View.VISIBLE
                selfSideView?.visibility = View.GONE

                // Same early-return rule as the self side: the portraits and bindMessage are
                // skipped when feed info or resource is missing.
                val feedInfo = message.shareFeedInfoMessage ?: return
                val resource = feedInfo.resource ?: return

                otherOwnerPortrait?.run {
                    Glide.with(this)
                        .load(UrlUtil.getAlbumImageUrl(resource.ownerUserAvatar, UrlUtil.ImageSizeType.MEDIUM))
                        .into(this)
                }
                otherOwnerName?.text = resource.ownerUserName

                // 视频优先，其次图片，最后语音
                if (resource.feedVideo != null && !resource.feedVideo?.guid.isNullOrEmpty() && resource.feedVideo?.duration != 0.0) {
                    otherVideo?.visibility = View.VISIBLE
                    otherTriple?.visibility = View.GONE
                    otherVoice?.visibility = View.GONE
                    otherVideoPic?.run {
                        Glide.with(this).load(resource.feedVideo?.coverGuid).into(this)
                    }
                } else {
                    otherVideo?.visibility = View.GONE
                    if (!resource.pics.isNullOrEmpty()) {
                        otherVoice?.visibility = View.GONE
                        otherTriple?.visibility = View.VISIBLE
                        otherPic1?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        otherPic2?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        otherPic3?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        otherPic4?.run {
                            Glide.with(this)
                                .load(UrlUtil.getFeedImageUrl(resource.pics?.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM))
                                .into(this)
                        }
                        // Same counting as the self side: five pictures read "+1", and four or
                        // fewer hide the badge.
                        otherPicMoreTag?.visibility = if ((resource.pics?.size ?: 0) > 4) View.VISIBLE else View.GONE
                        otherPicMoreTag?.text = "+" + ((resource.pics?.size ?: 0) - 4)
                    } else {
                        otherTriple?.visibility = View.GONE
                        if (resource.audio != null && !resource.audio?.guid.isNullOrEmpty() && resource.audio?.duration != 0) {
                            otherVoice?.visibility = View.VISIBLE
                            otherVoiceDuration?.text = "${resource.audio?.duration}\u2033"
                        } else {
                            otherVoice?.visibility = View.GONE
                        }
                    }
                }

                // The same four description cases as the self side, written to otherDesc.
                if (TextUtils.isEmpty(resource.content)) {
                    if (!TextUtils.isEmpty(resource.vote?.title)) {
                        otherDesc?.visibility = View.VISIBLE
                        otherDesc?.text = "#投票 " + resource.vote?.title
                    } else {
                        otherDesc?.visibility = View.GONE
                    }
                } else {
                    otherDesc?.visibility = View.VISIBLE
                    val charSequence = FeedAtFriendHelper.buildAtFriendText(
                        null,
                        resource.content,
                        resource.aiteUsers,
                        false
                    )
                    if (!TextUtils.isEmpty(resource.vote?.title)) {
                        val spannableStringBuilder = SpannableStringBuilder()
                        spannableStringBuilder.append(charSequence)
                        spannableStringBuilder.append("#投票 " + resource.vote?.title)
                        otherDesc?.text = spannableStringBuilder
                    } else {
                        otherDesc?.text = charSequence
                    }
                }

                // Taps here reach gotoPage directly, without DoubleClickInterceptor, so each quick
                // repeat tap calls it.
                otherContent?.setOnClickListener {
                    ServiceManager.gotoHelperService?.gotoPage(it.context, feedInfo.resource?.gotoAction)
                }

                // Gets the same forwarded values as the self side.
                bindMessage(isEnabled, title, item, title2, exclude, include)

                // For messages from the other side, the peer portrait is shown and the current
                // user's portrait is hidden.
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }
        }
    }
}
