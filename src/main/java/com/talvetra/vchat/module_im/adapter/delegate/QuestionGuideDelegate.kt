/*
 * Shows one chat row for a guide message that carries a question with a send button. The delegate
 * inflates the row and runs the base binding before the holder's own binding. It reports a content
 * type so the adapter sends matching messages here. The view holder finds its views once in init.
 * Each bind stores the current message in view tags, so the long-press and send-click listeners
 * act on whichever message the row was last bound to.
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
import com.talvetra.vchat.util.DoubleClickInterceptor

class QuestionGuideDelegate : BaseMessageDelegate() {
    /**
     * Untyped entry point that casts its arguments and delegates to onBindViewHolder; because
     * generic element types are erased, only a non-list argument fails the cast here.
     */
    fun bind(o: Any, i: Int, holder: RecyclerView.ViewHolder, list: MutableList<Any>) {
        onBindViewHolder(o as MutableList<VchatUIMessage>, i, holder, list as MutableList<Any>)
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return QuestionGuideViewHolder(LayoutInflater.from(group.context)
                .inflate(R.layout.item_chat_online_match_question_type, group, false), renderer)
    }


    override fun onBindViewHolder(list: MutableList<VchatUIMessage>, i: Int, holder: RecyclerView.ViewHolder, list1: MutableList<Any>) {
        super.onBindViewHolder(list, i, holder, list1)
        if (holder is QuestionGuideViewHolder) {
            // Runs only for this delegate's own holder type, so a holder created by another
            // delegate is left as the base binding made it.
            holder.bindData(list, i, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
        }
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_QUESTION
    }
    class QuestionGuideViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private var itemLayout:View? = null
        private var contentText: TextView? = null
        private var sendButton: TextView? = null
        init {
            itemLayout = itemView.findViewById(R.id.online_match_question_guide_item_layout)
            contentText = itemView.findViewById(R.id.online_match_question_guide_content)
            sendButton = itemView.findViewById(R.id.online_match_question_guide_send)

            // Reads the message from itemView.tag, which bindData sets, so a long press always
            // refers to the row as last bound; with no listener the press is still consumed by
            // returning true.
            itemLayout?.setOnLongClickListener(View.OnLongClickListener { v ->
                if (listener != null) {
                    val message = itemView.tag as VchatUIMessage
                    return@OnLongClickListener listener.onItemLongPress(v, message)
                }
                true
            })

            // Taps that DoubleClickInterceptor rejects are dropped; the message comes from the
            // button's own tag through a safe cast, so the listener may receive null.
            sendButton?.setOnClickListener(View.OnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
                    listener?.onStickerClick(v, v.tag as? VchatUIMessage)
            })
        }


        fun bindData( data: List<VchatUIMessage>, position: Int,
                      label: String?, title: String?, subtitle: String?,isEnabled: Boolean,
                      exclude: List<String?>?, include: List<String?>?){

            // If getMessageAt finds no message for the position, binding stops before any tag or
            // text is touched.
            val  message = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = message

            // Tags are set before the body check below, so the click handlers still get the
            // message when its body is null.
            sendButton?.tag = message
            itemLayout?.setTag(R.id.im_chat_msg_item_tag, message)
            val msgBody = message.message ?: return

            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // Any null in the response/question chain sets the text to null, which clears text
            // left from an earlier binding.
            contentText?.text = msgBody.chatGuideResponse?.question?.content
        }
    }
}
