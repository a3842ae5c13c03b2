/*
 * Renders sonic "Hi" chat messages as a card with avatar, nickname, description, background image
 * and a playable clip, using one layout for messages the user sent and another for received ones.
 * The delegate inflates HiMessageViewHolder rows, and on each bind hands every holder the same two
 * listener objects before calling bind with values from its base class. bind stores the message in
 * view tags, so the click handlers read the current message back when they fire. When a clip
 * finishes, the player listener fetches spark data from the voice spark service, caches it once it
 * is non-null, and sends it with the finished id. Play controls get their player through
 * controlListener, which returns null until setPlayControl is called.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.service.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 声波消息
 */
class VoiceHiDelegate : BaseMessageDelegate() {
    /**
     * Player handed to every play control through controlListener; stays null until setPlayControl
     * supplies one.
     */
    private var playControl: com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer? = null
    /**
     * Spark data cached across all rows of this delegate; fetched again on each completion while
     * it is still null.
     */
    private var sparkSession: Any? = null
    /**
     * The same instance is given to every holder and reads playControl on each call, so a player
     * set after rows were bound still reaches them; isPlaying reports true whatever the state, and
     * setPlaying ignores its argument.
     */
    private val controlListener: VoicePlayControlView.VoiceAudioPlayManagerHolder = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun getVoicePlayer(): VoicePlayer? {
            return this@VoiceHiDelegate.getPlayControl()
        }
        override fun setPlaying(z: Boolean) {
        }
        override fun isPlaying(): Boolean {
            return true
        }
    }
    private val playerListener: VoicePlayControlView.PlayerStateListener = object : VoicePlayControlView.PlayerStateListener {
        override fun onStart(str: String?) {
        }
        override fun onStop(str: String?) {
        }
        // A null or empty id from the play control sends nothing; otherwise each completion sends
        // one spark.
        override fun onCompletion(str: String?) {
            if (TextUtils.isEmpty(str)) {
                return
            }
            // If the service is missing or sparkData is null, the field stays null and the next
            // completion tries again.
            if (sparkSession == null) {
                sparkSession = ServiceManager.voiceSparkService?.sparkData
            }
            // The safe call skips sending when no voice spark service is registered.
            ServiceManager.voiceSparkService?.sendSpark(sparkSession, str)
        }
    }
    fun setPlayControl(voicePlayer: VoicePlayer?) {
        playControl = voicePlayer
    }

    fun getPlayControl(): VoicePlayer? {
        return playControl
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; renderer becomes the
     * holder's action listener for long clicks and avatar clicks.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HiMessageViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_voice_hi_type,
                parent,
                false
            ),
            renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Runs the base binding before the Hi-specific binding.
        super.onBindViewHolder(items, i, holder, payloads)
        // The cast holds because onCreateViewHolder only creates HiMessageViewHolder for this
        // delegate.
        val hiHolder: HiMessageViewHolder = holder as HiMessageViewHolder
        // Listeners must be set before bind, which passes them on to whichever play control is
        // shown.
        hiHolder.setControlListener(controlListener)
        hiHolder.setPlayerListener(playerListener)
        // Inside bind these arrive as s, s1, s2, z, list2 and list3; subtitle, as s2, is what
        // isFromSelf uses to pick the side.
        hiHolder.bind(
            items,
            i,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    /**
     * Content type that routes HI_VOICE messages to this delegate.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.HI_VOICE
    }

    /**
     * Holds both sender and receiver views in one item; bind shows one side and hides the other.
     */
    class HiMessageViewHolder(
        itemView: View,
        listener: ChatItemActionListener?
    ) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val selfHiBgView: ImageView = itemView.findViewById(R.id.self_voice_hi_bg_iv)
        private val selfAvatarView = itemView.findViewById<com.talvetra.vchat.bb.common.widget.CircleImageView>(R.id.user_self_avatar_iv)
        private val selfPlayControl = itemView.findViewById<VoicePlayControlView>(R.id.voice_self_play_control)
        private val selfDescView = itemView.findViewById<TextView>(R.id.voice_self_desc_tv)
        private val selfNickView = itemView.findViewById<TextView>(R.id.user_self_nick_tv)

        private val otherHiBgView: ImageView = itemView.findViewById(R.id.voice_hi_bg_iv)
        private val otherAvatarView = itemView.findViewById<com.talvetra.vchat.bb.common.widget.CircleImageView>(R.id.user_avatar_iv)
        private val otherPlayControl = itemView.findViewById<VoicePlayControlView>(R.id.voice_play_control)
        private val otherDescView = itemView.findViewById<TextView>(R.id.voice_desc_tv)
        private val otherNickView = itemView.findViewById<TextView>(R.id.user_nick_tv)
        /**
         * Placeholder shows the default Hi card background until the card image loads.
         */
        private val options: RequestOptions

        private var controlListener: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
        private var playerListener: VoicePlayControlView.PlayerStateListener? = null
        private var isSelfMessage:Boolean = false
        private val selfContentLayout:LinearLayout
        private val otherContentLayout:LinearLayout

        fun setControlListener(controlListener:VoicePlayControlView.VoiceAudioPlayManagerHolder?){
            this.controlListener = controlListener;
        }

        fun setPlayerListener(playerListener: VoicePlayControlView.PlayerStateListener?) {
            this.playerListener = playerListener
        }

        /**
         * Long-click handlers are set once and read itemView.tag at click time, so they need bind
         * to have stored a VchatUIMessage there first.
         */
        init {
            this.selfContentLayout = itemView.findViewById(R.id.ll_invite_content_self)
            this.otherContentLayout = itemView.findViewById(R.id.ll_invite_content_other)
            options = RequestOptions().placeholder(R.drawable.im_voice_hi_card_bg)
            // Returns true even without a listener, so the long press is always consumed.
            selfContentLayout.setOnLongClickListener { v: View? ->
                val m:ChatItemActionListener?  = this.listener
                if(m != null){
                    val message =  itemView.tag as VchatUIMessage
                    m.onContentLongClick(v!!, message); return@setOnLongClickListener true
                }
                return@setOnLongClickListener true
            }
            otherContentLayout.setOnLongClickListener { v: View? ->
                val m:ChatItemActionListener?  = this.listener
                if(m != null){
                    val message =  itemView.tag as VchatUIMessage
                    m.onContentLongClick(v!!, message); return@setOnLongClickListener true
                }
                return@setOnLongClickListener true
            }
        }

        fun bind(
            data: List<VchatUIMessage>,
            i: Int,
            s: String?,
            s1: String?,
            s2: String?,
            z: Boolean,
            list2: List<String>?,
            list3: List<String>?
        ) {
            // A missing message at index i returns before anything is bound or tagged.
            val uiMessage:VchatUIMessage = ChatMessageHelper.getMessageAt(i, data) ?: return
            // Tags are set before the null-message check, so long clicks refer to this row even if
            // bind returns at the next step.
            itemView.tag = uiMessage
            otherContentLayout.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            selfAvatarView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            // With no inner message the row keeps whatever its views showed for the previous
            // message.
            val message: VchatMessage = uiMessage.message ?: return
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            // Picks the side: for a self-sent message selfContentLayout becomes VISIBLE and
            // otherContentLayout GONE, and the reverse for a received one.
            if (ChatMessageHelper.isFromSelf(message, s2)) {
                isSelfMessage = true
                selfContentLayout.visibility = View.VISIBLE
                otherContentLayout.visibility = View.GONE

                // 自己发的Hi
                Glide.with(selfAvatarView).load(message.voiceHiMessage.icon).into(selfAvatarView)
                selfNickView.text = message.voiceHiMessage.title
                selfDescView.text = message.voiceHiMessage.desc
                // Sonic id and message id identify the clip on the control; the audio URL is built
                // from the message guid.
                selfPlayControl.voiceSonicId = message.voiceHiMessage.sonicid
                selfPlayControl.voiceObjUUID = message.messageID
                selfPlayControl.setOnVoiceAudioPlayManagerHolder(controlListener)
                selfPlayControl.setAudioFileUrl(UrlUtil.getSonicAudioUrl(message.voiceHiMessage.guid))
                selfPlayControl.playerStateListener = playerListener

                //卡片背景
                GlideManagers.with(selfHiBgView).load(message.voiceHiMessage.card).apply(options).into(selfHiBgView)

                // 点击头像
                selfAvatarView.setTag(R.id.hi_voice_avatar_tag, uiMessage)
                // A second click caught by DoubleClickInterceptor is dropped; the message comes
                // from the view tag set just above, so a reused view reports the message bound
                // most recently.
                selfAvatarView.setOnClickListener { v: View ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        // 二次不处理
                        return@setOnClickListener
                    }
                    val m = v.getTag(R.id.hi_voice_avatar_tag) as VchatUIMessage
                    val l:ChatItemActionListener? = listener
                    if(l != null){
                        l.onAvatarClick(v!!, m)
                    }
                }
            } else {
                isSelfMessage = false
                selfContentLayout.visibility = View.GONE
                otherContentLayout.visibility = View.VISIBLE

                // 从别人发过来的Hi
                Glide.with(otherAvatarView).load(message.voiceHiMessage.icon).into(otherAvatarView)
                otherNickView.setText(message.voiceHiMessage.title)
                otherDescView.setText(message.voiceHiMessage.desc)
                // Same wiring as the self side: sonic id, message id, shared listeners and a URL
                // built from the guid.
                otherPlayControl.voiceSonicId = message.voiceHiMessage.sonicid
                otherPlayControl.voiceObjUUID = message.messageID
                otherPlayControl.setOnVoiceAudioPlayManagerHolder(controlListener)
                otherPlayControl.playerStateListener = playerListener
                otherPlayControl.setAudioFileUrl(UrlUtil.getSonicAudioUrl(message.voiceHiMessage.guid))

                //卡片背景
                GlideManagers.with(otherHiBgView).load(message.voiceHiMessage.card).apply(options).into(otherHiBgView)
                // 点击头像
                otherAvatarView.setTag(R.id.hi_voice_avatar_tag, uiMessage)
                // No double-click filtering on this side; every click reaches onAvatarClick with
                // the tagged message.
                otherAvatarView.setOnClickListener { v: View ->
                    val m = v.getTag(R.id.hi_voice_avatar_tag) as VchatUIMessage
                    val l:ChatItemActionListener? = listener
                    if(l != null){
                        l.onAvatarClick(v!!, m)
                    }
                }
            }
            // Hands the remaining base values to bindMessage after the Hi-specific views are
            // filled.
            bindMessage(z, s, uiMessage, s1, list2, list3)
        }


    }
}
