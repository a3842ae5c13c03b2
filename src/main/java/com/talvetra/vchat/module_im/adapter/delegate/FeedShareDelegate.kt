/*
 * Renders a chat message that shares a feed post, in one of two mirrored layouts chosen by whether
 * the current user sent it. The delegate reports the content type it handles, inflates the layout
 * into a FeedShareViewHolder, and on bind passes the message list and values held by the base
 * delegate to bindData. The holder looks up all child views once in init; bindData then shows one
 * side, hides the other, shows at most one media block (video, else pictures, else voice) and sets
 * the description text. Tapping the visible container opens the feed's gotoAction, and a long
 * press hands the message stored in itemView.tag to the listener, so bindData must set that tag
 * before any long press. Each method first asks PatchProxy whether to replace its body, and
 * returns that result when the call is reported as supported.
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
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.bb.common.feed.FeedAtFriendHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The activity may be null. It is handed unchanged to every holder this delegate creates.
 */
class FeedShareDelegate(private val activity: Activity? = null) : BaseMessageDelegate() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Content type id that links this delegate to feed-share messages.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_VCHAT_NEW_FEED_SHARE_GUIDE_TYPE

    override fun onBindViewHolder(list: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // When PatchProxy reports the call as supported, the normal bind below is skipped
        // entirely.
        if (PatchProxy.proxy(arrayOf(list, position, holder, payloads), this, changeQuickRedirect, false, 33528, arrayOf(List::class.java, Integer.TYPE, RecyclerView.ViewHolder::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        // The base bind runs first, before any feed-specific views are filled.
        super.onBindViewHolder(list, position, holder, payloads)
        // The cast assumes this holder came from this delegate's onCreateViewHolder; a holder of
        // another type throws ClassCastException here.
        val myHolder = holder as FeedShareViewHolder
        // label is null when groupAdapter is null. The remaining arguments are values held by the
        // base delegate.
        myHolder.bindData(list, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(parent), this, changeQuickRedirect, false, 33527, arrayOf<Class<*>>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        // A supported proxy result is returned as the holder in place of a fresh inflation.
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // attachToRoot is false because RecyclerView attaches item views itself. renderer becomes
        // the holder's action listener.
        return FeedShareViewHolder(activity, LayoutInflater.from(
                parent.context).inflate(R.layout.item_chat_share_new_feed_type, parent, false), renderer
        )
    }

    /**
     * Holds both the sent and received layouts of one item. Only one of them is visible at a time.
     */
    class FeedShareViewHolder(private val activity: Activity?, itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Root container of the received-message layout. It receives the click and long-press
         * handlers on the receiver side.
         */
        var otherImageContent: View? = null
        /**
         * Root container of the sent-message layout. It receives the click and long-press handlers
         * on the sender side.
         */
        var selfSideView: View? = null
        private var selfSide: Boolean = false
        /**
         * Included header views that hold the feed owner's portrait and name.
         */
        var otherShareChatTop: View? = null
        private var otherDesc: TextView? = null

        var selfShareChatTop: View? = null
        private var selfDesc: TextView? = null

        /**
         * Media containers for each side. bindData shows at most one of the three on the active
         * side.
         */
        var otherShareTriple: View? = null
        var selfShareTriple: View? = null
        var otherShareVoice: View? = null
        var selfShareVoice: View? = null
        var otherShareVideo: View? = null
        var selfShareVideo: View? = null
        /**
         * Owner portrait and name inside the receiver's header include.
         */
        private var otherPortrait: CircleImageView? = null
        private var otherName: TextView? = null

        private var selfPortrait: CircleImageView? = null
        private var selfName: TextView? = null

        /**
         * Four picture slots plus the overflow tag inside the receiver's picture include.
         */
        private var otherPic1: ImageView? = null
        private var otherPic2: ImageView? = null
        private var otherPic3: ImageView? = null
        private var otherPic4: ImageView? = null
        private var otherMoreTag: TextView? = null

        /**
         * The same picture slots inside the sender's picture include.
         */
        private var selfPic1: ImageView? = null
        private var selfPic2: ImageView? = null
        private var selfPic3: ImageView? = null
        private var selfPic4: ImageView? = null
        private var selfMoreTag: TextView? = null

        /**
         * Voice duration labels and video cover images inside the media includes of each side.
         */
        private var otherVoiceDuration: TextView? = null
        private var selfVoiceDuration: TextView? = null
        private var otherVideoCover: ImageView? = null
        private var selfVideoCover: ImageView? = null


        /**
         * Child views are resolved once here and reused on every bind.
         */
        init {
            this.otherImageContent = itemView.findViewById(R.id.rl_image_content_other)
            this.selfSideView = itemView.findViewById(R.id.ll_self_side_view)

            otherShareChatTop = itemView.findViewById(R.id.include_other_share_chat_top)
            otherDesc = itemView.findViewById(R.id.tv_feed_share_other_conent_desc)

            selfShareChatTop = itemView.findViewById(R.id.include_self_share_chat_top)
            selfDesc = itemView.findViewById(R.id.tv_feed_share_self_conent_desc)

            otherShareTriple = itemView.findViewById(R.id.include_other_share_triple)
            selfShareTriple = itemView.findViewById(R.id.include_self_share_triple)
            otherShareVoice = itemView.findViewById(R.id.include_feed_share_other_side_voice)
            selfShareVoice = itemView.findViewById(R.id.include_feed_share_self_side_voice)
            otherShareVideo = itemView.findViewById(R.id.include_other_share_video)
            selfShareVideo = itemView.findViewById(R.id.include_self_share_video)

            // Both header includes use the same child ids. Scoping each lookup to its include is
            // what keeps the two sides apart, because a search from itemView would return only the
            // first match.
            otherPortrait = otherShareChatTop?.findViewById(R.id.civ_feed_owner_portrait)
            otherName = otherShareChatTop?.findViewById(R.id.tv_feed_owner_name)

            selfPortrait = selfShareChatTop?.findViewById(R.id.civ_feed_owner_portrait)
            selfName = selfShareChatTop?.findViewById(R.id.tv_feed_owner_name)

            // The picture includes also share ids, so each lookup is scoped to its own include.
            otherPic1 = otherShareTriple?.findViewById(R.id.civ_feed_pic_1)
            otherPic2 = otherShareTriple?.findViewById(R.id.civ_feed_pic_2)
            otherPic3 = otherShareTriple?.findViewById(R.id.civ_feed_pic_3)
            otherPic4 = otherShareTriple?.findViewById(R.id.civ_feed_pic_4)
            otherMoreTag = otherShareTriple?.findViewById(R.id.tv_pic_more_tag)

            selfPic1 = selfShareTriple?.findViewById(R.id.civ_feed_pic_1)
            selfPic2 = selfShareTriple?.findViewById(R.id.civ_feed_pic_2)
            selfPic3 = selfShareTriple?.findViewById(R.id.civ_feed_pic_3)
            selfPic4 = selfShareTriple?.findViewById(R.id.civ_feed_pic_4)
            selfMoreTag = selfShareTriple?.findViewById(R.id.tv_pic_more_tag)

            otherVoiceDuration = otherShareVoice?.findViewById(R.id.tv_voice_duration)
            selfVoiceDuration = selfShareVoice?.findViewById(R.id.tv_voice_duration)

            otherVideoCover = otherShareVideo?.findViewById(R.id.iv_feed_video_pic)
            selfVideoCover = selfShareVideo?.findViewById(R.id.iv_feed_video_pic)

            // On a long press, PatchProxy is asked first. Otherwise the event goes to the listener
            // with the message taken from itemView.tag.
            selfSideView?.setOnLongClickListener {
                val v = it;
                // The call passes a null receiver and supplies the holder as the first argument.
                val result = PatchProxy.proxy(arrayOf<Any>(this, itemView, v), null, changeQuickRedirect, true, 33531, arrayOf<Class<*>>(FeedShareViewHolder::class.java, View::class.java, View::class.java), java.lang.Boolean.TYPE)
                if (result.isSupported) {
                    return@setOnLongClickListener result.result as Boolean
                } else {
                    // itemView.tag must already hold a VchatUIMessage, set by bindData. If no
                    // listener is set, the event is reported as consumed by returning true.
                    return@setOnLongClickListener listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
                }
            }

            // Same long-press handling for the receiver container, with its own proxy id.
            otherImageContent?.setOnLongClickListener {
                val v = it;
                val result = PatchProxy.proxy(arrayOf<Any>(this, itemView, v), null, changeQuickRedirect, true, 33532, arrayOf<Class<*>>(FeedShareViewHolder::class.java, View::class.java, View::class.java), java.lang.Boolean.TYPE)
                if (result.isSupported) {
                    return@setOnLongClickListener result.result as Boolean
                } else {
                    return@setOnLongClickListener listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
                }
            }
        }

        /**
         * Fills one side from the message at the given position and hides the other side.
         */
        fun bindData(messageList: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, isEnabled: Boolean, include: List<String>?, exclude: List<String>?) {
            // isEnabled is packed into the argument array as a byte, 1 or 0.
            if (PatchProxy.proxy(arrayOf(messageList, Integer.valueOf(position), label, title, subtitle, (if (isEnabled) 1 else 0).toByte(), include, exclude), this, changeQuickRedirect, false, 33530, arrayOf(List::class.java, Integer.TYPE, String::class.java, String::class.java, String::class.java, java.lang.Boolean.TYPE, List::class.java, List::class.java), Void.TYPE).isSupported) {
                return
            }
            // If no message exists at the position, the method returns early and the views keep
            // whatever a previous bind left in them.
            val message = ChatMessageHelper.getMessageAt(position, messageList) ?: return
            // Stores the message on the item view. The long-press handlers read it from here.
            this.itemView.tag = message

            // The message is also stored under im_chat_msg_item_tag on both containers.
            otherImageContent?.setTag(R.id.im_chat_msg_item_tag, message)
            selfSideView?.setTag(R.id.im_chat_msg_item_tag, message)
            // These tags are set before this null check. A message with no inner data still gets
            // its tags, but not its time or status.
            val data = message.message?:return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(this.bottomDescView, message)
            //发送方
            if (ChatMessageHelper.isFromSelf(data, subtitle)) {
                // The side is chosen by ChatMessageHelper.isFromSelf, which receives the inner
                // data and subtitle.
                selfSide = true
                this.otherImageContent?.visibility = View.GONE
                this.selfSideView?.visibility = View.VISIBLE
                // If there is no feed info, the method returns with only the side switched.
                // bindMessage and the portrait toggling below are then skipped.
                val feedInfoResourceBean = data.feedInfoResourceBean ?: return
                var user = feedInfoResourceBean.owner
                // The owner object takes precedence. Its fields are used only when it is present,
                // otherwise the flat ownerUserAvatar and ownerUserName fields are used.
                val avatar = if (user == null) {
                    feedInfoResourceBean.ownerUserAvatar
                } else {
                    user.avatar
                }
                // Glide is bound to the view itself, so its load follows that view's lifecycle.
                selfPortrait?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                }

                selfName?.text = if (user == null) feedInfoResourceBean.ownerUserName else user.name
                //视频
                if (feedInfoResourceBean.feedVideo != null && !TextUtils.isEmpty(feedInfoResourceBean.feedVideo?.guid) && feedInfoResourceBean.feedVideo?.duration != 0.0) {
                    // Video is chosen when feedVideo has a non-empty guid and a duration other
                    // than 0.0. It takes precedence over pictures and voice.
                    selfShareTriple?.visibility = View.GONE
                    selfShareVoice?.visibility = View.GONE
                    selfShareVideo?.visibility = View.VISIBLE
                    selfVideoCover?.let {
                        // The cover is loaded straight from coverGuid. Picture slots, by contrast,
                        // go through UrlUtil.
                        Glide.with(it).load(feedInfoResourceBean.feedVideo?.coverGuid).into(it)
                    }
                } else {
                    selfShareVideo?.visibility = View.GONE
                    //图片
                    if (feedInfoResourceBean.pics != null && feedInfoResourceBean.pics?.isNotEmpty() == true) {
                        // The picture block is used only when there is no usable video and the
                        // list is non-empty.
                        val pics = feedInfoResourceBean.pics
                        selfShareVoice?.visibility = View.GONE
                        selfShareTriple?.visibility = View.VISIBLE
                        // The slots are filled by index. getOrNull passes a null guid to UrlUtil
                        // for any slot beyond the list's size instead of throwing.
                        selfPic1?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        selfPic2?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        selfPic3?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        selfPic4?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }

                        // The overflow tag counts the pictures beyond four. With 6 pictures it is
                        // shown as "+2"; with 4 or fewer it is hidden.
                        selfMoreTag?.visibility = if ((pics?.size ?: 0) > 4) View.VISIBLE else View.GONE
                        selfMoreTag?.text = "+${(pics?.size ?: 0) - 4}"
                    } else {
                        selfShareTriple?.visibility = View.GONE
                        //处理语音
                        if (feedInfoResourceBean.audio != null && !TextUtils.isEmpty(feedInfoResourceBean.audio?.guid) && feedInfoResourceBean.audio?.duration != 0) {
                            // Voice is shown only when there is no video and no pictures, and the
                            // audio has a non-empty guid and a non-zero duration. A duration of 15
                            // displays as 15″.
                            selfShareVoice?.visibility = View.VISIBLE
                            selfVoiceDuration?.text = "${feedInfoResourceBean.audio?.duration}″"
                        } else {
                            selfShareVoice?.visibility = View.GONE
                        }
                    }
                }
                // If the content is empty, the vote title alone is shown with the vote prefix when
                // present; with no vote title the description is hidden.
                if (TextUtils.isEmpty(feedInfoResourceBean.content)) {
                    if (!TextUtils.isEmpty(feedInfoResourceBean.vote?.title)) {
                        selfDesc?.visibility = View.VISIBLE
                        selfDesc?.text = "#投票 ${feedInfoResourceBean.vote?.title}"
                    } else {
                        selfDesc?.visibility = View.GONE
                    }
                } else {
                    selfDesc?.visibility = View.VISIBLE
                    // Friends mentioned in aiteUsers are highlighted within the content text.
                    val content = FeedAtFriendHelper.highlightAtFriends(null, feedInfoResourceBean.content, feedInfoResourceBean.aiteUsers, false)
                    if (!TextUtils.isEmpty(feedInfoResourceBean.vote?.title)) {
                        // A SpannableStringBuilder keeps the highlight spans from content. The
                        // vote text is appended directly, with no separator.
                        val sb = SpannableStringBuilder()
                        sb.append(content)
                        sb.append("#投票 ${feedInfoResourceBean.vote?.title}")
                        selfDesc?.text = sb
                    } else {
                        selfDesc?.text = content
                    }
                }

                // The click listener is reassigned on every bind, so a recycled holder opens the
                // feed it currently shows. This side goes through the double-click guard.
                selfSideView?.setOnClickListener(View.OnClickListener {
                    openFeedWithGuard(feedInfoResourceBean, it)
                })

                // include and exclude are passed to bindMessage in the order this method received
                // them.
                this.bindMessage(isEnabled,label, message, title, include, exclude)
                // Sent messages show the self portrait and hide the peer portrait.
                this.portraitView?.visibility = View.GONE
                this.mePortraitView?.visibility = View.VISIBLE
                // Send-state handling runs only on the sender side.
                handleSendStateView(data, null)
            } else {//接收方
                // Receiver side: the same steps as the sender side, mirrored onto the other views.
                selfSide = false
                this.otherImageContent?.visibility = View.VISIBLE
                this.selfSideView?.visibility = View.GONE

                // As on the sender side, missing feed info ends the bind early, and bindMessage is
                // skipped.
                val feedInfoResourceBean = data.feedInfoResourceBean ?: return
                var user = feedInfoResourceBean.owner
                val avatar = if (user == null) feedInfoResourceBean.ownerUserAvatar else user.avatar

                otherPortrait?.let {
                    Glide.with(it).load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                }
                otherName?.text = if (user == null) feedInfoResourceBean.ownerUserName else user.name
                //视频
                if (feedInfoResourceBean.feedVideo != null && !TextUtils.isEmpty(feedInfoResourceBean.feedVideo?.guid) && feedInfoResourceBean.feedVideo?.duration != 0.0) {
                    // Same priority as the sender side: video first, then pictures, then voice.
                    otherShareVideo?.visibility = View.VISIBLE
                    otherShareTriple?.visibility = View.GONE
                    otherShareVoice?.visibility = View.GONE
                    otherVideoCover?.let {
                        Glide.with(it).load(feedInfoResourceBean.feedVideo?.coverGuid).into(it)
                    }
                } else {
                    otherShareVideo?.visibility = View.GONE
                    //图片
                    if (feedInfoResourceBean.pics != null && feedInfoResourceBean.pics?.isNotEmpty() == true) {
                        val pics = feedInfoResourceBean.pics
                        otherShareVoice?.visibility = View.GONE
                        otherShareTriple?.visibility = View.VISIBLE
                        // Picture slots are filled by index; slots beyond the list get a null
                        // guid.
                        otherPic1?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(0)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic2?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(1)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic3?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(2)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }
                        otherPic4?.let {
                            Glide.with(it).load(UrlUtil.getFeedImageUrl(pics?.getOrNull(3)?.guid, UrlUtil.ImageSizeType.MEDIUM)).into(it)
                        }

                        // With 6 pictures the tag is shown as "+2"; with 4 or fewer it is hidden.
                        otherMoreTag?.visibility = if ((pics?.size ?: 0) > 4) View.VISIBLE else View.GONE
                        otherMoreTag?.text = "+${(pics?.size ?: 0) - 4}"
                    } else {
                        otherShareTriple?.visibility = View.GONE
                        //处理语音
                        if (feedInfoResourceBean.audio != null && !TextUtils.isEmpty(feedInfoResourceBean.audio?.guid) && feedInfoResourceBean.audio?.duration != 0) {
                            // A voice duration of 8 displays as 8″.
                            otherShareVoice?.visibility = View.VISIBLE
                            otherVoiceDuration?.text = "${feedInfoResourceBean.audio?.duration}″"
                        } else {
                            otherShareVoice?.visibility = View.GONE
                        }
                    }
                }

                // Same rules for the description as the sender side: the vote title alone, content
                // alone, or content followed by the vote text.
                if (TextUtils.isEmpty(feedInfoResourceBean.content)) {
                    if (!TextUtils.isEmpty(feedInfoResourceBean.vote?.title)) {
                        otherDesc?.visibility = View.VISIBLE
                        otherDesc?.text = "#投票 ${feedInfoResourceBean.vote?.title}"
                    } else {
                        otherDesc?.visibility = View.GONE
                    }
                } else {
                    otherDesc?.visibility = View.VISIBLE
                    val content = FeedAtFriendHelper.highlightAtFriends(null, feedInfoResourceBean.content, feedInfoResourceBean.aiteUsers, false)
                    if (!TextUtils.isEmpty(feedInfoResourceBean.vote?.title)) {
                        val sb = SpannableStringBuilder()
                        sb.append(content)
                        sb.append("#投票 ${feedInfoResourceBean.vote?.title}")
                        otherDesc?.text = sb
                    } else {
                        otherDesc?.text = content
                    }

                }
                // The receiver side opens the feed without the double-click check used on the
                // sender side.
                otherImageContent?.setOnClickListener(View.OnClickListener {
                    openFeed(feedInfoResourceBean, it)
                })

                // Received messages show the peer portrait and hide the self portrait. No
                // send-state handling runs here.
                this.bindMessage(isEnabled,label, message, title, include, exclude)
                this.mePortraitView?.visibility = View.GONE
                this.portraitView?.visibility = View.VISIBLE
            }
        }

        /**
         * Opens the feed's gotoAction, but only after the double-click check passes.
         */
        private fun openFeedWithGuard(feedInfoResourceBean: FeedInfoResourceBean, view: View) {
            if (PatchProxy.proxy(arrayOf(feedInfoResourceBean, view), null, changeQuickRedirect, true, 33533, arrayOf(FeedInfoResourceBean::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // If DoubleClickInterceptor reports the tap as a repeat, it is dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // If gotoHelperService is null, nothing happens.
            ServiceManager.gotoHelperService?.gotoPage(view.context, feedInfoResourceBean.gotoAction)
        }

        /**
         * Opens the feed's gotoAction with no repeat-tap filtering. It does nothing if
         * gotoHelperService is null.
         */
        private fun openFeed(feedInfoResourceBean: FeedInfoResourceBean, view: View) {
            if (PatchProxy.proxy(arrayOf(feedInfoResourceBean, view), null, changeQuickRedirect, true, 33534, arrayOf(FeedInfoResourceBean::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(view.context, feedInfoResourceBean.gotoAction)

        }
    }
}
