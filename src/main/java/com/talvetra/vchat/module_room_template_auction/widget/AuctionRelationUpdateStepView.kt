/*
 * Renders one auction card for a seller and the user upgrading a relation with them: avatars,
 * names, VIP mic icons, worth figures, relation name and level, a level progress bar, a worth
 * animation and buttons that depend on the viewer's role. The constructor inflates the layout,
 * caches each child view in a field and calls bind() once, so the first state comes from
 * AuctionDataManager's current auction; callers may call bind(item) again at any time. bind runs a
 * fixed chain of per-area methods. Most of them store the last value they showed as a tag under
 * R.id.auction_v2_upgrade_info_id, so unchanged values skip reloading images, text and animations.
 * Clicks go to companion functions that read AuctionDataManager and RoomMemberManager directly,
 * call AuctionApi, open dialogs, or forward to the AuctionView set through setAuctionClickEvent.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi
import com.talvetra.vchat.module_room_template_auction.contract.AuctionView
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_auction.dialog.ChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room_template_auction.dialog.RoomAuctionCustomRelationNameDialog
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * A card for the relation-upgrade step of an auction. It shows the seller, the upgrade user, the
 * relation name and level, the worth figures, the progress and the action buttons. Every bind step
 * takes an optional item and falls back to AuctionDataManager.getCurrentAuction() when the item is null.
 */
class AuctionRelationUpdateStepView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    // 用户信息区域
    private var sellerRippleLayout: RippleCircleFrameLayout? = null
    private var sellerVolumeLayout: VolumeChangeMicAnimationFrameLayout? = null
    private var sellerPortraitView: PortraitView? = null
    private var sellerRelationLevelIv: ImageView? = null
    private var sellerNameTv: ColorfulLightAnimTextView? = null
    private var sellerVipMicIcon: ImageView? = null
    private var sellerVoiceValueLayout: View? = null
    private var sellerVoiceValueTv: AppCompatTextView? = null
    /**
     * The buyer widgets show the auction's upgradeUser; bindBuyer reads that field, not a separate
     * buyer entity.
     */
    private var buyerRippleLayout: RippleCircleFrameLayout? = null
    private var buyerVolumeLayout: VolumeChangeMicAnimationFrameLayout? = null
    private var buyerPortraitView: PortraitView? = null
    private var buyerRelationLevelIv: ImageView? = null
    private var buyerNameTv: ColorfulLightAnimTextView? = null
    private var buyerVipMicIcon: ImageView? = null
    private var buyerVoiceValueLayout: View? = null
    private var buyerVoiceValueTv: AppCompatTextView? = null

    // 关系区域
    private var pagView: MomoPAGView? = null
    /**
     * Holds the level text, relation name and edit icon. bindRelation hides it as a whole when
     * hideRelationName is true, and otherwise uses it as the click target for renaming.
     */
    private var relationLevelLayout: View? = null
    private var relationLevelTv: AppCompatTextView? = null
    private var relationNameTv: AppCompatTextView? = null
    private var relationEditIcon: ImageView? = null
    private var relationUpdateBtn: AppCompatTextView? = null
    private var relationSettingsBtn: AppCompatTextView? = null

    // 价格展示
    private var totalPriceTitleTv: AppCompatTextView? = null
    private var totalPriceValueTv: AppCompatTextView? = null
    private var historyPriceValueTv: AppCompatTextView? = null
    private var historyPriceTitleTv: AppCompatTextView? = null

    private var currentPriceValueTv: AppCompatTextView? = null
    private var currentPriceTitleTv: AppCompatTextView? = null
    private var progressLayout: AuctionRelationUpdateProgressLayout? = null
    /**
     * Host-side callbacks, read by refreshHeadIcons for the level icon URLs and by onUpgradeClick.
     * It stays null until setAuctionClickEvent is called, so it is also null during the first bind
     * from the constructor.
     */
    private var clickEvent: AuctionView? = null

    /**
     * Built once, so repeated binds pass the same instances to setOnClickListener. They sit above
     * the init block because Kotlin runs property initializers and init blocks in source order;
     * placed below it, the bind() inside init would read them before they were assigned.
     */
    private val bidClickListener = View.OnClickListener { onBidClick(this, it) }
    private val editNameClickListener = View.OnClickListener { onEditNameClick(it) }
    private val upgradeClickListener = View.OnClickListener { onUpgradeClick(this, it) }
    private val sellerAvatarClickListener = View.OnClickListener { onSellerAvatarClick(this, it) }
    private val buyerAvatarClickListener = View.OnClickListener { onBuyerAvatarClick(this, it) }

    /**
     * Views must be found before bind() runs, because every bind step writes into the cached
     * fields.
     */
    init {
        initDefaults()
        initViews(context)
        refreshFromCurrentItem()
    }

    /**
     * If this returns early, every view field stays null, and all later accesses go through safe
     * calls.
     */
    private fun initViews(context: Context?) {
        if (context == null) return

        // Inflated without attaching and then added, so the layout root becomes a child of this
        // ConstraintLayout and findViewById on this view reaches all of it.
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.inflate_auction_detail_update, this, false)
        addView(layout)

        pagView = findViewById(
            R.id.pag_view
        )
        sellerRippleLayout = findViewById(R.id.pv_seller_ripple)
        sellerVolumeLayout = findViewById(
            R.id.volume_change_mic_animation_frame_layout_seller
        )
        // Both ripple layouts contain a child with the id on_mic_user_avatar_iv. Each portrait is
        // therefore looked up inside its own ripple layout, because findViewById on this view
        // would return the same first match for both sides.
        sellerPortraitView = sellerRippleLayout?.findViewById(
            R.id.on_mic_user_avatar_iv
        )
        sellerRelationLevelIv = findViewById(R.id.seller_iv_relation_level)
        sellerNameTv = findViewById(R.id.tv_auction_sellor_name)
        sellerVipMicIcon = findViewById(R.id.seller_iv_vip_mic_icon)
        sellerVoiceValueTv = findViewById(R.id.tv_auction_sellor_voice_value)
        sellerVoiceValueLayout = findViewById(
            R.id.tv_auction_sellor_voice_value_layout
        )
        buyerRippleLayout = findViewById(R.id.pv_buyer_ripple)
        buyerVolumeLayout = findViewById(
            R.id.volume_change_mic_animation_frame_layout_buyer
        )
        buyerPortraitView = buyerRippleLayout?.findViewById(
            R.id.on_mic_user_avatar_iv
        )
        buyerRelationLevelIv = findViewById(R.id.buyer_iv_relation_level)
        buyerVoiceValueLayout = findViewById(
            R.id.tv_auction_buyer_voice_value_layout
        )
        buyerNameTv = findViewById(R.id.tv_auction_buyer_name)
        buyerVipMicIcon = findViewById(R.id.buyer_iv_vip_mic_icon)
        buyerVoiceValueTv = findViewById(R.id.tv_auction_buyer_voice_value)

        relationLevelLayout = findViewById(
            R.id.tv_relation_level_layout
        )
        relationLevelTv = findViewById(R.id.tv_relation_level)
        relationNameTv = findViewById(R.id.tv_relation_level_relation_name)
        relationEditIcon = findViewById(R.id.tv_relation_level_edit_icon)
        relationUpdateBtn = findViewById(R.id.tv_auction_board_relation_update)
        relationSettingsBtn = findViewById(
            R.id.tv_auction_board_relation_settings
        )

        totalPriceTitleTv = findViewById(R.id.tv_total_price_title)
        totalPriceValueTv = findViewById(
            R.id.tv_total_price_title_value
        )
        historyPriceValueTv = findViewById(
            R.id.history_price_value
        )
        historyPriceTitleTv = findViewById(R.id.history_price_title)

        currentPriceValueTv = findViewById(R.id.current_price_value)
        currentPriceTitleTv = findViewById(R.id.current_price_title)
        progressLayout = findViewById(R.id.auction_progress)
        // The two tip views live in this view's tree rather than inside progressLayout, so they
        // are found here and handed to it.
        progressLayout?.auctionCustomRelationNameTipsTv = findViewById(
            R.id.auction_upgrade_custom_relation_name_tips_tv
        )
        progressLayout?.auctionNextLevelCostTipsTv = findViewById(
            R.id.tv_auction_buyer_upgrade_level_tips
        )

        ViewUtil.applyFont(context, totalPriceValueTv)
        ViewUtil.applyFont(context, sellerVoiceValueTv)
        ViewUtil.applyFont(context, buyerVoiceValueTv)
        ViewUtil.applyFont(context, relationLevelTv)
        ViewUtil.applyFont(context, currentPriceValueTv)
        ViewUtil.applyFont(context, historyPriceValueTv)
        // Unlike the other buttons, this listener is set once here and captures the inflating
        // context; bindRelation only changes this button's text and visibility.
        relationSettingsBtn?.setOnClickListener(
            View.OnClickListener { v -> onRelationSettingsClick(context, v) })
    }

    /**
     * Public, so the host can refresh just the two relation level icons; bind also calls it after
     * the seller and buyer steps. The seller icon always uses AuctionDataManager.getSeller() and
     * the buyer icon uses the current auction's upgradeUser, whatever item was bound. A null or
     * empty URL hides the icon, so both icons stay hidden while clickEvent is null.
     */
    fun refreshHeadIcons(){
        val auctionTip = clickEvent?.getAuctionTip(4, AuctionDataManager.getSeller()?.userid)
        if (TextUtils.isEmpty(auctionTip)) {
            sellerRelationLevelIv?.setVisibility(View.GONE)
        }else{
            sellerRelationLevelIv?.setVisibility(View.VISIBLE)
            sellerRelationLevelIv?.let { iconView ->
                GlideManagers.with(iconView)
                    .load(auctionTip)
                    .into(iconView)
            }
        }

        var buyAuctionTip: String? = null
        if (clickEvent != null){
            buyAuctionTip = clickEvent?.getAuctionTip(4, AuctionDataManager.getCurrentAuction()?.upgradeUser?.userid)
        }
        if (TextUtils.isEmpty(buyAuctionTip)) {
            buyerRelationLevelIv?.setVisibility(View.GONE)
        } else {
            buyerRelationLevelIv?.setVisibility(View.VISIBLE)
            buyerRelationLevelIv?.let { iconView ->
                GlideManagers.with(iconView)
                    .load(buyAuctionTip)
                    .into(iconView)
            }
        }

    }
    /**
     * Resolves the seller's display data in one of three ways. A mystery user takes name and
     * avatar from mysteryMen. A user found in RoomMemberManager takes name, avatar, decorators,
     * mic wave and VIP icon from that live member record. Otherwise the entity's own name, avatar
     * and decorators are used. Each resolved value is then compared with the value cached on its
     * view and applied only when it differs.
     */
    private fun bindSeller(item: AuctionItemEntityV2?) {
        val userInfo =
            if (item == null) AuctionDataManager.getCurrentAuction()?.seller else item.seller

        var memberInfo: BaseProfileNoCompanionResponse.MicWave? = null
        var fitUrl: String? = null
        // Starts empty, so the VIP mic icon stays hidden unless the live-member branch finds a URL
        // to show.
        var vipIcon: String? = ""
        var name: String? = null
        var decorators: List<*>? = null


        // Only the exact value 1 selects the mystery branch; any other value, or a null userInfo,
        // takes the member lookup below.
        if (userInfo?.isMysteryMen == 1) {
            val roomMember = RoomMemberManager.getInstance().getMember(userInfo.userid)
            // The uid still comes from the room member, so the mic ripple and volume animation
            // follow the real user while name and avatar come from mysteryMen. The uid is null
            // when the user is not in the room.
            sellerRippleLayout?.setUid(roomMember?.uid)
            sellerVolumeLayout?.setUid(roomMember?.uid)
            decorators = if (roomMember == null) {
                if (userInfo.isMysteryMen == 1) null else userInfo.decorators
            } else {
                val member = RoomMemberManager.getInstance().getMember(userInfo.userid)
                if (member?.isMysteryMen == 1) null else member?.decorators
            }

            name = userInfo.mysteryMen?.nickName
            val mysteryAvatar = userInfo.mysteryMen?.avatar
            if (mysteryAvatar != null) {
                fitUrl = mysteryAvatar.smallUrl
            }

        } else {
            val p = RoomMemberManager.getInstance().getMember(userInfo?.userid)

            if (p != null) {
                sellerRippleLayout?.setUid(p.uid)
                sellerVolumeLayout?.setUid(p.uid)
                decorators = if (p.isMysteryMen == 1) null else p.decorators
                name = p.name
                val roomVipInfo = p.roomVipInfo
                // The Boolean tells isShowMicVipIcon whether this member is the logged-in account.
                // The icon URL is taken only when roomVipInfo exists and that call returns true.
                val showMicVipIcon = roomVipInfo != null && roomVipInfo.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.getUserId() == p.userid
                )
                if (showMicVipIcon) {
                    vipIcon = p.roomVipInfo?.micIconBg
                }
                memberInfo = p.micwave
                fitUrl = if (p.avatar == null) null else p.avatar
                    ?.let { it.smallUrl }
            } else {
                // A seller who is not a room member gets an empty uid rather than null on both
                // animation layouts.
                sellerRippleLayout?.setUid("")
                sellerVolumeLayout?.setUid("")
                decorators = if (userInfo?.isMysteryMen == 1) null else userInfo?.decorators
                name = userInfo?.name
                val avatar = userInfo?.avatar

                userInfo?.let {
                    if (avatar != null) {
                        fitUrl = avatar.smallUrl
                    }
                }

            }
        }
        // 已绑定的值存于 tag 中，相同则不重复刷新
        val tag =
            sellerPortraitView?.getMCircleImageView()?.getTag(R.id.auction_v2_upgrade_info_id)
        // The image URL is cached on the inner circle image view and the decorators on the
        // portrait view itself, so both can use the same tag key without clashing. The avatar
        // click listener is attached in the same step, only when the URL differs from the cached
        // one.
        if (fitUrl != tag) {
            sellerPortraitView?.getMCircleImageView()?.let { view ->
                GlideManagers.with(view)
                    .load(fitUrl)
                    .into(view)
            }
            sellerPortraitView?.getMCircleImageView()?.setTag(R.id.auction_v2_upgrade_info_id, fitUrl)
            sellerPortraitView?.setOnClickListener(sellerAvatarClickListener)
        }

        val micWavePagUrl: String?
        micWavePagUrl = memberInfo?.micWave

        // Compared by URL against what the ripple layout already holds, so an unchanged wave is
        // not reset. memberInfo is null outside the live-member branch.
        if (micWavePagUrl != sellerRippleLayout?.getMicWavePagUrl()) {
            sellerRippleLayout?.setMicWave(memberInfo)
        }

        // Compared by equality with the cached list, so an equal list is not reapplied to the
        // portrait.
        if (decorators != sellerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerPortraitView?.setDecorators(decorators)
            sellerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, decorators)
        }

        // The colorful name comes from the live room member, so it is null for users who are not
        // in the room.
        val p = RoomMemberManager.getInstance().getMember(userInfo?.userid)
        val colorfulName = p?.colorfulName

        val visibleNickIconc = (userInfo?.isMysteryMen != 1
                && !TextUtils.isEmpty(name) && colorfulName != null)
        // Cache key that combines the name with whether the colorful style applies. For example,
        // "Ann" with a colorful name gives "Ann_1" and without one gives "Ann_0"; through the
        // string template, a null name gives "null_0".
        var text = "$name" + (if (visibleNickIconc) "_1" else "_0")
        if (name != sellerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            // Mystery users and empty names get plain text. Every other name goes through
            // setColorfulName, even when colorfulName is null.
            if (TextUtils.isEmpty(name) || (userInfo != null && userInfo.isMysteryMen == 1)) {
                sellerNameTv?.setText(name)
            } else {
                sellerNameTv?.setColorfulName(name, colorfulName)
            }
            sellerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, text)

        }

        if (TextUtils.isEmpty(vipIcon)) {
            sellerVipMicIcon?.setVisibility(View.GONE)
        } else {
            sellerVipMicIcon?.setVisibility(View.VISIBLE)
            sellerVipMicIcon?.let { imageView ->
                // 加载用户VIP 头像
                GlideManagers.with(imageView)
                    .load(vipIcon)
                    .into(imageView)
            }
        }

        // The item's curWorth wins. When the item is null or has no curWorth, curWorth?.toString()
        // is null, TextUtils.isEmpty returns true, and the current auction's value is used.
        val curWorth = item?.curWorth
        var text1 = ""
        if (TextUtils.isEmpty(curWorth?.toString())) {
            val currentItem = AuctionDataManager.getCurrentAuction()
            text1 = currentItem?.curWorth.toString()
        }else{
            text1 = curWorth.toString()

        }
        if (text1 != sellerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            // Only the exact text "0" hides the worth row; any other text, including a fallback
            // value, shows it.
            if (text1 == "0") {
                sellerVoiceValueLayout?.setVisibility(View.GONE)
            } else {
                sellerVoiceValueLayout?.setVisibility(View.VISIBLE)
            }

            sellerVoiceValueTv?.setText(text1)
            sellerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, text1)

        }
    }

    /**
     * Mirrors bindSeller for the auction's upgradeUser, with three differences: the ripple
     * layout's plain tag holds the user id, the avatar URL defaults to an empty string rather than
     * null, and the worth comes from upgradeWorth or AuctionDataManager.getDefaultWorthText().
     */
    private fun bindBuyer(item: AuctionItemEntityV2?) {
        val userInfo =
            if (item == null) AuctionDataManager.getCurrentAuction()?.upgradeUser else item.upgradeUser

        // Stored with the plain setTag, separate from the keyed tags used for the change checks.
        buyerRippleLayout?.setTag(userInfo?.userid)


        var decorators: List<*>? = null
        var name: String? = null
        var icon: String? = ""
        var vipIcon: String? = ""
        var memberInfo: BaseProfileNoCompanionResponse.MicWave? = null


        if (userInfo?.isMysteryMen == 1) {
            val roomMember = RoomMemberManager.getInstance().getMember(userInfo.userid)
            buyerRippleLayout?.setUid(roomMember?.uid)
            buyerVolumeLayout?.setUid(roomMember?.uid)
            decorators = if (roomMember == null) {
                if (userInfo.isMysteryMen == 1) null else userInfo.decorators
            } else {
                if (roomMember.isMysteryMen == 1) null else roomMember.decorators
            }

            name = userInfo.mysteryMen?.nickName
            val mysteryAvatar = userInfo.mysteryMen?.avatar
            if (mysteryAvatar != null) {
                // The small URL is assigned only when it is non-null, so icon otherwise keeps its
                // empty default.
                mysteryAvatar.smallUrl?.let { icon = it }
            }
        } else {
            val member = RoomMemberManager.getInstance().getMember(userInfo?.userid)
            if (member != null) {
                buyerRippleLayout?.setUid(member.uid)
                buyerVolumeLayout?.setUid(member.uid)
                decorators = if (member.isMysteryMen == 1) null else member.decorators
                name = member.name
                val roomVipInfo = member.roomVipInfo

                val showMicVipIcon = roomVipInfo != null && roomVipInfo.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.getUserId() == member.userid
                )
                if (showMicVipIcon) {
                    vipIcon = member.roomVipInfo?.micIconBg
                }

                memberInfo = member.micwave
                val avatar = member.avatar?.let { it.smallUrl }

                if (avatar != null) {
                    icon = avatar
                }
            } else {
                buyerRippleLayout?.setUid("")
                buyerVolumeLayout?.setUid("")

                decorators = if (userInfo?.isMysteryMen == 1) null else userInfo?.decorators
                name = userInfo?.name
                val avatar = userInfo?.avatar
                userInfo?.let {
                    if (avatar != null) {
                        avatar.smallUrl?.let { icon = it }
                    }

                }

            }
        }

        val micWavePagUrl: String? = memberInfo?.micWave
        if (micWavePagUrl != buyerRippleLayout?.getMicWavePagUrl()) {
            buyerRippleLayout?.setMicWave(memberInfo)
        }

        val tag =
            buyerPortraitView?.getMCircleImageView()?.getTag(R.id.auction_v2_upgrade_info_id)
        // Reloads the image and reattaches the click listener when the URL differs from the tag on
        // the inner image view.
        if (icon != tag) {
            buyerPortraitView?.getMCircleImageView()?.let { view ->
                GlideManagers.with(view)
                    .load(icon)
                    .into(view)
            }
            buyerPortraitView?.setOnClickListener(buyerAvatarClickListener)

        }

        if (decorators != buyerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerPortraitView?.setDecorators(decorators)
            buyerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, decorators)
        }

        val p = RoomMemberManager.getInstance().getMember(userInfo?.userid)
        val colorfulName = p?.colorfulName

        val visibleNickIconc = (userInfo?.isMysteryMen != 1
                && !TextUtils.isEmpty(name) && colorfulName != null)
        // Both compared and stored as the tag, so a change in either the name or the colorful flag
        // rebinds the text; for example "Ann_0" becomes "Ann_1" once a colorful name appears.
        var name1 = "$name" + (if (visibleNickIconc) "_1" else "_0")

        if (name1 != buyerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            if ((userInfo != null && userInfo.isMysteryMen == 1) || TextUtils.isEmpty(name)) {
                buyerNameTv?.setText(name)
            } else {
                buyerNameTv?.setColorfulName(name, colorfulName)
            }
            buyerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, name1)
        }

        if (TextUtils.isEmpty(vipIcon)) {
            buyerVipMicIcon?.setVisibility(View.GONE)
        } else {
            buyerVipMicIcon?.setVisibility(View.VISIBLE)
            buyerVipMicIcon?.let { imageView ->
                // 加载用户VIP 头像
                GlideManagers.with(imageView)
                    .load(vipIcon)
                    .into(imageView)
            }
        }

        // When the item is null, or its upgradeWorth is null, this goes straight to the default
        // text; the current auction's upgradeWorth is never read here.
        var worth = item?.upgradeWorth?.toString()
        if (worth == null) {
            worth = AuctionDataManager.getDefaultWorthText()
        }


        // The worth row is made visible whenever the text changes; unlike the seller row, no value
        // hides it.
        if (worth != buyerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

            buyerVoiceValueLayout?.setVisibility(View.VISIBLE)
            buyerVoiceValueTv?.setText(worth)
            buyerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, worth)
        }
    }

    /**
     * Binds the relation header, the worth rows, the host or upgrade action button and the
     * relation settings button. Each value comes from the item when one is given, else from the
     * current auction. Nullable flags are compared with == true, so null counts as false.
     */
    private fun bindRelation(item: AuctionItemEntityV2?) {
        // Hide relation levels entirely
        if ((if (item == null) AuctionDataManager.getCurrentAuction()?.hideRelationName else item.hideRelationName) == true
        ) {
            // Only the header layout is hidden here. The name, level and rename setup in the else
            // branch is skipped, while the worth and button binding below still run.
            relationLevelLayout?.setVisibility(View.GONE)
        } else {
            relationLevelLayout?.setVisibility(View.VISIBLE)
            // relation level and name
            if ((if (item == null) AuctionDataManager.getCurrentAuction()?.isCustomRelationName else item.isCustomRelationName) == true
            ) {
                relationLevelTv?.setVisibility(View.GONE)
            } else {
                relationLevelTv?.setVisibility(View.GONE)

               // The level name is cached on its text view and written only when it changes.
               val  levelName = if (item == null) AuctionDataManager.getCurrentAuction()?.levelName else item.levelName
                if (levelName != relationLevelTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                    relationLevelTv?.setText(levelName)
                    relationLevelTv?.setTag(
                        R.id.auction_v2_upgrade_info_id,
                        levelName
                    )
                }

            }
            // The relation name is bound whether or not the name is custom.
            var name = if (item == null) AuctionDataManager.getCurrentAuction()?.relation?.name else item.relation?.name
            if (name != relationNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                relationNameTv?.setText(name)
                relationNameTv?.setTag(
                    R.id.auction_v2_upgrade_info_id,
                    name
                )
            }
            // Editable relation name if allowed
            // allowCustomRelationName
            val allowCustom =
                if (item == null) AuctionDataManager.getCurrentAuction()?.allowCustomRelationName else item.allowCustomRelationName
            // Without an item, the flag comes from AuctionDataManager; with an item, its
            // upgradeUser id is compared with the logged-in account id.
            val isUpgradeUserSelf =
                if (item == null) AuctionDataManager.isUpgradeUserSelf else (item.upgradeUser?.userid == ServiceManager.accountRouterService
                    ?.getUserId())
            // Renaming is offered only when custom names are allowed and the viewer is the upgrade
            // user. Otherwise the listener is cleared, so a layout made clickable by an earlier
            // bind does not stay clickable.
            if (allowCustom == true && isUpgradeUserSelf) {
                relationLevelLayout?.setOnClickListener(editNameClickListener)
                relationEditIcon?.setVisibility(View.VISIBLE)
            } else {
                relationLevelLayout?.setOnClickListener(null)
                relationEditIcon?.setVisibility(View.GONE)
            }
        }

        // Worth
        val historyWorth =
            item?.historyRelationWorth
                ?: AuctionDataManager.getCurrentAuction()?.historyRelationWorth ?: 0

        // Example: relationWorth 1200 and historyRelationWorth 3000 show the history row with
        // formatCount(3000) and the current row with "+" before formatCount(1200). With a history
        // of 0, only the total row shows, holding formatCount(1200).
        if (historyWorth > 0) {
            totalPriceValueTv?.setVisibility(View.GONE)
            historyPriceTitleTv?.setVisibility(View.VISIBLE)
            historyPriceValueTv?.setVisibility(View.VISIBLE)
            currentPriceValueTv?.setVisibility(View.VISIBLE)
            currentPriceTitleTv?.setVisibility(View.VISIBLE)
            val currentItemWorth = BackyardAuctionManager.formatCount(
                item?.relationWorth ?: AuctionDataManager.getCurrentAuction()?.relationWorth ?: 0
            )
            if (currentItemWorth != currentPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                currentPriceValueTv?.setText(("+$currentItemWorth"))
                currentPriceValueTv?.setTag(
                    R.id.auction_v2_upgrade_info_id,
                    currentItemWorth
                )

            }
            // The hidden total view is kept in step as well, so when the history drops to zero its
            // tag already matches the current worth.
            if (currentItemWorth != totalPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                totalPriceValueTv?.setText(currentItemWorth)
                totalPriceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, currentItemWorth)
            }

            // formatCount receives the same fallback chain as historyWorth above, so the row shows
            // the value that chose this branch.
            val formatWorth = BackyardAuctionManager.formatCount(
                item?.historyRelationWorth
                    ?: AuctionDataManager.getCurrentAuction()?.historyRelationWorth ?: 0
            )
            if (formatWorth != historyPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                historyPriceValueTv?.setText(formatWorth)
                historyPriceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, formatWorth)
            }
        } else {
            historyPriceTitleTv?.setVisibility(View.GONE)
            historyPriceValueTv?.setVisibility(View.GONE)
            currentPriceValueTv?.setVisibility(View.GONE)
            currentPriceTitleTv?.setVisibility(View.GONE)
            totalPriceValueTv?.setVisibility(View.VISIBLE)
            val currentItemWorth = BackyardAuctionManager.formatCount(
                item?.relationWorth ?: AuctionDataManager.getCurrentAuction()?.relationWorth ?: 0
            )
            if (currentItemWorth != totalPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {

                totalPriceValueTv?.setText(currentItemWorth)
                totalPriceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, currentItemWorth)

            }
        }

        // action button
        if (RoomMemberManager.getInstance().isSelfHostOrOwner) {
            // The keyed tag records which role was last applied, so the text and listener are
            // reset only when the viewer moves between host or owner and everyone else.
            if ("hoster" != relationUpdateBtn?.getTag(R.id.auction_v2_upgrade_info_id)) {

                relationUpdateBtn?.setText("定拍")
                relationUpdateBtn?.setOnClickListener(bidClickListener)
                relationUpdateBtn?.setTag(R.id.auction_v2_upgrade_info_id, "hoster")
            }
        } else {
            if ("normal" != relationUpdateBtn?.getTag(R.id.auction_v2_upgrade_info_id)) {

                relationUpdateBtn?.setText("升级关系")
                relationUpdateBtn?.setOnClickListener(upgradeClickListener)
                relationUpdateBtn?.setTag(R.id.auction_v2_upgrade_info_id, "normal")
            }
        }

        // 2. 限定关系设置
        val dataItem = AuctionDataManager.getCurrentAuction()
        // This always reads AuctionDataManager.getCurrentAuction(), even when an explicit item was bound.
        if (dataItem != null && dataItem.allowLimitRelation) {
            // 2.2 可设置关系
            if (AuctionDataManager.canSetRelation()) {
                // Precedence: canSetRelation is checked first; otherwise the seller or the upgrade
                // user gets the view-only label, and everyone else has the button hidden.
                relationSettingsBtn?.setText("设置关系")
                relationSettingsBtn?.setVisibility(View.VISIBLE)
            }
            // 2.3 卖方或竞拍方 -> 查看关系
            else if (AuctionDataManager.isSellerSelf || AuctionDataManager.isUpgradeUserSelf) {
                relationSettingsBtn?.setText("查看关系")
                relationSettingsBtn?.setVisibility(View.VISIBLE)
            }
            // 2.4 房间其他用户 -> 隐藏
            else {
                relationSettingsBtn?.setVisibility(View.GONE)
            }
        }
        // 2.1 非限定关系，不显示
        else {
            relationSettingsBtn?.setVisibility(View.GONE)
        }
    }

    /**
     * Sends the level list and the combined worth to the progress layout. For example,
     * relationWorth 1200 plus historyRelationWorth 3000 sends 4200 to updateLevelState. With an
     * item, its relationLevels are used even when null, while each worth falls back to the current
     * auction and then to 0 on its own.
     */
    private fun bindProgress(item: AuctionItemEntityV2?) {
        val levels = if (item == null) AuctionDataManager.getCurrentAuction()?.relationLevels
        else item.relationLevels
        progressLayout?.setLevels(levels)

        val relationWorth =
            item?.relationWorth ?: AuctionDataManager.getCurrentAuction()?.relationWorth ?: 0
        val worth =
            relationWorth + (item?.historyRelationWorth
                ?: AuctionDataManager.getCurrentAuction()?.historyRelationWorth ?: 0)
        progressLayout?.updateLevelState(worth)
    }

    /**
     * Plays the worth animation only when its URL changes, so repeated binds do not restart it; a
     * null URL is cached like any other value.
     */
    private fun bindWorthPag(item: AuctionItemEntityV2?) {
        val pagUrl = if (item == null) AuctionDataManager.getCurrentAuction()?.worthPagUrl
        else item.worthPagUrl
        if (pagUrl != pagView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            pagView?.play(pagUrl, null, 0)
            pagView?.setTag(R.id.auction_v2_upgrade_info_id, pagUrl)
        }
    }

    // Public API
    fun bind(item: AuctionItemEntityV2? = null) {
        // Fixed order: seller and buyer first, then the level icons, the relation and worth rows,
        // the progress bar and the animation. Called with no item, every step reads
        // AuctionDataManager.getCurrentAuction().
        bindSeller(item)
        bindBuyer(item)
        refreshHeadIcons()
        bindRelation(item)
        bindProgress(item)
        bindWorthPag(item)
    }

    /**
     * Hides the progress bar, the buttons, the edit icon and the next-level tip, stops pending
     * callbacks in the progress layout and removes the rename click. The keyed tags are not
     * cleared; a later bindRelation sets the settings button and edit icon visibility again.
     */
    fun resetViews() {
        progressLayout?.setVisibility(View.GONE)
        relationUpdateBtn?.setVisibility(View.GONE)
        relationEditIcon?.setVisibility(View.GONE)
        relationSettingsBtn?.setVisibility(View.GONE)
        progressLayout?.auctionNextLevelCostTipsTv?.setVisibility(View.GONE)
        progressLayout?.cancelCallbacks()
        relationLevelLayout?.setOnClickListener(null)
    }

    /**
     * These accessors replace the cached references, so later binds write into the new views. The
     * portrait views found inside the original ripple layouts at init stay in use.
     */
    fun getSellerRippleCircleFrameLayout(): RippleCircleFrameLayout? {
        return sellerRippleLayout
    }

    fun setSellerRippleCircleFrameLayout(rippleLayout: RippleCircleFrameLayout?) {
        this.sellerRippleLayout = rippleLayout
    }

    fun getSellerVolumeChangeMicAnimationFrameLayout(): VolumeChangeMicAnimationFrameLayout? {
        return sellerVolumeLayout
    }

    fun setSellerVolumeChangeMicAnimationFrameLayout(volumeLayout: VolumeChangeMicAnimationFrameLayout?) {
        this.sellerVolumeLayout = volumeLayout
    }

    fun getSellerVipMicIconIv(): ImageView? {
        return sellerVipMicIcon
    }

    fun setSellerVipMicIconIv(vipIcon: ImageView?) {
        this.sellerVipMicIcon = vipIcon
    }

    fun getBuyerRippleCircleFrameLayout(): RippleCircleFrameLayout? {
        return buyerRippleLayout
    }

    fun setBuyerRippleCircleFrameLayout(rippleLayout: RippleCircleFrameLayout?) {
        this.buyerRippleLayout = rippleLayout
    }

    fun getBuyerVolumeChangeMicAnimationFrameLayout(): VolumeChangeMicAnimationFrameLayout? {
        return buyerVolumeLayout
    }

    fun setBuyerVolumeChangeMicAnimationFrameLayout(volumeLayout: VolumeChangeMicAnimationFrameLayout?) {
        this.buyerVolumeLayout = volumeLayout
    }

    fun getBuyerVipMicIconIv(): ImageView? {
        return buyerVipMicIcon
    }

    fun setBuyerVipMicIconIv(vipIcon: ImageView?) {
        this.buyerVipMicIcon = vipIcon
    }

    fun getAuctionClickEvent(): AuctionView? {
        return clickEvent
    }

    /**
     * Needed for the level icons in refreshHeadIcons and for the upgrade button; until it is set,
     * those icons stay hidden and the upgrade click does nothing.
     */
    fun setAuctionClickEvent(clickEvent: AuctionView?) {
        this.clickEvent = clickEvent
    }


    private fun initDefaults() {}

    /**
     * Runs once from init, before any host can call setAuctionClickEvent.
     */
    private fun refreshFromCurrentItem() {
        // Initial binding from current item
        bind()
    }

    /**
     * The handlers live here and receive the view as owner; the listener fields at the top of the
     * class wrap them.
     */
    companion object {
        /**
         * Finishes the auction through AuctionApi.finishAuction, using the room id or "" when it
         * is null. When limited relations apply, none remain (getRemainingLimitCount() <= 0) and
         * no limited relation widget was hit, the host is first asked to proceed or to go set one.
         * Example: allowLimitRelation true, remaining 0 and hitLimitedRelationWidgetId null (read
         * as 0) shows the dialog; a widget id of 5 finishes at once.
         */
        private fun onBidClick(owner: AuctionRelationUpdateStepView, it: View) {
            // Repeated taps rejected by DoubleClickInterceptor are dropped before anything else
            // runs.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
            val dataItem: AuctionItemEntityV2? = AuctionDataManager.getCurrentAuction()
            val isLimit = dataItem != null && dataItem.allowLimitRelation
            if (isLimit &&
                AuctionDataManager.getRemainingLimitCount() <= 0 &&
                (AuctionDataManager.getCurrentAuction()?.hitLimitedRelationWidgetId ?: 0) <= 0
            ) {
                // Without an AppCompatActivity there is no fragment manager for the dialog, so the
                // else branch finishes the auction directly.
                val activity = owner.context.findActivity() as? AppCompatActivity
                if (activity != null) {
                    val fm = activity.getSupportFragmentManager()
                    // In the prompt, mystery users are named by their mystery nickname and others
                    // by their plain name.
                    val selfName: String? =
                        if (AuctionDataManager.getSeller()?.isMysteryMen == 1) AuctionDataManager.getSeller()?.mysteryMen
                            ?.nickName
                        else AuctionDataManager.getSeller()?.name
                    val otherName: String? =
                        if (AuctionDataManager.getCurrentAuction()?.upgradeUser?.isMysteryMen == 1) AuctionDataManager.getCurrentAuction()?.upgradeUser?.mysteryMen
                            ?.nickName
                        else AuctionDataManager.getCurrentAuction()?.upgradeUser?.name
                    CommonConfirmDialog.factory.show(
                        fm,
                        "LimitedRelationNoSetDialogTag",
                        "",
                        "你还没设置" + selfName + "与" + otherName + "的限定关系",
                        object : CommonConfirmDialog.ClickListener {
                            // Finishes the auction even though no limited relation is set.
                            override fun onClick(v: View) {
                                // 继续定拍
                                val h1 =
                                    RoomStateManager.getInstance().roomId
                                AuctionApi.finishAuction(
                                    h1 ?: "",
                                    AuctionDataManager.getAuctionId(),
                                    1
                                )
                            }
                        },
                        object : CommonConfirmDialog.ClickListener {
                            // Opens the relation background chooser instead; a null manager is
                            // passed when the context is not a FragmentActivity.
                            override fun onClick(v: View) {
                                // 去设置
                                val ctx = owner.context.findActivity() as? FragmentActivity
                                ChooseRelationBackgroundDialog.show(
                                    (if (ctx != null) ctx.getSupportFragmentManager() else null)
                                )
                            }
                        },
                        "仍要定拍",
                        "去设置"
                    )
                } else {
                    val h1 = RoomStateManager.getInstance().roomId
                    AuctionApi.finishAuction(
                        h1 ?: "",
                        AuctionDataManager.getAuctionId(),
                        1
                    )
                }
            } else {
                val h1 = RoomStateManager.getInstance().roomId
                AuctionApi.finishAuction(
                    h1 ?: "",
                    AuctionDataManager.getAuctionId(),
                    1
                )
            }
        }

        /**
         * Opens the custom relation name dialog on the hosting AppCompatActivity. The confirmed
         * name is sent through confirmAuction, and the callback passed to that call closes the
         * dialog. If show returns null, no listener is attached.
         */
        private fun onEditNameClick(v: View) {
            val act = v.context?.findActivity() as? AppCompatActivity
            if (act != null) {
                val dialog = RoomAuctionCustomRelationNameDialog.show(act.getSupportFragmentManager())
                dialog
                    ?.setListener(object : RoomAuctionCustomRelationNameDialog.OnConfirmListener {
                        override fun onConfirm(name: String?) {
                            AuctionApi
                                .confirmAuction(
                                    RoomStateManager.getInstance().roomId,
                                    AuctionDataManager.getAuctionId(),
                                    name
                                ) {
                                    RoomAuctionCustomRelationNameDialog.dismissDialog(act.getSupportFragmentManager())
                                }
                        }
                    })
            }
        }

        /**
         * Forwards the seller's user id, or "" when there is none, to clickEvent.showError; with
         * no clickEvent nothing happens.
         */
        private fun onUpgradeClick(owner: AuctionRelationUpdateStepView, it: View) {
            owner.clickEvent?.showError(
                if (AuctionDataManager.getSeller()?.userid != null) AuctionDataManager.getSeller()?.userid!! else ""
            )
        }

        /**
         * Uses the context captured when the listener was set in initViews.
         */
        private fun onRelationSettingsClick(context: Context, view: View) {
            val ctx = context.findActivity() as? FragmentActivity
            ChooseRelationBackgroundDialog.show(
                (if (ctx != null) ctx.getSupportFragmentManager() else null)
            )
        }

        /**
         * Reads AuctionDataManager.getSeller(), not the item last bound. With no cached member for
         * that id it shows a toast and stops. Otherwise it opens a page through gotoHelperService
         * with a JSON action string whose prm field carries the seller's userid.
         */
        private fun onSellerAvatarClick(owner: AuctionRelationUpdateStepView, it: View): Unit {
            val rim =
                RoomMemberManager.getInstance().getCachedMember(AuctionDataManager.getSeller()?.userid)
            if (rim == null) {
                ToastUtil.showToast("用户已离麦")
                return
            }
            val sellerInfo = AuctionDataManager.getSeller()
            if (sellerInfo != null) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(
                        owner.context,
                        "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + sellerInfo.userid + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                    )
            }
        }

        /**
         * Same flow as the seller handler, for the current auction's upgradeUser; it too reads
         * AuctionDataManager rather than the item last passed to bind.
         */
        private fun onBuyerAvatarClick(owner: AuctionRelationUpdateStepView, it: View): Unit {
            val rim =
                RoomMemberManager.getInstance().getCachedMember(AuctionDataManager.getCurrentAuction()?.upgradeUser?.userid)
            if (rim == null) {
                ToastUtil.showToast("用户已离麦")
                return
            }
            val buyerInfo = AuctionDataManager.getCurrentAuction()?.upgradeUser
            if (buyerInfo != null) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(
                        owner.context,
                        "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + buyerInfo.userid + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                    )
            }
        }
    }
}
