/*
 * Renders group-assistant robot messages as rich-text chat bubbles in a RecyclerView. The delegate
 * inflates the shared text-item layout and wraps it in a holder, and on each bind it hands the
 * holder the adapter label and its own fields. The holder picks the self or others bubble, fills
 * it with rich text from the message's groupAssistantMessage content, and copies the assistant
 * avatar onto the UI message. It then calls the base bindMessage. Long presses on either bubble go
 * to the listener passed in at creation, using the message that bind stored in the item view's
 * tag.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder

/**
 * 群助理场景文本消息
 */
open class GroupAssistantTextDelegate : BaseMessageDelegate() {

    /**
     * Inflates item_chat_text_type without attaching it, since RecyclerView attaches the item
     * itself. The delegate's renderer becomes the holder's listener, which both long-press
     * handlers call.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GroupAssistantTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_text_type, parent, false), renderer)
    }

    /**
     * The base bind runs first. The cast only holds because this delegate's onCreateViewHolder
     * builds a GroupAssistantTextViewHolder. The adapter label and the delegate's fields are
     * passed to bind in order of position.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)

        val textHolder = holder as GroupAssistantTextViewHolder

        val label = groupAdapter?.label
        textHolder.bind(items, position, label, title, subtitle, isEnabled, exclude, include)
    }

    /**
     * Content type this delegate declares; it shares its layout with plain text items but reads
     * the groupAssistantMessage payload.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_GROUP_ASSISTANT_ROBOT

    /**
     * Holds both bubble variants from one layout and shows one per bind, so every view it touches
     * must be reset on each bind.
     */
    class GroupAssistantTextViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var nickNameView: TextView
        private var othersLayout: RelativeLayout
        private var selfLayout: RelativeLayout
        private var loadingView: LoadingImageView
        private var isSelfMessage = false

        private var selfContentView: TextView
        private var othersContentView: TextView

        companion object {
            /**
             * Reads the message from itemView's tag, so it depends on bind having set that tag
             * first. With no listener it returns true, which consumes the long press without any
             * action.
             */
            private fun onSelfLongClick(holder: GroupAssistantTextViewHolder, itemView: View, v: View): Boolean {
                holder.listener?.let {
                    return it.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                }
                return true
            }

            /**
             * Same behaviour as onSelfLongClick. It is wired to the others bubble.
             */
            private fun onOthersLongClick(holder: GroupAssistantTextViewHolder, itemView: View, v: View): Boolean {
                holder.listener?.let {
                    return it.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                }
                return true
            }
        }

        /**
         * Views are looked up once per holder. The listeners are attached here rather than in
         * bind, and they read the current message from the tag only when pressed.
         */
        init {
            nickNameView = itemView.findViewById(R.id.chat_group_user_nick_name)
            othersLayout = itemView.findViewById(R.id.rl_text_others)
            othersContentView = itemView.findViewById(R.id.tv_chat_content_others)
            selfContentView = itemView.findViewById(R.id.tv_chat_content_self)
            selfLayout = itemView.findViewById(R.id.rl_text_self)
            loadingView = itemView.findViewById(R.id.liv_chat_loading)

            selfContentView.setOnLongClickListener { v -> onSelfLongClick(this, itemView, v) }
            othersContentView.setOnLongClickListener { v -> onOthersLongClick(this, itemView, v) }
        }

        /**
         * Returns early if there is no message at the position or the message has no payload. In
         * that case the views keep whatever the holder last showed.
         */
        fun bind(data: List<VchatUIMessage>, position: Int, subTitle: String?, title: String?, myUserId: String?, isEnabled: Boolean, exclude: List<String>?, include: List<String>?) {
            val uiMessage = ChatMessageHelper.getMessageAt(position, data)
            uiMessage ?: return
            // The long-press handlers read the item view tag. Each content view also gets the
            // message under im_chat_msg_item_tag.
            itemView.tag = uiMessage
            othersContentView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            selfContentView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            val vchatMessage = uiMessage.message
            vchatMessage ?: return
            // Send time and status tips are bound before branching, so they apply to self and
            // others messages alike.
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            // When isFromSelf is true the content is drawn in the self bubble with send state;
            // every other case uses the others bubble.
            if (ChatMessageHelper.isFromSelf(vchatMessage, myUserId)) {
                isSelfMessage = true
                selfLayout.visibility = View.VISIBLE
                othersLayout.visibility = View.GONE
                // A fresh builder on each bind stops spans from a recycled holder's earlier
                // message from piling up. appendRichText receives the content even when it is
                // null.
                var spanString = SpannableStringBuilder()
                RichTextSpanBuilder.appendRichText(selfContentView, spanString, vchatMessage.groupAssistantMessage?.content)
                selfContentView.text = spanString
                // Only self messages show send state on loadingView.
                handleSendStateView(vchatMessage, loadingView)
            } else {
                isSelfMessage = false
                selfLayout.visibility = View.GONE
                othersLayout.visibility = View.VISIBLE
                // A null or empty assistant name hides the nickname. Setting GONE explicitly stops
                // a recycled holder from showing an earlier name.
                if (!TextUtils.isEmpty(vchatMessage.groupAssistantMessage?.name)) {
                    nickNameView.text = vchatMessage.groupAssistantMessage?.name
                    nickNameView.visibility = View.VISIBLE
                } else {
                    nickNameView.visibility = View.GONE
                }
                var spanString = SpannableStringBuilder()
                RichTextSpanBuilder.appendRichText(othersContentView, spanString, vchatMessage.groupAssistantMessage?.content)
                othersContentView.text = spanString

            }
            // Overwritten on every bind. The safe calls make it null when there is no assistant
            // payload or no avatar.
            uiMessage.fromUserAvatarUrl = vchatMessage.groupAssistantMessage?.avatar?.smallUrl

            // Runs last, after the avatar URL has been stored on uiMessage.
            bindMessage(isEnabled, subTitle, uiMessage, title, exclude, include)

        }

    }


}
