/*
 * Draws game invite cards in the chat list and keeps their buttons and countdown in step with the
 * invite status. The delegate inflates the card and passes each bind to GameInviteViewHolder,
 * which shows either the self layout or the other layout depending on the sender check. bindInvite
 * fills the chosen layout from the sender (fr) or receiver (to) part of the invite and starts a
 * countdown. If that countdown is at zero while the invite is still UN_CLICK, either on bind or
 * when it completes, the status becomes EXPIRED, is written into the message's additionalText JSON
 * and saved through VchatMessageCache, and SmallRoomManager is reset for that invite. Clicks and
 * long presses read the message from itemView.tag, so bindData must store the tag before any
 * listener fires.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.framework.ui.view.CountDownTextView
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.api.response.VchatGameInviteMessage
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.GameInviteInfo
import com.talvetra.vchat.module_im.entity.GameInviteMessageStatusType
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.smallroom.SmallRoomManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class GameInviteAdapterDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The holder receives renderer as its ChatItemActionListener. The layout is inflated with
        // attachToRoot set to false, because RecyclerView attaches item views itself.
        return GameInviteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_chat_game_invite_type,
                    parent,
                    false
                ),
            renderer
        )
    }

    /**
     * The base bind runs first, then the delegate's current settings go to the holder. The
     * subtitle value is the one bindData hands to ChatMessageHelper.isFromSelf.
     */
    override fun onBindViewHolder(
        data: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(data, position, holder, payloads)
        val invite = holder as GameInviteViewHolder
        invite.bindData(
            data,
            position,
            groupAdapter?.label,
            title2,
            subtitle,
            enabled,
            exclude,
            include
        )
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_GAME_INVITE_CARD
    }

    /**
     * Holds both card variants, the one shown for messages judged as sent by this user and the one
     * with accept and refuse buttons, and switches between them on every bind. The click and
     * long-press listeners are set once in init and read the current message from itemView.tag.
     * Each bind replaces the countdown-complete listener, so a recycled holder only acts on the
     * message it now shows.
     */
    class GameInviteViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Fields without the Other suffix belong to the self layout. updateButtons writes to these
         * fields directly, whatever countdown view bindInvite was given.
         */
        private val titleView: TextView
        private val descView: TextView
        private val countDownView: CountDownTextView
        private val avatarView: CircleImageView
        private val actionButton: TextView
        private val cardBackground: RoundCornerImageView
        private val titleOtherView: TextView
        private val descOtherView: TextView
        private val actionButtonOther: TextView
        private val refuseButtonOther: TextView
        private val avatarOtherView: CircleImageView
        private val countDownOtherView: CountDownTextView
        private val cardBackgroundOther: RoundCornerImageView


        /**
         * Exactly one of these two containers is visible after bindData.
         */
        private val contentOtherLayout: LinearLayout
        private val contentSelfLayout: LinearLayout

        init {
            titleView = itemView.findViewById(R.id.invite_title_tv)
            descView = itemView.findViewById(R.id.invite_desc_tv)
            countDownView = itemView.findViewById(R.id.invite_count_down_text)
            avatarView = itemView.findViewById(R.id.invite_user_avatar_iv)
            actionButton = itemView.findViewById(R.id.invite_action_btn)
            cardBackground = itemView.findViewById(R.id.invite_card_background)
            titleOtherView = itemView.findViewById(R.id.invite_title_tv_other)
            descOtherView = itemView.findViewById(R.id.invite_desc_tv_other)
            actionButtonOther = itemView.findViewById(R.id.invite_action_btn_other)
            refuseButtonOther = itemView.findViewById(R.id.invite_refuse_btn_other)
            avatarOtherView =
                itemView.findViewById(R.id.invite_user_avatar_iv_other)
            countDownOtherView =
                itemView.findViewById(R.id.invite_count_down_text_other)
            cardBackgroundOther =
                itemView.findViewById(R.id.invite_card_background_other)
            contentOtherLayout =
                itemView.findViewById(R.id.ll_invite_content_other)
            contentSelfLayout = itemView.findViewById(R.id.ll_invite_content_self)
            // Only the accept button is filtered through DoubleClickInterceptor. The message comes
            // from the tag that bindData sets.
            actionButtonOther.setOnClickListener { v: View? ->
                if (DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    listener?.onContentClick(v, itemView.tag as VchatUIMessage)
                }
            }
            // The refuse button reports through onAvatarClick with the bound message.
            refuseButtonOther.setOnClickListener {
                listener?.onAvatarClick(it, itemView.tag as VchatUIMessage)
            }
            // If there is no listener, the long press returns true and is consumed.
            contentSelfLayout.setOnLongClickListener {
                listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            contentOtherLayout.setOnLongClickListener {
                listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
        }

        fun bindData(
            data: List<VchatUIMessage>, position: Int,
            label: String?, title2: String?, subTitle: String?, enabled: Boolean,
            exclude: List<String?>?, include: List<String?>?
        ) {
            // The tags are stored before the null check on message.message, so the click listeners
            // can still read a message that has no inner VchatMessage.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = message
            itemView.setTag(R.id.im_chat_msg_item_tag, message)
            val msg = message.message ?: return
            // When isFromSelf is true, this holder shows the self card and its send state.
            // Otherwise it shows the card with accept and refuse buttons. Only one of the two
            // layouts is visible at a time.
            if (ChatMessageHelper.isFromSelf(msg, subTitle)) {
                contentOtherLayout.visibility = View.GONE
                contentSelfLayout.visibility = View.VISIBLE
                bindInvite(msg, titleView, descView, countDownView, avatarView, cardBackground, true)
                handleSendStateView(msg, null)
            } else {
                contentOtherLayout.visibility = View.VISIBLE
                contentSelfLayout.visibility = View.GONE
                bindInvite(msg, titleOtherView, descOtherView, countDownOtherView, avatarOtherView, cardBackgroundOther, false)
            }
            // These calls run for both layouts once the matching card has been filled.
            bindMessage(enabled, label, message, title2, exclude, include)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            ChatMessageHelper.showSendTime(timeView, message)
        }

        /**
         * The target views come in as parameters, so the same steps can fill either the self card
         * or the other card.
         */
        private fun bindInvite(
            message: VchatMessage,
            titleView: TextView,
            desView: TextView,
            countDownView: CountDownTextView,
            avatarView: CircleImageView,
            cardBackground: RoundCornerImageView,
            isSelf: Boolean
        ) {
            val invite: VchatGameInviteMessage = message.vchatGameInviteMessage ?: return
            // The self card reads the sender's part and the other card reads the receiver's part.
            // If that part is missing, the views keep whatever a recycled holder last showed.
            val inviteBean = if (isSelf) invite.fr else invite.to
            if (inviteBean == null) return
            // countDown is in seconds and messageSendTime is in milliseconds. For example, with
            // countDown 60 and a message sent 25,000 ms ago, 60 - 25 gives 35 seconds left. A
            // message sent 90 s ago gives -30, which the next line clamps to 0.
            var remainingTime = inviteBean.countDown - ((System.currentTimeMillis() - message.messageSendTime) / 1000L).toInt()
            if (remainingTime < 0) remainingTime = 0
            val finalRemainTime = remainingTime
            val inviteId = invite.inviteId
            // Expiry is applied here, before the labels and countdown below are set. A card whose
            // time ran out while it was off screen is therefore saved as EXPIRED on its next bind.
            if (finalRemainTime == 0 && message.gameInviteStatus == GameInviteMessageStatusType.UN_CLICK.status) {
                setInviteStatus(message, GameInviteMessageStatusType.EXPIRED.status)
                VchatMessageCache.getInstance().updateMessage(message)
                SmallRoomManager.resetCurrentState(inviteId)
            }
            titleView.text = inviteBean.title
            desView.text = inviteBean.desc
            updateButtons(message.gameInviteStatus, isSelf)
            // Any status other than UN_CLICK still calls startCountDown, with -1 in place of the
            // time values.
            if (message.gameInviteStatus == GameInviteMessageStatusType.UN_CLICK.status) {
                countDownView.startCountDown(
                    finalRemainTime, !isSelf, false, message.messageSendTime, inviteBean.countDown
                )
            } else {
                countDownView.startCountDown(-1, !isSelf, false, -1, -1)
            }
            // The listener keeps message, isSelf and inviteId from this bind. On completion it
            // expires the invite only if it is still UN_CLICK. Otherwise it redraws the buttons
            // with the current status.
            countDownView.setCountDownCompleteListener(object : CountDownTextView.CountDownCompleteListener {
                override fun completeCountDown() {
                    if (message.gameInviteStatus == GameInviteMessageStatusType.UN_CLICK.status) {
                        SmallRoomManager.resetCurrentState(inviteId)
                        setInviteStatus(message, GameInviteMessageStatusType.EXPIRED.status)
                        VchatMessageCache.getInstance().updateMessage(message)
                        // EXPIRED is passed in directly instead of being read back from the
                        // message.
                        updateButtons(GameInviteMessageStatusType.EXPIRED.status, isSelf)
                    } else {
                        updateButtons(message.gameInviteStatus, isSelf)
                    }
                }
            })
            // Glide.with(view) ties each load to the view's lifecycle. Loading into the same view
            // replaces an earlier request, so a recycled card does not receive a stale image.
            Glide.with(avatarView).load(inviteBean.icon).into(avatarView)
            Glide.with(cardBackground).load(inviteBean.backgroundUrl).into(cardBackground)
        }

        /**
         * The self card only changes the text, color and background of its single button and shows
         * or hides its countdown. The other card shows or hides accept, and enables or disables
         * refuse. A status that matches none of the four branches leaves the views unchanged.
         */
        private fun updateButtons(status: Int, isSelf: Boolean) {
            if (status == GameInviteMessageStatusType.UN_CLICK.status) {
                if (isSelf) {
                    actionButton.text = "等待对方加入"
                    actionButton.setTextColor(Color.WHITE)
                    actionButton.setBackgroundResource(R.drawable.im_game_invite_btn_bg)
                    countDownView.visibility = View.VISIBLE
                } else {
                    // Both buttons are shown and enabled again here, because a recycled holder may
                    // still have them hidden or disabled from an invite that was already answered.
                    refuseButtonOther.visibility = View.VISIBLE
                    actionButtonOther.visibility = View.VISIBLE
                    actionButtonOther.text = "接受"
                    refuseButtonOther.isEnabled = true
                    refuseButtonOther.text = "拒绝"
                    refuseButtonOther.setBackgroundResource(R.drawable.im_game_invite_btn_bg_white)
                    countDownOtherView.visibility = View.VISIBLE
                }
            } else if (status == GameInviteMessageStatusType.REFUSE.status) {
                if (isSelf) {
                    actionButton.text = "对方已拒绝"
                    actionButton.setTextColor(Color.parseColor("#4D000000"))
                    actionButton.setBackgroundResource(R.drawable.im_game_invite_btn_bg_white)
                    countDownView.visibility = View.GONE
                } else {
                    // After a refusal, acceptance or expiry, the accept button is hidden and the
                    // disabled refuse button shows the outcome text.
                    actionButtonOther.visibility = View.GONE
                    refuseButtonOther.text = "已拒绝"
                    refuseButtonOther.isEnabled = false
                    refuseButtonOther.setBackgroundResource(R.drawable.im_game_invite_btn_bg_white)
                    countDownOtherView.visibility = View.GONE
                }
            } else if (status == GameInviteMessageStatusType.ACCEPT.status) {
                if (isSelf) {
                    actionButton.text = "对方已接受"
                    actionButton.setTextColor(Color.parseColor("#4D000000"))
                    actionButton.setBackgroundResource(R.drawable.im_game_invite_btn_bg_white)
                    countDownView.visibility = View.GONE
                } else {
                    actionButtonOther.visibility = View.GONE
                    refuseButtonOther.text = "已接受"
                    refuseButtonOther.isEnabled = false
                    refuseButtonOther.setBackgroundResource(R.drawable.im_game_invite_btn_bg_white)
                    countDownOtherView.visibility = View.GONE
                }
            } else if (status == GameInviteMessageStatusType.EXPIRED.status) {
                if (isSelf) {
                    actionButton.text = "已失效"
                    actionButton.setTextColor(Color.parseColor("#4D000000"))
                    actionButton.setBackgroundResource(R.drawable.im_game_invite_btn_bg_expire)
                    countDownView.visibility = View.GONE
                } else {
                    actionButtonOther.visibility = View.GONE
                    refuseButtonOther.text = "已失效"
                    refuseButtonOther.isEnabled = false
                    refuseButtonOther.setBackgroundResource(R.drawable.im_game_invite_btn_bg_expire)
                    countDownOtherView.visibility = View.GONE
                }
            }
        }

        /**
         * Creates GameInviteInfo when the extension has none, stores the status, and serializes
         * the whole extension message back into additionalText. Both callers call
         * VchatMessageCache.updateMessage right after this.
         */
        private fun setInviteStatus(message: VchatMessage, status: Int) {
            val extMessage = message.vchatExtMessage
            var gameInviteInfo = extMessage.gameInvite
            if (gameInviteInfo == null) {
                gameInviteInfo = GameInviteInfo()
            }
            gameInviteInfo.inviteStatus = status
            extMessage.gameInvite = gameInviteInfo
            message.additionalText = GsonUtils.toJson(extMessage)
        }
    }

}
