/*
 * Shows one auction relation-upgrade step: the seller and the upgrade user (buyer) with avatars,
 * names and worth values, the relation level and name, the total worth, a level progress bar and a
 * worth animation. bind(dataV2) fills each section from the given entity or, when it is null, from
 * AuctionDataHelper's detail info, and the constructor does one such helper-backed bind at
 * inflation. Most setters compare the new value with a tag stored under
 * R.id.auction_v2_upgrade_info_id and write only on change, so frequent rebinds avoid reloading
 * images or restarting animations. Click handlers in the companion object read the seller, the
 * upgrade user and the auction id from AuctionDataHelper and RoomStateManager, not from the bound
 * entity. hideOptionalViews hides the progress bar and action button, which bind never makes
 * visible again.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.eventcenter.EventBus
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction_v2_new.dialog.RoomAuctionCustomRelationNameDialog
import com.talvetra.vchat.module_room.eventcenter.event.ShowUserProfileEvent
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomMicManager
import com.talvetra.vchat.roomlink.room.UserIconHelper
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntityV2
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.talvetra.vchat.roomlink.room.helper.AuctionRelationHelper
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.meldatra.login.api.AccountHelper

class AuctionRelationUpdateStepView : ConstraintLayout {

    companion object{
        /**
         * Opens the seller's profile dialog for the seller held by AuctionDataHelper. It first
         * checks through RoomMicManager that the seller is still on a mic seat and shows a toast
         * and returns if not. It then resolves the hosting activity from the clicked view's
         * context and shows the dialog only when that activity is an AppCompatActivity.
         */
        private fun onSellerProfileClick(view: View) {
            val micManager = RoomMicManager.getInstance()
            if (micManager.getOnMicMember(AuctionDataHelper.getSellerInfo()?.userid) == null) {
                ToastUtil.show("用户已离麦")
                return
            }
            val activity = view.context?.let {
                ContextUtils.findActivity(it)
            }
            if (activity is AppCompatActivity) {
                activity.supportFragmentManager?.let {
                    OtherUserProfileDialogFragmentOld.show(it,AuctionDataHelper.getSellerInfo(),false,null)
                }
            }
        }

        /**
         * Opens the custom relation name dialog. On confirm it sends the typed name with the
         * current room id and auction id. The dialog is dismissed only from the callback passed to
         * updateCustomRelationName, so it stays open until that helper invokes the callback.
         */
        @JvmStatic
        private fun onRelationNameClick(view: View){
            val activity = view.context?.let {
                ContextUtils.findActivity(it)
            }
            if (activity !is AppCompatActivity?) return

            activity?.let { appCompatActivity ->
                val dialogFragment = RoomAuctionCustomRelationNameDialog.show(appCompatActivity.supportFragmentManager)
                dialogFragment?.setListener(object :
                        RoomAuctionCustomRelationNameDialog.OnNameConfirmedListener{
                    override fun onConfirm(content: String) {
                        AuctionRelationHelper.updateCustomRelationName(RoomStateManager.getInstance().roomId, AuctionDataHelper.getAuctionId(), content) {
                            RoomAuctionCustomRelationNameDialog.dismiss(appCompatActivity.supportFragmentManager)
                        }
                    }
                })

            }
        }

        /**
         * Opens no UI itself: it posts a ShowUserProfileEvent for the seller's userid, or an empty
         * id when there is no seller, and leaves the handling to event subscribers.
         */
        @JvmStatic
        private fun onUpgradeClick(view: View){
            // 升级
            EventBus.post(ShowUserProfileEvent(AuctionDataHelper.getSellerInfo()?.userid ?: ""))
        }

        /**
         * Handler for the host's button: confirms the auction for the current room and auction id
         * through AuctionRelationHelper, always passing 1 as the last argument.
         */
        @JvmStatic
        private fun onBidClick(view: View) {
            AuctionRelationHelper.confirmAuction(RoomStateManager.getInstance().roomId, AuctionDataHelper.getAuctionId(), 1)
        }

        /**
         * Same flow as onSellerProfileClick, but for the upgrade user from
         * AuctionDataHelper.getUpgradeUserInfo(), so the mic check and the dialog both use that
         * user.
         */
        @JvmStatic
        private fun onBuyerProfileClick(view: View) {
            val micManager = RoomMicManager.getInstance()
            if (micManager.getOnMicMember(AuctionDataHelper.getUpgradeUserInfo()?.userid) == null) {
                ToastUtil.show("用户已离麦")
                return
            }
            val activity = view.context?.let {
                ContextUtils.findActivity(it)
            }
            if (activity is AppCompatActivity) {
                activity.supportFragmentManager?.let {
                    OtherUserProfileDialogFragmentOld.show(it,AuctionDataHelper.getUpgradeUserInfo(),false,null)
                }
            }
        }
    }
    /**
     * The only constructor takes an AttributeSet, so the view is created from XML. It inflates the
     * layout and binds at once from AuctionDataHelper. When the helper has no detail info yet, the
     * fields fall back to null texts and a zero worth.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
        initViews(context)
        bindCurrent()
    }

    private fun initialize() {
    }

    // views
    private var pagView: MomoPAGView? = null

    // seller
    public var sellerRippleCircleFrameLayout: RippleCircleFrameLayout? = null
    private var sellerPortraitView: PortraitView? = null
    private var sellerRelationLevelIv: ImageView? = null
    private var sellerNameTv: AppCompatTextView? = null
    public var sellerVipMicIconIv: ImageView? = null
    private var sellerVoiceValueTv: AppCompatTextView? = null
    /**
     * Hidden whenever the seller's worth text is exactly "0", visible for any other changed value.
     */
    private var sellerVoiceValueLayout: View? = null

    // buyer
    public var buyerRippleCircleFrameLayout: RippleCircleFrameLayout? = null
    private var buyerPortraitView: PortraitView? = null
    private var buyerRelationLevelIv: ImageView? = null
    private var buyerNameTv: AppCompatTextView? = null
    public var buyerVipMicIconIv: ImageView? = null
    /**
     * Made visible whenever the buyer's worth text changes; nothing in this view hides it again.
     */
    private var buyerVoiceValueLayout: View? = null
    private var buyerVoiceValueTv: AppCompatTextView? = null

    // relation
    private var relationLevelLayout: View? = null
    private var relationLevelTv: AppCompatTextView? = null
    private var relationLevelNameTv: AppCompatTextView? = null
    private var relationEditIconIv: ImageView? = null
    /**
     * Action button whose tag holds "hoster" or "normal", recording which label and listener are
     * currently attached.
     */
    private var boardRelationUpdateTv: AppCompatTextView? = null
    private var totalPriceTitleTv: AppCompatTextView? = null
    private var totalPriceValueTv: AppCompatTextView? = null

    // progress
    private var progressLayout: AuctionRelationUpdateProgressLayout? = null

    /**
     * Inflates with attachToRoot false and then calls addView, so the layout root becomes this
     * view's child. Both ripple frames contain a view with id on_mic_user_avatar_iv, and
     * findViewById returns the first match in the tree, so each portrait is searched inside its
     * own frame.
     */
    private fun initViews(context: Context?) {
        if (context == null) return

        val view = LayoutInflater.from(context)
            .inflate(R.layout.inflate_auction_detail_update, this, false)
        addView(view)

        pagView = findViewById(R.id.pag_view)

        sellerRippleCircleFrameLayout = findViewById(R.id.pv_seller_ripple)
        sellerPortraitView = sellerRippleCircleFrameLayout
            ?.findViewById(R.id.on_mic_user_avatar_iv)
        sellerRelationLevelIv = findViewById(R.id.seller_iv_relation_level)
        sellerNameTv = findViewById(R.id.tv_auction_sellor_name)
        sellerVipMicIconIv = findViewById(R.id.seller_iv_vip_mic_icon)
        sellerVoiceValueTv = findViewById(R.id.tv_auction_sellor_voice_value)
        sellerVoiceValueLayout = findViewById(R.id.tv_auction_sellor_voice_value_layout)

        buyerRippleCircleFrameLayout = findViewById(R.id.pv_buyer_ripple)
        buyerPortraitView = buyerRippleCircleFrameLayout
            ?.findViewById(R.id.on_mic_user_avatar_iv)
        buyerRelationLevelIv = findViewById(R.id.buyer_iv_relation_level)
        buyerVoiceValueLayout = findViewById(R.id.tv_auction_buyer_voice_value_layout)
        buyerNameTv = findViewById(R.id.tv_auction_buyer_name)
        buyerVipMicIconIv = findViewById(R.id.buyer_iv_vip_mic_icon)
        buyerVoiceValueTv = findViewById(R.id.tv_auction_buyer_voice_value)

        relationLevelLayout = findViewById(R.id.tv_relation_level_layout)
        relationLevelTv = findViewById(R.id.tv_relation_level)
        relationLevelNameTv = findViewById(R.id.tv_relation_level_relation_name)
        relationEditIconIv = findViewById(R.id.tv_relation_level_edit_icon)
        boardRelationUpdateTv = findViewById(R.id.tv_auction_board_relation_update)
        totalPriceTitleTv = findViewById(R.id.tv_total_price_title)
        totalPriceValueTv = findViewById(R.id.tv_total_price_title_value)

        progressLayout = findViewById(R.id.auction_progress)
        // The custom-name tips text view lives outside the progress layout, so it is looked up
        // here and handed to the progress layout.
        progressLayout?.setAuctionCustomRelationNameTipsTv(
            findViewById(R.id.auction_upgrade_custom_relation_name_tips_tv))

        ViewUtil.applyFont(context, totalPriceValueTv)
        ViewUtil.applyFont(context, sellerVoiceValueTv)
        ViewUtil.applyFont(context, buyerVoiceValueTv)
        ViewUtil.applyFont(context, relationLevelTv)
    }

    /**
     * Binds with no entity, so every section reads AuctionDataHelper's current detail info.
     */
    private fun bindCurrent() {
        bind()
    }

    /**
     * Reads the seller and upgrade user from AuctionDataHelper even when bind received an entity.
     * An empty icon URL hides the matching level icon. There is no tag check, so Glide loads the
     * icon on every call.
     */
    fun bindLevelIcons() {
        // seller
        val sellerIconRes = UserIconHelper.getIconUrl(
            4,
                AuctionDataHelper.getSellerInfo()?.userid)
        if (TextUtils.isEmpty(sellerIconRes)) {
            sellerRelationLevelIv?.visibility = View.GONE
        } else {
            sellerRelationLevelIv?.visibility = View.VISIBLE
            sellerRelationLevelIv?.let { GlideManagers.with(it).load(sellerIconRes).into(it) }
        }

        // buyer
        val buyerIconRes = UserIconHelper.getIconUrl(
            4,
                AuctionDataHelper.getUpgradeUserInfo()?.userid)
        if (TextUtils.isEmpty(buyerIconRes)) {
            buyerRelationLevelIv?.visibility = View.GONE
        } else {
            buyerRelationLevelIv?.visibility = View.VISIBLE
            buyerRelationLevelIv?.let { GlideManagers.with(it).load(buyerIconRes).into(it) }
        }
    }

    /**
     * Hides the progress bar, the action button and the edit icon, and drops the relation click. A
     * later bind restores the edit icon and relation click when editing is allowed, but never
     * shows the progress bar or the action button again.
     */
    fun hideOptionalViews() {
        progressLayout?.visibility = View.GONE
        boardRelationUpdateTv?.visibility = View.GONE
        relationEditIconIv?.visibility = View.GONE
        relationLevelLayout?.setOnClickListener(null)
    }

    /**
     * Passing null binds from AuctionDataHelper. Each section resolves `dataV2 ?:
     * getDetailInfoV2()` per field, so an entity's null field is read as null, not taken from the
     * helper. The exceptions are the worth values, which fall back field by field.
     */
    fun bind(dataV2: AuctionItemEntityV2? = null) {
        bindSeller(dataV2)
        bindBuyer(dataV2)
        bindLevelIcons()
        bindRelation(dataV2)
        bindProgress(dataV2)
        bindPag(dataV2)
    }

    /**
     * Plays the worth animation only when its URL differs from the one last played, so repeated
     * binds do not restart it. A null URL on the first bind matches the unset tag, so nothing
     * plays.
     */
    private fun bindPag(dataV2: AuctionItemEntityV2?) {
        val worthPagUrl = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.worthPagUrl
        if (worthPagUrl != pagView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            pagView?.play(worthPagUrl, null, 0)
            pagView?.setTag(R.id.auction_v2_upgrade_info_id, worthPagUrl)
        }
    }

    private fun bindProgress(dataV2: AuctionItemEntityV2?) {
        // progress bar
        val levelList = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.relationLevels
        // Levels are pushed on every call, without a tag check.
        progressLayout?.setLevels(levelList)
        // With an entity, its relationWorth drives the bar; without one, the helper's relationWorth
        // does.
        val upgradeAmount = dataV2?.relationWorth
                ?: (AuctionDataHelper.getDetailInfoV2()?.relationWorth ?: 0)
        progressLayout?.updateProgress(upgradeAmount)
    }

    /**
     * When hideRelationName is true, the whole relation block is hidden and its click and
     * edit-icon state are left as they were. The total price and the button below are bound in
     * both cases.
     */
    private fun bindRelation(dataV2: AuctionItemEntityV2?) {
        val hideRelationInfo = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.hideRelationName
        if (hideRelationInfo == true) {
            relationLevelLayout?.visibility = View.GONE
        } else {
            relationLevelLayout?.visibility = View.VISIBLE

            val isCustomRelation = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.isCustomRelationName
            if (isCustomRelation == true) {
                relationLevelTv?.visibility = View.GONE
            } else {
                relationLevelTv?.visibility = View.GONE
                val levelTvText = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.levelName
                if (levelTvText != relationLevelTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
                    relationLevelTv?.text = levelTvText
                    relationLevelTv?.setTag(R.id.auction_v2_upgrade_info_id, levelTvText)
                }
            }

            val markTvText = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.relation?.name
            if (markTvText != relationLevelNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
                relationLevelNameTv?.text = markTvText
                relationLevelNameTv?.setTag(R.id.auction_v2_upgrade_info_id, markTvText)
            }

            // Editing needs both the allow flag and ownership. Without an entity, ownership comes
            // from AuctionDataHelper.isSelfUpgradeUser(). With an entity, it compares the entity's
            // upgrade user id with the signed-in id. Example: allow true but another user is
            // upgrading gives no listener and a hidden icon.
            val allowCustomRelationName = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.allowCustomRelationName

            val isEditable = if (dataV2 == null) {
                AuctionDataHelper.isSelfUpgradeUser()
            } else {
                dataV2.upgradeUser?.userid == AccountHelper.getSelfUserId()
            }
            if (allowCustomRelationName == true && isEditable) {
                relationLevelLayout?.setOnClickListener(relationLevelClickListener)
                relationEditIconIv?.visibility = View.VISIBLE
            } else {
                relationLevelLayout?.setOnClickListener(null)
                relationEditIconIv?.visibility = View.GONE
            }
        }

        // total price
        val totalAmount = dataV2?.relationWorth ?: (AuctionDataHelper.getDetailInfoV2()?.relationWorth ?: 0)
        val totalAmountText = AuctionDataHelper.formatWorth(totalAmount)
        if (totalAmountText != totalPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            totalPriceValueTv?.text = totalAmountText
            totalPriceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, totalAmountText)
        }

        // button
        if (RoomMicManager.getInstance().isHost()) {
            if ("hoster" != boardRelationUpdateTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
                boardRelationUpdateTv?.text = "定拍"
                boardRelationUpdateTv?.setOnClickListener(hosterBidClickListener)
                boardRelationUpdateTv?.setTag(R.id.auction_v2_upgrade_info_id, "hoster")
            }
        } else {
            if ("normal" != boardRelationUpdateTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
                boardRelationUpdateTv?.text = "升级关系"
                boardRelationUpdateTv?.setOnClickListener(upgradeClickListener)
                boardRelationUpdateTv?.setTag(R.id.auction_v2_upgrade_info_id, "normal")
            }
        }
    }

    /**
     * The class has only a secondary constructor, so these listener initializers, though declared
     * below it, run before its body calls bind. They are therefore non-null when bind attaches
     * them.
     */
    private val relationLevelClickListener = View.OnClickListener {
        onRelationNameClick(it)
    }

    private val upgradeClickListener = View.OnClickListener {
        onUpgradeClick(it)
    }

    private val sellerAvatarClickListener = View.OnClickListener {
        onSellerProfileClick(it)
    }

    /**
     * Binds the upgrade user and stores their userid as the ripple frame's tag. For a mystery
     * user, the name and avatar come from the mysteryMen data and the mic wave is cleared.
     * Decorations come from the live mic member when present, otherwise from the entity. Otherwise
     * the live mic member supplies name, decorations, VIP icon, mic wave and avatar, and without
     * one the entity's name, decorations and avatar are used with an empty uid.
     */
    private fun bindBuyer(dataV2: AuctionItemEntityV2?) {
        val buyerInfo = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.upgradeUser
        buyerRippleCircleFrameLayout?.tag = buyerInfo?.userid
        val isMysteryMen = buyerInfo?.isMysteryMen == 1
        var buyerDecorations: List<String>? = null
        var buyerNickname: String? = null
        // Starts empty so the VIP mic icon stays hidden unless a live member qualifies below.
        var buyerVipIconBg: String? = ""
        var buyerMicwave: BaseProfileNoCompanionResponse.MicWave? = null
        var buyerAvatar = ""
        if (isMysteryMen) {
            val buyerReal = RoomMicManager.getInstance().getMember(buyerInfo?.userid)
            buyerRippleCircleFrameLayout?.setUid(buyerReal?.uid)
            if (buyerReal == null) {
                buyerDecorations = buyerInfo?.decorators
            } else {
                buyerDecorations = buyerReal.decorators
            }
            buyerNickname = buyerInfo?.mysteryMen?.nickName
            buyerMicwave = null
            buyerAvatar = buyerInfo?.mysteryMen?.avatar?.let {
                UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM)
            } ?: ""
        } else {
            val buyerReal = RoomMicManager.getInstance().getMember(buyerInfo?.userid)
            if (buyerReal != null) {
                buyerRippleCircleFrameLayout?.setUid(buyerReal.uid)
                buyerDecorations = buyerReal.decorators
                buyerNickname = buyerReal.name
                // isShowMicVipIcon is told whether this member is the signed-in user.
                if (buyerReal.roomVipInfo?.isShowMicVipIcon(
                    AccountHelper.getSelfUserId() == buyerReal.userid) == true) {
                    buyerVipIconBg = buyerReal.roomVipInfo?.getMicIconBg()
                }
                buyerMicwave = buyerReal.micwave
                buyerAvatar = buyerReal.avatar?.let { UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM) } ?: ""
            } else {
                buyerRippleCircleFrameLayout?.setUid("")
                buyerDecorations = buyerInfo?.decorators
                buyerNickname = buyerInfo?.name
                buyerAvatar = buyerInfo?.avatar?.let { UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM) } ?: ""
            }
        }

        // The mic wave is reapplied only when its URL differs from the frame's current one. A
        // mystery user's null wave clears it once.
        if (buyerMicwave?.micWave != buyerRippleCircleFrameLayout?.micWavePagUrl) {
            buyerRippleCircleFrameLayout?.setMicWave(buyerMicwave)
        }

        // Compares the avatar URL with the tag on the inner circle image view before loading it
        // with Glide, and attaches the profile click at the same time.
        if (buyerAvatar != buyerPortraitView?.mCircleImageView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerPortraitView?.mCircleImageView?.let { GlideManagers.with(it).load(buyerAvatar).into(it) }
            buyerPortraitView?.setOnClickListener(buyerAvatarClickListener)
        }

        if (buyerDecorations != buyerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerPortraitView?.setDecorators(buyerDecorations)
            buyerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, buyerDecorations)
        }
        if (buyerNickname != buyerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerNameTv?.text = buyerNickname
            buyerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, buyerNickname)
        }
        if (TextUtils.isEmpty(buyerVipIconBg)) {
            buyerVipMicIconIv?.visibility = View.GONE
        } else {
            buyerVipMicIconIv?.visibility = View.VISIBLE
            buyerVipMicIconIv?.let { GlideManagers.with(it).load(buyerVipIconBg).into(it) }
        }

        // Uses the entity's upgradeWorth as text when present, otherwise
        // AuctionDataHelper.getUpgradeWorthText().
        val amountBuyer = dataV2?.upgradeWorth?.toString()
                ?: AuctionDataHelper.getUpgradeWorthText()
        if (amountBuyer != buyerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerVoiceValueLayout?.visibility = View.VISIBLE
            buyerVoiceValueTv?.text = amountBuyer
            buyerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, amountBuyer)
        }
    }

    private val buyerAvatarClickListener = View.OnClickListener {
        onBuyerProfileClick(it)
    }

    private val hosterBidClickListener = View.OnClickListener {
        onBidClick(it)
    }

    /**
     * Mirrors bindBuyer for the seller. The avatar stays null when no URL is found, and its tag is
     * stored right after the Glide load, so an unchanged avatar is not reloaded.
     */
    private fun bindSeller(dataV2: AuctionItemEntityV2?) {
        val s = (dataV2 ?: AuctionDataHelper.getDetailInfoV2())?.seller
        val isMysteryMen = s?.isMysteryMen == 1
        var nickname: String? = null
        var vipIconBg: String? = ""
        var micwave: BaseProfileNoCompanionResponse.MicWave? = null
        var avatar: String? = null
        var decorations: List<String>? = null

        if (isMysteryMen) {
            val sellerReal = RoomMicManager.getInstance().getMember(s?.userid)
            sellerRippleCircleFrameLayout?.setUid(sellerReal?.uid)
            if (sellerReal == null) {
                decorations = s?.decorators
            } else {
                decorations = RoomMicManager.getInstance().getMember(s?.userid)?.decorators
            }
            nickname = s?.mysteryMen?.nickName
            micwave = null
            avatar = s?.mysteryMen?.avatar?.let {
                UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM)
            }
        } else {
            val sellerReal = RoomMicManager.getInstance().getMember(s?.userid)
            if (sellerReal != null) {
                sellerRippleCircleFrameLayout?.setUid(sellerReal.uid)
                decorations = sellerReal.decorators
                nickname = sellerReal.name
                if (sellerReal.roomVipInfo?.isShowMicVipIcon(
                    AccountHelper.getSelfUserId() == sellerReal.userid) == true) {
                    vipIconBg = sellerReal.roomVipInfo?.getMicIconBg()
                }
                micwave = sellerReal.micwave
                avatar = sellerReal.avatar?.let { UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM) }
            } else {
                sellerRippleCircleFrameLayout?.setUid("")
                decorations = s?.decorators
                nickname = s?.name
                avatar = s?.avatar?.let { UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM) }
            }
        }

        // the info-id tag keeps the last bound value so unchanged data is not applied again
        if (avatar != sellerPortraitView?.mCircleImageView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerPortraitView?.mCircleImageView?.let {
                GlideManagers.with(it).load(avatar).into(it)
                sellerPortraitView?.mCircleImageView?.setTag(R.id.auction_v2_upgrade_info_id, avatar)
            }
            sellerPortraitView?.setOnClickListener(sellerAvatarClickListener)
        }

        if (micwave?.micWave != sellerRippleCircleFrameLayout?.micWavePagUrl) {
            sellerRippleCircleFrameLayout?.setMicWave(micwave)
        }

        if (decorations != sellerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerPortraitView?.setDecorators(decorations)
            sellerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, decorations)
        }
        if (nickname != sellerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerNameTv?.text = nickname
            sellerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, nickname)
        }

        if (TextUtils.isEmpty(vipIconBg)) {
            sellerVipMicIconIv?.visibility = View.GONE
        } else {
            sellerVipMicIconIv?.visibility = View.VISIBLE
            sellerVipMicIconIv?.let { GlideManagers.with(it).load(vipIconBg).into(it) }
        }

        // Takes the entity's curWorth as text. If that is empty, it uses the helper's curWorth
        // converted to text. Example: curWorth 0 gives "0" and hides the value layout, while 1200
        // gives "1200" and shows it.
        var amountSeller = dataV2?.curWorth?.toString() ?: ""
        if (TextUtils.isEmpty(dataV2?.curWorth?.toString())) {
            amountSeller = AuctionDataHelper.getDetailInfoV2()?.curWorth.toString()
        }
        if (amountSeller != sellerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            if (amountSeller == "0") {
                sellerVoiceValueLayout?.visibility = View.GONE
            } else {
                sellerVoiceValueLayout?.visibility = View.VISIBLE
            }
            sellerVoiceValueTv?.text = amountSeller
            sellerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, amountSeller)
        }
    }
}
