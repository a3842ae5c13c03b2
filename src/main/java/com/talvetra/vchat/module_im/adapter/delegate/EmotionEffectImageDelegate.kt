/*
 * Renders chat rows for effect-emoji exchange messages as a single image bubble with an optional
 * notice line. The delegate reports the content type it handles, inflates the row layout and
 * builds the holder with the delegate's renderer as its action listener. On each bind, the
 * delegate passes adapter and delegate values into the holder's bind. That method then picks the
 * self or other side, loads the effect image with Glide and fills the side-specific notice text.
 * The holder's click listeners read the message back from itemView's tag, so bind must have stored
 * it before any tap or long press is handled.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 特效表情（image）
 *
 */
class EmotionEffectImageDelegate : BaseMessageDelegate() {

    /**
     * The value returned here is the message content type this delegate answers for.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_emotion_effect_image_type, parent, false)
        // The delegate's renderer becomes the holder's ChatItemActionListener, and the holder's
        // context parameter is left at its null default.
        return EmotionEffectImageViewHolder(view, renderer)
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base binding runs first. The cast then throws if a holder built by another delegate
        // is passed in.
        super.onBindViewHolder(items, position, holder, payloads)
        val chatHolder = holder as EmotionEffectImageViewHolder
        // Arguments map by position: groupAdapter?.label becomes selfUserId, title2 becomes
        // googleInaps, subtitle becomes fromGid and isEnabled becomes isCharge. fromGid is what
        // later decides which side the row is drawn on.
        chatHolder.bind(
            items,
            position,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    class EmotionEffectImageViewHolder(
        itemView: View,
        listener: ChatItemActionListener?,
        private var context: Context? = null
    ) : BaseChatViewHolder<VchatUIMessage>(
        itemView,
        listener
    ) {
        @JvmField
        var contentOtherView: View? = null
        @JvmField
        var contentSelfView: View? = null
        @JvmField
        var giftIconOther: ImageView? = null
        @JvmField
        var giftIconSelf: ImageView? = null
        /**
         * Declared as a val without an initializer, so the init block below must assign it exactly
         * once.
         */
        private val noticeText: TextView?
        private var loadingImage: LoadingImageView? = null
        private var isEmotionEffect = false

        init {
            contentOtherView = itemView.findViewById(R.id.rl_image_content_other)
            contentSelfView = itemView.findViewById(R.id.rl_image_content_self)
            giftIconOther = itemView.findViewById(R.id.iv_gift_icon_other)
            giftIconSelf = itemView.findViewById(R.id.iv_gift_icon_self)
            noticeText = itemView.findViewById(R.id.notice_text)
            loadingImage = itemView.findViewById(R.id.liv_chat_loading)
            // Each of the four long-press listeners reads the message from itemView's tag, which
            // bind sets. When no listener is attached, the elvis returns true, so the long press
            // is still consumed.
            contentOtherView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                    ?: true
            }
            contentSelfView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                    ?: true
            }
            giftIconOther?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                    ?: true
            }
            giftIconSelf?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                    ?: true
            }
            // Taps on the other side's icon are filtered through DoubleClickInterceptor keyed on
            // itemView. The self side's listener below forwards every tap.
            giftIconOther?.setOnClickListener { v ->
                if (DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    listener?.onEmojiClick(v, itemView.getTag() as VchatUIMessage)
                }
            }
            giftIconSelf?.setOnClickListener { v ->
                listener?.onEmojiClick(v, itemView.getTag() as VchatUIMessage)
            }
        }

        fun bind(
            data: List<VchatUIMessage>, position: Int, selfUserId: String?,
            googleInaps: String?, fromGid: String?,
            isCharge: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // When no message exists at this position, bind returns without changing any view.
            val msg = ChatMessageHelper.getMessageAt(position, data)
            if (msg == null) {
                return
            }
            val originalMessage = msg.message ?: return
            // Storing the message here is what the listeners in init rely on. The content views
            // also get it under the im_chat_msg_item_tag key.
            itemView.tag = msg
            contentOtherView?.setTag(R.id.im_chat_msg_item_tag, msg)
            contentSelfView?.setTag(R.id.im_chat_msg_item_tag, msg)
            val message = msg.message ?: return
            // timeView, bottomDescView, portraitView, mePortraitView and retryIcon all come from
            // BaseChatViewHolder.
            ChatMessageHelper.showSendTime(timeView, msg)
            ChatMessageHelper.bindStatusTips(bottomDescView, msg)
            // When isFromSelf is true this branch fills the self-side views and mePortraitView,
            // and the else branch fills the other-side views.
            val isFromSelf = ChatMessageHelper.isFromSelf(message, fromGid)
            if (isFromSelf) {
                isEmotionEffect = true
                contentOtherView?.visibility = View.GONE
                contentSelfView?.visibility = View.VISIBLE
                // The image URL comes from the message's chatEmotionEffectMessage and can be null
                // when that part is missing.
                val url = message.chatEmotionEffectMessage?.main
                if (giftIconSelf != null) {
                    // Glide.with(view) ties the request to the view's lifecycle. Loading into the
                    // same ImageView replaces any request still pending from a previous bind of
                    // the recycled row.
                    Glide.with(giftIconSelf!!)
                        .load(url)
                        .apply(
                            RequestOptions()
                                .placeholder(R.color.color_F3F3F3)
                                .error(
                                    R.color.color_F3F3F3
                                )
                        )
                        .into(giftIconSelf!!)
                }
                bindMessage(isCharge, selfUserId, msg, googleInaps, exclude, include)
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
                // TextUtils.isEmpty is true for both null and "", so a missing sendText hides the
                // notice. When there is text, it is shown.
                if (TextUtils.isEmpty(message.chatEmotionEffectMessage?.sendText)) {
                    noticeText?.visibility = View.GONE
                } else {
                    noticeText?.visibility = View.VISIBLE
                    noticeText?.text = message.chatEmotionEffectMessage?.sendText
                }
                // For the sender's own message, the loading indicator is driven from the message's
                // send state.
                handleSendStateView(message, loadingImage)

            } else {
                isEmotionEffect = false
                contentOtherView?.visibility = View.VISIBLE
                contentSelfView?.visibility = View.GONE
                // The loading and retry views are reset here because a recycled holder may still
                // show them from an earlier self-side bind.
                loadingImage?.visibility = View.GONE
                retryIcon?.visibility = View.GONE
                val url = message.chatEmotionEffectMessage?.main
                if (giftIconOther != null) {
                    Glide.with(giftIconOther!!)
                        .load(url)
                        .apply(
                            RequestOptions()
                                .placeholder(R.color.color_F3F3F3)
                                .error(
                                    R.color.color_F3F3F3
                                )
                        )
                        .into(giftIconOther!!)
                }
                bindMessageInternal(isCharge, selfUserId, msg, googleInaps, exclude, include, false)
                handleSendStateView(originalMessage, loadingImage)
                // Both portrait visibilities are set on every bind so a recycled row never keeps
                // the previous side's portrait.
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
                // The receiving side shows receiveText instead of sendText, using the same
                // empty-or-null rule as the self branch.
                if (TextUtils.isEmpty(message.chatEmotionEffectMessage?.receiveText)) {
                    noticeText?.visibility = View.GONE
                } else {
                    noticeText?.visibility = View.VISIBLE
                    noticeText?.text = message.chatEmotionEffectMessage?.receiveText
                }
            }
        }
    }
}
