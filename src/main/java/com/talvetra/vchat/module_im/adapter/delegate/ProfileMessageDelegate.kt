/*
 * Renders profile-card messages: a CardView with avatar, optional voice clip, sex icon,
 * age/city/constellation line, name and signature. onBindViewHolder first hands every
 * ProfileViewHolder the delegate's single playManagerHolder and then calls bind, which passes that
 * holder to the voice play view. The playManagerHolder reports voicePlayControl as the player, a
 * property callers assign from outside. Tapping the card opens the profile's gotoAction through
 * GotoHelper2, and a long press goes to the listener.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ProfileVoicePlayView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView.VoiceAudioPlayManagerHolder
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class ProfileMessageDelegate : BaseMessageDelegate() {
    class ProfileViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val cardView: CardView = itemView.findViewById(R.id.chat_profile_card_view)
        private val avatarImage: ImageView = itemView.findViewById(R.id.chat_profile_image)
        private val voiceLayout: View = itemView.findViewById(R.id.chat_profile_voice_layout)
        private val voicePlayView: ProfileVoicePlayView = itemView.findViewById(
            R.id.chat_profile_voice_icon
        )
        private val voiceDuration: TextView = itemView.findViewById(R.id.chat_profile_voice_text)
        private val sexAgeCity: TextView = itemView.findViewById(R.id.user_sex_age_city_constellation)
        private val userName: TextView = itemView.findViewById(R.id.chat_profile_user_name)
        private val userSign: TextView = itemView.findViewById(R.id.chat_profile_user_sign)
        /**
         * The same flat color serves as both Glide placeholder and error image, so a missing or
         * failed avatar shows plain gray-toned fill.
         */
        private val placeholderDrawable: ColorDrawable = ColorDrawable(
            ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_F3F3F3)
        )
        private val requestOptions: RequestOptions = RequestOptions()
            .placeholder(placeholderDrawable)
            .error(placeholderDrawable)
        /**
         * Set by the delegate right before each bind, so bind can pass it on to voicePlayView.
         */
        private var voicePlayListener: VoiceAudioPlayManagerHolder? = null
        private val voiceClickListener = View.OnClickListener { v ->
            voiceDoubleClick(v)
        }

        fun setVoicePlayListener(voicePlayListener: VoiceAudioPlayManagerHolder?) {
            this.voicePlayListener = voicePlayListener
        }

        fun bind(
            items: List<VchatUIMessage>,
            position: Int,
            groupLabel: String?,
            title2: String?,
            subtitle: String?,
            isEnabled: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // With no message at this position bind returns before touching any view, so a
            // recycled row keeps whatever it showed last.
            var uiMessage: VchatUIMessage = ChatMessageHelper.getMessageAt(position, items) ?: return
            itemView.tag = uiMessage
            itemView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            // The tags are set before these checks, so a row whose message lacks profile data is
            // still tagged and clickable, but its views are not refreshed.
            val message = uiMessage.message ?: return
            val profileMessage = message.profileMessage ?: return
            // The same avatar URL is loaded twice: a MEDIUM size into the card image and a SMALL
            // size into the circle image of the base holder's portraitView.
            GlideManagers.with(avatarImage)
                .load(UrlUtil.getAlbumImageUrl(profileMessage.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .apply(requestOptions)
                .into(avatarImage)
            GlideManagers.with(portraitView!!)
                .load(UrlUtil.getAlbumImageUrl(profileMessage.avatar, UrlUtil.ImageSizeType.SMALL))
                .apply(requestOptions)
                .into(portraitView?.mCircleImageView!!)
            voicePlayView.detachStopVoice = false
            // Every voice field is re-set on each bind because holders are recycled; the sonic id
            // is paired with the adapter position.
            if (profileMessage.sonic != null) {
                voiceLayout.visibility = View.VISIBLE
                voiceDuration.text = profileMessage.sonic.duration.toString()
                voicePlayView.setVoiceFileGuid(profileMessage.sonic.guid)
                voicePlayView.setSonicIdWithIndex(profileMessage.sonic.sonicId, position)
                voicePlayView.setState(0)
                voicePlayView.setOnVoiceAudioPlayManagerHolder(voicePlayListener)
                voiceLayout.setOnClickListener(voiceClickListener)
            } else {
                // The click listener is removed too, so a recycled row without a clip does not
                // keep a handler from its previous message.
                voiceLayout.visibility = View.GONE
                voiceLayout.setOnClickListener(null)
            }
            // Only "F" in any case picks the female icon; any other value, including null, gets
            // the male icon.
            if ("F".equals(profileMessage.sex, true)) {
                sexAgeCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_user_profile_female, 0, 0, 0)
            } else {
                sexAgeCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_user_profile_male, 0, 0, 0)
            }
            // Age always comes first and each present part follows after " · "; for example age
            // 25, city name "Hangzhou" with a nonzero type, and constellation "Leo" give "25岁 ·
            // Hangzhou · Leo".
            val citySb = StringBuilder()
            citySb.append(profileMessage.age).append("岁")
            // The city is skipped when it is null, its type is 0, or its name is empty.
            if (!(profileMessage.city == null || profileMessage.city.type == 0 || TextUtils.isEmpty(profileMessage.city.name))) {
                citySb.append(" · ").append(profileMessage.city.name)
            }
            if (!TextUtils.isEmpty(profileMessage.constellation)) {
                citySb.append(" · ")
                citySb.append(profileMessage.constellation)
            }
            sexAgeCity.text = citySb.toString()
            userName.text = profileMessage.name
            // An empty or null signature falls back to a fixed placeholder text.
            if (TextUtils.isEmpty(profileMessage.sign)) {
                userSign.text = "这个人很神秘"
            } else {
                userSign.text = profileMessage.sign
            }
            // The status tips and send time are bound and then both views are hidden, so profile
            // cards never show time or status.
            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            bottomDescView?.visibility = View.GONE
            timeView?.visibility = View.GONE
        }

        /**
         * Searches inside the tapped voice layout for the play icon and stops its playback.
         */
        private fun voiceDoubleClick(v: View) {
            val voicePlayControlView = v.findViewById<ProfileVoicePlayView>(R.id.chat_profile_voice_icon)
            voicePlayControlView.stopVoicePlayback()
        }

        init {
            cardView.setOnClickListener { v ->
                if(!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@setOnClickListener
                // Reads the message bind stored in the tag and navigates only when it has profile
                // data.
                val vchatUIMessage = itemView.tag as VchatUIMessage
                if (vchatUIMessage.message != null && vchatUIMessage.message.profileMessage != null) {
                    GotoHelper2.jumpTo(v.context, vchatUIMessage.message.profileMessage.gotoAction)
                }
            }
            cardView.setOnLongClickListener { v ->
                // Without a listener the long press is still consumed.
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }
    }

    /**
     * One instance is shared by all rows of this delegate; it always hands out the current
     * voicePlayControl, reads false from isPlaying and ignores setPlaying.
     */
    private val playManagerHolder: VoiceAudioPlayManagerHolder = object :
        VoiceAudioPlayManagerHolder {
        override fun getVoicePlayer(): com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer? {
            return voicePlayControl
        }

        override fun setPlaying(isPrepared: Boolean) {}
        override fun isPlaying(): Boolean =
            false
    }

    /**
     * Stays null until code outside assigns a player, and rows read it through playManagerHolder
     * when they ask for it.
     */
    var voicePlayControl: VoicePlayer? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_profile_type, parent, false)
        return ProfileViewHolder(convertView, renderer)
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as ProfileViewHolder
        // Must come before bind, because bind passes this holder straight to voicePlayView.
        viewHolder.setVoicePlayListener(playManagerHolder)
        viewHolder.bind(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.PROFILE_CARD
    }
}
