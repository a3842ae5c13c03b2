/*
 * Renders voice invite card messages in the chat list from one layout that holds both a self
 * variant and an other variant, and each bind shows exactly one of them. Binding works out how
 * many seconds are left from the invite's countdown and the message send time. When time has run
 * out on an unclicked invite, it marks the invite expired in the message's extension JSON and in
 * the message cache, and resets the small room state. A countdown button then shows styling chosen
 * by the current status. Taps and long presses return the message stored in itemView.tag to the
 * listener, so they rely on bind having run first.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.ui.view.CountDownTextView
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.lib.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.api.response.ButtonStatusBean
import com.talvetra.vchat.module_im.api.response.VoiceInviteBean
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VoiceInviteInfo
import com.talvetra.vchat.module_im.entity.VoiceInviteMessageStatusType
import com.talvetra.vchat.module_im.smallroom.SmallRoomManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Adapter delegate that renders voice invite chat messages.
 */
class VoiceInviteDelegate : BaseMessageDelegate() {

    /**
     * The six adapter values are passed to bind by position: label, title2, subtitle, isEnabled,
     * exclude and include become groupLabel, currentUserName, currentPeerUserName,
     * isPeerAccountSilence, blockIds and whiteIds.
     */
    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast below only holds for holders built by onCreateViewHolder in this delegate.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as VoiceInviteViewHolder).bind(
            items,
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
     * Inflates with attachToRoot false because RecyclerView attaches the item itself, and passes
     * renderer in as the holder's click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VoiceInviteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat_voice_invite_type, parent, false),
            renderer
        )
    }

    /**
     * Holds both the self and the other view sets, so a recycled holder can show either side.
     */
    class VoiceInviteViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val inviteTitleTv: TextView = itemView.findViewById(R.id.invite_title_tv)
        private val inviteDescTv: TextView = itemView.findViewById(R.id.invite_desc_tv)
        private val inviteActionBtn: CountDownTextView = itemView.findViewById(R.id.invite_action_btn)
        private val inviteAvatarIv: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv)
        private val otherTitleTv: TextView = itemView.findViewById(R.id.invite_title_tv_other)
        private val otherDescTv: TextView = itemView.findViewById(R.id.invite_desc_tv_other)
        private val otherActionBtn: CountDownTextView = itemView.findViewById(R.id.invite_action_btn_other)
        private val otherAvatarIv: CircleImageView = itemView.findViewById(R.id.invite_user_avatar_iv_other)
        private val otherContentLayout: LinearLayout = itemView.findViewById(R.id.ll_invite_content_other)
        private val selfContentLayout: LinearLayout = itemView.findViewById(R.id.ll_invite_content_self)

        /**
         * Listeners are set once per holder, and each handler reads itemView.tag when the click
         * happens, so it acts on whatever message was bound last.
         */
        init {
            inviteActionBtn.setOnClickListener(::onInviteClick)
            otherActionBtn.setOnClickListener(::onOtherInviteClick)

            selfContentLayout.setOnLongClickListener(::onInviteLongClick)
            otherContentLayout.setOnLongClickListener(::onOtherInviteLongClick)
        }

        /**
         * Sets the tags, picks the side, fills the card and then runs the shared base binding; if
         * there is no item or message at position, it returns early and the views keep their
         * previous content.
         */
        fun bind(
            data: List<VchatUIMessage>,
            position: Int,
            groupLabel: String?,
            currentUserName: String?,
            currentPeerUserName: String?,
            isPeerAccountSilence: Boolean,
            blockIds: List<String>?,
            whiteIds: List<String>?
        ) {
            val item = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The plain tag is what the click handlers cast back to VchatUIMessage, while the
            // keyed tag stores the same item under a resource id.
            itemView.tag = item
            itemView.setTag(R.id.im_chat_msg_item_tag, item)

            val vchatMessage = item.message ?: return
            // A message that isFromSelf is drawn in the self layout and gets send status, while
            // every other message uses the other layout; both layouts live in one holder and
            // visibility picks one per bind.
            if (ChatMessageHelper.isFromSelf(vchatMessage, currentPeerUserName)) {
                otherContentLayout.visibility = View.GONE
                selfContentLayout.visibility = View.VISIBLE
                bindInviteContent(vchatMessage, inviteTitleTv, inviteDescTv, inviteActionBtn, inviteAvatarIv, true)
                handleSendStateView(vchatMessage, null)
            } else {
                otherContentLayout.visibility = View.VISIBLE
                selfContentLayout.visibility = View.GONE
                bindInviteContent(vchatMessage, otherTitleTv, otherDescTv, otherActionBtn, otherAvatarIv, false)
            }

            // Runs after the side-specific content so the base holder can apply group label,
            // silence and block or allow lists to the same item.
            bindMessage(isPeerAccountSilence, groupLabel, item, currentUserName, blockIds, whiteIds)

            ChatMessageHelper.bindStatusTips(bottomDescView, item)
            ChatMessageHelper.showSendTime(timeView, item)
        }

        private fun bindInviteContent(
            vchatMessage: VchatMessage,
            titleTv: TextView,
            descTv: TextView,
            actionBtn: CountDownTextView,
            avatarIv: CircleImageView,
            isSelf: Boolean
        ) {
            // A message without invite data leaves the previous views untouched. Self messages
            // read the fr side of the invite and others read the to side.
            val inviteMessage = vchatMessage.vchatVoiceInviteMessage ?: return
            val voiceInvite = (if (isSelf) inviteMessage.fr else inviteMessage.to) ?: return

            // Seconds left on the invite since the message was sent, never below zero
            val countDown = (voiceInvite.countDown -
                    ((System.currentTimeMillis() - vchatMessage.messageSendTime) / 1000L).toInt()
                    ).coerceAtLeast(0)
            val inviteId = inviteMessage.inviteId

            // With countDown 60 and a message sent 75 s ago, 60 - 75 = -15 is raised to 0. An
            // unclicked invite is therefore saved as expired before anything is drawn, so the
            // button below picks the expired style.
            if (countDown == 0 && vchatMessage.voiceInviteStatus == VoiceInviteMessageStatusType.UN_CLICK.status) {
                vchatMessage.updateInviteStatus(VoiceInviteMessageStatusType.EXPIRED.status)
                VchatMessageCache.getInstance().updateMessage(vchatMessage)
                SmallRoomManager.resetCurrentState(inviteId)
            }

            // The button is styled from the status it has now, which may be the expired status
            // just written, and it starts disabled on every bind.
            titleTv.text = voiceInvite.title
            descTv.text = voiceInvite.desc
            actionBtn.apply {
                updateInviteButton(this, voiceInvite, vchatMessage.voiceInviteStatus)
                isEnabled = false

                // Only an unclicked invite gets a real countdown, using the remaining seconds, the
                // send time and the full duration. Other statuses pass -1 for every time value.
                if (vchatMessage.voiceInviteStatus == VoiceInviteMessageStatusType.UN_CLICK.status) {
                    startCountDown(countDown, !isSelf, false, vchatMessage.messageSendTime, voiceInvite.countDown)
                } else {
                    startCountDown(
                        -1,
                        !isSelf,
                        false,
                        -1L,
                        -1
                    )
                }
                // The listener captures this message and invite. It checks the status again when
                // it fires because a click may have changed the status during the countdown, and
                // only an invite still unclicked is expired and saved.
                setCountDownCompleteListener {
                    if (vchatMessage.voiceInviteStatus == VoiceInviteMessageStatusType.UN_CLICK.status) {
                        SmallRoomManager.resetCurrentState(inviteId)
                        vchatMessage.updateInviteStatus(VoiceInviteMessageStatusType.EXPIRED.status)
                        VchatMessageCache.getInstance().updateMessage(vchatMessage)
                        updateInviteButton(this@apply, voiceInvite, VoiceInviteMessageStatusType.EXPIRED.status)
                    } else {
                        updateInviteButton(this@apply, voiceInvite, vchatMessage.voiceInviteStatus)
                    }
                }
            }

            // The avatar comes from the chosen side's icon, so self and other cards can show
            // different images.
            Glide.with(avatarIv).load(voiceInvite.icon).into(avatarIv)
        }

        /**
         * Maps the status to its button data. An unknown status or missing buttons gives the
         * default label and a null background.
         */
        private fun updateInviteButton(actionBtn: CountDownTextView, voiceInvite: VoiceInviteBean, inviteStatus: Int) {
            val buttonBean = when (inviteStatus) {
                VoiceInviteMessageStatusType.UN_CLICK.status -> voiceInvite.buttons?.typeUnClick
                VoiceInviteMessageStatusType.CLICKED.status -> voiceInvite.buttons?.typeClicked
                VoiceInviteMessageStatusType.EXPIRED.status -> voiceInvite.buttons?.typeExpired
                else -> null
            }
            actionBtn.background = createButtonBackground(buttonBean)
            actionBtn.text = if (buttonBean == null) {
                DeviceInfo.getString2(R.string.im_call_chat_item_btn_default)
            } else {
                buttonBean.text
            }
        }

        /**
         * Needs at least two colour stops and uses only the first two. The result gets a 25dp
         * corner radius, and if there are fewer stops or creation returns null, the background is
         * cleared.
         */
        private fun createButtonBackground(buttonBean: ButtonStatusBean?): GradientDrawable? {
            val colour = buttonBean?.colour
            return if (colour != null && colour.size >= 2) {
                TextFormatUtils.createGradientDrawable(
                    Pair(colour[0].point, colour[0].value),
                    Pair(colour[1].point, colour[1].value)
                )?.apply {
                    cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp)
                        .toFloat()
                }
            } else {
                null
            }
        }

        /**
         * Creates the invite info if it is missing, then writes the whole extension back into
         * additionalText as JSON, so the status survives being stored through the cache.
         */
        private fun VchatMessage.updateInviteStatus(inviteStatus: Int){
            val vchatExtMessage = this.vchatExtMessage
            vchatExtMessage.voiceInvite = (vchatExtMessage.voiceInvite ?: VoiceInviteInfo()).also {
                it.inviteStatus = inviteStatus
            }
            this.additionalText = GsonUtils.toJson(vchatExtMessage)
        }

        /**
         * The self button passes through the double-click check on itemView before reporting,
         * while the other button reports every tap.
         */
        private fun onInviteClick(v: View){
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return
            }
            listener?.onRetryClick(v, itemView.tag as VchatUIMessage)
        }

        private fun onOtherInviteClick(v: View){
            listener?.onRetryClick(v, itemView.tag as VchatUIMessage)
        }

        /**
         * When no listener is set, this returns true, so the long press counts as handled.
         */
        private fun onInviteLongClick(v: View): Boolean{
            return listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
        }

        private fun onOtherInviteLongClick(v: View): Boolean{
            return listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
        }
    }

    /**
     * This value is the key that routes voice invite card messages to this delegate.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.VOICE_INVITE_CARD
}
