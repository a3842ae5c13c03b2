/*
 * Backs a RecyclerView of recommendation cards, picking each row's layout from the card's theme:
 * 100 builds a voice card, 999 an empty card, 1000 an online-in-room card, and any other value a
 * hidden placeholder. Voice cards are wired to a shared playback layer: each card's play control
 * reads the player through an adapter-level holder and sends state events through a forwarding
 * listener, so both can be swapped or cleared later without rebinding. The selected position
 * decides which card may auto-play when it is bound. Click handling leaves the adapter through the
 * top-level functions at the end, which read the user id or user object stored in view tags.
 */
package com.talvetra.vchat.match.adapter

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.CommonUserInRomStatus
import com.talvetra.vchat.bb.common.entity.VoiceRecommendInfo
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.CustomTypefaceSpan
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.emoji.view.GifTextView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.widget.VoiceSparkOnlineInRoomRecommendUserLayout
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.json.JSONObject
import java.util.Random

/**
 * compactMode switches every voice card into guide mode: different padding, no auto-repeat, hidden
 * report, gender and name views, and a fake play button that reports to actionListener.
 */
class VoiceSparkAdapter(
    private var compactMode: Boolean,
    private var playerStateListener: VoicePlayControlView.PlayerStateListener?,
    private var context: Context?,
    private var actionListener: OnCardActionListener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun isCompactMode() = compactMode

    fun getPlayerStateListener() = playerStateListener

    /**
     * Read lazily by the per-card holder built in bindVoiceCard, so a value set after binding
     * still reaches cards that are already on screen.
     */
    private var voiceManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

    // passed to the selected card's player when it is bound
    fun setPlayOnBind(playOnBind: Boolean) {
        this.playOnBind = playOnBind
    }

    private var selectedPosition = 0

    /**
     * Rebinds the rows affected by the change so bindVoiceCard can compare each position with
     * selectedPosition again. Positions outside 0 until itemCount are stored but not notified.
     * Setting the same position again still rebinds it, which reapplies the auto-play call.
     */
    fun setSelectedPosition(newPosition: Int) {
        val oldPosition = selectedPosition
        if (oldPosition == newPosition) {
            if (selectedPosition >= 0 && selectedPosition < itemCount) {
                notifyItemChanged(selectedPosition)
            }
            return
        }
        selectedPosition = newPosition
        if (oldPosition in 0 until itemCount) {
            notifyItemChanged(oldPosition)
        }
        if (selectedPosition >= 0 && selectedPosition < itemCount) {
            notifyItemChanged(selectedPosition)
        }
    }

    private var playOnBind = false

    /**
     * Callbacks from voice cards; both are dropped once release() has cleared actionListener.
     */
    interface OnCardActionListener {
        fun onReportFinished()

        fun onPlayStateGuideClick(it: View)
    }

    private var randomColors = mutableListOf<Int>()

    init {
        // OR-ing with 0xff000000 forces the alpha byte to FF, so every colour is opaque: a random
        // value of 0x00123456 becomes 0xFF123456.
        repeat(100) {
            randomColors.add(0xff000000.toInt() or Random().nextInt())
        }
    }

    private var cards = mutableListOf<VoiceRecommendInfo>()

    /**
     * Returns the adapter's own backing list rather than a copy, so it reflects later setCards and
     * appendCards calls.
     */
    fun getCards(): List<VoiceRecommendInfo> {
        return cards
    }

    /**
     * A null or empty list leaves the adapter with no rows, and the whole data set is still
     * redrawn.
     */
    fun setCards(list: List<VoiceRecommendInfo>?) {
        cards.clear()
        if (!list.isNullOrEmpty()) {
            cards.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setVoiceManagerHolder(holder: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
        this.voiceManagerHolder = holder
    }

    /**
     * Calls notifyDataSetChanged even when nothing was added, so null or empty input still rebinds
     * every visible row.
     */
    fun appendCards(list: List<VoiceRecommendInfo>?) {
        if (!list.isNullOrEmpty()) {
            cards.addAll(list)
        }
        notifyDataSetChanged()
    }


    /**
     * Returning the theme as the view type keeps onCreateViewHolder and onBindViewHolder in step,
     * so the holder casts in onBindViewHolder match the inflated layout.
     */
    override fun getItemViewType(position: Int): Int {
        return cards[position].theme
    }

    companion object {
        /**
         * One listener shared by every adapter instance; it reads the user id from the clicked
         * view's tag, so it carries no per-row state.
         */
        private val cardClickListener by lazy {
            View.OnClickListener {
                onCardClick(it)
            }
        }

        /**
         * Opens the report screen through ARouter with a bundle holding the fixed title and type
         * strings, the voice's sonicId and a detail title built from the owner's name. It then
         * notifies actionListener right after starting navigation, not after a report is actually
         * sent.
         */
        private fun onReportClick(info: VoiceRecommendInfo, adapter: VoiceSparkAdapter, view: View) {
            val bundle = Bundle().apply {
                putString("bundle_key_4_report_title", "举报声音")
                putString("bundle_key_4_report_type", "9")
                putString("bundle_key_4_voice_sonic_id", info.resource?.sonicId)
                putString("bundle_key_4_report_title_info_detail", "举报${info.resource?.owner?.name}的声音")
            }
            ARouter.getInstance().build("/app/report_detail")
                .with(bundle)
                .navigation()
            adapter.actionListener?.onReportFinished()
        }

        /**
         * In compact mode the fake play button forwards guideCardTop, not the clicked view, to the
         * listener.
         */
        private fun onCardSkipClick(adapter: VoiceSparkAdapter, holder: VoiceCardViewHolder, view: View) {
            adapter.actionListener?.onPlayStateGuideClick(holder.guideCardTop)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // view types: 100 voice card, 999 empty card, 1000 online-in-room card
        return when (viewType) {
            100 ->
                VoiceCardViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.match_item_voice_spark_card,
                        parent,
                        false
                    )
                )
            999 ->
                EmptyCardViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.match_item_voice_spark_card_empty,
                        parent,
                        false
                    )
                )
            1000 ->
                OnlineInRoomViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.match_item_voice_spark_online_in_room_recommend_card,
                        parent,
                        false
                    )
                )
            else ->
                NullCardViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.match_item_voice_spark_card_null,
                        parent,
                        false
                    )
                )
        }
    }

    /**
     * Drives the range checks in setSelectedPosition and the bounds of getCardAt.
     */
    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Stores the adapter position on the row view so code holding only the view can look up
        // its card.
        holder.itemView.setTag(R.id.match_voice_spark_item_position, position)
        val card = cards[position]
        val type = card.theme
        when (type) {
            100 -> {
                bindVoiceCard(card, holder as VoiceCardViewHolder, position)
            }
            999 -> bindEmptyCard()
            1000 -> {
                bindOnlineInRoomCard(card, holder as OnlineInRoomViewHolder)
            }
            else -> bindNullCard(holder as NullCardViewHolder)
        }
    }

    /**
     * Themes with no layout of their own still take a row but are collapsed to GONE.
     */
    private fun bindNullCard(holder: NullCardViewHolder?) {
        holder?.itemView?.visibility = View.GONE
    }


    /**
     * Builds the count text so that only the number is styled. For a count of 7, both spans cover
     * just "7"; SPAN_INCLUSIVE_EXCLUSIVE does not stretch a span over text appended at its end, so
     * the suffix keeps the default font and size.
     */
    private fun bindOnlineInRoomCard(info: VoiceRecommendInfo, holder: OnlineInRoomViewHolder?) {
        holder?.countTipsView?.apply {
            val textBuilder = SpannableStringBuilder()
            textBuilder.append((info.onlineInRoomUser?.inRoomCount ?: 0).toString())
            val customTypefaceSpan = CustomTypefaceSpan("", ViewUtil.getTypeface(AppEnvironment.context))
            textBuilder.setSpan(customTypefaceSpan, 0, textBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textBuilder.setSpan(RelativeSizeSpan(1.28f), 0, textBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textBuilder.append(" 人在聊天室中")
            setText(textBuilder)
        }
        holder?.userLayout?.apply {
            // Rows are recycled, so avatars from an earlier binding are removed before new ones
            // are added.
            removeAllViews()
            info.onlineInRoomUser?.users?.forEach {
                val v = LayoutInflater.from(context).inflate(R.layout.match_voice_spark_online_in_room_user_layout, this, false)
                val imageView = v.findViewById<CircleImageView>(R.id.user_avatar)
                GlideManagers.with(imageView).load(it.avatar?.smallUrl).into(imageView)
                // The user object is stored under this id and read back by onOnlineUserClick when
                // the avatar is tapped.
                imageView.setTag(R.id.match_online_room_layout, it)
                imageView.setOnClickListener { view -> onOnlineUserClick(view) }
                (v as? ExtRippleCircleFrameLayout)?.apply {
                    rippleWidth = DisplayUtils2.dpToPx(16, v.context)
                    setRippleColor(255, 0, 241, 247)
                    setEnableRipple(true)
                    start()
                }
                addView(v)
            }
        }
    }

    private fun bindVoiceCard(card: VoiceRecommendInfo, holder: VoiceCardViewHolder?, position: Int) {
        holder?.apply {
            itemView.apply {
                // Non-compact cards get an 18dp top and 0dp bottom padding; compact cards get
                // 141dp top and 95dp bottom.
                setPadding(
                    0,
                    AppEnvironment.dpToPx(
                        if (!compactMode)
                            18.0f
                        else
                            141.0f
                    ),
                    0,
                    AppEnvironment.dpToPx(
                        if (compactMode)
                            95.0f
                        else
                            0.0f
                    )
                )
                visibility = View.VISIBLE
            }
            // A later check on matchDesc sets this same view again, and setGuideMode can hide it
            // afterwards, so the last of these decides what shows.
            if (TextUtils.isEmpty(card.resource?.tags)) {
                voiceTypeView.visibility = View.INVISIBLE
            } else {
                voiceTypeView.visibility = View.VISIBLE
                voiceTypeView.text = card.resource?.tags
            }
            var cardUrl = card.resource?.background
            val owner = card.resource?.owner

            val portrait = owner?.avatar
            val gender = owner?.sex
            val nickName = owner?.name
            val userDesc = card.resource?.personalDesc
            val tags = card.resource?.matchDesc

            if (!TextUtils.isEmpty(portrait)) {
                val url = UrlUtil.albumImageUrl(portrait, UrlUtil.ImageSizeType.MEDIUM)
                // -1 is 0xFFFFFFFF, an opaque white border 1.5dp wide around the avatar.
                holder.portraitView.mCircleImageView.setBorderColor(-1)
                holder.portraitView.mCircleImageView
                    .setBorderWidth(AppEnvironment.dpToPx(1.5f))
                val options =
                    RequestOptions().placeholder(R.drawable.match_placeholder_circle).error(R.drawable.match_placeholder_circle)
                GlideManagers.with(holder.portraitView.mCircleImageView).load(url).apply(options).into(holder.portraitView.mCircleImageView)
            } else {
                // Without a portrait, any pending Glide load on this recycled view is cancelled
                // before the placeholder is set, so an earlier card's avatar cannot arrive late.
                Glide.with(holder.portraitView.mCircleImageView).clear(holder.portraitView.mCircleImageView)
                holder.portraitView.mCircleImageView.setImageResource(R.drawable.match_placeholder_circle)
            }
            if (TextUtils.isEmpty(tags)) {
                holder.voiceTypeView.visibility = View.GONE
            } else {
                holder.voiceTypeView.visibility = View.VISIBLE
                holder.voiceTypeView.text = tags
            }
            if (TextUtils.isEmpty(userDesc)) {
                holder.userDescView.visibility = View.GONE
            } else {
                holder.userDescView.visibility = View.VISIBLE
                holder.userDescView.text = userDesc
            }
            if (TextUtils.isEmpty(nickName)) {
                holder.nickNameView.visibility = View.GONE
            } else {
                holder.nickNameView.visibility = View.VISIBLE
                holder.nickNameView.text = nickName
            }
            // Only "F" selects the female icon; null or any other value shows the male icon.
            if ("F" == gender) {
                holder.genderView.setImageResource(R.drawable.bbc_user_profile_female)
            } else {
                holder.genderView.setImageResource(R.drawable.bbc_user_profile_male)
            }

            holder.rippleLayout.setRippleColor("FF", "FF", "FF")

            val options = RequestOptions().placeholder(R.drawable.match_card_place_holder).error(R.drawable.match_card_place_holder)
            if (!TextUtils.isEmpty(cardUrl)) {
                // Matched case-insensitively, so ".GIF" also loads as an animated GIF. An empty
                // URL starts no load at all.
                if (cardUrl?.endsWith(".gif", true) == true) {
                    GlideManagers.with(holder.voiceGifView).asGif().load(cardUrl).apply(options).into(holder.voiceGifView)
                } else {
                    Glide.with(holder.voiceGifView).load(cardUrl).apply(options).into(holder.voiceGifView)
                }
            }

            holder.reportView.setOnClickListener {
                onReportClick(card, this@VoiceSparkAdapter, it)
            }

            holder.voicePlayControl.apply {
                // Clears progress left on the recycled control before it takes this card's audio.
                resetProgress()
                voiceSonicId = card.resource?.sonicId
                this.autoRepeatPlay = !compactMode
                // Joins position and guid, for example "3:abc", so two rows with the same guid
                // still get different ids.
                this.voiceObjUUID = "$position:${card.resource?.guid}"
                setOnlyAudioFileUrl(UrlUtil.getSonicAudioUrl(if (card.resource != null) card.resource!!.guid else card.resource?.guid))
                // The forwarder, not the caller's listener, is handed to the view, so release()
                // can silence every card just by nulling playerStateListener.
                playerStateListener = playerStateForwarder
                // Each call reads voiceManagerHolder at call time, and a null holder reports not
                // playing and returns no player.
                setOnVoiceAudioPlayManagerHolder(object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
                    override fun getVoicePlayer(): VoicePlayer? {
                        return voiceManagerHolder?.getVoicePlayer()
                    }

                    override fun isPlaying(): Boolean {
                        return voiceManagerHolder?.isPlaying() == true
                    }

                    override fun setPlaying(playing: Boolean) {
                        voiceManagerHolder?.setPlaying(playing)
                    }
                })
                // Only the selected card is told whether to auto-play; other cards keep whatever
                // state resetProgress left.
                if (position == selectedPosition) {
                    voicePlayControl.setAutoPlay(playOnBind, false)
                }

                holder.setGuideMode(compactMode)
                if (compactMode) {
                    (holder.guideCardTop.layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = AppEnvironment.dpToPx(120.0f)
                        holder.guideCardTop.layoutParams = this
                    }
                    holder.fakePlayView.setOnClickListener { onCardSkipClick(this@VoiceSparkAdapter, holder, it) }
                }
                // Both branches tag the portrait with the owner's user id, or "" if missing.
                // In-room owners open the room through the shared listener, others open the
                // profile.
                if (card.resource?.owner?.inRoom == true) {
                    holder.onlineRoomTagView.visibility = View.VISIBLE
                    holder.portraitView.tag = card.resource?.owner?.userid ?: ""
                    holder.portraitView.setOnClickListener(cardClickListener)
                } else {
                    holder.onlineRoomTagView.visibility = View.GONE
                    holder.portraitView.tag = card.resource?.owner?.userid ?: ""
                    holder.portraitView.setOnClickListener(profileClickListener)
                }
            }
        }
    }

    /**
     * Checks playerStateListener on each event, so events that arrive after release() are dropped.
     */
    private val playerStateForwarder = object : VoicePlayControlView.PlayerStateListener {
        override fun onStart(url: String?) {
            playerStateListener?.onStart(url)
        }

        override fun onStop(url: String?) {
            playerStateListener?.onStop(url)
        }

        override fun onCompletion(url: String?) {
            playerStateListener?.onCompletion(url)
        }

    }

    /**
     * Created on first use and then shared by every card this adapter binds; the user id comes
     * from the view's tag.
     */
    private val profileClickListener by lazy {
        View.OnClickListener {
            onProfileClick(it)
        }
    }

    /**
     * Clears every outward reference so that bound cards stop calling into the host after
     * teardown.
     */
    fun release() {
        playerStateListener = null
        actionListener = null
        setVoiceManagerHolder(null)
    }

    private fun bindEmptyCard() {

    }

    class VoiceCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val voiceTypeView = itemView.findViewById<GifTextView>(R.id.tv_voice_type)
        val reportView = itemView.findViewById<TextView>(R.id.tv_report)
        val portraitView = itemView.findViewById<PortraitView>(R.id.pv_user_portrait)
        val voiceGifView = itemView.findViewById<ImageView>(R.id.iv_voice_gif)
        val guideCardTop = itemView.findViewById<View>(R.id.ll_no_guide_card_top)
        val voicePlayControl = itemView.findViewById<VoicePlayControlView>(R.id.voice_play_control)
        val rippleLayout = itemView.findViewById<ExtRippleCircleFrameLayout>(R.id.fl_ripple)
        val genderView = itemView.findViewById<ImageView>(R.id.iv_gender)
        val nickNameView = itemView.findViewById<TextView>(R.id.tv_nick_name)
        val userDescView = itemView.findViewById<TextView>(R.id.tv_user_desc)
        val onlineRoomTagView = itemView.findViewById<TextView>(R.id.notify_user_online_room_tag)
        val playStateGuideView = itemView.findViewById<ImageView>(R.id.iv_play_state_for_guide)
        val fakePlayView = itemView.findViewById<TextView>(R.id.tv_fake_play)

        /**
         * Guide mode hides the report, type, gender and name views and shows the selected
         * play-state guide and the fake play button. The non-guide branch leaves voiceTypeView
         * alone, so the visibility chosen in bindVoiceCard stands.
         */
        fun setGuideMode(guide: Boolean) {
            if (guide) {
                reportView.visibility = View.GONE
                voiceTypeView.visibility = View.GONE
                guideCardTop.visibility = View.VISIBLE
                genderView.visibility = View.GONE
                nickNameView.visibility = View.GONE
                playStateGuideView.visibility = View.VISIBLE
                fakePlayView.visibility = View.VISIBLE
                playStateGuideView.isSelected = true
            } else {
                reportView.visibility = View.VISIBLE
                guideCardTop.visibility = View.VISIBLE
                playStateGuideView.visibility = View.GONE
                genderView.visibility = View.VISIBLE
                nickNameView.visibility = View.VISIBLE
                fakePlayView.visibility = View.GONE
            }
        }
    }

    class EmptyCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
    class NullCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    class OnlineInRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userLayout: VoiceSparkOnlineInRoomRecommendUserLayout =
            itemView.findViewById(R.id.match_online_room_layout)
        val countTipsView: TextView =
            itemView.findViewById(R.id.match_online_room_count_tips_tv)
    }

    /**
     * Any exception, such as an out-of-range index, gives null instead of a crash.
     */
    fun getCardAt(position: Int): VoiceRecommendInfo? {
        return try {
            cards[position]
        } catch (e: java.lang.Exception) {
            return null
        }
    }
}

/**
 * Reads the room source from the user's goTo JSON: the object under "m", then its "prm" string
 * parsed again, then "source". For goTo {"m":{"prm":"{\"source\":\"x\"}"}} the module name is "x".
 * A parse exception keeps the default. A null goTo, or a "prm" with no "source", gives "" from
 * optString, and that replaces the default.
 */
private fun onOnlineUserClick(it: View) {
    val tag = it.getTag(R.id.match_online_room_layout) as? CommonUserInRomStatus ?: return
    var moduleName = "homepage_voice_match"
    try {
        val roomInfoJson = tag.goTo
        val roomInfoJsonObject = JSONObject(roomInfoJson ?: "{}")
        val targetJson = roomInfoJsonObject.optJSONObject("m")
        val goToParamsJson = targetJson?.optString("prm") ?: "{}"
        moduleName = JSONObject(goToParamsJson).optString("source")
    } catch (e: java.lang.Exception) {
    }
    ServiceManager.roomBehaveService?.checkInRoomAndGoTo(tag.userId, moduleName, true, moduleName, null)
}

/**
 * Proceeds only when the tag is a String and the view's context resolves to an Activity.
 */
private fun onProfileClick(it: View) {
    val userId = it.tag as? String ?: return
    it.context?.findActivity()?.let { pActivity ->
        ProfileNavigator.openProfile(pActivity, userId, null)
    }
}

private fun onCardClick(it: View) {
    // Repeat taps caught by DoubleClickInterceptor are ignored before any room check starts.
    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
    val tag = it.tag
    val userId = tag as? String ?: return
    ServiceManager.roomBehaveService?.checkInRoomAndGoTo(userId, "homepage_voice_match", true, "homepage_voice_match", null)
}
