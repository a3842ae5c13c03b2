/*
 * Renders group-invite chat messages as a two-sided list item and routes taps on the invite to the
 * group profile screen. The delegate inflates the item layout and forwards each bind to
 * GroupInviteJoinViewHolder.bind. bind stores the UI message on itemView.tag for the long-press
 * handlers and decides whether the sender or receiver content block is shown. It also stores the
 * invite payload on the visible outer layout's tag for the shared click listener. That listener
 * rejects repeated taps and expired invites before navigating.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatGroupInviteNewMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class GroupInviteJoinDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout is inflated with attachToRoot false so RecyclerView can attach it, and
        // renderer becomes the holder's ChatItemActionListener for long presses.
        return GroupInviteJoinViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_group_invite_new_join_type, parent, false), renderer)
    }

    /**
     * The base bind runs first, then the delegate's own values are handed to bind positionally, so
     * label, title, subtitle, isEnabled, exclude and include arrive as label, showTime,
     * showSendStatus, isShowAvatar, unSelectType and vipConfig.
     */
    override fun onBindViewHolder(messages: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(messages, position, holder, payloads)
        (holder as? GroupInviteJoinViewHolder)?.bind(messages, position, groupAdapter?.label, title, subtitle, isEnabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_GROUP_NEW_INVITE
    }

    /**
     * 群邀请消息
     */
    class GroupInviteJoinViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Only the two outer layouts are typed non-null, so the inflated layout must contain them;
         * every inner view is nullable and touched through ?., so an absent view is skipped.
         */
        private val otherLayout: View = itemView.findViewById<View>(R.id.chat_new_other_invite_join_group_layout)
        private val selfLayout: View = itemView.findViewById(R.id.chat_new_self_invite_join_group_layout)
        private val otherContentLayout: View? = itemView.findViewById(R.id.ll_invite_content_other)
        private val otherTitle: TextView? = itemView.findViewById(R.id.chat_new_invite_join_group_title)
        private val otherDesc: TextView? = itemView.findViewById(R.id.chat_new_invite_join_group_desc)
        private val otherMemberCount: TextView? = itemView.findViewById(R.id.chat_new_invite_join_group_desc_member_count)
        private val otherDescSplit: View? = itemView.findViewById(R.id.chat_new_invite_join_group_desc_split)
        private val otherDescText: TextView? = itemView.findViewById(R.id.chat_new_invite_join_group_desc_text)
        private val otherAvatar: RoundCornerImageView? = itemView.findViewById(R.id.chat_new_invite_join_group_avatar_layout)
        private val otherJoinButton: TextView? = itemView.findViewById(R.id.chat_new_invite_join_group_join_btn)

        private val selfContentLayout: View? = itemView.findViewById(R.id.ll_invite_content_self)
        private val selfTitle: TextView? = itemView.findViewById(R.id.chat_new_self_invite_join_group_title)
        private val selfDesc: TextView? = itemView.findViewById(R.id.chat_new_self_invite_join_group_desc)
        private val selfMemberCount: TextView? = itemView.findViewById(R.id.chat_new_self_invite_join_group_desc_member_count)
        private val selfDescSplit: View? = itemView.findViewById(R.id.chat_new_self_invite_join_group_desc_split)
        private val selfDescText: TextView? = itemView.findViewById(R.id.chat_new_self_invite_join_group_desc_text)
        private val selfAvatar: RoundCornerImageView? = itemView.findViewById(R.id.chat_new_self_invite_join_group_avatar_layout)

        init {
            // Reads the UI message that bind put on itemView.tag; with no listener the lambda
            // returns true, so the long press is still consumed.
            otherLayout.setOnLongClickListener { view ->
                return@setOnLongClickListener (listener?.onItemLongPress(view, itemView.tag as VchatUIMessage)
                        ?: true)
            }

            selfLayout.setOnLongClickListener { view ->
                return@setOnLongClickListener (listener?.onItemLongPress(view, itemView.tag as VchatUIMessage)
                        ?: true)
            }
        }

        /**
         * One listener instance serves both outer layouts and takes its data from the tapped
         * view's tag, not from the holder's current message.
         */
        private val clickListener = View.OnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@OnClickListener
            }
            // A view whose tag is not an invite payload is ignored silently.
            val groupInviteNewMessage = (view.tag as? VchatGroupInviteNewMessage) ?: return@OnClickListener
            // endTime is multiplied by 1000 before comparing with the millisecond clock, so
            // endTime 100 expires after 100000 ms; an endTime of zero or less skips the expiry
            // check entirely.
            if (groupInviteNewMessage.endTime > 0 && System.currentTimeMillis() > groupInviteNewMessage.endTime * 1000) {
                ToastUtil.show("邀请已过期")
                return@OnClickListener
            }
            // Opens the group profile with the invite's group id, the source value "2" and the
            // inviter; a null groupInfo passes a null group id.
            ARouter.getInstance().build("/im_module/group/profile")
                    .withString("bundle_key_4_group_id", groupInviteNewMessage.groupInfo?.groupId)
                    .withString("bundle_key_4_source", "2")
                    .withString("inviter", groupInviteNewMessage.inviter)
                    .navigation()
        }

        fun bind(messageList: MutableList<VchatUIMessage>, position: Int, label: String?, showTime: String?, showSendStatus: String?, isShowAvatar: Boolean, unSelectType: MutableList<String>?, vipConfig: MutableList<String>?) {
            // If no message exists at this position the method returns before touching any view,
            // so the holder keeps whatever it showed last.
            val detailMessage = ChatMessageHelper.getMessageAt(position, messageList)
                    ?: return
            // Must be set before any long press, because both long-press handlers cast this tag to
            // VchatUIMessage.
            itemView.tag = detailMessage
            val message = detailMessage.message ?: return
            ChatMessageHelper.showSendTime(timeView, detailMessage)

            //提示
            ChatMessageHelper.bindStatusTips(bottomDescView, detailMessage)

            // Shared base-class binding gets the forwarded flags and lists before the branch below
            // fills the invite-specific views.
            bindMessage(isShowAvatar, label, detailMessage, showTime, unSelectType, vipConfig)
            // When isFromSelf is true the self layout is filled and the other layout is hidden;
            // this branch choice decides which half of the item is visible, so both halves must be
            // set each bind because the holder is recycled.
            if (ChatMessageHelper.isFromSelf(message, showSendStatus)) {
                selfContentLayout?.visibility = View.VISIBLE
                otherContentLayout?.visibility = View.GONE
                selfTitle?.text = message?.groupInviteNewMessage?.text
                selfDesc?.text = message?.groupInviteNewMessage?.groupInfo?.groupName
                // A missing member count falls back to 0, so null renders "0人" and 12 renders
                // "12人".
                selfMemberCount?.text = "${message?.groupInviteNewMessage?.groupInfo?.memberCount
                        ?: 0}人"
                // The separator is hidden when the group detail is null or empty, yet the detail
                // text is still assigned below and so clears any previous text.
                if (TextUtils.isEmpty(message?.groupInviteNewMessage?.groupInfo?.groupDetail)) {
                    selfDescSplit?.visibility = View.GONE
                } else {
                    selfDescSplit?.visibility = View.VISIBLE
                }
                selfDescText?.text = message?.groupInviteNewMessage?.groupInfo?.groupDetail
                // Glide loads the small-size URL that UrlUtil derives from the group avatar into
                // the same view it was started from.
                selfAvatar?.let { GlideManagers.with(it).load(UrlUtil.getChatImageUrl(message?.groupInviteNewMessage?.groupInfo?.groupAvatar, UrlUtil.ImageSizeType.SMALL)).into(it) }
                // This payload is what clickListener reads back to check expiry and build the
                // navigation.
                selfLayout?.tag = message?.groupInviteNewMessage
                selfLayout?.setOnClickListener(clickListener)
                // Only the sender side refreshes the send-state view; the receiver branch does not
                // call it.
                handleSendStateView(message, null)
            } else {
                selfContentLayout?.visibility = View.GONE
                otherContentLayout?.visibility = View.VISIBLE
                otherTitle?.text = message?.groupInviteNewMessage?.text
                otherDesc?.text = message?.groupInviteNewMessage?.groupInfo?.groupName
                otherMemberCount?.text = "${message?.groupInviteNewMessage?.groupInfo?.memberCount
                        ?: 0}人"
                if (TextUtils.isEmpty(message?.groupInviteNewMessage?.groupInfo?.groupDetail)) {
                    otherDescSplit?.visibility = View.GONE
                } else {
                    otherDescSplit?.visibility = View.VISIBLE
                }
                otherDescText?.text = message?.groupInviteNewMessage?.groupInfo?.groupDetail
                // Only the receiver side has a join button, so its label is set only in this
                // branch.
                otherJoinButton?.text = message?.groupInviteNewMessage?.buttonText
                otherAvatar?.let { GlideManagers.with(it).load(UrlUtil.getChatImageUrl(message?.groupInviteNewMessage?.groupInfo?.groupAvatar, UrlUtil.ImageSizeType.SMALL)).into(it) }
                otherLayout?.tag = message?.groupInviteNewMessage
                otherLayout?.setOnClickListener(clickListener)
            }
        }
    }
}
