/*
 * Renders resonance-card chat messages in a RecyclerView and picks one of two layouts for each
 * message. The delegate creates a ResonanceCardHolder from item_chat_resonance_card_type. On every
 * bind it gives the holder one shared voice-player holder and calls bindData. bindData shows the
 * tag-section card when the message's tagsV2 list is non-empty and the list-style card otherwise,
 * and each layout is inflated from its ViewStub at most once per holder. The list-style card fills
 * a nested RecyclerView through ResonanceCardContentAdapter with ResonanceCardContentInfo rows,
 * while the tag-section card builds chips in FlexboxLayouts. Most methods first call
 * PatchProxy.proxy with their class's changeQuickRedirect and skip their own body when the
 * returned result reports isSupported.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.ProfileVoicePlayView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.InterestInfo
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatResonanceCardMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.service.ServiceManager
import com.talvetra.vchat.module_im.widget.ImResonanceVoicePlayView
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.satistics.log.SoundMatchLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

/**
 * Message delegate for resonance cards. It owns one voice-player holder object that is shared by
 * every card it binds, so all cards resolve their VoicePlayer through the same voicePlayControl
 * field.
 */
class ResonanceCardAdapterDelegate : BaseMessageDelegate() {
    companion object {
        /**
         * Checked by every PatchProxy.proxy call in the delegate, including the one inside the
         * shared voicePlayListener object.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Runs the base binding first, then configures the card. The cast to ResonanceCardHolder holds
     * because onCreateViewHolder below is the only place this delegate creates holders. The
     * listener is set on every bind so that a recycled holder always points at this delegate's
     * shared player holder.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf<Any?>(items, position, holder, payloads), this, changeQuickRedirect, false, 33873,
                        arrayOf<Class<*>>(List::class.java, Int::class.java, RecyclerView.ViewHolder::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onBindViewHolder(items, position, holder, payloads)

        val cardHolder = holder as ResonanceCardHolder
        cardHolder.setVoicePlayListener(voicePlayListener)
        // groupAdapter may be null, and then faceImage reaches bindData as null. Glide then shows
        // only the placeholder for the other user's avatar.
        val labelProvider = groupAdapter
        // title2 arrives as bindData's title parameter, and the tag-section card loads that value
        // as the image of the self avatar.
        cardHolder.bindData(items, position, labelProvider?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent), this, changeQuickRedirect, false, 33872,
                arrayOf<Class<*>>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Inflated with attachToRoot false, so RecyclerView can attach the view itself. The two
        // card variants live in ViewStubs inside this layout and are only inflated later, in
        // bindData.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_resonance_card_type, parent, false)
        // The delegate's renderer becomes the holder's ChatItemActionListener, which receives long
        // presses and avatar clicks.
        return ResonanceCardHolder(view, renderer)
    }

    /**
     * The content type this delegate reports. onBindViewHolder assumes every item routed here
     * carries a resonance card, and bindData returns early otherwise.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_RESONANCE_TYPE
    }

    /**
     * A single instance, passed to every holder in onBindViewHolder. isPlaying always reports
     * false, and getVoicePlayer reads voicePlayControl at call time, so assigning voicePlayControl
     * later affects cards that are already bound.
     */
    private val voicePlayListener: VoicePlayControlView.VoiceAudioPlayManagerHolder = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun isPlaying(): Boolean {
            return false
        }

        override fun setPlaying(playing: Boolean) {
            // playback state is not tracked by this card
        }

        // Returns whatever voicePlayControl holds at the moment of the call, which may be null if
        // nothing has assigned it yet.
        override fun getVoicePlayer(): VoicePlayer? {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 33896,
                    arrayOf<Class<*>>(), VoicePlayer::class.java)
            if (result.isSupported) {
                return result.result as VoicePlayer?
            }
            return voicePlayControl
        }
    }

    /**
     * Set from outside this delegate, and read lazily by voicePlayListener.getVoicePlayer. While
     * it is null, the play views receive no VoicePlayer from this holder.
     */
    var voicePlayControl: VoicePlayer? = null

    /**
     * View holder for one card. Views for the list-style and tag-section variants are looked up
     * lazily after their ViewStubs inflate, so every view field stays null until its variant is
     * first shown. A recycled holder can end up with both variants inflated, and bindData switches
     * between them by visibility.
     */
    class ResonanceCardHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * The clickable root of the item, found once in init and used as the target for both tap
         * and long-press handling.
         */
        private val rootView: View
        /**
         * Null until inflateOldCard runs for the first time. After that it is never reset, and
         * later binds only toggle its visibility.
         */
        private var oldCardView: View? = null
        /**
         * Both stubs are resolved at construction. A ViewStub can inflate only once, so each
         * inflate method checks its card-view field for null before calling inflate().
         */
        private val oldCardStub = itemView.findViewById<ViewStub>(R.id.resonance_old_card_view_stub)
        private val newCardStub = itemView.findViewById<ViewStub>(R.id.resonance_new_card_view_stub)
        private var avatarView: ImageView? = null
        private var scoreText: TextView? = null
        private var contentList: RecyclerView? = null
        private var voicePlayView: ProfileVoicePlayView? = null
        private var timeText: TextView? = null
        private var voiceBackground: View? = null
        private var voiceBackgroundInner: View? = null
        /**
         * The value set most recently by setVoicePlayListener. It is copied into the play views
         * during binding, so it must be set before bindData runs, which is the order
         * onBindViewHolder uses.
         */
        private var voicePlayListener: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
        //新卡片
        private var newCardView: View? = null
        private var otherInterestTitle: TextView? = null
        private var otherInterestTags: FlexboxLayout? = null
        private var otherTagTitle: TextView? = null
        private var otherTags: FlexboxLayout? = null
        private var commonTitle: TextView? = null
        private var commonTags: FlexboxLayout? = null
        private var chatTagTitle: TextView? = null
        private var chatTags: FlexboxLayout? = null
        private var resonanceVoicePlayView: ImResonanceVoicePlayView? = null
        private var otherAvatar: CircleImageView? = null
        private var selfAvatar: CircleImageView? = null
        private var rateLayout: View? = null
        private var rateValueText: TextView? = null

        init {
            rootView = itemView.findViewById(R.id.fl_resonance_root)

            // The listeners are attached once per holder, not per bind. They read the current
            // message from itemView.tag, which the bind methods refresh.
            rootView.setOnClickListener { v -> onItemClick(itemView, v) }
            rootView.setOnLongClickListener { v -> onItemLongClick(this@ResonanceCardHolder, itemView, v) }
        }

        /**
         * Ignores taps that DoubleClickInterceptor rejects as repeats. It then reads the message
         * that bindOldCard or bindNewCard stored as itemView's tag, so a tap before any successful
         * bind would fail the cast.
         */
        private fun onItemClick(itemView: View, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(itemView, v), null, changeQuickRedirect, true, 33884,
                            arrayOf<Class<*>>(View::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return
            }
            val vchatUIMessage = itemView.getTag() as VchatUIMessage
            val message = vchatUIMessage.message
            if (message != null && message.resonanceCardMessage == null) {
                return
            }
        }

        /**
         * Defaults to consuming the long press when there is no listener. Otherwise the listener
         * decides, based on the message stored in itemView's tag.
         */
        private fun onItemLongClick(holder: ResonanceCardHolder, itemView: View, v: View): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(holder, itemView, v), null, changeQuickRedirect, true, 33885,
                    arrayOf<Class<*>>(ResonanceCardHolder::class.java, View::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            var isConsumed = true
            holder.listener?.let { isConsumed = it.onItemLongPress(v, itemView.tag as VchatUIMessage) }
            return isConsumed
        }

        /**
         * Must be called before bindData, because the bind methods hand this value to the voice
         * views.
         */
        fun setVoicePlayListener(voicePlayListener: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
            this.voicePlayListener = voicePlayListener
        }

        /**
         * Chooses the variant for one message. The tag-section card is used only when message,
         * resonanceCardMessage and tagsV2 are all non-null and tagsV2 is non-empty; anything else,
         * such as an empty tagsV2, falls back to the list-style card. The variant not chosen is
         * set to GONE, because a recycled holder may still have it visible from a previous
         * message. subtitle, enabled, exclude and include are passed to PatchProxy but are not
         * read by the rest of this method.
         */
        fun bindData(data: List<VchatUIMessage>, position: Int, faceImage: String?, title: String?, subtitle: String?, enabled: Boolean, exclude: List<String>?, include: List<String>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data, position, faceImage, title, subtitle, (if (enabled) 1 else 0).toByte(), exclude, include), this, changeQuickRedirect, false, 33877,
                            arrayOf<Class<*>>(List::class.java, Int::class.java, String::class.java, String::class.java, String::class.java,
                                    Boolean::class.java, List::class.java, List::class.java), Void.TYPE).isSupported) {
                return
            }
            // Returns without changing any view when ChatMessageHelper finds no message at this
            // position, so the previous content stays on screen.
            val vchatUIMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            if (vchatUIMessage.message != null && vchatUIMessage.message!!.resonanceCardMessage != null && vchatUIMessage.message!!.resonanceCardMessage!!.tagsV2 != null && !vchatUIMessage.message!!.resonanceCardMessage!!.tagsV2!!.isEmpty()) {
                inflateNewCard()
                // The variant is inflated before the visibility is switched. On the first bind the
                // other card's view is still null, and the safe call skips it.
                oldCardView?.visibility = View.GONE
                newCardView?.visibility = View.VISIBLE
                bindNewCard(data, position, faceImage, title)
            } else {
                inflateOldCard()
                newCardView?.visibility = View.GONE
                oldCardView?.visibility = View.VISIBLE
                bindOldCard(data, position, faceImage)
            }
        }

        /**
         * Voice playback is blocked while ServiceManager.imRoomLinkService exists and reports
         * isLinkEnabled(). In that case the user sees a toast and playback is not started or
         * stopped.
         */
        private fun onVoiceClick(holder: ResonanceCardHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, v), null, changeQuickRedirect, true, 33889,
                            arrayOf<Class<*>>(ResonanceCardHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (ServiceManager.imRoomLinkService != null && ServiceManager.imRoomLinkService!!.isLinkEnabled()) {
                ToastUtil.showToast("需要先退出房间，才能使用该功能")
                return
            }
            // playOrStopVoice toggles the list-style card's player and tags the play source as
            // RESONANCE_CARD.
            holder.voicePlayView?.playOrStopVoice(ProfileVoicePlayView.PlayFromEnum.RESONANCE_CARD)
        }

        /**
         * Inflates the list-style card once and caches its child views. The lookups are done on
         * the inflated view, so they only find views that belong to that layout.
         */
        private fun inflateOldCard() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 33878,
                            arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            if (oldCardView == null) {
                oldCardView = oldCardStub.inflate()
                avatarView = oldCardView?.findViewById(R.id.session_user_avatar)
                scoreText = oldCardView?.findViewById(R.id.tv_score)
                contentList = oldCardView?.findViewById(R.id.rlv_resonance_card_content)
                voicePlayView = oldCardView?.findViewById(R.id.chat_resonance_voice_icon)
                timeText = oldCardView?.findViewById(R.id.tv_time)
                voiceBackground = oldCardView?.findViewById(R.id.view_voice_bg)
                voiceBackgroundInner = oldCardView?.findViewById(R.id.view_voice_bg_inner)
            }
        }

        /**
         * Inflates the tag-section card once. Unlike inflateOldCard, the lookups run on itemView.
         * This works as long as these IDs are unique in the item, because the inflated stub
         * content becomes part of itemView.
         */
        private fun inflateNewCard() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 33879,
                            arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            if (newCardView == null) {
                newCardView = newCardStub.inflate()
                otherInterestTitle = itemView.findViewById(R.id.im_resonance_other_is_title)
                otherInterestTags = itemView.findViewById(R.id.im_resonance_other_is)
                otherTagTitle = itemView.findViewById(R.id.im_resonance_other_tag_title)
                otherTags = itemView.findViewById(R.id.im_resonance_other_tag)
                commonTitle = itemView.findViewById(R.id.im_resonance_common_title)
                commonTags = itemView.findViewById(R.id.im_resonance_common)
                chatTagTitle = itemView.findViewById(R.id.im_resonance_chat_tag_title)
                chatTags = itemView.findViewById(R.id.im_resonance_chat_tag)
                resonanceVoicePlayView = itemView.findViewById(R.id.im_resonance_voice_play_layout)
                otherAvatar = itemView.findViewById(R.id.im_resonance_avatar_other)
                selfAvatar = itemView.findViewById(R.id.im_resonance_avatar_self)
                rateLayout = itemView.findViewById(R.id.im_resonance_rate_layout)
                rateValueText = itemView.findViewById(R.id.im_resonance_rate_value_text)
            }
        }

        /**
         * The first entry of tags is the section title and the rest become chips. For example,
         * ["Music", "Jazz", "Rock"] shows the title "Music" and two chips. A null or empty list
         * hides the title and clears the chip layout.
         */
        private fun bindTags(tags: List<String>?, title: TextView?, tagLayout: FlexboxLayout?) {
            if (PatchProxy.proxy(arrayOf<Any?>(tags, title, tagLayout), this, changeQuickRedirect, false, 33881,
                            arrayOf<Class<*>>(List::class.java, TextView::class.java, FlexboxLayout::class.java), Void.TYPE).isSupported) {
                return
            }
            // An empty list hides the section title and clears the old chips. Without the
            // removeAllViews, a recycled holder would keep chips from a previous message.
            if (tags == null || tags.isEmpty()) {
                title?.visibility = View.GONE
                tagLayout?.removeAllViews()
                return
            }
            title?.visibility = View.VISIBLE
            title?.text = tags[0]
            // Chips are rebuilt from scratch on every bind, so the layout never keeps chips from
            // earlier binds.
            tagLayout?.removeAllViews()
            val size = tags.size
            var i = 1
            while (i < size){
                val tag = tags[i]
                val textView = TextView(itemView.context)
                textView.setPadding(10.dpToPx(), 0, 10.dpToPx(), 0)
                textView.gravity = Gravity.CENTER
                // The size is converted to pixels first and then applied with COMPLEX_UNIT_PX. On
                // a screen with density 3, 11 dp becomes 33 px, which avoids scaling twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.0f.dpToPx().toFloat())
                textView.setTextColor(Color.BLACK)
                textView.setBackgroundResource(R.drawable.im_resonance_tag_item_bg)
                textView.text = tag
                // Each chip has a fixed height of 25 dp and a width that wraps its text. Its left
                // and bottom margins space the chips out as the FlexboxLayout wraps them onto new
                // lines.
                val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 25.dpToPx())
                layoutParams.leftMargin = 5.dpToPx()
                layoutParams.bottomMargin = 8.dpToPx()
                textView.layoutParams = layoutParams
                tagLayout?.addView(textView)
                i++
            }
        }

        /**
         * Fills the list-style card: the score text, a nested list of description rows, the other
         * user's avatar, and an optional voice section.
         */
        private fun bindOldCard(data: List<VchatUIMessage>, position: Int, faceImage: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data, position, faceImage), this, changeQuickRedirect, false, 33882,
                            arrayOf<Class<*>>(List::class.java, Int::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            val vchatUIMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The message is stored both as the plain tag and under im_chat_msg_item_tag before
            // the null checks. The click and long-press handlers can therefore read the message
            // even when it has no card payload.
            itemView.tag = vchatUIMessage
            itemView.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            val message = vchatUIMessage.message ?: return
            val resonanceCardMessage = message.resonanceCardMessage ?: return
            // commonRate is wrapped in a leading space and a percent sign. For example, a
            // commonRate of 85 shows as " 85%".
            val format = " " + resonanceCardMessage.commonRate + "%"
            scoreText?.text = format
            // A new LinearLayoutManager and a new adapter are created on every bind. Because
            // addContents appends to the adapter's list, reusing an old adapter would stack rows
            // from earlier messages.
            contentList?.layoutManager = LinearLayoutManager(itemView.context)
            val adapter = ResonanceCardContentAdapter()
            contentList?.adapter = adapter
            adapter.addContents(buildContentInfos(resonanceCardMessage))
            val requestOptions = RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            // The avatar keeps its own copy of the message tag, which onSessionAvatarClick reads
            // back from holder.avatarView.
            avatarView?.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            avatarView?.setOnClickListener { v -> onSessionAvatarClick(this@ResonanceCardHolder, v) }
            avatarView?.let { Glide.with(it).load(faceImage).apply(requestOptions).into(it) }
            // Without a voice file guid, the voice icon, its duration text and both background
            // views are hidden together, and the method returns before any player setup.
            if (TextUtils.isEmpty(resonanceCardMessage.guid)) {
                voicePlayView?.visibility = View.GONE
                timeText?.visibility = View.GONE
                voiceBackground?.visibility = View.GONE
                voiceBackgroundInner?.visibility = View.GONE
                return
            } else {
                voicePlayView?.visibility = View.VISIBLE
                timeText?.visibility = View.VISIBLE
                voiceBackground?.visibility = View.VISIBLE
                voiceBackgroundInner?.visibility = View.VISIBLE
                // Alpha, scale and style are reset on every bind, so a recycled holder starts from
                // the same look whatever the previous message did to the view.
                voicePlayView?.setAlpha(1.0f)
                voicePlayView?.scaleX = 1.3f
                voicePlayView?.scaleY = 1.3f
                voicePlayView?.resetStyle()
                voicePlayView?.setVoiceFileGuid(resonanceCardMessage.guid)
                // The position is passed together with sonicId, which ties the player state to
                // this row.
                voicePlayView?.setSonicIdWithIndex(resonanceCardMessage.sonicId, position)
                // The play view is set to state 0 before its player holder is attached.
                voicePlayView?.setState(0)
                voicePlayView?.setOnVoiceAudioPlayManagerHolder(voicePlayListener)
                // The duration is followed by a double-prime mark, so a duration of 12 shows as
                // 12″.
                val duration = resonanceCardMessage.duration.toString() + "″"
                timeText?.text = duration
                voicePlayView?.setOnClickListener { v -> onVoiceClick(this@ResonanceCardHolder, v) }
            }
        }

        /**
         * Reads the message from the holder's avatarView tag, not from the clicked view. It
         * records the visit with both loggers, then forwards the click to the listener, with null
         * passed when the tag is not a VchatUIMessage.
         */
        private fun onSessionAvatarClick(holder: ResonanceCardHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, v), null, changeQuickRedirect, true, 33888,
                            arrayOf<Class<*>>(ResonanceCardHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val tag = holder.avatarView?.getTag(R.id.im_chat_msg_item_tag)
            SoundEventLogger.INSTANCE.logUserProfileVisit("resonnacePortrait")
            SoundMatchLog.INSTANCE.logResonancePortraitClick()
            holder.listener?.onAvatarClick(v, tag as? VchatUIMessage)
        }

        /**
         * Fills the tag-section card. The rate row is shown only when commonRate is non-empty, and
         * the rate is shown without the percent formatting used on the list-style card. The title
         * argument is loaded as the self avatar's image. The four tag sections come from the first
         * four lists in tagsV2.
         */
        private fun bindNewCard(data: List<VchatUIMessage>, position: Int, faceImage: String?, title: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(data, position, faceImage, title), this, changeQuickRedirect, false, 33880,
                            arrayOf<Class<*>>(List::class.java, Int::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            val vchatUIMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = vchatUIMessage
            itemView.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            val message = vchatUIMessage.message ?: return
            val resonanceCardMessage = message.resonanceCardMessage ?: return
            // TextUtils.isEmpty treats both null and "" as empty, and in either case the whole
            // rate layout is hidden.
            if (TextUtils.isEmpty(resonanceCardMessage.commonRate)) {
                rateLayout?.visibility = View.GONE
            } else {
                rateLayout?.visibility = View.VISIBLE
                rateValueText?.text = resonanceCardMessage.commonRate
            }
            // GlideManagers is used for loading here, while bindOldCard calls Glide directly. Only
            // the other user's avatar gets the circular placeholder.
            otherAvatar?.let { GlideManagers.with(it).load(faceImage).apply(RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle)).into(it) }
            otherAvatar?.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            otherAvatar?.setOnClickListener { v -> onPortraitClick(this@ResonanceCardHolder, v) }
            selfAvatar?.let { GlideManagers.with(it).load(title).into(it) }
            selfAvatar?.setOnClickListener { v -> onSelfAvatarClick(v) }
            // Each section takes the list at a fixed index of tagsV2, and an index past the end
            // gives null. For example, a tagsV2 with two lists fills the two "other" sections,
            // while the common and chat sections get null, so their titles are hidden and their
            // chips cleared.
            val otherInterest = if (resonanceCardMessage.tagsV2 != null && resonanceCardMessage.tagsV2?.size!! > 0) resonanceCardMessage.tagsV2!![0] else null
            bindTags(otherInterest, otherInterestTitle, otherInterestTags)
            val otherTagList = if (resonanceCardMessage.tagsV2 != null && resonanceCardMessage.tagsV2?.size!! > 1) resonanceCardMessage.tagsV2!![1] else null
            bindTags(otherTagList, otherTagTitle, otherTags)
            val commonList = if (resonanceCardMessage.tagsV2 != null && resonanceCardMessage.tagsV2?.size!! > 2) resonanceCardMessage.tagsV2!![2] else null
            bindTags(commonList, commonTitle, commonTags)
            val chatTagList = if (resonanceCardMessage.tagsV2 != null && resonanceCardMessage.tagsV2?.size!! > 3) resonanceCardMessage.tagsV2!![3] else null
            bindTags(chatTagList, chatTagTitle, chatTags)
            // With no guid, the voice view is hidden and its player holder is detached. This stops
            // a recycled view from playing through the shared holder.
            if (TextUtils.isEmpty(resonanceCardMessage.guid)) {
                resonanceVoicePlayView?.visibility = View.GONE
                resonanceVoicePlayView?.mVoiceAudioPlayManagerHolder = null
            } else {
                resonanceVoicePlayView?.visibility = View.VISIBLE
                // The old audio path is cleared before the new values are set, so a recycled view
                // does not keep the previous message's audio.
                resonanceVoicePlayView?.clearAudioFilePath()
                resonanceVoicePlayView?.mVoiceSonicId = resonanceCardMessage.sonicId
                // Both mVoiceSonicId and mVoiceObjUUID are set to the same sonicId.
                resonanceVoicePlayView?.mVoiceObjUUID = resonanceCardMessage.sonicId
                resonanceVoicePlayView?.setVoiceTimeText(resonanceCardMessage.duration.toString() + "″")
                // The playback URL is built from the guid by UrlUtil.getSonicAudioUrl.
                resonanceVoicePlayView?.setOnlyAudioFileUrl(UrlUtil.getSonicAudioUrl(resonanceCardMessage.guid))
                resonanceVoicePlayView?.mVoiceAudioPlayManagerHolder = voicePlayListener
            }
        }

        /**
         * Reads the message tag from the clicked view itself, which bindNewCard set on
         * otherAvatar. It then logs the same two events as onSessionAvatarClick and forwards the
         * click to the listener.
         */
        private fun onPortraitClick(holder: ResonanceCardHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, v), null, changeQuickRedirect, true, 33886,
                            arrayOf<Class<*>>(ResonanceCardHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val tag = v.getTag(R.id.im_chat_msg_item_tag)
            SoundEventLogger.INSTANCE.logUserProfileVisit("resonnacePortrait")
            SoundMatchLog.INSTANCE.logResonancePortraitClick()
            holder.listener?.onAvatarClick(v, tag as? VchatUIMessage)
        }

        /**
         * Opens the profile of the logged-in user, using the ID from AccountHelper. When the
         * view's context is not an Activity, the safe cast passes null to ProfileNavigator.
         */
        private fun onSelfAvatarClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), null, changeQuickRedirect, true, 33887,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return
            }
            val context = v.context
            ProfileNavigator.openProfile(context as? Activity, AccountHelper.getCurrentUserId(), "")
        }

        /**
         * Builds the rows for the list-style card in a fixed order: an optional interests row, an
         * optional liked-interests row, then one row for each common point. A null card gives
         * null, which addContents ignores. A card with no data gives an empty list.
         */
        private fun buildContentInfos(resonanceCardMessage: VchatResonanceCardMessage?): List<ResonanceCardContentInfo>? {
            val result = PatchProxy.proxy(arrayOf<Any?>(resonanceCardMessage), this, changeQuickRedirect, false, 33883,
                    arrayOf<Class<*>>(VchatResonanceCardMessage::class.java), List::class.java)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as List<ResonanceCardContentInfo>?
            }
            if (resonanceCardMessage == null) {
                return null
            }
            val interestTagInfos: List<InterestInfo>? = resonanceCardMessage.interestTagInfos
            val interestTagLikeInfos: List<InterestInfo>? = resonanceCardMessage.interestTagLikeInfos
            val commonPoint: List<String>? = resonanceCardMessage.commonPoint
            val ret = ArrayList<ResonanceCardContentInfo>()
            // Each joined string starts with its title and a full-width colon. Every name is then
            // followed by an enumeration comma.
            var interestStr = resonanceCardMessage.interestTagTitle + "："
            if (interestTagInfos != null && interestTagInfos.size > 0) {
                for (info in interestTagInfos) {
                    interestStr += info.name.toString() + "、"
                }
            }
            var interestLikeStr = resonanceCardMessage.interestTagLikeTitle + "："
            if (interestTagLikeInfos != null && interestTagLikeInfos.size > 0) {
                for (info in interestTagLikeInfos) {
                    interestLikeStr += info.name.toString() + "、"
                }
            }
            var contentInfo: ResonanceCardContentInfo? = null
            if (interestTagInfos != null && interestTagInfos.size > 0) {
                contentInfo = ResonanceCardContentInfo()
                // Cutting off the last character removes the trailing enumeration comma. For
                // example, a title T with names A and B builds "T：A、B、", and the row text becomes
                // "T：A、B". The row is added only when at least one name was appended, so the cut
                // never eats into the title.
                contentInfo.desc = interestStr.substring(0, interestStr.length - 1)
                contentInfo.textColor = resonanceCardMessage.interestTagColor
                ret.add(contentInfo)
            }
            if (interestTagLikeInfos != null && interestTagLikeInfos.size > 0) {
                contentInfo = ResonanceCardContentInfo()
                contentInfo.desc = interestLikeStr.substring(0, interestLikeStr.length - 1)
                contentInfo.textColor = resonanceCardMessage.interestTagLikeColor
                ret.add(contentInfo)
            }
            if (commonPoint != null && commonPoint.size > 0) {
                // Each common point becomes its own row. All of these rows share commonPointColor.
                for (point in commonPoint) {
                    contentInfo = ResonanceCardContentInfo()
                    contentInfo.desc = point
                    contentInfo.textColor = resonanceCardMessage.commonPointColor
                    ret.add(contentInfo)
                }
            }
            return ret
        }
    }

    /**
     * Backs the nested list in the list-style card. The list starts out null and only grows,
     * because addContents appends. Callers that want fresh content create a new adapter, as
     * bindOldCard does on every bind.
     */
    class ResonanceCardContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        private var contents: MutableList<ResonanceCardContentInfo>? = null
        fun addContents(contents: List<ResonanceCardContentInfo>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(contents), this, changeQuickRedirect, false, 33890,
                            arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
                return
            }
            // Null or empty input returns before notifyDataSetChanged, so the list stays as it was
            // and no redraw is requested.
            if (contents == null) return
            if (contents.isEmpty()) return
            if (this.contents == null) this.contents = ArrayList()
            this.contents?.addAll(contents)
            this.notifyDataSetChanged()
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 33891,
                    arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
            if (result.isSupported) {
                return result.result as RecyclerView.ViewHolder
            }
            val inflater = LayoutInflater.from(parent.context)
            return ContentHolder(inflater.inflate(R.layout.item_resonance_card_content, parent, false))
        }

        override fun getItemCount(): Int {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 33892,
                    arrayOf<Class<*>>(), Int::class.java)
            if (result.isSupported) {
                return result.result as Int
            }
            // Reports 0 until the first non-empty addContents call creates the list.
            return if (contents == null) 0 else contents!!.size
        }

        public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 33893,
                            arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
                return
            }
            if (holder is ContentHolder) {
                // Each row's description and color come from the ResonanceCardContentInfo at the
                // same position.
                holder.getDescText().setText(contents?.get(position)?.desc)
                // A null color string falls back to black in parseColor. The parsed color is used
                // for both the text and the bullet drawable.
                val textColor = ResonanceCardContentInfo.parseColor(contents?.get(position)?.textColor)
                holder.getDescText().setTextColor(textColor)
                // The bullet is a drawable built with 1.5 dp corner radii and the row's text
                // color.
                holder.getCircleImage().setImageDrawable(ResonanceCardContentInfo.createBackground(1.5f, textColor))
            }
        }

        /**
         * Holds the description text and the bullet image of one row. Both are found once when the
         * holder is created.
         */
        inner class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val descText: TextView
            fun getDescText(): TextView {
                return descText
            }

            private val circleImage: ImageView
            fun getCircleImage(): ImageView {
                return circleImage
            }

            init {
                descText = itemView.findViewById(R.id.tv_desc)
                circleImage = itemView.findViewById(R.id.iv_circle)
            }
        }
    }

    /**
     * One row of the list-style card: the text to show and an optional color string.
     */
    class ResonanceCardContentInfo : Serializable {
        var desc: String? = null
        var textColor: String? = null

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Null maps to Color.BLACK. Any other string is parsed by TextFormatUtils.parseColor.
             */
            fun parseColor(colorStr: String?): Int {
                val result = PatchProxy.proxy(arrayOf<Any?>(colorStr), this, changeQuickRedirect, false, 33875,
                        arrayOf<Class<*>>(String::class.java), Int::class.java)
                if (result.isSupported) {
                    return result.result as Int
                }
                return if (colorStr == null) Color.BLACK else TextFormatUtils.parseColor(colorStr)
            }

            /**
             * All four corner radii are the same dp value converted to pixels, and the start and
             * end gradient colors are both textColor. The result is therefore a single solid
             * color, not a gradient.
             */
            fun createBackground(radius: Float, textColor: Int): GradientDrawable {
                val result = PatchProxy.proxy(arrayOf<Any?>(radius, textColor), this, changeQuickRedirect, false, 33876,
                        arrayOf<Class<*>>(Float::class.java, Int::class.java), GradientDrawable::class.java)
                if (result.isSupported) {
                    return result.result as GradientDrawable
                }
                return GradientDrawableFactory.INSTANCE.createRawGradient(
                        DeviceInfo.dpToPx(radius), DeviceInfo.dpToPx(radius),
                        DeviceInfo.dpToPx(radius), DeviceInfo.dpToPx(radius),
                        textColor, textColor,
                        GradientDrawable.Orientation.LEFT_RIGHT)
            }
        }
    }
}
