/*
 * Renders recall notices in the chat list, replacing a withdrawn message with a one-line notice.
 * The delegate creates a RecallMessageViewHolder and forwards each bind to bindData. bindData
 * shows the send time, then picks the wording by who sent the message and whether the chat is a
 * group.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage

class RecallMessageDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return RecallMessageViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_recall_msg_type, parent, false), renderer)
    }

    override fun getContentType(): Int = 608

    override fun onBindViewHolder(dataList: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(dataList, position, holder, payloads)
        val rtcViewHolder = holder as RecallMessageViewHolder
        // As in the QA delegate, arguments are matched by position: subtitle becomes peerId and
        // isEnabled becomes isGroup, and these two decide the wording below.
        rtcViewHolder.bindData(dataList, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    class RecallMessageViewHolder(itemView: View, listener: ChatItemActionListener?, private val context: Context? = null) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Declared nullable, so every write below uses a safe call and is skipped if the view is
         * absent from the layout.
         */
        val contentView: TextView? = itemView.findViewById(R.id.tv_recall_content)

        fun bindData(dataList: MutableList<VchatUIMessage>, position: Int, label: String?, leaderId: String?, peerId: String?, isGroup: Boolean, exclude: MutableList<String>?, include: MutableList<String>?) {
            val chatMessage = ChatMessageHelper.getMessageAt(position, dataList) ?: return
            // The time is shown before the null-message check, so a row whose entry has no message
            // still shows its time but keeps its old notice text.
            ChatMessageHelper.showSendTime(timeView, chatMessage)
            itemView.tag = chatMessage
            val vchatMessage: VchatMessage = chatMessage.message ?: return
            // When isFromSelf is true the first-person notice is used; otherwise group chats name
            // the sender and one-to-one chats use a generic notice.
            if (ChatMessageHelper.isFromSelf(vchatMessage, peerId)) {
                contentView?.text = "你撤回了一条消息"
            } else {
                if (isGroup) {
                    // In group chats the sender is named with the title from getMessageTitle,
                    // prefixed with @.
                    contentView?.text = "@${getMessageTitle(chatMessage.message)} 撤回了一条消息"
                } else {
                    contentView?.text = "对方撤回了一条消息"
                }
            }

        }
    }
}
