/*
 * Renders interest-topic question-comment chat messages in a RecyclerView. The delegate claims
 * MSG_INTEREST_TOPIC_QUESTION_COMMENT, inflates one layout and forwards each bind to
 * QuestionCommentViewHolder along with adapter and delegate settings. During bind the holder
 * stores the current VchatUIMessage in itemView.tag, and the companion-object click handlers read
 * that tag back, so a bind must happen before any click can be handled.
 * ChatMessageHelper.isFromSelf picks the card to show: the self card has the question, the comment
 * and the send state, and the other card has the question, the comment and a star icon. Star
 * clicks and card long presses go out through the ChatItemActionListener.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.talvetra.vchat.util.DoubleClickInterceptor

class InterestTopicQuestionCommentDelegate : BaseMessageDelegate() {
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT
    }

    /**
     * The view is inflated with attachToRoot false so that RecyclerView can attach it itself. The
     * delegate's renderer is passed in as the holder's action listener, and it may be null.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return QuestionCommentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.chat_im_interest_topic_question_comment_layout, parent, false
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
        // The base bind always runs first. The holder is filled only if it is a
        // QuestionCommentViewHolder, and the safe cast skips any other holder type without error.
        // groupAdapter?.label reaches bind as selfId and may be null.
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as? QuestionCommentViewHolder)?.bind(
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
      * This is the adapter entry point under the JVM name onBindViewHolderAny. It casts item to a
      * message list and forwards it. A non-list item throws ClassCastException, and because of
      * erasure the element type is not checked at runtime.
      */
     @JvmName("onBindViewHolderAny")
     fun onBindViewHolder(
        item: Any,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        onBindViewHolder(item as MutableList<VchatUIMessage>, position, viewHolder, payloads)
    }

    internal class QuestionCommentViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage?>(itemView, listener) {

        private var othersTextLayout: RelativeLayout =
            itemView.findViewById<RelativeLayout>(R.id.rl_text_others)
        private var selfTextLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.rl_text_self)

        private var otherCommentCard: View =
            itemView.findViewById<View>(R.id.other_interest_topic_question_comment_card_layout)
        private var selfCommentCard: View =
            itemView.findViewById<View>(R.id.self_interest_topic_question_comment_card_layout)
        private var loadingView: LoadingImageView =
            itemView.findViewById<LoadingImageView>(R.id.liv_chat_loading)

        private var otherTitle: TextView =
            itemView.findViewById<TextView>(R.id.other_interest_topic_question_comment_title)
        private var otherText: TextView =
            itemView.findViewById<TextView>(R.id.other_interest_topic_question_comment_text)
        private var otherStar: ImageView =
            itemView.findViewById<ImageView>(R.id.other_interest_topic_question_comment_star)

        private var selfTitle: TextView =
            itemView.findViewById<TextView>(R.id.self_interest_topic_question_comment_title)
        private var selfText: TextView =
            itemView.findViewById<TextView>(R.id.self_interest_topic_question_comment_text)

        /**
         * A single listener instance serves every bind of this holder, so attaching it to the star
         * again on each rebind allocates nothing new.
         */
        private val commentClickListener: View.OnClickListener =
            View.OnClickListener {
                onCommentClick(itemView, this@QuestionCommentViewHolder, it)
            }

        /**
         * Long-press handlers are attached once per holder, not once per bind. They read the
         * message from itemView.tag at press time, so they always act on the message bound last.
         */
        init {
            otherCommentCard.setOnLongClickListener { v ->
                onOtherCardLongClick(this, itemView, v)
            }

            selfCommentCard.setOnLongClickListener { v ->
                onSelfCardLongClick(this, itemView, v)
            }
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
            // If no message is found at this position, bind ends here and the views keep showing
            // the previously bound message.
            val uiMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The tag is set before the null-message check, so the click handlers still find the
            // wrapper even when its message is null and nothing below gets rebound.
            itemView.tag = uiMessage
            val message = uiMessage.message ?: return

            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)

            // Shared setup from the base holder runs before the self/other layout is chosen below.
            bindMessage(enabled, selfId, uiMessage, title, include, exclude)

            // A true result selects the self layout. subtitle is the value that isFromSelf
            // compares against the message.
            val isTa = ChatMessageHelper.isFromSelf(message, subtitle)

            // Both layouts are switched on every bind because a recycled holder may still be
            // showing the other side's layout.
            if (isTa) {
                othersTextLayout.visibility = View.GONE
                selfTextLayout.visibility = View.VISIBLE

                selfTitle.text = message.interestTopicQuestionCommentMessage?.question
                selfText.text = message.interestTopicQuestionCommentMessage?.comment
                // Send state on loadingView is shown only for the self side.
                handleSendStateView(message,loadingView)
            } else {
                othersTextLayout.visibility = View.VISIBLE
                selfTextLayout.visibility = View.GONE

                otherTitle.text = message.interestTopicQuestionCommentMessage?.question
                otherText.text = message.interestTopicQuestionCommentMessage?.comment

                // A star value of 1 means starred. Any other value, including null when the
                // comment payload is missing, shows the unstarred icon and makes the star
                // clickable. For example, star 0 gives the unstar drawable plus
                // commentClickListener.
                if (message.interestTopicQuestionCommentMessage?.star == 1) {
                    otherStar.setImageResource(R.drawable.chat_interest_topic_question_comment_star)
                } else {
                    otherStar.setImageResource(R.drawable.chat_interest_topic_question_comment_unstar)
                    otherStar.setOnClickListener(commentClickListener)
                }
            }
        }

        companion object {
            /**
             * A star click first passes the DoubleClickInterceptor check on the item view. It then
             * reads the bound message from the tag and forwards it to the listener's
             * onRedPacketClick with the clicked star view. Nothing happens when the listener is
             * null.
             */
            fun onCommentClick(
                view: View,
                holder: QuestionCommentViewHolder,
                v: View
            ) {
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
                // This requires bind to have set the tag already, because the cast fails on any
                // other tag value.
                val uiMessage = view.tag as VchatUIMessage
                // A comment that is already starred ignores further clicks
                if (uiMessage.message?.interestTopicQuestionCommentMessage?.star == 1) return

                holder.listener?.apply {
                    onRedPacketClick(v, uiMessage)
                }
            }

            /**
             * Returns the listener's answer. With no listener it returns true, so the long press
             * is still consumed.
             */
            fun onOtherCardLongClick(
                holder: QuestionCommentViewHolder,
                view: View,
                v: View
            ): Boolean {
                return holder.listener?.onItemLongPress(v, view.tag as VchatUIMessage) ?: true
            }

            /**
             * Behaves the same as onOtherCardLongClick, but is attached to the self card.
             */
            fun onSelfCardLongClick(
                holder: QuestionCommentViewHolder,
                view: View,
                v: View
            ): Boolean {
                return holder.listener?.onItemLongPress(v, view.tag as VchatUIMessage) ?: true
            }
        }
    }
}
