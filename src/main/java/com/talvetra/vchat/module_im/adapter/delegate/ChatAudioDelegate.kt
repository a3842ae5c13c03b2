package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.api.response.MessageBubbleInfo
import com.talvetra.vchat.module_im.bubble.BubbleCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.view.MessageBubbleAnimView
import com.talvetra.vchat.module_im.widget.VchatAudioPlayView
import com.talvetra.vchat.module_im.widget.VoicePlayProvider
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChatAudioDelegate : BaseMessageDelegate() {

    private var audioPlayManager: VoicePlayer? = null
    private var forReport: Boolean = false
    private var statusMap = HashMap<String, Boolean>()

    /**
     * Returns the delegate's current player each time it is asked, so a player set after holders
     * were created is still seen by them.
     */
    private val voiceManagerHolder = object : VoicePlayProvider {
        override fun getVoicePlayer(): VoicePlayer? {
            return this@ChatAudioDelegate.audioPlayManager
        }
    }

    fun setAudioPlayManager(playManager: VoicePlayer?) {
        this.audioPlayManager = playManager
    }

    fun getAudioPlayManager(): VoicePlayer? {
        return this.audioPlayManager
    }

    fun setForReport(forReport: Boolean) {
        this.forReport = forReport
    }

    fun isForReport(): Boolean {
        return this.forReport;
    }

    fun getStatusMap(): HashMap<String, Boolean> {
        return this.statusMap
    }

    /**
     * The layout is chosen from forReport at creation time, so changing it later affects only
     * holders created after the change.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AudioViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (forReport) R.layout.item_chat_audio_type_for_report else R.layout.item_chat_audio_type,
                parent,
                false
            ),
            renderer,
            voiceManagerHolder
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Report mode, the status map and the group flag are pushed onto the holder before
        // bindData, because bindData reads them.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as? AudioViewHolder)?.let {
            it.setReportMode(isForReport())
            // The map is shared by reference, not copied, so later changes to the delegate's map
            // are seen by holders on their next bind.
            it.setStatusMap(getStatusMap())
            it.isGroupChat = isEnabled
            it.bindData(
                items, position, groupAdapter?.label, title2,
                subtitle, isEnabled, exclude, include
            )
        }
    }

    fun setStatusMap(status: HashMap<String, Boolean>) {
        this.statusMap = status
    }

    class AudioViewHolder(
        itemView: View,
        listener: ChatItemActionListener?,
        private val onVoiceAudioPlayManagerHolder: VoicePlayProvider
    ) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var selfSide = false
        private var reportMode: Boolean = false
        private var statusMap = HashMap<String, Boolean>()
        private val othersAudioLayout: LinearLayout = itemView.findViewById(R.id.rl_audio_text_others)
        private val othersAudioView: VchatAudioPlayView = itemView.findViewById(R.id.vapv_others)
        private val unreadBadge: CircleImageView = itemView.findViewById(R.id.civ_unread)
        private val selfAudioLayout: RelativeLayout = itemView.findViewById(R.id.rl_audio_text_self)
        private val selfAudioView: VchatAudioPlayView = itemView.findViewById(R.id.vapv_self)
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_audio_loading)
        private val nickNameView: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)
        private val ownerTagView: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)
        /**
         * The report views are nullable because only the report layout may contain them; the
         * normal layout may lack these ids.
         */
        private val reportSelfLayout: View? = itemView.findViewById(R.id.group_report_self_msg_select_layout)
        private val othersBubbleView: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_others)
        private val selfBubbleView: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_self)
        private val reportSelfCheck: ImageView? = itemView.findViewById(R.id.group_report_self_msg_select_iv)
        private val reportLayout: View? = itemView.findViewById(R.id.group_report_msg_select_layout)
        private val reportCheck: ImageView? = itemView.findViewById(R.id.group_report_msg_select_iv)

        /**
         * Returns the others-side audio view, used to colour its bubble.
         */
        fun getOthersAudioView(): VchatAudioPlayView {
            return othersAudioView
        }

        /**
         * Returns the unread badge view.
         */
        fun getUnreadBadge(): CircleImageView {
            return unreadBadge
        }

        /**
         * Returns the self-side audio view, used to colour its bubble.
         */
        fun getSelfAudioView(): VchatAudioPlayView {
            return selfAudioView
        }

        /**
         * Shared by both report check views. A tap inside the double-click window is ignored.
         * Selecting is refused once the listener reports 20 or more selected messages, while
         * deselecting is always allowed. With no listener the count is taken as 0.
         */
        private val reportClickListener: View.OnClickListener = View.OnClickListener { v: View ->
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return@OnClickListener
            }
            val selected = !v.isSelected
            if (selected) {
                // at most 20 messages can be picked for a report
                if ((listener?.selectedCount ?: 0) >= 20) {
                    ToastUtil.show("最多可选20条消息")
                    return@OnClickListener
                }
            }
            // The view state and the message flag are updated together so that a rebind, which
            // reads isReportSelected, shows the same check state.
            v.isSelected = selected
            val message: VchatMessage? = (itemView.tag as? VchatUIMessage)?.message
            message?.isReportSelected = selected
            listener?.onListRefresh()
        }

        init {
            // These listeners cast itemView.tag without a check, so they rely on bindData having
            // set the tag before any touch. With no listener, a long click still reports the event
            // as handled.
            selfAudioView.setOnLongClickListener { v: View ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            othersAudioView.setOnLongClickListener { v: View ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            selfAudioView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    listener?.onForwardClick(view, itemView.tag as VchatUIMessage)
                }
            });
            othersAudioView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {

                    // The unread badge is hidden on tap, before the click is passed to the
                    // listener.
                    getUnreadBadge().setVisibility(View.GONE)
                    listener?.onForwardClick(view, itemView.tag as VchatUIMessage)
                }
            });
        }

        fun setStatusMap(statusMap: HashMap<String, Boolean>) {
            this.statusMap = statusMap
        }

        fun setReportMode(reportMode: Boolean) {
            this.reportMode = reportMode
        }


        fun bindData(
            data: List<VchatUIMessage>, position: Int, role: String?, title2: String?, subtitle: String?,
            groupChat: Boolean, excludeList: List<String>?, includeList: List<String>?
        ) {
            // Binding stops early when there is no message at this position or the item has no
            // inner message, leaving the views as they were last bound.
            val item = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The item is stored on itemView and on both audio views. The click, long-click and
            // report listeners read it back from there instead of capturing it.
            itemView.tag = item
            selfAudioView.setTag(R.id.im_chat_msg_item_tag, item)
            othersAudioView.setTag(R.id.im_chat_msg_item_tag, item)
            val im = item.message ?: return
            ChatMessageHelper.showSendTime(timeView, item)
            ChatMessageHelper.bindStatusTips(bottomDescView, item)
            // The last argument is true only when the status map holds true for this sender; a
            // sender missing from the map counts as false.
            bindMessageInternal(groupChat, role, item, title2, excludeList, includeList, statusMap[im.from] == true)
            // When this check is true the message is drawn with the self-side views and the
            // others-side layout is hidden. Each branch sets visibility on both layouts because
            // holders are recycled between messages of either side.
            if (ChatMessageHelper.isFromSelf(im, subtitle)) {
                selfSide = true
                selfAudioLayout.visibility = View.VISIBLE
                othersAudioLayout.visibility = View.GONE
                selfAudioView.setLeftMode(true)
                selfAudioView.setAudioBubble(im.duration, true)
                // The file path is cleared before the new id and URL are set, so a recycled view
                // does not keep the previous message's audio source.
                selfAudioView.clearFilePath()
                // The player id falls back to the file path when the message has no guid.
                if (!TextUtils.isEmpty(im.guid)) {
                    selfAudioView.setVoiceObjUUID(im.guid)
                } else {
                    selfAudioView.setVoiceObjUUID(im.filePath)
                }
                // A local file is used only when the path is non-empty and the file exists on
                // disk; otherwise the voice URL is built from the guid with the "opus" format.
                if (!TextUtils.isEmpty(im.filePath) && FileUtils.isExistingFile(im.filePath)) {
                    selfAudioView.setOnlyAudioFileUrl(im.filePath)
                } else {
                    selfAudioView.setOnlyAudioFileUrl(UrlUtil.getChatVoiceUrl(im.guid, "opus"))
                }
                selfAudioView.setOnVoiceAudioPlayManagerHolder(onVoiceAudioPlayManagerHolder)
                // Updates the loading view for the message's send state; this is done only on the
                // self side.
                handleSendStateView(im, loadingView)
                // The report listener is attached on every bind in report mode. It reads the
                // current message from itemView.tag, so it follows whatever item is bound to the
                // holder.
                if (reportMode) {
                    reportSelfLayout?.visibility = View.VISIBLE
                    reportSelfCheck?.setSelected(im.isReportSelected)
                    reportSelfCheck?.setOnClickListener(reportClickListener)
                } else {
                    reportSelfLayout?.visibility = View.GONE
                }
                // The bubble text colour is applied only when the cached bubble info has a text
                // colour. Color.parseColor throws on a string it cannot parse.
                val info: MessageBubbleInfo? = BubbleCache.getBubbleInfo(im.remoteId)
                info?.textColor?.let {
                    getSelfAudioView().setColor(Color.parseColor(it))
                }
                applyBubbleStyle(
                    selfAudioView.findViewById<TextView>(R.id.im_chat_msg_audio_text_tag),
                    selfBubbleView, selfAudioView, BubbleCache.getBubbleInfo(im.remoteId), false
                )
            } else {
                selfSide = false
                selfAudioLayout.visibility = View.GONE
                othersAudioLayout.visibility = View.VISIBLE
                othersAudioView.setLeftMode(true)
                othersAudioView.setAudioBubble(
                    im.duration, false
                )
                othersAudioView.clearFilePath()
                othersAudioView.setVoiceObjUUID(im.guid)
                // For the other side, playback always uses the URL built from the guid; no local
                // file is checked.
                othersAudioView.setOnlyAudioFileUrl(UrlUtil.getChatVoiceUrl(im.guid, "opus"))
                othersAudioView.setOnVoiceAudioPlayManagerHolder(onVoiceAudioPlayManagerHolder)
                // The unread badge is hidden only when the audio status type is 2; every other
                // value, including unset ones, shows it.
                if (2 != im.audioStatusType) {
                    unreadBadge.setVisibility(View.VISIBLE)
                } else {
                    unreadBadge.setVisibility(View.GONE)
                }
                updateBadges(item.message)

                // Nickname and role tag are shown only for message type 2; for any other type both
                // are hidden.
                when (im.messageType) {
                    2 -> {
                        nickNameView.visibility = View.VISIBLE
                        nickNameView.text = getMessageTitle(im)
                        var subText = getMessageSubtitle(im)
                        if (!TextUtils.isEmpty(subText)) {
                            // Role codes map to tag text, colour and background. An empty or
                            // unknown code hides the tag, so a recycled holder never keeps a stale
                            // tag.
                            when (subText) {
                                "1003" -> {
                                    ownerTagView.visibility = View.VISIBLE
                                    ownerTagView.text = "长老"
                                    ownerTagView.setTextColor(Color.parseColor("#5127A6"))
                                    ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                                }
                                "1002" -> {
                                    ownerTagView.visibility = View.VISIBLE
                                    ownerTagView.setTextColor(Color.parseColor("#135243"))
                                    ownerTagView.text = "副族长"
                                    ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                                }
                                "1001" -> {
                                    ownerTagView.visibility = View.VISIBLE
                                    ownerTagView.text = "族长"
                                    ownerTagView.setTextColor(Color.parseColor("#603404"))
                                    ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                                }
                                "2" -> {
                                    ownerTagView.visibility = View.VISIBLE
                                    ownerTagView.text = "管理员"
                                    ownerTagView.setTextColor(Color.parseColor("#C36814"))
                                    ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                                }
                                "1" -> {
                                    ownerTagView.visibility = View.VISIBLE
                                    ownerTagView.text = "群主"
                                    ownerTagView.setTextColor(Color.parseColor("#603404"))
                                    ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                                }
                                else -> {
                                    ownerTagView.visibility = View.GONE
                                }
                            }
                        } else {
                            ownerTagView.visibility = View.GONE
                        }
                    }
                    else -> {
                        nickNameView.visibility = View.GONE
                        ownerTagView.visibility = View.GONE
                    }
                }

                if (reportMode) {
                    reportLayout?.visibility = View.VISIBLE
                    reportCheck?.setSelected(im.isReportSelected)
                    reportCheck?.setOnClickListener(reportClickListener)
                } else {
                    reportLayout?.visibility = View.GONE
                }

                val info: MessageBubbleInfo? = BubbleCache.getBubbleInfo(im.remoteId)
                info?.textColor?.let {
                    getOthersAudioView().setColor(Color.parseColor(it))
                }
                applyBubbleStyle(
                    othersAudioView.findViewById<TextView>(R.id.im_chat_msg_audio_text_tag),
                    othersBubbleView, othersAudioView, BubbleCache.getBubbleInfo(im.remoteId), true
                )
            }
        }

    }

    /**
     * Content type 3 identifies audio messages for this delegate.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.AUDIO
    }

}
