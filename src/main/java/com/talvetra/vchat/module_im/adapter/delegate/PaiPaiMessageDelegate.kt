/*
 * Renders PaiPai notice rows in the chat list. onCreateViewHolder inflates item_chat_paipai_type
 * into a NoticeViewHolder whose action listener is the base class's renderer, and onBindViewHolder
 * runs the base bind before NoticeViewHolder.bind fills the row. bind finds the message by
 * position, tags the row with it, shows send time and status tips, and writes a notice naming
 * either the receiver or the sender depending on who sent it.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage

class PaiPaiMessageDelegate : BaseMessageDelegate() {
    class NoticeViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val noticeText: TextView = itemView.findViewById(R.id.notice_text)

        fun bind(
            items: List<VchatUIMessage>,
            position: Int,
            groupLabel: String?,
            title2: String?,
            subtitle: String?,
            isEnabled: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // The lookup may yield null; the row's tags are then cleared to null and only the
            // notice text is written.
            val uiMessage = ChatMessageHelper.getMessageAt(position, items)
            // The plain tag is what the long-press listener reads back; the same message is also
            // stored under the im_chat_msg_item_tag key.
            itemView.tag = uiMessage
            itemView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            if (uiMessage != null) {
                ChatMessageHelper.showSendTime(timeView, uiMessage)
                ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            }
            // The message and subtitle decide the wording: if it counts as sent by the current
            // user, the text names the receiver, otherwise the sender, both read from
            // paiPaiMessage.
            if (ChatMessageHelper.isFromSelf(uiMessage?.message, subtitle)) {
                noticeText.text = "我通过再相遇拍了拍“${uiMessage?.message?.paiPaiMessage?.receiveName}”"
            } else {
                noticeText.text = "“${uiMessage?.message?.paiPaiMessage?.sendName}”通过再相遇拍了拍我"
            }
        }

        init {
            noticeText.setOnLongClickListener { v ->
                // Without a listener the long press is still consumed.
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_paipai_type, parent, false)
        return NoticeViewHolder(convertView, renderer)
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base bind runs first, so anything it sets on the holder is in place before this
        // row's own binding.
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as NoticeViewHolder?
        viewHolder?.bind(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_MEET_AGAIN_PAI_PAI_TYPE
    }
}
