/*
 * Renders messages of content type GROUP_NOTICE as a single line of notice text. The delegate
 * inflates the notice layout and builds a holder with the renderer as listener. On each bind it
 * forwards the message list and position, and the holder looks up the message and fills the text
 * view. The holder takes the other bind parameters but never reads them.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.resources.R

class NoticeDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_chat_notice_type,
            parent,
            false
        )
        return NoticeViewHolder(view, renderer)
    }

    override fun onBindViewHolder(
        contexts: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        params: MutableList<Any>
    ) {
        // The base bind runs first; the cast assumes the holder came from this delegate's
        // onCreateViewHolder.
        super.onBindViewHolder(contexts, position, holder, params)
        val viewHolder = holder as NoticeViewHolder
        viewHolder.bind(
            contexts,
            position,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    override fun getContentType(): Int = VchatMessageContentType.GROUP_NOTICE

    class NoticeViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        /**
         * The view is looked up once per holder and reused across recycled binds.
         */
        private var noticeText: TextView = itemView.findViewById(R.id.notice_text)

        fun bind(
            contexts: MutableList<VchatUIMessage>,
            position: Int,
            currentUid: String?,
            title: String?,
            subtitle: String?,
            isEnabled: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // A missing message does not return early: both tags become null and the text is
            // cleared.
            val uiMessage = ChatMessageHelper.getMessageAt(position, contexts)
            this.itemView.setTag(uiMessage)
            // The same message is stored both as the default tag and under the
            // im_chat_msg_item_tag key.
            this.itemView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            // A null anywhere in the chain sets null, which a TextView shows as empty text.
            noticeText.text = uiMessage?.message?.noticeMessage?.text
        }
    }
}
