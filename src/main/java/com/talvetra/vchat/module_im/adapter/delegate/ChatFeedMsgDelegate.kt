/*
 * Draws chat messages of the match feed content type: the delegate inflates the item layout and
 * makes a FeedMsgViewHolder, and on each bind it passes the message list, position and adapter
 * state on to the holder. The holder finds the message at that position and stores it as the item
 * view's tag, because the click handlers read the message from there. It then aligns the bubble by
 * sender and fills the owner's avatar, name and text and a one, two or many picture grid from the
 * message's feed. Each grid sits in a ViewStub that is inflated the first time it is needed and
 * then kept, so later binds only switch visibility.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChatFeedMsgDelegate : BaseMessageDelegate() {

    /**
     * Holds the views of one feed message row; RecyclerView recycles it, so every bind must reset
     * each view it may have changed before.
     */
    class FeedMsgViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private lateinit var avatarView: CircleImageView
        private lateinit var nicknameView: TextView
        private lateinit var detailView: TextView

        private lateinit var singleImageStub: ViewStub
        /**
         * Stays null until the single picture stub is first inflated; a ViewStub can be inflated
         * only once, so the inflated root is kept here and reused on later binds.
         */
        private var singleImageContainer: View? = null

        private lateinit var twoImageStub: ViewStub
        private var twoImageContainer: View? = null

        private lateinit var threeImageStub: ViewStub
        private var threeImageContainer: View? = null

        private lateinit var bottomTextLayout: FrameLayout
        private lateinit var bottomTextView: TextView

        /**
         * The sender portrait for self-sent messages, shown in place of the base holder's
         * portraitView.
         */
        private lateinit var portraitView2: PortraitView
        private lateinit var loadingView: LoadingImageView

        private lateinit var contentLayout: LinearLayout
        private lateinit var contentMsgLayout: View
        private lateinit var msgLineView: View

        init {

            contentLayout =
                itemView.findViewById(R.id.chat_feed_msg_content_layout)

            avatarView =
                itemView.findViewById(R.id.im_chat_self_feed_msg_avatar_iv)
            nicknameView =
                itemView.findViewById(R.id.im_chat_self_feed_msg_nickname_tv)
            detailView = itemView.findViewById(R.id.im_chat_self_feed_msg_detail_tv)

            singleImageStub =
                itemView.findViewById(R.id.im_chat_self_feed_msg_single_view_stub)
            twoImageStub =
                itemView.findViewById(R.id.im_chat_self_feed_msg_two_view_stub)
            threeImageStub =
                itemView.findViewById(R.id.im_chat_self_feed_msg_three_view_stub)

            bottomTextLayout =
                itemView.findViewById(R.id.im_chat_self_feed_msg_bottom_text_layout)
            bottomTextView =
                itemView.findViewById(R.id.im_chat_self_feed_msg_bottom_text_tv)

            portraitView2 = itemView.findViewById(R.id.me_civ_portrait)
            loadingView = itemView.findViewById(R.id.liv_chat_loading)
            contentMsgLayout = itemView.findViewById(R.id.chat_feed_content_msg_layout)
            msgLineView = itemView.findViewById(R.id.chat_feed_msg_line)

            // The handlers get itemView rather than a message so that they read the current tag
            // when clicked, which stays correct after the holder has been bound again to another
            // row.
            avatarView.setOnClickListener {
                onContentClick(listener, itemView, it)
            }

            detailView.setOnClickListener {
                onDetailClick(listener, itemView, it)
            }

            contentMsgLayout.setOnLongClickListener {
                onContentLongClick(listener, itemView, it)
            }
        }

        /**
         * The label is handed to bindMessage together with title and the hide and show lists, and
         * label2 only decides whether the message counts as sent by self.
         */
        fun bind(
            data: List<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            label2: String?,
            enable: Boolean,
            hideByLabel: List<String>?,
            showByLabel: List<String>?
        ) {
            // With no message at this position the method returns before touching anything, so the
            // row keeps whatever the last bind showed.
            val uiMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The tag is set before the inner message is checked, so clicks still get the UI
            // message even when its message is null.
            itemView.tag = uiMessage
            val message = uiMessage.message ?: return

            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            bindMessage(enable, label, uiMessage, title, hideByLabel, showByLabel)
            // Self-sent rows align right, swap to portraitView2 and let handleSendStateView drive
            // the loading and retry state; received rows align left and hide all send state views.
            if (ChatMessageHelper.isFromSelf(message, label2)) {
                contentLayout.gravity = Gravity.RIGHT
                portraitView?.visibility = View.GONE
                portraitView2.visibility = View.VISIBLE
                handleSendStateView(message, loadingView)
            } else {
                contentLayout.gravity = Gravity.LEFT
                portraitView?.visibility = View.VISIBLE
                portraitView2.visibility = View.GONE
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE
            }

            // Without a match guide message the feed views keep their earlier content, since
            // nothing below runs.
            val matchGuideMessage = message.matchGuideMessage ?: return

            val userFeed = matchGuideMessage.feed
            val avatar = userFeed?.owner?.avatar
            val url =
                UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.SMALL)
            Glide.with(avatarView).load(url).into(avatarView)

            nicknameView.text = userFeed?.owner?.name

            val content = userFeed?.content
            if (TextUtils.isEmpty(content)) {
                bottomTextLayout.visibility = View.GONE
            } else {
                bottomTextLayout.visibility = View.VISIBLE
                bottomTextView.text = content

                // Text gets two lines only when the feed has an empty picture list
                val feedPics = userFeed?.pics
                bottomTextView.maxLines = if (feedPics != null && feedPics.size <= 0) {
                    2
                } else {
                    1
                }
            }

            val pics: List<FeedPicInfo>? = matchGuideMessage.feed?.pics
            // With no pictures every grid that was ever inflated is hidden, and the line view is
            // shown only when the feed has text.
            if (pics == null || pics.size <= 0) {
                singleImageContainer?.visibility = View.GONE
                twoImageContainer?.visibility = View.GONE
                threeImageContainer?.visibility = View.GONE
                if (!TextUtils.isEmpty(matchGuideMessage.feed?.content)) {
                    msgLineView.visibility = View.VISIBLE
                } else {
                    msgLineView.visibility = View.GONE
                }
                return
            }
            msgLineView.visibility = View.GONE
            // Sizes 1 and 2 have their own layouts, and any larger size uses the three picture
            // grid with only the first three pictures loaded.
            when (pics.size) {
                1 -> {
                    if (singleImageContainer == null) {
                        // Inflating replaces the stub in the hierarchy, which is why the result is
                        // kept and the stub is never inflated again.
                        singleImageContainer = singleImageStub.inflate()
                    }
                    singleImageContainer?.visibility = View.VISIBLE
                    twoImageContainer?.visibility = View.GONE
                    threeImageContainer?.visibility = View.GONE

                    loadPicInto(
                        singleImageContainer,
                        R.id.im_chat_feed_msg_single_image_iv,
                        pics[0]
                    )
                }

                2 -> {
                    if (twoImageContainer == null) {
                        twoImageContainer = twoImageStub.inflate()
                    }
                    singleImageContainer?.visibility = View.GONE
                    twoImageContainer?.visibility = View.VISIBLE
                    threeImageContainer?.visibility = View.GONE

                    loadPicInto(
                        twoImageContainer,
                        R.id.im_chat_feed_msg_two_image_first_iv,
                        pics[0]
                    )
                    loadPicInto(
                        twoImageContainer,
                        R.id.im_chat_feed_msg_two_image_second_iv,
                        pics[1]
                    )
                }

                else -> {
                    if (threeImageContainer == null) {
                        threeImageContainer = threeImageStub.inflate()
                    }
                    twoImageContainer?.visibility = View.GONE
                    singleImageContainer?.visibility = View.GONE
                    threeImageContainer?.visibility = View.VISIBLE

                    loadPicInto(
                        threeImageContainer,
                        R.id.im_chat_feed_msg_three_image_first_iv,
                        pics[0]
                    )
                    loadPicInto(
                        threeImageContainer,
                        R.id.im_chat_feed_msg_three_image_second_iv,
                        pics[1]
                    )
                    loadPicInto(
                        threeImageContainer,
                        R.id.im_chat_feed_msg_three_image_third_iv,
                        pics[2]
                    )

                    // The count view is looked up again on each bind because it lives inside the
                    // lazily inflated grid.
                    var countView: TextView? = null
                    threeImageContainer?.let {
                        countView = it.findViewById(R.id.im_chat_feed_msg_image_count_tv)
                    }
                    // With 5 pictures the grid shows the first three and the count view reads "5";
                    // with exactly 3 the count is hidden.
                    if (pics.size > 3) {
                        countView?.text = "${pics.size}"
                        countView?.visibility = View.VISIBLE
                    } else {
                        countView?.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Nothing is loaded when the parent container is null or holds no view with that id.
         */
        private fun loadPicInto(parent: View?, id: Int, picInfo: FeedPicInfo?) {
            val imageView: ImageView? = parent?.findViewById(id)
            imageView?.apply {
                loadImage(this, getPicUrl(picInfo))
            }
        }

        /**
         * Placeholder and error use the same faint color, so a failed image looks the same as one
         * still loading.
         */
        private val imageRequestOptions =
            RequestOptions().error(R.color.color_04_percent_000000)
                .placeholder(R.color.color_04_percent_000000)
        private fun loadImage(imageView: ImageView, url: String?) {
            Glide.with(imageView).load(url).apply(imageRequestOptions).into(imageView)
        }

        /**
         * A non-empty preloadUrl wins; otherwise a non-empty guid is turned into a medium size
         * feed image URL, and a null info or empty guid gives an empty string.
         */
        private fun getPicUrl(feedPicInfo: FeedPicInfo?): String? {
            if (feedPicInfo == null) {
                return ""
            }
            return if (!TextUtils.isEmpty(feedPicInfo.preloadUrl)) {
                feedPicInfo.preloadUrl
            } else if (TextUtils.isEmpty(feedPicInfo.guid)) {
                ""
            } else {
                UrlUtil.getFeedImageUrl(feedPicInfo.guid, UrlUtil.ImageSizeType.MEDIUM)
            }
        }


        companion object {

            /**
             * Companion functions take the listener and item view as arguments because they hold
             * no holder state.
             */
            private fun onContentClick(
                listener: ChatItemActionListener?,
                itemView: View,
                v: View
            ) {
                // The double click check is keyed on itemView and guards only the avatar path; the
                // detail click forwards every tap.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return
                }
                listener?.onVoiceClick(v, itemView.tag as VchatUIMessage)
            }

            private fun onDetailClick(
                listener: ChatItemActionListener?,
                itemView: View,
                v: View
            ) {
                listener?.onGiftClick(v, itemView.tag as VchatUIMessage)
            }

            private fun onContentLongClick(
                listener: ChatItemActionListener?,
                itemView: View,
                v: View?
            ): Boolean {
                // With no listener the long press reports true, so the event counts as consumed.
                return listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself, and renderer becomes the holder's action listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(
            R.layout.item_chat_feed_msg_type,
            parent,
            false
        )
        return FeedMsgViewHolder(v, renderer)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MATCH_FEED_MESSAGE
    }

    /**
     * Forwards an untyped item list to onBindViewHolder by casting it to a list of chat messages.
     */
    fun bindViewHolder(any: Any?, i: Int, holder: RecyclerView.ViewHolder, list: MutableList<Any>) {
        onBindViewHolder(any as MutableList<VchatUIMessage>, i, holder, list)
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base class binds first; then the adapter's label, title2, subtitle as the self check
        // label, the enabled flag and the exclude and include lists go to the holder.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as FeedMsgViewHolder).bind(
            items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include
        )
    }
}
