/*
 * Renders group notice broadcast messages in a chat list as either the self-sent or the received
 * bubble, with an optional report-selection mode. The delegate picks a layout from reportMode when
 * it creates a holder. On each bind it copies reportMode and its statusMap into the holder and
 * calls bind with values it inherits from its base class. bind fills one of the two bubbles: it
 * prefers rich titles over plain text, shows sender role tags for one message type, and wires up
 * the selection icon. Tapping that icon toggles the message's isReportSelected flag, with at most
 * one message selected, and asks the listener to refresh the list.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Delegate for a single content type; context and selectable are only forwarded to the holders it
 * creates.
 */
class GroupNoticeDelegate2(
        private val context: Context? = null,
        private val selectable: Boolean = false
) : BaseMessageDelegate() {

    var reportMode: Boolean = false // 是不是举报模式
    /**
     * Handed to holders by reference on every bind, so later changes here reach each holder at its
     * next bind. bind looks it up by sender id, and a missing key counts as false.
     */
    var statusMap: HashMap<String, Boolean> = HashMap()


    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_GROUP_NOTICE_BROADCAST
    }

    /**
     * The layout is fixed when the holder is inflated. Changing reportMode later only changes the
     * show and hide logic in bind for existing holders, not which layout they use.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutId:Int
        if(reportMode){
            layoutId = R.layout.item_chat_group_notice_broadcast_type_for_report
        }else {
            layoutId = R.layout.item_chat_group_notice_broadcast_type
        }
        return GroupNoticeViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false),
                renderer, context, selectable)
    }

    /**
     * The base bind runs first. The delegate's current mode and map are then pushed into the
     * holder before bind reads them, because bind checks both reportMode and statusMap.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as? GroupNoticeViewHolder)?.apply {
            this.reportMode = this@GroupNoticeDelegate2.reportMode
            this.statusMap = this@GroupNoticeDelegate2.statusMap
            // enabled is passed as bind's selectable argument, and label is null when groupAdapter
            // is absent.
            bind(items, position, groupAdapter?.label, title, subtitle, enabled,exclude,include)
        }
    }

    class GroupNoticeViewHolder constructor(
            itemView: View,
            listener: ChatItemActionListener?,
            private val context: Context?,
            private val selectable: Boolean
    ) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private val othersTextLayout: RelativeLayout = itemView.findViewById(R.id.rl_text_others)
        private val othersText: TextView = itemView.findViewById(R.id.tv_chat_content_others)
        private val selfText: TextView = itemView.findViewById(R.id.tv_chat_content_self)
        private val selfTextLayout: RelativeLayout = itemView.findViewById(R.id.rl_text_self)
        /**
         * The four select views are nullable, so with a layout that lacks their ids findViewById
         * returns null and the safe calls in bind skip them.
         */
        private val selfSelectLayout: View? = itemView.findViewById(R.id.group_report_self_msg_select_layout)
        private val selfSelectIcon: ImageView? = itemView.findViewById(R.id.group_report_self_msg_select_iv)
        private val othersSelectLayout: View? = itemView.findViewById(R.id.group_report_msg_select_layout)
        private val othersSelectIcon: ImageView? = itemView.findViewById(R.id.group_report_msg_select_iv)
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)
        private val nickName: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)
        private val ownerTag: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)
        private val othersNoticeIcon: ImageView = itemView.findViewById(R.id.tv_chat_group_notice_tag_icon)
        private val selfNoticeIcon: ImageView = itemView.findViewById(R.id.tv_chat_self_group_notice_tag_icon)

        /**
         * Records which bubble the last bind showed.
         */
        var selfSide = false
        var reportMode= false // 是否是举报选择模式
        var statusMap: HashMap<String, Boolean> = HashMap()


        /**
         * One shared listener serves both select icons, so the same toggle rules apply on either
         * side.
         */
        private val clickListener = View.OnClickListener {
            onSelectClick(this, itemView, it)
        }

        /**
         * DoubleClickInterceptor on the item view filters out rapid repeat taps. Selection is
         * capped at one: with selectedCount 1, tapping an unselected icon shows a toast and
         * changes nothing, while tapping the already selected icon still clears it. A null
         * listener counts as zero selected.
         */
        private fun onSelectClick(holder: GroupNoticeViewHolder, itemView: View, selectView: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return
            if (selectView.isSelected.not() && (holder.listener?.selectedCount ?: 0) >= 1)  {
                ToastUtil.show("最多可选1条消息")
                return
            }
            selectView.isSelected = !selectView.isSelected
            // The message comes from the item view's tag set in bind. If that tag is not a
            // VchatUIMessage, the icon still toggles but no flag is stored.
            val message: VchatUIMessage? = itemView.tag as? VchatUIMessage
            message?.message?.isReportSelected = selectView.isSelected
           holder.listener?.onListRefresh()
        }

        /**
         * Returns early, leaving the views as they were, when the position yields no message or
         * the message has no inner message. In the second case the three tags have already been
         * set.
         */
        fun bind(data: List<VchatUIMessage>, position:Int, label: String?, title: String?, subtitle: String?,
                 selectable: Boolean,exclude:MutableList<String>?,include:MutableList<String>?) {
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.setTag(message)
            othersText.setTag(R.id.im_chat_msg_item_tag, message)
            selfText.setTag(R.id.im_chat_msg_item_tag, message)
            val vm = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // subtitle is what decides here whether the message counts as sent by this user.
            val isSelf = ChatMessageHelper.isFromSelf(vm, subtitle)
            // Both branches set the visibility of both bubbles and of every optional view, because
            // a recycled holder may still carry the other side's state.
            if (isSelf) {
                selfSide = true
                selfTextLayout.visibility = View.VISIBLE
                othersTextLayout.visibility = View.GONE
                // Non-empty titles take precedence and are rendered as rich text. Otherwise the
                // plain text is built into a spannable, using an empty string when text is null,
                // and LinkTouchMovementMethod handles link taps.
                if(!vm.groupNoticeBroadcastMessage.titles.isNullOrEmpty()){
                    val ss = SpannableStringBuilder()
                    RichTextSpanBuilder.appendRichText(selfText,ss,vm.groupNoticeBroadcastMessage.titles)
                    selfText.text =ss
                }else {
                    selfText.text = TextMessageDelegate.buildSpannable(vm, vm.groupNoticeBroadcastMessage.text ?: "",context)
                    selfText.setMovementMethod(LinkTouchMovementMethod.getInstance())
                    selfText.setHintTextColor(DeviceInfo.getColor(R.color.color_00000000))
                }
                // Only the self bubble shows sending state, through the loading view.
                handleSendStateView(vm, loadingView)
                if (reportMode) {
                    selfSelectLayout?.visibility = View.VISIBLE
                    // The icon state is restored from the message's stored flag, so a selection
                    // survives view recycling.
                    selfSelectIcon?.isSelected = vm.isReportSelected
                    selfSelectIcon?.setOnClickListener(clickListener)
                } else {
                    selfSelectLayout?.visibility = View.GONE
                }
                // The notice icon depends on the recipient id: when GroupHelper.hasGpfPrefix
                // accepts vm.to, the family notice icon is used instead of the plain one.
                if (GroupHelper.hasGpfPrefix(vm.to)) {
                    selfNoticeIcon.setImageResource(R.drawable.group_family_notice_msg_icon)
                } else {
                    selfNoticeIcon.setImageResource(R.drawable.group_notice_msg_icon)
                }

            } else {
                selfSide = false
                selfTextLayout.visibility = View.GONE
                othersTextLayout.visibility = View.VISIBLE
                if(!vm.groupNoticeBroadcastMessage.titles.isNullOrEmpty()){
                    val ss = SpannableStringBuilder()
                    RichTextSpanBuilder.appendRichText(othersText,ss,vm.groupNoticeBroadcastMessage.titles)
                    othersText.text =ss
                }else {
                    othersText.text = TextMessageDelegate.buildSpannable(vm, vm.groupNoticeBroadcastMessage?.text ?: "",context)
                    othersText.setMovementMethod(LinkTouchMovementMethod.getInstance())
                    othersText.setHintTextColor(DeviceInfo.getColor(R.color.color_00000000))
                }
                // Sender name and role tag appear only for messageType 2; other types hide both.
                if (vm.messageType == 2) {
                    nickName.visibility = View.VISIBLE
                    nickName.setText(getMessageTitle(vm))
                    // The role code from getMessageSubtitle picks the tag text, text color and
                    // background. For example, "1002" uses the manager1 background, "1003" uses
                    // manager2, and any unlisted code hides the tag.
                    when (getMessageSubtitle(vm)) {
                        "1" -> {//群主
                            ownerTag.visibility = View.VISIBLE
                            ownerTag.text = "群主"
                            ownerTag.setTextColor(Color.parseColor("#603404"))
                            ownerTag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                        }
                        "2" -> {//管理员
                            ownerTag.visibility = View.VISIBLE
                            ownerTag.text = "管理员"
                            ownerTag.setTextColor(Color.parseColor("#C36814"))
                            ownerTag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                        }
                        "1001" -> {//族长
                            ownerTag.visibility = View.VISIBLE
                            ownerTag.text = "族长"
                            ownerTag.setTextColor(Color.parseColor("#603404"))
                            ownerTag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                        }
                        "1002" -> {//副族长
                            ownerTag.visibility = View.VISIBLE
                            ownerTag.setTextColor(Color.parseColor("#135243"))
                            ownerTag.text = "副族长"
                            ownerTag.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                        }
                        "1003" -> {//长老
                            ownerTag.visibility = View.VISIBLE
                            ownerTag.text = "长老"
                            ownerTag.setTextColor(Color.parseColor("#5127A6"))
                            ownerTag.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                        }
                        else -> {
                            ownerTag.visibility = View.GONE
                        }
                    }
                } else {
                    nickName.visibility = View.GONE
                    ownerTag.visibility = View.GONE
                }
                if (reportMode) {
                    othersSelectLayout?.visibility = View.VISIBLE
                    // As on the self side, the selection shown comes from the message flag, and
                    // the shared click listener applies the one-message cap.
                    othersSelectIcon?.isSelected = vm.isReportSelected
                    othersSelectIcon?.setOnClickListener(clickListener)
                } else {
                    othersSelectLayout?.visibility = View.GONE
                }
                if (GroupHelper.hasGpfPrefix(vm.to)) {
                    othersNoticeIcon.setImageResource(R.drawable.group_family_notice_msg_icon)
                } else {
                    othersNoticeIcon.setImageResource(R.drawable.group_notice_msg_icon)
                }
            }
            // The sender's status is looked up in statusMap by vm.from and defaults to false when
            // the map has no entry.
            bindMessageInternal(selectable,label, message, title, exclude,include,statusMap.get(vm.from) ?: false)

            updateBadges(vm)
        }

        /**
         * A long press on either bubble's text reports the message stored in the item view's tag,
         * so it depends on bind having run first. With no listener, the press is still consumed by
         * returning true.
         */
        init {
            selfText.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage)?:true
            }
            othersText.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage)?:true
            }
        }
    }
}
