/*
 * Renders one auction buyer seat as a ConstraintLayout that inflates its own child layout and
 * switches between an empty-chair group and a buyer-details group. Callers set adapterPosition and
 * then call bindMemberInfo with a member or null. Binding picks the chair art and fills the
 * avatar, name, mic icon, VIP icon and mute state, using the member plus lookups in
 * RoomMemberManager, BackyardAuctionManager and the account service. Mystery members appear under
 * their disguise, except to themselves. The fire-up animation compares the new sound value with
 * beforeValue from the previous bind, and a portrait tap checks the on-mic list before opening a
 * profile page.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 拍卖买家麦位视图：
 *  - group_no_buyer：无买家时的空椅子占位
 *  - group_has_buyer：买家详情，含音量值
 *  - 支持神秘人展示样式
 */
class AuctionV3ItemBuyerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * After a bind, exactly one of these two groups is visible: noBuyerGroup for a null member,
     * hasBuyerGroup otherwise.
     */
    private var noBuyerGroup: Group? = null
    private var hasBuyerGroup: Group? = null

    private var chairIcon: AppCompatImageView? = null
    private var chairText: AppCompatTextView? = null

    // 头像
    private var portraitView: PortraitView? = null
    private var buyerIslandIcon: AppCompatImageView? = null
    private var buyerNameView: ColorfulLightAnimTextView? = null

    private var voiceValueView: AppCompatTextView? = null
    private var valueLayout: LinearLayout? = null

    /**
     * These are public so outside code can drive the speaking ripple and volume animation;
     * bindMemberInfo sets their uid from the room member list on each bind.
     */
    var buyerRippleView: RippleCircleFrameLayout? = null
    var volumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null

    private var relationLevelIv: ImageView? = null
    var vipMicIconIv: ImageView? = null
    /**
     * animating stays true from the start of the fire-up SVGA until it finishes or fails to load,
     * and blocks a second start meanwhile.
     */
    var mmSvgaUp: MomoSVGAImageView? = null
    var animating: Boolean = false

    // 根据位置控制显隐
    var linEnd: View? = null

    private var roomMicStateIv: ImageView? = null

    /**
     * This must be set before bindMemberInfo, which reads it to choose the chair image and the
     * linEnd visibility.
     */
    var adapterPosition = 0
    /**
     * Holds the sound value from the previous non-null bind; playFireUpAnimation compares the
     * incoming value against it before it is overwritten.
     */
    var beforeValue = 0
    /**
     * Set on every bind, including to null; openUserProfile builds its jump payload from this
     * field.
     */
    var userId: String? = ""

    init {
        initParams()
        initViews(context)
        resetState()
    }

    private fun initViews(context: Context) {
        // The layout is inflated with no parent, so the root's XML layout params are dropped; they
        // are replaced with MATCH_PARENT in both directions before the view is added.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.item_auction_buyer_v3, null, false)
        root?.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(root)

        noBuyerGroup = findViewById(R.id.group_no_buyer)
        hasBuyerGroup = findViewById(R.id.group_has_buyer)

        chairIcon = findViewById(R.id.iv_auction_chair)
        chairText = findViewById(R.id.tv_auction_chair_text)

        portraitView = findViewById(R.id.on_mic_user_avatar_iv)
        volumeChangeMicAnimationFrameLayout =
            findViewById(R.id.volume_change_mic_animation_frame_layout)
        buyerIslandIcon = findViewById(R.id.iv_buyer_island_icon)
        buyerNameView = findViewById(R.id.tv_auction_buyer_name)

        valueLayout = findViewById(R.id.ll_buyer_value)
        voiceValueView = findViewById(R.id.tv_auction_buyer_voice_value)

        buyerRippleView = findViewById(R.id.pv_auction_buyer_ripple)
        relationLevelIv = findViewById(R.id.iv_relation_level)
        vipMicIconIv = findViewById(R.id.iv_vip_mic_icon)
        mmSvgaUp = findViewById(R.id.mm_svga_up)
        linEnd = findViewById(R.id.lin_end)
        roomMicStateIv = findViewById(R.id.iv_room_mic_state)
    }

    fun bindMemberInfo(auctionMember: AuctionRoomMemberInfo?) {
        userId = auctionMember?.userid

        // 空椅子背景图按位置选择
        val emptyIconRes = when (adapterPosition) {
            0 -> {
                linEnd?.visibility = View.VISIBLE
                R.drawable.icon_empty_bottom_first
            }
            1 -> {
                linEnd?.visibility = View.VISIBLE
                R.drawable.icon_empty_bottom_second
            }
            2 -> {
                linEnd?.visibility = View.GONE
                R.drawable.icon_empty_bottom_third
            }
            else -> R.drawable.icon_empty_bottom_first
        }
        chairIcon?.setImageResource(emptyIconRes)

        if (auctionMember == null) {
            // 没有买家，显示空椅子占位
            noBuyerGroup?.visibility = View.VISIBLE
            hasBuyerGroup?.visibility = View.GONE
        } else {
            noBuyerGroup?.visibility = View.GONE
            hasBuyerGroup?.visibility = View.VISIBLE
        }

        if (auctionMember?.isMysteryMen == 1) {
            //神秘人
            try {
                portraitView?.setDecorators(auctionMember.decorators)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only a mystery member looking at their own seat sees the real name, mic icon and VIP
            // icon; the avatar is still the disguised one.
            if (ServiceManager.accountRouterService?.userId == auctionMember.userid) { //如果是自己
                val avatar = UrlUtil.getAlbumImageUrl(auctionMember.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                loadAvatar(avatar, portraitView?.getMCircleImageView())
                buyerIslandIcon?.visibility = View.VISIBLE
                //展示麦位图标
                loadAvatar(auctionMember.userRights?.getMicIcon(), buyerIslandIcon)
                buyerNameView?.setColorfulName(
                    auctionMember.name,
                    RoomMemberManager.getInstance().getMember(auctionMember.userid)?.colorfulName
                )
                val member = RoomMemberManager.getInstance().getMember(auctionMember.userid)
                // The VIP icon shows only when the room member has roomVipInfo and
                // isShowMicVipIcon agrees; the call is told whether that member is the logged-in
                // user.
                val vip = member?.roomVipInfo != null && member.roomVipInfo!!.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.userId == member.userid
                )
                if (vip) {
                    vipMicIconIv?.visibility = View.VISIBLE
                    vipMicIconIv?.let {
                        GlideManagers.with(it)
                            .load(member!!.roomVipInfo!!.micIconBg)
                            .into(it)
                    }
                } else {
                    vipMicIconIv?.visibility = View.GONE
                }
            } else {
                // Other viewers see only the disguise avatar and nickname, with the mic icon and
                // VIP icon hidden.
                val avatar = UrlUtil.getAlbumImageUrl(auctionMember.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                loadAvatar(avatar, portraitView?.getMCircleImageView())

                buyerIslandIcon?.visibility = View.GONE
                buyerNameView?.text = auctionMember.mysteryMen?.nickName

                vipMicIconIv?.visibility = View.GONE
            }
        } else {
            // This branch also runs when auctionMember is null, and then passes null URLs and ids
            // to the loaders and lookups.
            buyerIslandIcon?.visibility = View.VISIBLE
            val avatar = UrlUtil.getAlbumImageUrl(auctionMember?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            loadAvatar(avatar, portraitView?.getMCircleImageView())
            try {
                portraitView?.setDecorators(auctionMember?.decorators)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadAvatar(auctionMember?.userRights?.getMicIcon(), buyerIslandIcon)
            buyerNameView?.setColorfulName(
                auctionMember?.name,
                RoomMemberManager.getInstance().getMember(auctionMember?.userid)?.colorfulName
            )
            val member = RoomMemberManager.getInstance().getMember(auctionMember?.userid)
            val vip = member?.roomVipInfo != null && member.roomVipInfo!!.isShowMicVipIcon(
                ServiceManager.accountRouterService?.userId == member.userid
            )
            if (vip) {
                vipMicIconIv?.visibility = View.VISIBLE
                vipMicIconIv?.let {
                    GlideManagers.with(it)
                        .load(member!!.roomVipInfo!!.micIconBg)
                        .into(it)
                }
            } else {
                vipMicIconIv?.visibility = View.GONE
            }
        }

        if (auctionMember != null) {
            // This must run before beforeValue and the value text are updated, because the
            // animation decides by comparing against the previous bind.
            playFireUpAnimation(auctionMember)
            valueLayout?.visibility = View.VISIBLE
            ViewUtil.applyFont(context, voiceValueView)
            beforeValue = auctionMember.soundValue
            voiceValueView?.text = formatSoundValue(auctionMember.soundValue)

            // 根据 BackyardAuctionManager 中的麦位状态，控制麦位禁言图标显示
            val micBean = BackyardAuctionManager.getMicBean(auctionMember.userid)
            // Any sex other than "F" (case-insensitive), including null, uses the male muted icon.
            val isFemale = auctionMember.sex?.equals("F", ignoreCase = true) == true
            if (isFemale) {
                if (micBean?.isMute() == true) {
                    roomMicStateIv?.visibility = View.VISIBLE
                    roomMicStateIv?.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    roomMicStateIv?.visibility = View.GONE
                }
            } else {
                if (micBean?.isMute() == true) {
                    roomMicStateIv?.visibility = View.VISIBLE
                    roomMicStateIv?.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    roomMicStateIv?.visibility = View.GONE
                }
            }
        } else {
            valueLayout?.visibility = View.GONE
        }

        buyerRippleView?.setBaseRadius(50f)
        // Each of these calls resolves the member again through RoomMemberManager; a member not in
        // that list gives a null uid and a null mic wave.
        buyerRippleView?.setUid(RoomMemberManager.getInstance().getMember(auctionMember?.userid)?.uid)
        volumeChangeMicAnimationFrameLayout?.setUid(RoomMemberManager.getInstance().getMember(auctionMember?.userid)?.uid)
        buyerRippleView?.setMicWave(RoomMemberManager.getInstance().getMember(auctionMember?.userid)?.micwave)

        // 点击头像查看资料
        portraitView?.setOnClickListener { view ->
            onPortraitClick(this, auctionMember, view)
        }
        relationLevelIv?.visibility = View.GONE
    }

    /**
     * A defRes of -1 or null means no placeholder or error image; any other value is used for
     * both. No caller here passes defRes.
     */
    private fun loadAvatar(url: String?, imageView: ImageView?, defRes: Int? = -1) {
        imageView?.let {
            Glide.with(it)
                .load(url)
                .apply(
                    defRes?.takeIf { res -> res != -1 }?.let { res ->
                        RequestOptions().placeholder(res).error(res)
                    } ?: RequestOptions()
                )
                .into(it)
        }
    }

    /** 音量值上涨或音量值未展示时播放上涨动画 */
    private fun playFireUpAnimation(auctionMember: AuctionRoomMemberInfo) {
        // Returns while an animation is still running, so rapid value updates do not restart it.
        if (animating) return

        // If the value row is hidden, for example after an empty-seat bind, the animation plays
        // whatever the value is. If the row is shown, it plays only when the text is non-empty and
        // the new value is strictly greater: with beforeValue 500, a new value of 800 plays and
        // 500 does not.
        val hasShownValue = valueLayout?.visibility != View.GONE
        if (hasShownValue && (voiceValueView?.text?.toString()?.length!! <= 0 ||
                    auctionMember.soundValue <= beforeValue)
        ) {
            return
        }

        animating = true
        mmSvgaUp?.visibility = View.VISIBLE
        // Plays the asset once. Both the finish and load-error callbacks hide the view and clear
        // animating, so a failed load does not leave the flag set.
        mmSvgaUp?.startSVGAAnimWithListener("fire_up_backyard.svga", 1, object : SVGAAnimListenerAdapter() {
            override fun onFinished() {
                super.onFinished()
                mmSvgaUp?.visibility = View.GONE
                animating = false
            }

            override fun loadResError(msg: String) {
                super.loadResError(msg)
                mmSvgaUp?.visibility = View.GONE
                animating = false
            }
        })
    }

    private fun formatSoundValue(value: Int): String {
        // Values up to 9999 print as they are. Larger ones are truncated, not rounded, to one
        // decimal place of ten thousands: 12345 gives wan 1 and remainder 2, so "1.2w", and 19999
        // gives "1.9w".
        return if (value < 10000) {
            "$value"
        } else {
            // 以“万”为单位，截断保留一位小数
            val wan = value / 10000
            val remainder = (value % 10000) / 1000
            "$wan.${remainder}w"
        }
    }

    /**
     * 点击头像时跳转到用户详情页。
     *  - 若麦位上不存在该用户，提示“该用户暂时离麦”。
     */
    private fun onPortraitClick(view: AuctionV3ItemBuyerView, auctionMember: AuctionRoomMemberInfo?, targetView: View) {
        // Repeated taps inside the interceptor's window are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(targetView)) return

        // A null onMicList counts as not on mic, so the toast is shown.
        val isOnMic = RoomMemberManager.getInstance().onMicList?.any { onMic ->
            onMic.userid == auctionMember?.userid
        } == true

        if (!isOnMic) {
            ToastUtil.showToast("该用户暂时离麦")
            return
        }

        view.openUserProfile(auctionMember?.userid, auctionMember?.isMysteryMen == 1)
    }

    private fun openUserProfile(userId: String?, isMysteryMan: Boolean = false) {
        // Blocks only when the target is a mystery member who is not the logged-in user; a null
        // userId skips this check.
        if (isMysteryMan && userId != null && (userId != ServiceManager.accountRouterService?.userId)) {
            ToastUtil.showToast("无法查看神秘人具体资料")
            return
        }

        // The JSON jump payload interpolates the userId field, not the userId parameter. The !!
        // means a null gotoHelperService throws.
        ServiceManager.gotoHelperService!!.gotoPage(
            context,
            "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"${this.userId}\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        )
    }

    private fun initParams() {
    }

    private fun resetState() {
    }
}
