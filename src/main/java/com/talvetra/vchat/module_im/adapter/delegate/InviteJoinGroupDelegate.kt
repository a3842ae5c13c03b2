/*
 * Renders chat messages of content type MSG_NEW_INVITE_JOIN_GROUP as group-invite cards in a
 * RecyclerView. The delegate inflates the item layout and wraps it in a view holder, using its
 * renderer as the action listener. On each bind it hands the message list, the position and
 * several of its own values to the holder's bind. The holder stores the bound message in
 * itemView.tag, and its long-press and join-click listeners read it back from there, so a bind
 * must come before those listeners can act. Each bind shows either an other-side card with a join
 * button or a self card, depending on whether the message counts as sent by self.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.group.widget.GroupPortraitView
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class InviteJoinGroupDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_chat_new_invite_join_group_type,
            parent,
            false
        )
        // The delegate's renderer becomes the ChatItemActionListener that receives this item's
        // long presses.
        return InviteJoinGroupViewHolder(view, renderer)
    }

    override fun onBindViewHolder(
        contexts: MutableList<VchatUIMessage>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder,
        params: MutableList<Any>
    ) {
        // The base bind runs first; the cast then relies on the holder having been created by this
        // delegate's onCreateViewHolder.
        super.onBindViewHolder(contexts, position, viewHolder, params)
        val holder = viewHolder as InviteJoinGroupViewHolder
        // The arguments land by position: groupAdapter?.label goes into bind's currentUid, title2
        // into title, and subtitle into the value later handed to isFromSelf.
        holder.bind(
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

    override fun getContentType(): Int = VchatMessageContentType.MSG_NEW_INVITE_JOIN_GROUP

    class InviteJoinGroupViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private val otherLayout = itemView.findViewById<View>(R.id.chat_new_other_invite_join_group_layout)
        private val selfLayout = itemView.findViewById<View>(R.id.chat_new_self_invite_join_group_layout)

        private val otherContentLayout = itemView.findViewById<View>(R.id.ll_invite_content_other)
        private val otherTitle = itemView.findViewById<TextView>(R.id.chat_new_invite_join_group_title)
        private val otherDesc = itemView.findViewById<TextView>(R.id.chat_new_invite_join_group_desc)
        private val otherAvatar = itemView.findViewById<GroupPortraitView>(R.id.chat_new_invite_join_group_avatar_layout)
        private val joinButton = itemView.findViewById<TextView>(R.id.chat_new_invite_join_group_join_btn)

        private val selfContentLayout = itemView.findViewById<View>(R.id.ll_invite_content_self)
        private val selfTitle = itemView.findViewById<TextView>(R.id.chat_new_self_invite_join_group_title)
        private val selfDesc = itemView.findViewById<TextView>(R.id.chat_new_self_invite_join_group_desc)
        private val selfAvatar = itemView.findViewById<GroupPortraitView>(R.id.chat_new_self_invite_join_group_avatar_layout)

        // Opens the invite's goto action for the message bound to this item
        private val joinClickListener = View.OnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@OnClickListener
            // The tag is read at click time, not captured at bind, so a recycled holder always
            // acts on the message it was last bound to.
            val uiMessage = itemView.tag as VchatUIMessage
            ServiceManager.gotoHelperService
                ?.gotoPage(view.context, uiMessage.message?.newInviteJoinGroupMessage?.gotoAction)
        }

        /**
         * Both card roots share one long-press handling; with no listener the lambda returns true,
         * so the long press is consumed and nothing else happens.
         */
        init {
            otherLayout.setOnLongClickListener { holder: View ->
                listener?.onItemLongPress(holder, itemView.tag as VchatUIMessage) ?: true
            }
            selfLayout.setOnLongClickListener { holder: View ->
                listener?.onItemLongPress(holder, itemView.tag as VchatUIMessage) ?: true
            }
        }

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
            // If no message exists at this position, bind returns before touching any view, and
            // the holder keeps whatever the previous binding left.
            val uiMessage = ChatMessageHelper.getMessageAt(position, contexts) ?: return
            // The tag is set before the null check on message, so the listeners see the current
            // item even when its message payload is missing.
            itemView.tag = uiMessage
            val message = uiMessage.message ?: return
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            bindMessage(isEnabled, currentUid, uiMessage, title, exclude, include)

            // The result of ChatMessageHelper.isFromSelf picks the layout: false shows the
            // other-side layout with a join button, true shows the self layout.
            val isFromMine = ChatMessageHelper.isFromSelf(message, subtitle)
            if (!isFromMine) {
                selfContentLayout?.visibility = View.GONE
                otherContentLayout?.visibility = View.VISIBLE
                otherTitle?.text = message.newInviteJoinGroupMessage?.title
                otherDesc?.text = message.newInviteJoinGroupMessage?.desc
                // When icons is null the avatar is not updated; otherwise the list is spread into
                // showImages' vararg.
                message.newInviteJoinGroupMessage?.icons?.apply {
                    otherAvatar.showImages(true, *this.toTypedArray())
                }
                // When the invite has no gotoTitle, a fixed fallback label is shown.
                joinButton.text = message.newInviteJoinGroupMessage?.gotoTitle ?: "加入群聊"
                // The same listener instance is attached on every bind; it finds its message
                // through the tag and not through a captured value.
                joinButton?.setOnClickListener(joinClickListener)
            } else {
                selfContentLayout?.visibility = View.VISIBLE
                otherContentLayout?.visibility = View.GONE

                selfTitle?.text = message.newInviteJoinGroupMessage?.title
                selfDesc?.text = message.newInviteJoinGroupMessage?.desc
                message.newInviteJoinGroupMessage?.icons?.apply {
                    selfAvatar.showImages(true, *this.toTypedArray())
                }
            }
        }
    }
}
