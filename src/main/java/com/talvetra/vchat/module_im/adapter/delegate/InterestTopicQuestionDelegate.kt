/*
 * Renders interest-topic question messages. The delegate claims MSG_INTEREST_TOPIC_QUESTION,
 * inflates its layout and hands binds to QuestionViewHolder. The holder sets the title to a fixed
 * prefix plus the message's realText and stores the VchatUIMessage in itemView.tag. The close,
 * share and long-press handlers are set up once in init and read that tag back at click time.
 * Close goes to the listener's onFileClick, share to onLocationClick, and long press to
 * onItemLongPress.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

class InterestTopicQuestionDelegate : BaseMessageDelegate() {

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION
    }

    /**
     * Views are inflated unattached so RecyclerView can attach them. renderer becomes the holder's
     * listener, which may be null.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return QuestionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.chat_im_interest_topic_question_layout,
                parent,
                false
            ),
            renderer
        )
    }

    override fun onBindViewHolder(
        data: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Holders that are not QuestionViewHolder get only the base bind, because the safe cast
        // skips the holder-specific step.
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as? QuestionViewHolder)?.bind(
            data,
            position,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

     /**
      * Exposed on the JVM as onBindViewHolderAny. The unchecked cast throws ClassCastException
      * when item is not a list.
      */
     @JvmName("onBindViewHolderAny")
     fun onBindViewHolder(
        item: Any,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        onBindViewHolder(
            item as MutableList<VchatUIMessage>,
            position,
            viewHolder,
            payloads
        )
    }

    internal class QuestionViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage?>(itemView, listener) {

        /**
         * All view fields are nullable, so a layout without one of these ids leaves that field
         * null and the ?. calls skip it.
         */
        private var questionLayout: View? =
            itemView.findViewById<View>(R.id.chat_im_interest_topic_question_layout)
        private var titleView: TextView? =
            itemView.findViewById<TextView>(R.id.chat_im_interest_topic_question_title)
        private var closeButton: ImageView? =
            itemView.findViewById<ImageView>(R.id.chat_im_interest_topic_question_close)
        private var shareButton: TextView? =
            itemView.findViewById<TextView>(R.id.chat_im_interest_topic_question_share)

        /**
         * Handlers are attached once per holder. Close and share capture the constructor's
         * listener, while long press reads holder.listener when it fires.
         */
        init {
            closeButton?.setOnClickListener { v -> onCloseClick(listener, itemView, v) }
            shareButton?.setOnClickListener { v -> onShareClick(listener, itemView, v) }
            questionLayout?.setOnLongClickListener { v -> onQuestionLongClick(this, itemView, v) }
        }

        fun bind(
            data: List<VchatUIMessage>,
            position: Int,
            selfId: String?,
            title: String?,
            subtitle: String?,
            enabled: Boolean,
            include: List<String>?,
            exclude: List<String>?
        ) {
            // If no message is found at this position, bind stops here and the title keeps its
            // previous text.
            val uiMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The tag is set before the null-message check, so the handlers can still read the
            // wrapper when its message is null.
            itemView.tag = uiMessage
            val message = uiMessage.message ?: return
            // String concatenation turns a null realText into the literal text null after the
            // prefix.
            titleView?.text = "Ta想了解你：" + message.realText
        }

        companion object {
            fun onCloseClick(
                listener: ChatItemActionListener?,
                itemView: View,
                v: View
            ) {
                // A tap rejected by DoubleClickInterceptor for the item view ends here before the
                // listener is consulted.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return
                }
                listener ?: return

                // Relies on bind having stored a VchatUIMessage in the tag, because any other tag
                // value makes the cast throw.
                val uiMessage = itemView.tag as VchatUIMessage

                listener.onFileClick(v, uiMessage)
            }

            /**
             * Unlike close, share has no DoubleClickInterceptor check, so every tap that has a
             * listener reaches onLocationClick.
             */
            fun onShareClick(
                listener: ChatItemActionListener?,
                itemView: View,
                v: View
            ) {
                listener ?: return
                val uiMessage = itemView.tag as VchatUIMessage
                listener.onLocationClick(v, uiMessage)
            }

            fun onQuestionLongClick(
                holder: QuestionViewHolder,
                itemView: View,
                v: View
            ): Boolean {
                // Returns the listener's result, or true when there is no listener, so the long
                // press is consumed either way.
                return holder.listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }
    }
}
