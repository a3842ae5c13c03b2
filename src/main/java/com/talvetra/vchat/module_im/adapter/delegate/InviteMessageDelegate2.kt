/*
 * Renders invite cards in a chat RecyclerView. The delegate inflates the invite layout and passes
 * its bind inputs to InviteViewHolder. The holder shows either the self or the other half of the
 * layout, fills that half's title, description, action button, avatar and background, then runs
 * the shared message binding. bind stores the message wrapper in itemView.tag, and every click and
 * long-press handler casts that tag back to pass the wrapper to the listener.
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
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatInviteMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class InviteMessageDelegate2 : BaseMessageDelegate() {

    /**
     * Ties this delegate to messages of the INVITE content type.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.INVITE

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        // The cast assumes the holder came from this delegate's onCreateViewHolder; any other
        // holder type throws ClassCastException.
        val inviteHolder = holder as InviteViewHolder
        inviteHolder.bind(items, position, groupAdapter?.label, title, subtitle,
                enabled, exclude, include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_invite_type, parent, false)
        // renderer becomes the holder's ChatItemActionListener, so it receives every click and
        // long press from this row.
        return InviteViewHolder(itemView, renderer)
    }

    class InviteViewHolder internal constructor(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Views of the self-side card; the self-side action button's clicks are filtered by
         * DoubleClickInterceptor.
         */
        private val titleTv: TextView
        private val descTv: TextView
        private val actionBtn: TextView
        private val avatarIv: CircleImageView
        private val selfLayout: View

        private val selfContent: LinearLayout
        /**
         * Views of the other-side card, bound by the same helper as the self side.
         */
        private val otherTitleTv: TextView
        private val otherDescTv: TextView
        private val otherActionBtn: TextView
        private val otherAvatarIv: CircleImageView
        private val otherContent: LinearLayout

        private val otherLayout: View
        /**
         * Shown only on the other side, and only when messageType is 2.
         */
        private val nickNameTv: TextView


        /**
         * Fills one side's card; the caller picks the side by passing either the self or the other
         * set of views.
         */
        private fun bindInviteContent(inviteMessage: VchatInviteMessage,
                                      titleTv: TextView, descTv: TextView,
                                      actionBtn: TextView, avatarIv: CircleImageView,
                                      bgLayout: View) {
            titleTv.text = inviteMessage.title
            descTv.text = inviteMessage.desc
            actionBtn.text = inviteMessage.actionText
            // Only the first goto entity is read. With two entries, the button shows the first
            // one's "title". If the map is null or has no "title", the button stays visible with
            // empty text.
            if (inviteMessage.gotoEntityList != null && inviteMessage.gotoEntityList.size > 0) {
                val map = GotoHelper2.getGotoParams(inviteMessage.gotoEntityList[0])
                // A non-String value under "title" makes this cast throw.
                val title = map?.get("title") as String? ?: ""
                actionBtn.text = title
                actionBtn.visibility = View.VISIBLE
            } else {
                actionBtn.visibility = View.GONE
            }
            Glide.with(avatarIv)
                    .load(inviteMessage.avatarUrl)
                    .into(avatarIv)

            // The else branch resets the default card drawable, so a recycled holder does not keep
            // a previous bitmap background. The Glide path sets the background later, when the
            // bitmap is ready.
            if (!TextUtils.isEmpty(inviteMessage.bg)) {
                Glide.with(bgLayout)
                        .asBitmap()
                        .load(inviteMessage.bg)
                        .into(InviteBackgroundTarget(bgLayout))
            } else {
                bgLayout.background = AppEnvironment.getDrawable(R.drawable.im_invite_card_bg)
            }

        }

        internal fun bind(data: List<VchatUIMessage>, position: Int,
                          groupLabel: String?, title: String?,
                          subtitle: String?, enabled: Boolean,
                          exclude: List<String>?, include: List<String>?) {
            // With no message at this position the holder returns early and keeps whatever the
            // previous bind showed.
            val wrapper = ChatMessageHelper.getMessageAt(position, data) ?: return

            // Both tags are set before the null checks below, so click handlers can read the
            // wrapper even when the invite content is missing.
            itemView.tag = wrapper
            itemView.setTag(R.id.im_chat_msg_item_tag, wrapper)
            // A null message or inviteMessage stops here. Visibility and content then stay as the
            // previous bind left them.
            val message = wrapper.message ?: return
            val inviteMessage = message.inviteMessage ?: return
            // When isFromSelf returns true, the self layout is shown and the send state is
            // updated. Otherwise the other layout is shown with an optional nickname.
            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                otherContent.visibility = View.GONE
                selfContent.visibility = View.VISIBLE
                bindInviteContent(inviteMessage,
                        titleTv, descTv, actionBtn,
                        avatarIv, selfLayout)
                // The send-state view is updated only for the self side.
                handleSendStateView(message, null)
            } else {
                otherContent.visibility = View.VISIBLE
                selfContent.visibility = View.GONE
                bindInviteContent(inviteMessage,
                        otherTitleTv, otherDescTv, otherActionBtn,
                        otherAvatarIv, otherLayout)
                // group chat messages show the sender's nickname
                if (message.messageType == 2) {
                    nickNameTv.visibility = View.VISIBLE
                    nickNameTv.text = getMessageTitle(message)
                } else {
                    nickNameTv.visibility = View.GONE
                }
            }

            // The shared message binding and the status and time views run after both branches,
            // using the values passed in by the delegate.
            bindMessage(enabled, groupLabel, wrapper, title, exclude, include)
            ChatMessageHelper.bindStatusTips(bottomDescView, wrapper)
            ChatMessageHelper.showSendTime(timeView, wrapper)
        }

        init {

            titleTv = itemView.findViewById(R.id.invite_title_tv)
            descTv = itemView.findViewById(R.id.invite_desc_tv)
            actionBtn = itemView.findViewById(R.id.invite_action_btn)
            avatarIv = itemView.findViewById(R.id.invite_user_avatar_iv)
            selfLayout = itemView.findViewById(R.id.invite_layout_self)
            selfContent = itemView.findViewById(R.id.ll_invite_content_self)
            // The click reads itemView.tag when it fires, so it always uses the wrapper from the
            // latest bind.
            actionBtn.setOnClickListener { v -> onActionClick(itemView, v) }


            otherTitleTv = itemView.findViewById(R.id.invite_title_tv_other)
            otherDescTv = itemView.findViewById(R.id.invite_desc_tv_other)
            otherActionBtn = itemView.findViewById(R.id.invite_action_btn_other)
            otherAvatarIv = itemView.findViewById(R.id.invite_user_avatar_iv_other)
            otherActionBtn.setOnClickListener { v -> onOtherActionClick(itemView, v) }

            otherContent = itemView.findViewById(R.id.ll_invite_content_other)
            otherLayout = itemView.findViewById(R.id.invite_layout_other)

            // Long presses are taken on the card layouts, not on the whole row.
            selfLayout.setOnLongClickListener { view -> onSelfLongClick(itemView, view) }
            otherLayout.setOnLongClickListener { view -> onOtherLongClick(itemView, view) }
            nickNameTv = itemView.findViewById(R.id.chat_group_user_nick_name)

        }

        /**
         * The other-side action reports onDeleteClick, like the self-side action, but without the
         * double-click filter.
         */
        private fun onOtherActionClick(itemView: View, view: View) {

            val listener = this.listener
            listener?.onDeleteClick(view, itemView.tag as VchatUIMessage)

        }

        private fun onActionClick(itemView: View, view: View) {

            // A second tap within the interceptor's window is dropped.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val listener = this.listener
            listener?.onDeleteClick(view, itemView.tag as VchatUIMessage)

        }

        private fun onSelfLongClick(itemView: View, view: View): Boolean {

            val listener = this.listener
            // With no listener the long press is reported as handled (true). Otherwise the
            // listener's result is returned.
            return if (listener == null) true else listener.onItemLongPress(view, itemView.tag as VchatUIMessage)

        }

        private fun onOtherLongClick(itemView: View, view: View): Boolean {
            val listener = this.listener
            return if (listener == null) true else listener.onItemLongPress(view, itemView.tag as VchatUIMessage)
        }

        /**
         * Glide target that applies the loaded bitmap as the given view's background.
         */
        internal class InviteBackgroundTarget(private val view: View) : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                view.background = BitmapDrawable(resource)
            }
        }
    }
}
