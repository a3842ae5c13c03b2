/*
 * Supplies the list item for new-challenge messages. It reports MSG_NEW_CHALLENGE as its content
 * type and inflates item_chat_new_challenge with the renderer as the holder's action listener. On
 * bind it passes the message list, the position and the delegate's label, title, subtitle,
 * enabled, exclude and include values to the holder.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage

/**
 * 新挑战消息
 */
class NewChallengeDelegate : BaseMessageDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_new_challenge, parent, false)
        // The holder gets no extra setup after construction; the renderer passed in becomes its
        // ChatItemActionListener.
        return NewChallengeViewHolder(view, renderer)
    }

    /**
     * 绑定数据item
     */
    override fun onBindViewHolder(data: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as NewChallengeViewHolder).bindData(
                data,
                position,
                groupAdapter?.label,
                title,
                subtitle,
                enabled,
                exclude,
                include)
    }

    override fun getContentType() = VchatMessageContentType.MSG_NEW_CHALLENGE

    /**
     * Declares no views or listeners beyond what BaseChatViewHolder sets up from itemView and the
     * listener.
     */
    class NewChallengeViewHolder(itemView: View, mListener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, mListener) {

        fun bindData(data: MutableList<VchatUIMessage>, position: Int, label: String?, title: String?, subTitle: String?, enable: Boolean, exclude: List<String>?, include: List<String>?) {
            ChatMessageHelper.getMessageAt(position, data)
        }

    }
}
