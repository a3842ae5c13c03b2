/*
 * Shows text messages that can carry a "hi" marker as chat bubbles in a RecyclerView. The delegate
 * inflates item_chat_hi_text_type and forwards each bind to its holder. The holder sets plain text
 * from vchatTextHiMessage into the self or others bubble and toggles that side's hi tag image from
 * is_hi. It shows a nickname for others only when messageType is 2, then calls the base
 * bindMessage. Long presses reach the creation-time listener through the message stored in the
 * item view's tag.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage

open class HiTextDelegate : BaseMessageDelegate() {

    /**
     * Inflates its own hi-text layout without attaching it. The renderer becomes the holder's
     * listener for long presses.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HiTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_hi_text_type, parent, false), renderer)
    }

    /**
     * The cast relies on this delegate always creating HiTextViewHolder. The label and delegate
     * fields are handed to bind positionally after the base bind.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)

        val textHolder = holder as HiTextViewHolder

        val label = groupAdapter?.label
        textHolder.bind(items, position, label, title, subtitle, isEnabled, exclude, include)
    }

    /**
     * Content type this delegate declares as HI_TEXT.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.HI_TEXT

    /**
     * One layout holds both bubbles and both hi tags. Bind sets the visibility of each on every
     * pass because holders are recycled.
     */
    class HiTextViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var othersLayout: RelativeLayout
        private var selfLayout: RelativeLayout
        private var loadingView: LoadingImageView
        private var isSelfMessage = false

        private var selfContentView: TextView
        private var othersContentView: TextView
        private var nickNameView: TextView

        private var selfHiTag: ImageView
        private var otherHiTag: ImageView


        companion object {
            /**
             * Casts itemView's tag, which bind sets, to the message. With no listener it returns
             * true, so the press is consumed.
             */
            private fun onSelfLongClick(holder: HiTextViewHolder, itemView: View, v: View): Boolean {
                holder.listener?.let {
                    return it.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                }
                return true
            }

            /**
             * Identical to onSelfLongClick, but attached to the others content view.
             */
            private fun onOthersLongClick(holder: HiTextViewHolder, itemView: View, v: View): Boolean {
                holder.listener?.let {
                    return it.onItemLongPress(v, itemView.getTag() as VchatUIMessage)
                }
                return true
            }
        }

        /**
         * All views are resolved once here, including both hi tag images. The long-press listeners
         * read the message at press time, so they never need rebinding.
         */
        init {
            othersLayout = itemView.findViewById(R.id.rl_text_others)
            othersContentView = itemView.findViewById(R.id.tv_chat_content_others)
            selfContentView = itemView.findViewById(R.id.tv_chat_content_self)
            selfLayout = itemView.findViewById(R.id.rl_text_self)
            loadingView = itemView.findViewById(R.id.liv_chat_loading)
            nickNameView = itemView.findViewById(R.id.chat_group_user_nick_name)

            selfHiTag = itemView.findViewById(R.id.im_self_hi_tag)
            otherHiTag = itemView.findViewById(R.id.im_other_hi_tag)

            selfContentView.setOnLongClickListener { v -> onSelfLongClick(this, itemView, v) }
            othersContentView.setOnLongClickListener { v -> onOthersLongClick(this, itemView, v) }
        }

        /**
         * Stops early, leaving earlier content, when there is no message at the position or it has
         * no payload.
         */
        fun bind(data: List<VchatUIMessage>, position: Int, subTitle: String?, title: String?, myUserId: String?, isEnabled: Boolean, exclude: List<String>?, include: List<String>?) {
            val uiMessage = ChatMessageHelper.getMessageAt(position, data)
            uiMessage ?: return
            itemView.tag = uiMessage
            othersContentView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            selfContentView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            val vchatMessage = uiMessage.message
            vchatMessage ?: return
            // The payload is read without a null check, so this binding expects every message it
            // gets to carry vchatTextHiMessage.
            val text = vchatMessage.vchatTextHiMessage.text
            // Applies to both bubbles, so it runs before the self/others branch.
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            if (ChatMessageHelper.isFromSelf(vchatMessage, myUserId)) {
                isSelfMessage = true
                selfLayout.visibility = View.VISIBLE
                othersLayout.visibility = View.GONE
                selfContentView.text = text
                // Send state is shown only for self messages.
                handleSendStateView(vchatMessage, loadingView)
                // Only is_hi equal to 1 shows the tag; any other value hides it, which resets a
                // recycled holder.
                if (vchatMessage.vchatTextHiMessage.is_hi == 1) {
                    selfHiTag.visibility = View.VISIBLE
                } else {
                    selfHiTag.visibility = View.GONE
                }
            } else {
                isSelfMessage = false
                selfLayout.visibility = View.GONE
                othersLayout.visibility = View.VISIBLE
                othersContentView.text = text
                // The nickname is shown, with text from getMessageTitle, only when messageType is
                // 2. Otherwise it is hidden, so stale names do not carry over.
                if (vchatMessage.messageType == 2) {
                    nickNameView.visibility = View.VISIBLE
                    nickNameView.text = getMessageTitle(vchatMessage)
                } else {
                    nickNameView.visibility = View.GONE
                }
                // Same is_hi rule as the self branch, applied to the others tag.
                if (vchatMessage.vchatTextHiMessage.is_hi == 1) {
                    otherHiTag.visibility = View.VISIBLE
                } else {
                    otherHiTag.visibility = View.GONE
                }
            }

            // Base class binding, run after both bubbles and tags are settled.
            bindMessage(isEnabled, subTitle, uiMessage, title, exclude, include)

        }

    }
}
