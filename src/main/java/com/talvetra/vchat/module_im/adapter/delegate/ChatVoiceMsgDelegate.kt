/*
 * Renders voice chat messages in a RecyclerView and starts their playback on tap. The delegate
 * inflates item_chat_voice_msg_type and gives each holder the renderer as its action listener plus
 * one shared play-control callback. On bind it passes the message list, the position and its own
 * label, title, subtitle, enabled, exclude and include values to the holder. The holder aligns the
 * bubble by sender, fills the avatar, name, duration and voice guid from the message's
 * matchGuideMessage.sonic, and wires the background tap to playback. Clicks and long presses read
 * the message back from itemView.tag, so bindData must run before they fire.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.ProfileVoicePlayView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 *  聊天界面语音类型消息item以及相关事件处理类
 **/
class ChatVoiceMsgDelegate : BaseMessageDelegate() {

    /**
     * Shared by every holder this delegate creates; getVoicePlayer reads the voicePlayer field at
     * call time, so a player assigned after the holders exist still reaches them.
     */
    private val playControlCallback = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun isPlaying() = false

        override fun setPlaying(isPlaying: Boolean) {}

        override fun getVoicePlayer(): VoicePlayer? {
            return voicePlayer
        }
    }

    /**
     * 播放器
     */
    var voicePlayer: VoicePlayer? = null

    /**
     * 获取ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_voice_msg_type, parent, false)
        // The callback is assigned once here, not on bind, so a holder keeps it across reuse.
        return VoiceMsgViewHolder(view, renderer).apply {
            //初始化音频播放
            playControlCallback = this@ChatVoiceMsgDelegate.playControlCallback
        }
    }

    override fun getContentType() = VchatMessageContentType.MATCH_SONIC_MESSAGE

    /**
     * 绑定item数据
     */
    override fun onBindViewHolder(data: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as VoiceMsgViewHolder).bindData(
                data,
                position,
                groupAdapter?.label,
                title,
                subtitle,
                enabled,
                exclude,
                include)
    }

    class VoiceMsgViewHolder(itemView: View, mListener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, mListener) {
        var playControlCallback: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
        val contentLayout: LinearLayout = itemView.findViewById(R.id.chat_feed_msg_content_layout)
        val contentMsgLayout: LinearLayout = itemView.findViewById(R.id.chat_feed_content_msg_layout)
        val avatarView: CircleImageView = itemView.findViewById(R.id.im_chat_self_feed_msg_avatar_iv)
        val nicknameView: TextView = itemView.findViewById(R.id.im_chat_self_feed_msg_nickname_tv)
        val portraitView3: PortraitView = itemView.findViewById(R.id.me_civ_portrait)

        //消息状态
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        //音频时长控件
        private val timeView2: TextView = itemView.findViewById(R.id.chat_match_feed_voice_voice_time_view)
        //音频播放控件
        private val voicePlayView: ProfileVoicePlayView = itemView.findViewById(R.id.chat_match_feed_voice_voice_play_view)
        //点击音频播放事件的view
        private val bgView: View = itemView.findViewById(R.id.chat_match_feed_voice_bg_view)
        /**
         * Listeners are attached once per holder; they look up the message from itemView.tag at
         * click time, so they follow whichever item was bound last.
         */
        init {
            avatarView.setOnClickListener {
                onContentClick(mListener, itemView, it)
            }
            contentMsgLayout.setOnLongClickListener {
                onContentLongClick(mListener, itemView, it)
            }
        }

        /**
         * Arguments are renamed on their way into bindMessage: enable becomes isGroupChat, title
         * myAvatar, label userAvatar, include myDecorators and exclude decorators; subTitle is
         * used only to decide whether the message is from self.
         */
        fun bindData(data: MutableList<VchatUIMessage>, position: Int, label: String?, title: String?, subTitle: String?, enable: Boolean, exclude: List<String>?, include: List<String>?) {
            // Returns with no view changes when no message exists at position; the tag is stored
            // before the message.message check, so click handlers can still find it.
            val msg = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = msg
            val vchatMessage = msg.message ?: return
            //消息发送时间
            ChatMessageHelper.showSendTime(timeView, msg)
            //消息状态
            ChatMessageHelper.bindStatusTips(bottomDescView, msg)
            //绑定消息对应的item视图
            bindMessage(
                    isGroupChat = enable,
                    myAvatar = title,
                    message = msg,
                    userAvatar = label,
                    myDecorators = include,
                    decorators = exclude)

            //是否是自己
            if (ChatMessageHelper.isFromSelf(vchatMessage, subTitle)) {
                // Own message: the bubble goes right, portraitView3 is shown in place of the base
                // portraitView, and the loading view follows the send state.
                contentLayout.gravity = Gravity.RIGHT
                portraitView?.visibility = View.GONE
                portraitView3.visibility = View.VISIBLE
                handleSendStateView(vchatMessage, loadingView)
            } else {
                // Other party: the bubble goes left, and the retry icon and loading view are
                // hidden so a holder reused from an own message shows no send indicators.
                contentLayout.gravity = Gravity.LEFT
                portraitView?.visibility = View.VISIBLE
                portraitView3.visibility = View.GONE
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE
            }

            // Every display field below comes from matchGuideMessage.sonic, for example a duration
            // of 12 shows as 12″; null-safe calls pass null on when any link is missing.
            val guidMessage = vchatMessage.matchGuideMessage
            //头像
            Glide.with(avatarView)
                    .load(UrlUtil.getAlbumImageUrl(guidMessage?.sonic?.avatar, UrlUtil.ImageSizeType.SMALL))
                    .into(avatarView)

            //昵称
            nicknameView.text = guidMessage?.sonic?.name

            //音频时长
            timeView2.text = "${vchatMessage.matchGuideMessage?.sonic?.duration?.toString()}″"

            //语音file guid
            voicePlayView.setVoiceFileGuid(guidMessage?.sonic?.guid)

            //语音位置
            voicePlayView.setSonicIdWithIndex(guidMessage?.sonic?.guid, position)

            // Applied on every bind so a reused holder does not keep the previous item's play view
            // state.
            voicePlayView.setState(0)

            //语音播放器
            voicePlayView.setOnVoiceAudioPlayManagerHolder(playControlCallback)

            //点击事件
            bgView.setOnClickListener(playClickListener)
        }
        /**
         * Finds the play view through the tapped view's parent, so the layout must keep bgView and
         * the play view under the same parent; if the parent is not a View, nothing plays.
         */
        val playClickListener = View.OnClickListener {
            val parentView = it.parent

            val voicePlayView = (parentView as? View)?.findViewById<ProfileVoicePlayView>(R.id.chat_match_feed_voice_voice_play_view)

            // When the shared player exists and is not playing, the play view's status flag is
            // cleared first, so playVoice starts from a not-playing status; without a player the
            // flag is left as it is.
            playControlCallback?.getVoicePlayer()?.let { vp ->
                //播放器不在录制状态时，重置播放状态
                if (vp.isPlaying().not()) {
                    voicePlayView?.mVoicePlayStatus = false
                }
            }

            //播放音频
            voicePlayView?.playVoice()
        }

        companion object {
            private fun onContentClick(mListener: ChatItemActionListener?, itemLayout: View, view: View) {
                // Ignores a repeat click that DoubleClickInterceptor rejects for this item layout.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemLayout)) {
                    return
                }

                mListener?.let {
                    // The cast relies on bindData having stored the message in the tag.
                    val msg = itemLayout.tag as VchatUIMessage
                    it.onVoiceClick(view, msg)
                }
            }

            private fun onContentLongClick(mListener: ChatItemActionListener?, itemLayout: View, view: View): Boolean {
                // Returns the listener's result, or true when there is no listener, which consumes
                // the long press.
                return mListener?.let {
                    val msg = itemLayout.tag as VchatUIMessage
                    it.onItemLongPress(view, msg)
                } ?: true
            }
        }

    }

}
