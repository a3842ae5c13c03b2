/*
 * Shows a chat message that carries a feed post as a RecyclerView row: the owner's avatar and
 * name, the post text, up to four images and an optional voice clip. The delegate inflates the row
 * layout and builds a FeedGuideViewHolder, giving it a voice-player holder that reads the
 * delegate's current VoicePlayer. onBindViewHolder then calls bindData, which fills the row from
 * the message's feedInfoResourceBean. The image grids and the voice area come from ViewStubs that
 * are inflated on first use and afterwards only shown or hidden. Most methods first call
 * PatchProxy.proxy, and when its result reports isSupported they return that result and skip their
 * own body.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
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
import com.talvetra.vchat.module_im.widget.FeedVoiceGuideFromFeedChatLayout
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * 说明：
 * # 动态引导信息（来自动态聊天）
 */
class FeedGuideDelegate: BaseMessageDelegate() {
    /**
     * Shared by every PatchProxy.proxy call in the delegate. Nothing in this class assigns it, so
     * it stays null unless outside code sets it.
     */
    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Supplied from outside through setAudioPlayManager and read only through getAudioPlayManager,
     * which playControlListener calls each time it needs a player.
     */
    private var audioPlayManager: VoicePlayer? = null
    //播放语音的相关回调
    private val playControlListener = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun isPlaying(): Boolean {
            return false
        }
        // Looks the player up from the delegate on every call rather than capturing it when the
        // listener is built. A VoicePlayer set after holders already exist still reaches them,
        // because every holder this delegate creates shares this one listener object.
        override fun getVoicePlayer(): VoicePlayer? {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 33526, arrayOf<Class<*>?>(), VoicePlayer::class.java)
            return if (result.isSupported) {
                result.result as VoicePlayer?
            } else this@FeedGuideDelegate.getAudioPlayManager()
        }

        override fun setPlaying(playing: Boolean) {}

    }

    fun setAudioPlayManager(audioPlayManager: VoicePlayer?) {
        this.audioPlayManager = audioPlayManager
    }

    fun getAudioPlayManager(): VoicePlayer? {
        return this.audioPlayManager
    }

    /**
     * Inflates the row with attachToRoot false, since RecyclerView attaches the view itself. The
     * holder gets renderer as its click listener, and the shared voice listener is set before any
     * bind can run.
     */
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(group), this, changeQuickRedirect, false, 33516, arrayOf<Class<*>?>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else LayoutInflater.from(group.context).inflate(R.layout.item_chat_feed_guide_from_feed_chat_msg_type, group, false).let {
            FeedGuideViewHolder(it, renderer).apply {
                setPlayControlListener(playControlListener)
            }
        }
    }

    /**
     * The base bind runs first, then bindData. The cast assumes the holder came from
     * onCreateViewHolder above.
     */
    override fun onBindViewHolder(list: MutableList<VchatUIMessage>, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list, i, holder, payloads), this, changeQuickRedirect, false, 33517, arrayOf<Class<*>?>(List::class.java, Int::class.javaPrimitiveType, RecyclerView.ViewHolder::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onBindViewHolder(list, i, holder, payloads)
        (holder as FeedGuideViewHolder).bindData(list, i, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    /**
     * The content type this delegate is registered for, so only feed-guide image/text messages are
     * routed here.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_FEED_GUIDE_FROM_FEED_CHAT_IMAGE_TEXT

    /**
     * Holds the views of one row. Because RecyclerView reuses holders across messages, every
     * branch in bindData that shows one image layout hides the others.
     */
    class FeedGuideViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Its gravity is switched between RIGHT and LEFT on every bind, depending on whether the
         * message was sent by the current user.
         */
        private val itemLayout: LinearLayout = itemView.findViewById(R.id.feed_guide_from_feed_chat_item_layout)
        private val cardLayout: LinearLayout = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_item_card_layout)
        private val topAvatar: CircleImageView = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_top_avatar)
        private val nicknameText: TextView = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_top_nickname)
        private val detailText: TextView = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_top_detail)
        /**
         * Each stub can be inflated only once. The matching container field below caches the
         * inflated view, and the stub is never touched again after that.
         */
        private val singleImageStub: ViewStub = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_image_single_view_stub)
        private val twoImageStub: ViewStub = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_image_two_view_stub)
        private val threeImageStub: ViewStub = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_image_three_view_stub)
        private val fourImageStub: ViewStub = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_image_four_view_stub)
        private val voiceStub: ViewStub = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_voice_view_stub)
        private val bottomTextLayout: View = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_bottom_text_layout)
        private val bottomText: TextView = itemView.findViewById(R.id.feed_guide_from_feed_chat_message_bottom_text)
        //自己发的消息状态
        private val myPortraitView: PortraitView = itemView.findViewById(R.id.me_civ_portrait)
        /**
         * Visible only for the user's own messages, where handleSendStateView controls it. For
         * received messages it is always hidden.
         */
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        //图片加载选项
        private val requestOptions: RequestOptions = RequestOptions()
                .error(R.color.color_04_percent_000000)
                .placeholder(R.color.color_04_percent_000000)

        //单张图片容器
        private var singlePicContainer: ViewGroup? = null
        //两张图片容器
        private var twoPicContainer: ViewGroup? = null
        //三张图片容器
        private var threePicContainer: ViewGroup? = null
        //四张图片容器（最多四张，超过则显示成四张）
        private var fourPicContainer: ViewGroup? = null
        //语音内容区
        private var voiceGuideView: FeedVoiceGuideFromFeedChatLayout? = null

        //播放语音的相关回调
        private var playControlListener: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

        fun setPlayControlListener(playControlListener: VoicePlayControlView. VoiceAudioPlayManagerHolder?) {
            this.playControlListener = playControlListener
        }

        /**
         * None of these listeners captures a message. Each reads the message bound most recently
         * from itemView.tag, which bindData sets, so the same listeners stay correct after the
         * holder is reused.
         */
        init {
            // Only this avatar click goes through DoubleClickInterceptor, so repeated taps on the
            // same item view within its window are dropped.
            topAvatar.setOnClickListener { if (DoubleClickInterceptor.isNoDoubleClick(itemView) && listener != null) { listener!!.onVoiceClick(it, itemView.tag as VchatUIMessage) } }
            detailText.setOnClickListener { if (listener != null) { listener!!.onGiftClick(it, itemView.tag as VchatUIMessage) }}
            // Returns the listener's result. With no listener it returns true, so the long press
            // counts as handled.
            cardLayout.setOnLongClickListener { if (listener != null) {listener!!.onItemLongPress(it, itemView.tag as VchatUIMessage)} else true }
        }

        /**
         * Fills the row in a fixed order: look up the message and tag the view, set the time and
         * status text, apply the base bindMessage, choose the side, then fill the feed card. If
         * the list has no message at position, or that message has no VchatMessage, it returns
         * early and the views keep their earlier state.
         */
        fun bindData(list: List<VchatUIMessage>, position: Int, label: String?, myFirstId: String?, friendFirstId: String?, showDefault: Boolean, includeNames: List<String>?, excludeNames: List<String>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(list, position, label, myFirstId, friendFirstId, (if (showDefault) 1 else 0).toByte(), includeNames, excludeNames), this, changeQuickRedirect, false, 33520, arrayOf<Class<*>?>(List::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, List::class.java, List::class.java), Void.TYPE).isSupported) {
                return
            }
            val uiMessage: VchatUIMessage = ChatMessageHelper.getMessageAt(position, list) ?: return
            // Set before anything else so the click listeners from init see this message even if
            // the rest of the bind returns early.
            itemView.tag = uiMessage
            val message: VchatMessage = uiMessage.message ?: return
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            bindMessage(showDefault, label, uiMessage, myFirstId, includeNames, excludeNames)

            // friendFirstId is passed as the id used to decide whether the message came from the
            // current user.
            val fromSelf = ChatMessageHelper.isFromSelf(message, friendFirstId)
            if (fromSelf) {
                itemLayout.gravity = Gravity.RIGHT
                portraitView?.visibility = View.GONE
                myPortraitView.visibility = View.VISIBLE
                handleSendStateView(message, loadingView)
            } else {
                itemLayout.gravity = Gravity.LEFT
                portraitView?.visibility = View.VISIBLE
                myPortraitView.visibility = View.GONE
                // retryIcon belongs to the sender-side state only, so it is cleared here along
                // with the loading view.
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE
            }

            // When the message has no feed bean, the whole card section is skipped and the card
            // views are left untouched.
            message.feedInfoResourceBean?.let {
                //头像
                val headAvatar: String? = if (TextUtils.isEmpty(it.ownerUserAvatar)) {
                    it.owner?.avatar
                } else {
                    it.ownerUserAvatar
                }
                // The avatar URL is requested at SMALL size through UrlUtil.
                val smallImageUrl = UrlUtil.getAlbumImageUrl(headAvatar, UrlUtil.ImageSizeType.SMALL)
                Glide.with(topAvatar).load(smallImageUrl).into(topAvatar)
                //昵称
                nicknameText.text = if (TextUtils.isEmpty(it.ownerUserName)) {
                    it.owner?.name
                } else {
                    it.ownerUserName
                }
                //文字内容（语音类型为1时不展示）
                if(!TextUtils.isEmpty(it.content)){
                    // Text is shown only when content is non-empty and the audio type is not 1. A
                    // null audio keeps showTopDesc true, so text-only posts do show it.
                    var showTopDesc = true
                    it.audio?.let {audioInfo ->
                        if(audioInfo.type == 1){
                            showTopDesc = false
                        }
                    }
                    if(showTopDesc){
                        bottomTextLayout.visibility = View.VISIBLE
                        bottomText.text = it.content
                    } else {
                        bottomTextLayout.visibility = View.GONE
                    }
                } else {
                    bottomTextLayout.visibility = View.GONE
                }
                //图片
                val pics = it.pics
                // A null list and an empty list both fall to the final else, which hides all four
                // grids.
                if (pics != null && !pics.isEmpty()) {
                    // The other three containers are hidden first, so a reused holder that last
                    // showed a different number of images leaves no stale grid visible.
                    if(pics.size == 1){
                        twoPicContainer?.visibility = View.GONE
                        threePicContainer?.visibility = View.GONE
                        fourPicContainer?.visibility = View.GONE

                        // On the first single-image bind, the stub is inflated (which makes it
                        // visible) and cached. Later binds only make the cached container visible
                        // again.
                        singlePicContainer?.let {
                            singlePicContainer?.visibility = View.VISIBLE
                        } ?: let {
                            singlePicContainer = singleImageStub.inflate() as? ViewGroup
                        }

                        // Images are placed by child index, so the layout's child order must match
                        // the order of pics. A child that is not an ImageView is skipped silently.
                        val singleView = singlePicContainer?.getChildAt(0) as? ImageView
                        singleView?.let { loadImage(singleView, getPicUrl(pics.get(0))) }
                    } else if(pics.size == 2){
                        singlePicContainer?.visibility = View.GONE
                        threePicContainer?.visibility = View.GONE
                        fourPicContainer?.visibility = View.GONE

                        twoPicContainer?.let {
                            twoPicContainer?.visibility = View.VISIBLE
                        } ?: let {
                            twoPicContainer = twoImageStub.inflate() as? ViewGroup
                        }

                        val topView = twoPicContainer?.getChildAt(0) as? ImageView
                        topView?.let { loadImage(topView, getPicUrl(pics.get(0))) }
                        val bottomView = twoPicContainer?.getChildAt(1) as? ImageView
                        bottomView?.let { loadImage(bottomView, getPicUrl(pics.get(1))) }

                    } else if(pics.size == 3){
                        singlePicContainer?.visibility = View.GONE
                        twoPicContainer?.visibility = View.GONE
                        fourPicContainer?.visibility = View.GONE

                        threePicContainer?.let {
                            threePicContainer?.visibility = View.VISIBLE
                        } ?: let {
                            threePicContainer = threeImageStub.inflate() as? ViewGroup
                        }

                        val leftView = threePicContainer?.getChildAt(0) as? ImageView
                        leftView?.let { loadImage(leftView, getPicUrl(pics.get(0))) }
                        val topRightView = threePicContainer?.getChildAt(1) as? ImageView
                        topRightView?.let { loadImage(topRightView, getPicUrl(pics.get(1))) }
                        val bottomRightView = threePicContainer?.getChildAt(2) as? ImageView
                        bottomRightView?.let { loadImage(bottomRightView, getPicUrl(pics.get(2))) }
                    } else if(pics.size >= 4){
                        singlePicContainer?.visibility = View.GONE
                        twoPicContainer?.visibility = View.GONE
                        threePicContainer?.visibility = View.GONE

                        fourPicContainer?.let {
                            fourPicContainer?.visibility = View.VISIBLE
                        } ?: let {
                            fourPicContainer = fourImageStub.inflate() as? ViewGroup
                        }

                        val topLeftView = fourPicContainer?.getChildAt(0) as? ImageView
                        topLeftView?.let { loadImage(topLeftView, getPicUrl(pics.get(0))) }
                        val topRightView = fourPicContainer?.getChildAt(1) as? ImageView
                        topRightView?.let { loadImage(topRightView, getPicUrl(pics.get(1))) }
                        val bottomrLeftView = fourPicContainer?.getChildAt(2) as? ImageView
                        bottomrLeftView?.let { loadImage(bottomrLeftView, getPicUrl(pics.get(2))) }
                        val bottomRightView = fourPicContainer?.getChildAt(3) as? ImageView
                        bottomRightView?.let { loadImage(bottomRightView, getPicUrl(pics.get(3))) }
                    }
                } else {
                    singlePicContainer?.visibility = View.GONE
                    twoPicContainer?.visibility = View.GONE
                    threePicContainer?.visibility = View.GONE
                    fourPicContainer?.visibility = View.GONE
                }
                //语音
                val feedAudioInfo = it.audio
                // The voice area needs a non-empty guid. Audio with an empty guid is treated the
                // same as no audio and hidden.
                if(feedAudioInfo != null && !TextUtils.isEmpty(feedAudioInfo.guid)){
                    voiceGuideView?.let {
                        voiceGuideView?.visibility = View.VISIBLE
                    } ?: let {
                        voiceGuideView = voiceStub.inflate() as? FeedVoiceGuideFromFeedChatLayout
                    }

                    voiceGuideView?.setVoiceFileGuid(feedAudioInfo.guid)
                    // The position is appended to keep values apart across rows. For example,
                    // sonic_id "abc" at position 5 gives "abc_5", so the same clip in two rows
                    // gets two different ids.
                    voiceGuideView?.setVoiceSonicId(feedAudioInfo.sonic_id + "_" + position)
                    voiceGuideView?.setVoiceDurationTime(feedAudioInfo.duration)
                    // Passes the listener that onCreateViewHolder set, so the voice view reaches
                    // the delegate's VoicePlayer through getVoicePlayer.
                    voiceGuideView?.setOnVoiceAudioPlayManagerHolder(playControlListener)
                } else {
                    voiceGuideView?.visibility = View.GONE
                }
            }
        }

        /**
         * Every grid slot loads through here, so all slots use the same placeholder and error
         * color.
         */
        private fun loadImage(imageView: ImageView, url: String) {
            if (PatchProxy.proxy(arrayOf<Any?>(imageView, url), this, changeQuickRedirect, false, 33521, arrayOf<Class<*>?>(ImageView::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            // Glide.with(imageView) ties the request to that view's lifecycle. Loading into the
            // view replaces any earlier request on it, which matters when a recycled slot gets a
            // new URL.
            Glide.with(imageView).load(url)
                    .apply(requestOptions)
                    .into(imageView)
        }

        /**
         * Never returns null. A null entry, or one with neither preloadUrl nor guid, gives an
         * empty string, which is still passed on to Glide.
         */
        private fun getPicUrl(feedPicInfo: FeedPicInfo?): String {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(feedPicInfo), this, changeQuickRedirect, false, 33522, arrayOf<Class<*>?>(FeedPicInfo::class.java), String::class.java)
            if (result.isSupported) {
                return result.result as String
            }
            if(feedPicInfo == null){
                return ""
            }
            // preloadUrl wins when present. For example, preloadUrl empty and guid "g1" gives
            // UrlUtil.getFeedImageUrl("g1", MEDIUM), while a non-empty preloadUrl is returned as
            // is and guid is ignored.
            return if (TextUtils.isEmpty(feedPicInfo.preloadUrl)) {
                if (TextUtils.isEmpty(feedPicInfo.guid)) ""
                else UrlUtil.getFeedImageUrl(feedPicInfo.guid, UrlUtil.ImageSizeType.MEDIUM)
            } else {
                feedPicInfo.preloadUrl
            }
        }
    }
}
