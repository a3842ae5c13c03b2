/*
 * Shows recommended users as cards in a RecyclerView, one card layout per item. setItems replaces
 * the list and addItems appends to it. onBindViewHolder hands each item to bindItem, which fills
 * the avatar, voice, online, gender, age/location, nickname and sign views. Each
 * MakeFriendViewHolder is set up once when it is created: it configures the Lottie animation,
 * builds the gradient drawables and attaches click listeners. Those listeners read the row
 * position back from itemView.tag and pass it to itemListener. The audio manager is handed to a
 * holder only in its init, so setAudioPlayManager must be called before holders are created.
 */
package com.talvetra.vchat.match.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.customview.CustomRoundAngleImageView
import com.talvetra.vchat.match.customview.VoiceFirendView
import com.talvetra.vchat.match.model.response.UserRecommendInfo
import com.talvetra.vchat.match.model.response.UserRecommendSonicInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The adapter has a single view type, so every holder it creates and binds is a
 * MakeFriendViewHolder.
 */
class MakeFriendAdapter(
    private var recyclerView: RecyclerView? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 数据
     */
    val items: MutableList<UserRecommendInfo> = mutableListOf()

    /**
     * Each VoiceFirendView receives this value only when its holder is built, and stopVoice stops
     * this manager's player.
     */
    private var audioPlayManager: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

    /**
     * The listeners read this only at click time, so it can be set or replaced after the holders
     * exist.
     */
    var itemListener: ItemClickListener? = null

    private var context: Context? = null

    /**
     * -1 matches no row, so with that value bindItem cancels the play animation on every card.
     */
    private var playingPosition: Int = -1

    fun setAudioPlayManager(holder: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
        audioPlayManager = holder
    }

    /**
     * An out-of-range position throws, because this is a plain list index.
     */
    fun getItem(position: Int): UserRecommendInfo {
        return items[position]
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen. A null or empty argument just clears the list.
     */
    fun setItems(items: List<UserRecommendInfo>?) {
        this.items.clear()

        if (items.isNullOrEmpty()) {
            // DO NOTHING
        } else {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Only the new range is announced. For example, 10 existing items plus 5 new ones gives
     * notifyItemRangeInserted(10, 5). Null or empty input changes nothing and sends no
     * notification.
     */
    fun addItems(items: List<UserRecommendInfo>?) {
        if (items.isNullOrEmpty()) return
        val oldLength: Int = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(oldLength, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.match_item_make_friend,
            parent,
            false
        )
        return MakeFriendViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns MakeFriendViewHolder.
        bindItem(items[position], holder as MakeFriendViewHolder, position)
    }

    private fun bindItem(
        info: UserRecommendInfo?,
        holder: MakeFriendViewHolder?,
        position: Int
    ) {
        if (info == null || holder == null) {
            return
        }
        // Holders are recycled, so the tag is rewritten on every bind. The click listeners cast it
        // back to Int to report the current row.
        holder.itemView.tag = position
        val userResp = info.resource
        val imageUrl: String = UrlUtil.getAlbumImageUrl(userResp?.avatar, UrlUtil.ImageSizeType.SMALL)
        val gender: String? = userResp?.sex
        val city: String? = userResp?.city?.name
        val type: Int? = userResp?.city?.type
        val age: Int? = userResp?.age
        val nickName: String? = userResp?.name
        val sign: String? = userResp?.sign
        val voice: UserRecommendSonicInfo? = userResp?.sonic
        val voiceId: String? = voice?.sonicid
        val duration: Int? = voice?.duration
        val voiceLocalGuid: String? = voice?.guid
        val time: Long? = userResp?.location?.timeesc
        // Null if the item has no resource, no location or no timeesc; the value is treated as
        // seconds and scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
        val lDate: Long? = time?.times(1000)
        holder.voiceView.setVoiceSonicId(voiceId)
        // Combining the position with the sonic id makes the key unique per row. For example,
        // position 3 and id "abc" give "3_abc".
        holder.voiceView.setVoiceUUID("${position.toString()}_$voiceId")
        holder.voiceView.setVoiceFileGuid(voice?.guid)
        val timeAgoText = lDate?.let { DateUtil.formatTimeAgo(it) }
        // A missing time gives null here, which hides the online marker and its divider.
        if ("现在" == timeAgoText) {
            holder.onlineView.visibility = View.VISIBLE
            holder.lineView.visibility = View.VISIBLE
        } else {
            holder.onlineView.visibility = View.GONE
            holder.lineView.visibility = View.GONE
        }
        // A recycled holder may still be animating from an earlier row, so the animation is
        // cancelled on every row except the playing one.
        if (position == playingPosition) {
            holder.playAnimation.playAnimation()
        } else {
            holder.playAnimation.cancelAnimation()
        }
        // A grey colour shows while the avatar loads and also if the load fails.
        val options = RequestOptions.placeholderOf(R.color.color_E0E0E0).error(R.color.color_E0E0E0)
        Glide.with(holder.itemView).load(imageUrl)
            .apply(options)
            .thumbnail(0.2f)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.avatarView)
        // The voice view needs both the sonic id and the file guid. When duration is missing,
        // toString produces the text "null".
        if (TextUtils.isEmpty(voiceId) || TextUtils.isEmpty(voiceLocalGuid)) {
            holder.voiceView.visibility = View.GONE
        } else {
            holder.voiceView.visibility = View.VISIBLE
            holder.voiceTimeView.text = duration.toString()
        }
        // The value "F" selects the female icon and "M" the male icon. Any other value, including
        // null, passes 0 to Glide.
        val genderIcon: Int = when (gender) {
            "F" -> {
                R.drawable.bbc_user_profile_female
            }
            "M" -> {
                R.drawable.bbc_user_profile_male
            }
            else -> {
                0
            }
        }
        Glide.with(holder.itemView).load(genderIcon).into(holder.genderView)
        val ageLocStr: String
        // Worked cases: age 25 with type 0 gives "25岁". Age 25, type 1 and city "X" give "X ·
        // 25岁". Age -1 with an empty city and a type other than 0 gives "未知". Age -1 with type 0
        // gives an empty string.
        if (age!! < 0) {
            ageLocStr = if (type != null && type == 0) {
                ""
            } else if (TextUtils.isEmpty(city)) {
                "未知"
            } else {
                city.toString()
            }
        } else {
            if (type != null && type == 0) {
                ageLocStr = "${age}岁"
            } else {
                ageLocStr = if (TextUtils.isEmpty(city)) {
                    "未知 · ${age}岁"
                } else {
                    "$city · ${age}岁"
                }
            }
        }
        holder.ageLocationView.text = ageLocStr
        // The mask and the label are always shown or hidden together.
        if (TextUtils.isEmpty(ageLocStr)) {
            holder.ageLocationView.visibility = View.GONE
            holder.maskView.visibility = View.GONE
        } else {
            holder.ageLocationView.visibility = View.VISIBLE
            holder.maskView.visibility = View.VISIBLE
        }
        holder.nickNameView.text = nickName
        if (TextUtils.isEmpty(nickName)) {
            holder.nickNameView.visibility = View.GONE
        } else {
            holder.nickNameView.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(sign)) {
            holder.signView.visibility = View.GONE
        } else {
            holder.signView.visibility = View.VISIBLE
            holder.signView.text = sign
        }
    }

    /**
     * Any exception from stopping is printed and swallowed. If no manager or player is present,
     * nothing happens.
     */
    fun stopVoice() {
        try {
            audioPlayManager?.getVoicePlayer()?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is an inner class so its init and listeners can read the adapter's audioPlayManager and
     * itemListener.
     */
    inner class MakeFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val avatarView: CustomRoundAngleImageView =
            itemView.findViewById(R.id.iv_bg_profile)
        val voiceView: VoiceFirendView = itemView.findViewById(R.id.iv_voice_bg)
        val playCircleView: ImageView = itemView.findViewById(R.id.tv_voice_play_circle)
        val voiceTimeView: TextView = itemView.findViewById(R.id.tv_voice_time)
        val genderView: ImageView = itemView.findViewById(R.id.iv_gender)
        val ageLocationView: TextView = itemView.findViewById(R.id.tv_age_and_location)
        val onlineView: View = itemView.findViewById(R.id.tv_on_line)
        val lineView: View = itemView.findViewById(R.id.view_line)
        val nickNameView: TextView = itemView.findViewById(R.id.tv_nick_name)
        val signView: TextView = itemView.findViewById(R.id.tv_user_sign)
        val playAnimation: LottieAnimationView = itemView.findViewById(R.id.lav_play)
        val maskView: ImageView = itemView.findViewById(R.id.iv_masker)

        /**
         * This block runs once per holder when it is created, not on each bind, so only setup that
         * does not depend on the item belongs here.
         */
        init {
            playAnimation.setImageAssetsFolder("lottie/likevoice")
            playAnimation.repeatCount = LottieDrawable.INFINITE
            playAnimation.repeatMode = LottieDrawable.RESTART
            playAnimation.setAnimation("lottie/likevoice/play.json")

            // Builds a shape with 9dp corners that uses the two play-circle colours.
            val playCircleDrawable = GradientDrawableFactory.INSTANCE.createCornerGradient(
                AppEnvironment.dpToPx(9f),
                AppEnvironment.dpToPx(9f),
                AppEnvironment.dpToPx(9f),
                AppEnvironment.dpToPx(9f),
                R.color.color_f2ff66,
                R.color.color_caff50
            )
            playCircleView.setImageDrawable(playCircleDrawable)
            // Builds a gradient from transparent to black, running top to bottom, with square
            // corners, for the mask behind the age and location label.
            val blackDrawable = GradientDrawableFactory.INSTANCE.createResGradientOriented(
                AppEnvironment.dpToPx(0f),
                AppEnvironment.dpToPx(0f),
                AppEnvironment.dpToPx(0f),
                AppEnvironment.dpToPx(0f),
                R.color.color_00000000,
                R.color.color_000000,
                GradientDrawable.Orientation.TOP_BOTTOM
            )
            maskView.setImageDrawable(blackDrawable)
            voiceView.setOnVoiceAudioPlayManagerHolder(audioPlayManager)
            itemView.setOnClickListener {
                // When the interceptor rejects a tap as a repeat, the tap is dropped before the
                // listener is called.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@setOnClickListener
                }
                // A tap on the card is reported through onItemLongClick, with the position read
                // from the tag.
                itemListener?.onItemLongClick(it, itemView.tag as Int)
            }
            // Taps on the voice view skip the double-click check and are reported through
            // onItemClick.
            voiceView.setOnClickListener {
                itemListener?.onItemClick(it, itemView.tag as Int)
            }
        }
    }

}
