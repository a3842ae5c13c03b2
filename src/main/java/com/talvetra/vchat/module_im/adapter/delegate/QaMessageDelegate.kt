/*
 * Renders question-and-answer card messages in the chat list, choosing the sender-side or
 * receiver-side layout for each message and filling its answer list. The delegate creates a
 * QaMessageViewHolder and forwards each bind to bindData, which finds the message, picks a layout
 * and calls bindQuestion. bindQuestion marks the options through markSelectedOption, then hands
 * them to a new InviteAnswerAdapter. Option taps and animation ends come back through
 * QaOptionClickListener, which either writes the chosen answer id into the shared VchatQAMessage
 * or saves the animation flag through the message cache. The OptionBean flags set during binding
 * are what hasInviter later reads to refuse a second answer.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.adapter.InviteAnswerAdapter
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.OptionBean
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatQAMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.meldatra.login.api.AccountHelper

class QaMessageDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The renderer from the base delegate becomes the holder's action listener, so long
        // presses and reply clicks reach whatever listener the delegate was given.
        return QaMessageViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_qa_message_type, parent, false), renderer)
    }

    override fun getContentType(): Int = VchatMessageContentType.QA_MESSAGE_CARD

    override fun onBindViewHolder(dataList: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(dataList, position, holder, payloads)
        val qaViewHolder = holder as QaMessageViewHolder
        // Arguments are matched by position: title2 arrives as anchorId, subtitle as peerId and
        // isEnabled as isGroup. Reordering either parameter list changes which side a message is
        // drawn on.
        qaViewHolder.bindData(dataList, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    class QaMessageViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val questionView: TextView = itemView.findViewById(R.id.qa_message_question)
        private val answersView: RecyclerView = itemView.findViewById(R.id.qa_message_answers)
        private val otherQuestionView: TextView = itemView.findViewById(R.id.qa_message_question_other)
        private val otherAnswersView: RecyclerView = itemView.findViewById(R.id.qa_message_answers_other)
        private val otherLayout: LinearLayout = itemView.findViewById(R.id.ll_qa_message_other)
        private val selfLayout: LinearLayout = itemView.findViewById(R.id.ll_qa_message_self)

        fun bindData(dataList: MutableList<VchatUIMessage>, position: Int, label: String?, anchorId: String?, peerId: String?, isGroup: Boolean, exclude: MutableList<String>?, include: MutableList<String>?) {
            // When getMessageAt returns null the method stops here, and a recycled row keeps
            // whatever it last showed.
            val messageItem = ChatMessageHelper.getMessageAt(position, dataList) ?: return
            // The tag is read back by the long-press handlers in init and by
            // QaOptionClickListener, so it must be set before either of them can fire.
            itemView.tag = messageItem
            itemView.setTag(R.id.im_chat_msg_item_tag, messageItem)
            val message = messageItem.message ?: return
            // When isFromSelf is true the self layout is shown and send state is updated; the peer
            // layout gets no send-state update.
            if (ChatMessageHelper.isFromSelf(message, peerId)) {
                otherLayout.visibility = View.GONE
                selfLayout.visibility = View.VISIBLE
                // label is passed as bindQuestion's anchorId argument, which markSelectedOption
                // then stores as the accepter icon.
                bindQuestion(message, questionView, answersView, itemView.context, label, true)
                handleSendStateView(message, null)
            } else {
                otherLayout.visibility = View.VISIBLE
                selfLayout.visibility = View.GONE
                bindQuestion(message, otherQuestionView, otherAnswersView, itemView.context, label, false)
            }
            // The group label, anchorId and the exclude/include lists go to the base class's
            // bindMessage only after the layout has been chosen.
            bindMessage(isGroup, label, messageItem, anchorId, exclude, include)
            ChatMessageHelper.bindStatusTips(bottomDescView, messageItem)
            ChatMessageHelper.showSendTime(timeView, messageItem)
        }

        private fun bindQuestion(message: VchatMessage, questionView: TextView, answersView: RecyclerView, context: Context, anchorId: String?, isFromAnchor: Boolean) {
            // A message with no QA payload leaves the row as it was. The question text is set
            // before the options check, so a card with a question but no options shows the new
            // question above the previously bound list.
            val qaMessage: VchatQAMessage = message.vchatQAMessage ?: return
            questionView.text = qaMessage.question?.name
            val options: ArrayList<OptionBean> = qaMessage.options ?: return
            val userIcon = UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL)
            // The last argument is false for the user's own messages. For received messages it
            // stays true until acceptAnswerId is filled. Example: a received message with an empty
            // acceptAnswerId gives hideInviter true on every option.
            markSelectedOption(qaMessage.inviteAnswerId, qaMessage, isFromAnchor, true, userIcon, anchorId, if (isFromAnchor) !isFromAnchor else TextUtils.isEmpty(qaMessage.acceptAnswerId))
            // Runs after the invite pass and computes the same hideInviter value, so it only adds
            // the accepted-answer marks. An option that is both the invited and the accepted
            // answer ends up with both inviter and accepter set.
            markSelectedOption(qaMessage.acceptAnswerId, qaMessage, isFromAnchor, false, userIcon, anchorId,  if (isFromAnchor) !isFromAnchor else TextUtils.isEmpty(qaMessage.acceptAnswerId))
            // A fresh layout manager and adapter are built on every bind, so the list shows the
            // options just marked rather than a recycled adapter's data.
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val adapter = InviteAnswerAdapter(options)
            answersView.overScrollMode = View.OVER_SCROLL_NEVER
            answersView.layoutManager = manager
            answersView.adapter = adapter
            adapter.setListener(QaOptionClickListener(isFromAnchor, this, options, qaMessage, message))
        }

        /**
         * 关系判定：
         * 1、当前用户消息
         * 2、接收用户消息
         * 3、邀请方
         * 4、被邀请方
         */
        private fun markSelectedOption(answerId: String?, qaMessage: VchatQAMessage, isSender: Boolean,  isInvite: Boolean, currentUserIcon: String?, anchorUserIcon: String?, isCroupState: Boolean) {
            // Each pass resets questionDialog and hideInviter on every option. It only ever sets
            // selected, inviter and accepter to true, so flags from an earlier pass stay on the
            // option objects.
            qaMessage.options?.forEach {
                it.questionDialog = false
                it.hideInviter = isCroupState
                if (answerId == it.id) {
                    it.selected = true
                    // On the user's own message, the invite answer is credited to the current user
                    // and the accepted answer to the other party; on a received message the roles
                    // flip. Example: a received message with acceptAnswerId "b" marks option b as
                    // inviter with the current user's icon.
                    if (isSender) { // 当前用户发送的消息
                        when (isInvite) {
                            true -> {
                                it.inviter = true // 发送方
                                it.inviterUserIcon = currentUserIcon
                            }
                            else -> {
                                it.accepter = true // 接收方
                                it.accepterUserIcon = anchorUserIcon
                            }
                        }
                    } else { // 接收方消息
                        when (isInvite) {
                            true -> {
                                it.accepter = true // 接收方
                                it.accepterUserIcon = anchorUserIcon
                            }
                            else -> {
                                it.inviter = true // 发送方
                                it.inviterUserIcon = currentUserIcon
                            }
                        }
                    }
                }
            }
        }

        // 问答邀请方判断
        fun hasInviter(options: List<OptionBean>): Boolean {
            // Returns on the first option with inviter set, and an empty list gives false. On a
            // received message, inviter is set once acceptAnswerId matches an option, which is how
            // a second answer gets refused.
            for (option in options) {
                if (option.inviter) {
                    return true
                }
            }
            return false
        }

        // 更新动画状态
        fun updateOptionAnimation(messageItem: VchatMessage?, option: OptionBean?) {
            // A null option changes nothing and writes nothing to the cache.
            if (option != null) {
                messageItem?.vchatQAMessage?.options?.forEach {
                    if (option.id == it.id) {
                        it.animation = true
                    }
                }
                // The QA object is serialized back into the message text, so the animation flag is
                // kept in the cached message and not only on the in-memory option.
                messageItem?.text = GsonUtils.toJson(messageItem?.vchatQAMessage)
                VchatMessageCache.getInstance().updateMessage(messageItem)
            }
        }

        init {
            // Both layouts use the same handler. When no listener is attached, the press is still
            // consumed by returning true.
            selfLayout.setOnLongClickListener { this.listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true }
            otherLayout.setOnLongClickListener { this.listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true }
        }

        class QaOptionClickListener(val isSelf: Boolean, val holder: QaMessageViewHolder, val options: ArrayList<OptionBean>, val qaMessage: VchatQAMessage, val vchatMessage: VchatMessage) : InviteAnswerAdapter.AnswerActionListener {
            override fun onAnswerTapped(view: View, option: OptionBean) {
                // Taps act only on received cards; on the user's own cards a tap does nothing.
                if (!isSelf) {
                    if (holder.hasInviter(options)) {
                        ToastUtil.show("已经回答过啦")
                    } else {
                        val messageItem = holder.itemView.tag as VchatUIMessage
                        // acceptAnswerId is written onto the shared qaMessage before onReplyClick,
                        // so the in-memory card already carries the answer whatever the listener
                        // then does.
                        qaMessage.acceptAnswerId = option.id
                        vchatMessage.vchatQAMessage = qaMessage
                        messageItem.message = vchatMessage
                        holder.listener?.onReplyClick(view, messageItem)
                    }
                }
            }

            override fun onAnimationFinished(option: OptionBean) {
                // Hands off to updateOptionAnimation, which sets the flag on the matching option
                // and rewrites the cached message text.
                holder.updateOptionAnimation(vchatMessage, option)
            }
        }
    }

}
