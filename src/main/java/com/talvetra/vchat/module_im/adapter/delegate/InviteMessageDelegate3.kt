/*
 * Renders invite messages in the chat list: the delegate claims one message content type, inflates
 * the invite layout and hands binding to InviteViewHolder. The holder keeps two parallel sets of
 * views, one for messages sent by the current user and one for the peer. On each bind it shows one
 * side and fills it through bindInvite. Its click listeners read the bound message back from
 * itemView.tag, so they depend on bind having run first.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatInviteMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class InviteMessageDelegate3 : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The delegate's renderer becomes the holder's action listener, which receives the
        // button-click and long-press callbacks.
        return InviteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_invite_type, parent, false), renderer)
    }

    override fun onBindViewHolder(data: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base bind runs before the invite-specific binding, using the same data, position and
        // payloads.
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as InviteViewHolder).bind(data, position, groupAdapter?.label, title, subtitle, enabled, exclude, include)
    }

    override fun getContentType(): Int {
        // This value ties the delegate to MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC messages, so the
        // adapter sends only those messages here.
        return VchatMessageContentType.MSG_SHARE_ROOM_RECORD_FROM_DYNAMIC
    }

    class InviteViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var titleView: TextView = itemView.findViewById(R.id.invite_title_tv)
        private var descView: TextView = itemView.findViewById(R.id.invite_desc_tv)
        private var actionView: TextView = itemView.findViewById(R.id.invite_action_btn)
        private var avatarView: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv)

        private var otherTitleView: TextView = itemView.findViewById(R.id.invite_title_tv_other)
        private var otherDescView: TextView = itemView.findViewById(R.id.invite_desc_tv_other)
        private var otherActionView: TextView = itemView.findViewById(R.id.invite_action_btn_other)
        private var otherAvatarView: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv_other)

        private var otherContentLayout: LinearLayout = itemView.findViewById(R.id.ll_invite_content_other)
        private var selfContentLayout: LinearLayout = itemView.findViewById(R.id.ll_invite_content_self)

        init {
            actionView.setOnClickListener {
                // If DoubleClickInterceptor reports a repeated click on this item, the handler
                // returns without calling the listener.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@setOnClickListener
                this.listener?.onDeleteClick(it, itemView.tag as VchatUIMessage)
            }
            otherActionView.setOnClickListener {
                this.listener?.onDeleteClick(it, itemView.tag as VchatUIMessage)
            }
            selfContentLayout.setOnLongClickListener {
                // Returns the listener's result, or true when there is no listener, so the long
                // press still counts as handled.
                this.listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }
            otherContentLayout.setOnLongClickListener {
                this.listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }
        }

        fun bind(data: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, enabled: Boolean, exclude: List<String>?, include: List<String>?) {
            // If no message exists at this position, the bind stops here and every later step is
            // skipped.
            val item = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = item
            // The message is stored both as the default tag, which the click listeners cast back,
            // and under a keyed tag id.
            itemView.setTag(R.id.im_chat_msg_item_tag, item)
            // Returning when the message or its invite is null leaves the views, tags aside, as
            // the previous bind left them.
            val msg = item.message ?: return

            val invite = msg.inviteMessage ?: return
            // When isFromSelf is true, the self layout is shown and the peer layout is hidden.
            // Exactly one of the two layouts is visible after each bind, which prevents a recycled
            // holder from showing both.
            if (ChatMessageHelper.isFromSelf(msg, subtitle)) {
                otherContentLayout.visibility = View.GONE
                selfContentLayout.visibility = View.VISIBLE
                bindInvite(invite, titleView, descView, actionView, avatarView)
            } else {
                otherContentLayout.visibility = View.VISIBLE
                selfContentLayout.visibility = View.GONE
                bindInvite(invite, otherTitleView, otherDescView, otherActionView, otherAvatarView)
            }

            // The delegate settings passed down from onBindViewHolder go to the shared base
            // binding, and then the status tip and send time are filled.
            bindMessage(enabled, label, item, title, exclude, include)
            ChatMessageHelper.bindStatusTips(bottomDescView, item)
            ChatMessageHelper.showSendTime(timeView, item)
        }

        private fun bindInvite(invite: VchatInviteMessage, titleView: TextView, descView: TextView, actionView: TextView, avatar: CircleImageView) {
            titleView.text = invite.title
            descView.text = invite.desc
            actionView.text = invite.actionText
            // The goto title replaces actionText whenever the list has an entry, and only entry 0
            // is read. For example, if that entry's params have no "title", the button is shown
            // with empty text. If the list is null or empty, the button is hidden, so the
            // actionText set above never shows.
            if (invite.gotoEntityList != null && invite.gotoEntityList.size > 0) {
                val params = GotoHelper2.getGotoParams(invite.gotoEntityList[0])
                actionView.text = params?.get("title") ?: ""
                actionView.visibility = View.VISIBLE
            } else {
                actionView.visibility = View.GONE
            }
            // The avatar loads into whichever side's image view was passed in.
            Glide.with(avatar).load(invite.avatarUrl).into(avatar)
        }

    }
}
