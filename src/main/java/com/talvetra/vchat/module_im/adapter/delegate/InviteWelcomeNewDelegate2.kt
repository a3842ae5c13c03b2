/*
 * Renders an invitation card in the chat list that the receiver can agree to or refuse. The
 * delegate inflates a single layout and hands each bind to its view holder. The holder shows
 * either a self-side or an other-side variant, depending on whether ChatMessageHelper.isFromSelf
 * matches the message against the peer id passed in. Button taps go to the shared
 * ChatItemActionListener, along with the message read back from the item view's tag, so bindData
 * must run before a tap can carry a message. Only the other-side variant shows a state, taken from
 * the status string or, when that is empty, from the age of expireTime.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 导师邀请卡片消息（可同意 / 拒绝）
 */
class InviteWelcomeNewDelegate2 : BaseMessageDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_invite_welcome_new_layout, parent, false)
        // The delegate's renderer becomes the holder's listener, so both button callbacks end up
        // there.
        return InviteWelcomeNewViewHolder(view, renderer)
    }

    override fun onBindViewHolder(item: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(item, position, holder, payloads)
        // The cast relies on onCreateViewHolder having built this holder type; any other holder
        // type would throw ClassCastException.
        val inviteWelcomeHolder = holder as InviteWelcomeNewViewHolder
        // Arguments map by position: groupAdapter?.label becomes msgGroupId, title2 becomes
        // namePacketGroupId, and subtitle becomes myPeerId, which picks the self or other side.
        inviteWelcomeHolder.bindData(item, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun getContentType(): Int {
        // Messages of this content type are routed to this delegate.
        return VchatMessageContentType.MSG_INVITE_WELCOME_NEW_MESSAGE
    }

    class InviteWelcomeNewViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var otherLayout: View? = null
        private var selfLayout: View? = null
        private var buttonLayout: View? = null
        private var otherAvatar: CircleImageView? = null
        private var selfAvatar: CircleImageView? = null
        private var otherName: TextView? = null
        private var selfName: TextView? = null
        private var statusText: TextView? = null
        private var otherDesc: TextView? = null
        private var selfDesc: TextView? = null
        private var refuseButton: TextView? = null
        private var agreeButton: TextView? = null
        /**
         * Both listeners are created once per holder and reused across rebinds. At click time they
         * read the message from itemView.tag, so a recycled holder reports the message it was
         * bound to last.
         */
        private val refuseListener: View.OnClickListener
        private val agreeListener: View.OnClickListener


        init {
            // The holder is captured so the lambdas can reach holder.listener from the base class.
            val holder = this
            otherLayout = itemView.findViewById(R.id.ll_invite_welcome_new_other)
            selfLayout = itemView.findViewById(R.id.ll_invite_welcome_new_self)
            buttonLayout = itemView.findViewById(R.id.btn_layout)

            otherAvatar = itemView.findViewById(R.id.iv_avatar_other)
            selfAvatar = itemView.findViewById(R.id.iv_avatar_self)
            otherName = itemView.findViewById(R.id.tv_name_other)
            selfName = itemView.findViewById(R.id.tv_name_self)
            statusText = itemView.findViewById(R.id.tv_invite_status)
            otherDesc = itemView.findViewById(R.id.invite_desc_tv_other)
            selfDesc = itemView.findViewById(R.id.invite_desc_tv_self)

            refuseButton = itemView.findViewById(R.id.tv_invite_refuse)
            agreeButton = itemView.findViewById(R.id.tv_invite_agree)

            agreeListener = View.OnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@OnClickListener
                }
                val listener = holder.listener
                if (listener != null) {
                    val tag = itemView.tag
                    // Agree is reported through onItemCheck with FALSE. A tag that is not a
                    // VchatUIMessage, such as before any bind, is passed on as null.
                    listener.onItemCheck(v, java.lang.Boolean.FALSE, if (tag is VchatUIMessage) tag else null)
                }
            }

            refuseListener = View.OnClickListener { v ->
                val listener = holder.listener
                if (listener != null) {
                    val tag = itemView.tag
                    // Refuse is reported through onSelectChanged instead, again with FALSE and the
                    // tagged message or null.
                    listener.onSelectChanged(v, java.lang.Boolean.FALSE, if (tag is VchatUIMessage) tag else null)
                }
            }

            refuseButton?.setOnClickListener(refuseListener)
            agreeButton?.setOnClickListener(agreeListener)
        }

        fun bindData(msgList: MutableList<VchatUIMessage>, position: Int, msgGroupId: String?, namePacketGroupId: String?, myPeerId: String?, enabled: Boolean, excludePacket: MutableList<String>?, includePacket: MutableList<String>?) {
            val message = ChatMessageHelper.getMessageAt(position, msgList)
            // On a missing message or payload, the method returns before touching any view or the
            // tag, so the holder keeps whatever it showed before.
            if (message?.message == null || message.message.welcomeNewMessage == null)
                return

            val item = message.message.welcomeNewMessage

            // The click listeners read the message from this tag.
            itemView.tag = message

            // The self branch writes only the self views. statusText and buttonLayout keep
            // whatever state an earlier bind left on this holder.
            if (ChatMessageHelper.isFromSelf(message.message, myPeerId)) {
                otherLayout?.visibility = View.GONE
                selfLayout?.visibility = View.VISIBLE
                selfDesc?.text = item.extCardText
                selfName?.text = item.teacherName

                // With an empty avatar no load is started, and the image view keeps its current
                // drawable.
                if (!TextUtils.isEmpty(item.teacherAvatar)) {
                    val avatarUrl = UrlUtil.getAlbumImageUrl(item.teacherAvatar, UrlUtil.ImageSizeType.SMALL)
                    selfAvatar?.let { Glide.with(it).load(avatarUrl).into(it) }
                }
            } else {
                otherLayout?.visibility = View.VISIBLE
                selfLayout?.visibility = View.GONE

                otherDesc?.text = item.extCardText
                otherName?.text = item.teacherName
                if (!TextUtils.isEmpty(item.teacherAvatar)) {
                    val avatarUrl = UrlUtil.getAlbumImageUrl(item.teacherAvatar, UrlUtil.ImageSizeType.SMALL)
                    otherAvatar?.let { Glide.with(it).load(avatarUrl).into(it) }
                }

                // 有值，表示已同意或拒绝
                if (!TextUtils.isEmpty(item.status)) {
                    // "1" means agreed and "2" means refused. Any other non-empty value hides the
                    // status text but leaves buttonLayout's visibility as it was.
                    if (TextUtils.equals("1", item.status)) {
                        // 已同意
                        statusText?.visibility = View.VISIBLE
                        statusText?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_agree_status)
                        statusText?.text = "已同意"
                        statusText?.setTextColor(Color.parseColor("#FFFFFF"))
                        buttonLayout?.visibility = View.GONE
                    } else if (TextUtils.equals("2", item.status)) {
                        // 已拒绝
                        statusText?.visibility = View.VISIBLE
                        statusText?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_refuse_status)
                        statusText?.text = "已拒绝"
                        statusText?.setTextColor(Color.parseColor("#FFFFFF"))
                        buttonLayout?.visibility = View.GONE
                    } else {
                        statusText?.visibility = View.GONE
                    }
                } else {
                    // 根据时间来判断是否已过期
                    if (TextUtils.isEmpty(item.expireTime)) {
                        statusText?.visibility = View.GONE
                        buttonLayout?.visibility = View.VISIBLE
                    } else {
                        // Elapsed milliseconds since the timestamp in expireTime. parseLong throws
                        // NumberFormatException for a non-numeric string.
                        val expireTime = System.currentTimeMillis() - java.lang.Long.parseLong(item.expireTime)
                        // 已过24小时失效
                        if (expireTime > 24 * 60 * 60 * 1000L) {
                            // 已过期
                            statusText?.visibility = View.VISIBLE
                            statusText?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_timeout_status)
                            statusText?.text = "已过期"
                            // Grey text sets the expired state apart from the white agreed and
                            // refused labels.
                            statusText?.setTextColor(Color.parseColor("#999999"))
                            buttonLayout?.visibility = View.GONE
                        } else {
                            statusText?.visibility = View.GONE
                            // Within the limit the buttons stay available and no status label is
                            // shown.
                            buttonLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Shared message binding runs after the card-specific views are set, and for both
            // sides.
            bindMessage(enabled, msgGroupId, message, namePacketGroupId, excludePacket, includePacket)
            // Delivery status tips go into bottomDescView, and the send time into timeView.
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            ChatMessageHelper.showSendTime(timeView, message)
        }
    }
}
