/*
 * Binds chat rows of one content type to an invite card. The delegate inflates a single layout
 * holding both a self-side and an other-side card. On bind, the holder stores the UI message in
 * the item view's tags, shows only the side matching the sender, and fills that side's title,
 * description, action text, avatar and background. Click and long-press listeners are set once in
 * the holder's init and read the current message back from itemView.tag, so they follow whatever
 * message the reused holder last bound. Status tips and send time are handed to ChatMessageHelper
 * after the card is filled.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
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

/**
 * Renders invite cards, either the self-side or the other-side layout, chosen per message by
 * ChatMessageHelper.isFromSelf.
 */
class InviteMessageDelegate : BaseMessageDelegate() {
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_ACCOMPANY_ROOM_WEEK_RATING__EVENT
    }

    /**
     * Inflated without attaching to parent, since RecyclerView adds the row itself. The delegate's
     * renderer becomes the holder's ChatItemActionListener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return InviteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_chat_invite_type,
                    parent,
                    false
                ), renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base bind runs first. The cast relies on onCreateViewHolder having created this
        // holder type.
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as InviteViewHolder
        viewHolder.bindData(
            items,
            position,
            groupAdapter?.label,
            title,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    class InviteViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Both a self set and an other set of views live in one row. bindData toggles their
         * content layouts so only one set is visible per message.
         */
        private val selfTitleTv: TextView = itemView.findViewById(R.id.invite_title_tv)
        private val selfDescTv: TextView = itemView.findViewById(R.id.invite_desc_tv)
        private val selfActionBtn: TextView = itemView.findViewById(R.id.invite_action_btn)
        private val selfAvatarIv: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv)
        private val selfLayout: View = itemView.findViewById(R.id.invite_layout_self)
        private val selfContentLayout: LinearLayout = itemView.findViewById(R.id.ll_invite_content_self)
        private val otherTitleTv: TextView = itemView.findViewById(R.id.invite_title_tv_other)
        private val otherDescTv: TextView = itemView.findViewById(R.id.invite_desc_tv_other)
        private val otherActionBtn: TextView = itemView.findViewById(R.id.invite_action_btn_other)
        private val otherAvatarIv: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv_other)
        private val otherContentLayout: LinearLayout =
            itemView.findViewById(R.id.ll_invite_content_other)
        private val otherLayout: View = itemView.findViewById(R.id.invite_layout_other)
        /**
         * Shown only for other-side messages of type 2. Self-side binds leave its visibility as it
         * was.
         */
        private val nickNameTv: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)

        init {
            // Listeners are attached once per holder and read the bound message from itemView.tag
            // at click time. Each cast relies on bindData having already set that tag.
            selfActionBtn.setOnClickListener {
                // Only the self-side action goes through DoubleClickInterceptor. A rejected repeat
                // click does nothing.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@setOnClickListener
                }
                listener?.onDeleteClick(it, itemView.tag as VchatUIMessage)
            }
            otherActionBtn.setOnClickListener {
                listener?.onDeleteClick(it, itemView.tag as VchatUIMessage)
            }
            selfContentLayout.setOnLongClickListener {
                // With no listener the long press still reports handled by returning true, so no
                // regular click follows it.
                listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }
            otherContentLayout.setOnLongClickListener {
                listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }
        }

        /**
         * Returns early, leaving the row's earlier content, when the position is out of range or
         * the message or its invite payload is null. The tags are set before the payload checks,
         * so listeners always see the message at this position.
         */
        fun bindData(
            data: List<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            peerUserId: String?,
            isGroupMode: Boolean,
            include: List<String>?,
            exclude: List<String>?
        ) {
            val uiMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = uiMessage
            itemView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            val message = uiMessage.message ?: return
            val inviteMessage = message.inviteMessage ?: return
            // peerUserId is given to isFromSelf as the id to compare against the message's
            // remoteId. When it is empty, the logged-in account id is used instead.
            if (ChatMessageHelper.isFromSelf(message, peerUserId)) {
                otherContentLayout.visibility = View.GONE
                selfContentLayout.visibility = View.VISIBLE
                bindInviteCard(inviteMessage, selfTitleTv, selfDescTv, selfActionBtn, selfAvatarIv, selfLayout)
            } else {
                otherContentLayout.visibility = View.VISIBLE
                selfContentLayout.visibility = View.GONE
                bindInviteCard(inviteMessage, otherTitleTv, otherDescTv, otherActionBtn, otherAvatarIv, otherLayout)
                // the sender's nickname is shown only for message type 2
                if (message.messageType == 2) {
                    nickNameTv.visibility = View.VISIBLE
                    nickNameTv.text = getMessageTitle(message)
                } else {
                    nickNameTv.visibility = View.GONE
                }
            }
            // The shared row binding, status tip and send time run after the card, on every bind
            // that gets this far.
            bindMessage(isGroupMode, label, uiMessage, title, include, exclude)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            ChatMessageHelper.showSendTime(timeView, uiMessage)
        }

        /**
         * Fills one side's card. The same views are reused for every message, so each field is set
         * or hidden here on every call.
         */
        private fun bindInviteCard(
            inviteMessage: VchatInviteMessage,
            titleTv: TextView,
            descTv: TextView,
            actionTv: TextView,
            avatarIv: CircleImageView,
            layout: View
        ) {
            titleTv.text = inviteMessage.title
            descTv.text = inviteMessage.desc
            actionTv.text = inviteMessage.actionText
            // Only the first goto entity is used, and its "title" param becomes the button text.
            // For example, params without a title key give a visible but blank button.
            if (inviteMessage.gotoEntityList != null && inviteMessage.gotoEntityList!!.size > 0) {
                val params = GotoHelper2.getGotoParams(inviteMessage.gotoEntityList!![0])
                actionTv.text = if (params?.get("title") == null) "" else params["title"]
                actionTv.visibility = View.VISIBLE
            } else {
                actionTv.visibility = View.GONE
            }
            // Glide.with(view) scopes the request to the view's host lifecycle. into(avatarIv)
            // replaces any earlier request on that view.
            Glide.with(avatarIv).load(inviteMessage.avatarUrl)
                .into(avatarIv)
            if (!TextUtils.isEmpty(inviteMessage.bg)) {
                // The background bitmap arrives asynchronously and is set when ready. The empty-bg
                // branch applies the default drawable at once.
                Glide.with(layout).asBitmap()
                    .load(inviteMessage.bg)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            layout.background = BitmapDrawable(resource)
                        }
                    })
            } else {
                layout.background =
                    AppEnvironment.getDrawable(R.drawable.im_invite_card_bg)
            }
        }
    }
}
