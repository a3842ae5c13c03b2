/*
 * Renders a gift notification card in the chat list. The delegate inflates the card layout and
 * wraps it in a view holder. On each bind it forwards the adapter label and its own title,
 * subtitle, enable flag and id lists into bindData. bindData takes the message at the position and
 * stores it as the row tag that the long-press handlers read back. It then picks the self-side
 * card or the other-side content by sender, loads the gift icon as an SVGA animation or a Glide
 * image, and shows the matching avatar.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage

class GiftNotifyCardDelegate : BaseMessageDelegate() {

    /**
     * Base binding runs first, then this delegate's values are passed by position into bindData.
     * The cast relies on onCreateViewHolder below having built the holder.
     */
    override fun onBindViewHolder(list: MutableList<VchatUIMessage>, i: Int, viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(list, i, viewHolder, payloads)
        (viewHolder as GiftNotifyViewHolder).bindData(list, i, groupAdapter?.label, title, subtitle, isEnabled, exclude, include)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_chat_gift_notify_card_type, viewGroup, false)
        // renderer becomes the holder's ChatItemActionListener, which both long-press handlers
        // call.
        return GiftNotifyViewHolder(view, renderer)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VCHAT_CHAT_TEXT_IMAGE_CARD_TYPE
    }

    class GiftNotifyViewHolder(itemView: View, actionListener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, actionListener) {

        var mImageContentOther: View? = itemView.findViewById(R.id.rl_image_content_other)
        var mCardOther: View? = itemView.findViewById(R.id.cl_gift_card_other)
        var mCardSelf: View? = itemView.findViewById(R.id.cl_gift_card_self)
        var mGiftIconOther: MomoSVGARVFixImageView? = itemView.findViewById(R.id.iv_gift_icon_other)
        var mGiftIconSelf: MomoSVGARVFixImageView? = itemView.findViewById(R.id.iv_gift_icon_self)
        var mTitleOther: TextView? = itemView.findViewById(R.id.tv_gift_title_other)
        var mTitleSelf: TextView? = itemView.findViewById(R.id.tv_gift_title_self)
        private var isSvgaCard: Boolean = false

        init {
            // Long presses are consumed when no listener is set
            mImageContentOther?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            mCardSelf?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }

        fun bindData(list: List<VchatUIMessage>, i: Int, tips: String?, mineAvatar: String?, peerAvatar: String?,
                     showDesc: Boolean, validGiftIds: List<String>?, limitGiftIds: List<String>?) {
            // When no message exists at i, the method returns before touching any view, so a
            // recycled holder keeps what it showed last.
            val message = ChatMessageHelper.getMessageAt(i, list) ?: return
            // The tag is stored before the null check on message.message, so long presses still
            // find a message even when that later return is taken.
            itemView.tag = message
            mImageContentOther?.setTag(R.id.im_chat_msg_item_tag, message)
            mCardSelf?.setTag(R.id.im_chat_msg_item_tag, message)
            val msg = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // This sender check drives every visibility change below. Each branch sets both
            // content views and both avatars, so a reused row never keeps the other side's layout.
            val fromSelf = ChatMessageHelper.isFromSelf(msg, peerAvatar)
            if (fromSelf) {
                // Self-side card and avatar are shown
                isSvgaCard = true
                mImageContentOther?.visibility = View.GONE
                mCardSelf?.visibility = View.VISIBLE

                val giftIcon = msg.textImageMessage?.images?.firstOrNull()?.uri
                if (mGiftIconSelf != null) {
                    // Any uri that contains "svga" as a substring plays as an animation. Every
                    // other value, including null, goes to Glide.
                    if (giftIcon != null && giftIcon.contains("svga")) {
                        mGiftIconSelf?.startSVGAAnim(giftIcon, -1)
                    } else {
                        // When the uri is null, Glide shows the error color instead of a leftover
                        // image from a reused row.
                        Glide.with(mGiftIconSelf!!).load(giftIcon)
                                .apply(RequestOptions()
                                        .placeholder(R.color.color_F3F3F3)
                                        .error(R.color.color_F3F3F3)
                                )
                                .into(mGiftIconSelf!!)
                    }
                }
                mTitleSelf?.text = msg.textImageMessage?.text
                // Both branches call bindMessage with the same arguments; only the visible card
                // and avatar differ.
                bindMessage(showDesc, tips, message, mineAvatar, validGiftIds, limitGiftIds)
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
            } else {
                // Other-side content and avatar are shown
                isSvgaCard = false
                mImageContentOther?.visibility = View.VISIBLE
                mCardSelf?.visibility = View.GONE

                val giftIcon = msg.textImageMessage?.images?.firstOrNull()?.uri
                if (mGiftIconOther != null) {
                    // Same substring rule as the self side: a uri such as one ending in ".svga"
                    // animates, anything else is loaded as an image.
                    if (giftIcon != null && giftIcon.contains("svga")) {
                        mGiftIconOther?.startSVGAAnim(giftIcon, -1)
                    } else {
                        Glide.with(mGiftIconOther!!).load(giftIcon)
                                .apply(RequestOptions()
                                        .placeholder(R.color.color_F3F3F3)
                                        .error(R.color.color_F3F3F3)
                                )
                                .into(mGiftIconOther!!)
                    }
                }
                mTitleOther?.text = msg.textImageMessage?.text
                bindMessage(showDesc, tips, message, mineAvatar, validGiftIds, limitGiftIds)
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }
        }
    }
}
