/*
 * Shows one auction's relation-upgrade stage: the seller and buyer, their relation level and
 * worth, a level progress bar, SVGA effects, background images and a countdown. The shown entry
 * points are bindData, refresh and construction; bindData fans out to one private bind step per
 * area. Each step reads the passed AuctionItemEntityV2 when there is one and otherwise falls back
 * to BackyardAuctionManager.getCurrentAuction(). Live member data from RoomMemberManager replaces
 * the auction record whenever the user is found in the room. Most steps cache the last value they
 * applied as a view tag under R.id.auction_v2_upgrade_info_id, so rebinding unchanged data does
 * not reload images or restart animations. Clicks lead to dialogs, BackyardApi requests or the
 * auctionClickEvent callback.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi
import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager
import com.talvetra.vchat.module_room_template_backyard.dialog.BackyardChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room_template_backyard.dialog.RoomAuctionV3CustomRelationNameDialog
import com.talvetra.vchat.module_room_template_backyard.listener.BackyardCallback
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Built only through the two-argument XML constructor. Every child view is inflated and bound in
 * init, so the fields below are set once before the first bindData and are never reassigned.
 */
class AuctionV3RelationUpdateStepView
constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var weekStarIv: ImageView? = null

    private var backgroundSvgaView: MomoSVGAImageView? = null
    private var upgradeSvgaView: MomoSVGAImageView? = null

    private var sellerPortraitView: PortraitView? = null
    // The ripple, VIP mic icon and volume-animation views are public, so outside code can reach
    // them directly; the other child views stay private.
    var sellerRippleCircleFrameLayout: RippleCircleFrameLayout? = null
    private var sellerNameTv: ColorfulLightAnimTextView? = null
    var sellerVipMicIconIv: ImageView? = null
    private var sellerVoiceValueTv: AppCompatTextView? = null
    private var sellerVoiceValueLayout: View? = null//卖家价格图标

    private var sellerFinishRelationNameTv: TextView? = null
    private var buyerFinishRelationNameTv: TextView? = null

    private var buyerPortraitView: PortraitView? = null
    var buyerRippleCircleFrameLayout: RippleCircleFrameLayout? = null
    private var sellerMicStateIv: ImageView? = null
    private var buyerMicStateIv: ImageView? = null
    private var buyerNameTv: ColorfulLightAnimTextView? = null
    var buyerVipMicIconIv: ImageView? = null
    private var buyerVoiceValueTv: AppCompatTextView? = null
    private var buyerVoiceValueLayout: View? = null//买家价格图标

    private var relationLevelIv: ImageView? = null
    private var customRelationNameTv: TextView? = null
    private var customRelationEditIv: ImageView? = null
    private var relationUpdateBtn: AppCompatTextView? = null
    private var relationSettingsBtn: AppCompatTextView? = null
    private var totalPriceTitleTv: AppCompatTextView? = null
    private var totalPriceValueTv: AppCompatTextView? = null
    private var auctionProgressLayout: AuctionRelationUpdateProgressLayoutV3? = null
    private var upgradeCenterBgIv: ImageView? = null
    private var totalPriceIconIv: ImageView? = null
    private var countDownTv: AuctionV3UpgradeTimeCountDownTextView? = null
    private var progressLayout: FrameLayout? = null

    var sellerVolumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null
    var buyerVolumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null

    // When true, both avatar click listeners return at once, so tapping a portrait opens no
    // profile.
    var asAnimationView = false

    // Receives the buyer-side upgrade click (the seller id goes to onBackyardMessage) and the
    // settings-button click from viewers who are not the host, the seller or the upgrade user.
    var auctionClickEvent: BackyardCallback? = null

    // Attached to the update button only when the local user is host or room owner (see
    // bindRelation). It sends the room notification, or first shows a warning dialog if a limited
    // relation is allowed but none has been chosen yet.
    private val hosterActionClickListener = View.OnClickListener {
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }

        // A missing current auction counts as not allowed, so the flow goes straight to the
        // notification.
        val allowLimitRelation = BackyardAuctionManager.getCurrentAuction()?.allowLimitRelation == true

        // Both the manager's own widget id and the auction's hitLimitedRelationWidgetId must be
        // zero or below (a missing one counts as 0) for the warning to show. If either is above
        // zero, a limited relation counts as set.
        if (allowLimitRelation && BackyardAuctionManager.getHitLimitedRelationWidgetId() <= 0 && (BackyardAuctionManager.getCurrentAuction()?.hitLimitedRelationWidgetId ?: 0) <= 0) {
            val activity = this@AuctionV3RelationUpdateStepView.context.findActivity() as? AppCompatActivity
            val supportFragmentManager = activity?.supportFragmentManager
            if (supportFragmentManager != null) {
                // Mystery users are named by their mystery nickname so the dialog text hides the
                // real name. A null name ends up as the text null in the concatenated message.
                val sellerName = if (BackyardAuctionManager.getSellerInfo()?.isMysteryMen == 1) {
                    BackyardAuctionManager.getSellerInfo()?.mysteryMen?.nickName
                } else {
                    BackyardAuctionManager.getSellerInfo()?.name
                }

                val buyerName = if (BackyardAuctionManager.getUpgradeUserInfo()?.isMysteryMen == 1) {
                    BackyardAuctionManager.getUpgradeUserInfo()?.mysteryMen?.nickName
                } else {
                    BackyardAuctionManager.getUpgradeUserInfo()?.name
                }

                // One listener sends the same notifyRoom request the button would have sent. The
                // other opens the relation background chooser, which is where a limited relation
                // gets set.
                CommonConfirmDialog.factory.show(supportFragmentManager,
                        "LimitedRelationNoSetDialogTag",
                        "",
                        "你还没设置" + sellerName + "与" + buyerName + "的限定关系",
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                // A null room id is replaced by an empty string instead of
                                // skipping the request.
                                BackyardApi.notifyRoom(RoomStateManager.getInstance().roomId ?: "", BackyardAuctionManager.getAuctionId(), 1)
                            }
                        },
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                val fragmentActivity = this@AuctionV3RelationUpdateStepView.context.findActivity() as? FragmentActivity
                                BackyardChooseRelationBackgroundDialog.show(fragmentActivity?.supportFragmentManager)
                            }
                        },
                        "仍要定拍", "去设置")
                // Returning here means the notification is sent only if the user picks that dialog
                // action. Without an activity or fragment manager, the code falls through and
                // notifies at once.
                return@OnClickListener
            }
        }

        // This is the plain path, reached when limited relations are off, one is already set, or
        // no dialog can be shown.
        BackyardApi.notifyRoom(RoomStateManager.getInstance().roomId ?: "", BackyardAuctionManager.getAuctionId(), 1)
    }

    // Attached to the relation level icon and the edit icon. It acts only when the auction allows
    // custom relation names and the local user is the upgrade user; otherwise the tap does
    // nothing.
    private val customRelationClickListener = View.OnClickListener {
        val allowCustomRelationName = BackyardAuctionManager.getCurrentAuction()?.allowCustomRelationName == true

        if (allowCustomRelationName && BackyardAuctionManager.isSelfUpgradeUser()) {
            val activity = it.context?.findActivity() as? AppCompatActivity

            if (activity != null) {
                // The confirmed name goes to BackyardApi.requestWithTarget together with the room
                // and auction ids. The trailing lambda shows the naming dialog again.
                RoomAuctionV3CustomRelationNameDialog.show(activity.supportFragmentManager)?.setListener(object : RoomAuctionV3CustomRelationNameDialog.OnNameConfirmListener {
                    override fun onNameConfirmed(name: String?) {
                        BackyardApi.requestWithTarget(RoomStateManager.getInstance().roomId, BackyardAuctionManager.getAuctionId(), name) {
                            RoomAuctionV3CustomRelationNameDialog.show(activity.supportFragmentManager)
                        }
                    }
                })
            }
        }
    }

    // Used as the update button's action for users who are not host or room owner.
    private val upgradeClickListener = View.OnClickListener {
        // A missing seller yields an empty id rather than skipping the callback.
        auctionClickEvent?.onBackyardMessage(BackyardAuctionManager.getSellerInfo()?.userid ?: "")
    }

    // Shared by the total-price icon and title. It shows an informational dialog with no click
    // listeners, and shows nothing when the context is not an AppCompatActivity.
    private val totalPriceTipListener = View.OnClickListener { v ->
        val activity = v.context?.findActivity() as? AppCompatActivity
        val supportFragmentManager = activity?.supportFragmentManager
        if (supportFragmentManager != null) {
            CommonConfirmDialog.factory.show(supportFragmentManager,
                    "AuctionV2RelationUpgradeWorthTipDialogTag",
                    "",
                    "进阶值仅用户关系头衔、竞拍榜单争夺以及主持人头衔统计，不计入拍卖方的后院身价",
                    null,
                    null,
                    "", "确定", true)
        }
    }

    // Opens the seller's profile, but only while the seller is still a cached room member;
    // otherwise it shows a toast and stops.
    private val sellerAvatarClickListener = View.OnClickListener {
        if (asAnimationView) {
            return@OnClickListener
        }
        // getCachedMember with a null id (no seller) is expected to return null, which leads to
        // the toast path.
        val currentUser = RoomMemberManager.getInstance().getCachedMember(BackyardAuctionManager.getSellerInfo()?.userid)
        if (currentUser == null) {
            ToastUtil.toast("用户已离麦")
            return@OnClickListener
        }
        val sellerInfo = BackyardAuctionManager.getSellerInfo()
        if (sellerInfo != null) {
            val service = ServiceManager.gotoHelperService
            // The seller's user id is spliced into a fixed JSON action string that the goto helper
            // service interprets. No page opens when that service is null.
            val targetJson = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + sellerInfo.userid + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            service?.gotoPage(this@AuctionV3RelationUpdateStepView.context, targetJson)
        }
    }

    // The buyer's counterpart to the seller listener. It uses the same cached-member check, the
    // same toast and the same JSON action with the upgrade user's id.
    private val buyerAvatarClickListener = View.OnClickListener {
        if (asAnimationView) {
            return@OnClickListener
        }
        val currentUser = RoomMemberManager.getInstance().getCachedMember(BackyardAuctionManager.getUpgradeUserInfo()?.userid)
        if (currentUser == null) {
            ToastUtil.toast("用户已离麦")
            return@OnClickListener
        }

        val upgradeUserInfo = BackyardAuctionManager.getUpgradeUserInfo()
        if (upgradeUserInfo != null) {
            val service = ServiceManager.gotoHelperService
            val targetJson = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + upgradeUserInfo.userid + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            service?.gotoPage(this@AuctionV3RelationUpdateStepView.context, targetJson)
        }
    }

    // Views must be found before refreshOnCreate calls bindData, because every bind step writes
    // into these fields. At this point the view has no parent yet, so bindBackground cannot find
    // the background views on this first pass.
    init {
        onInitialized()
        bindViews(context)
        refreshOnCreate()
    }

    private fun onInitialized() {
    }

    // Inflates the stage layout, stores every child view in its field, styles the portraits and
    // wires the click listeners that do not depend on bound data.
    private fun bindViews(context: Context?) {
        //View实例绑定，View点击事件绑定；
        if (context == null) return

        // The layout is inflated without attaching it and then added, so its root becomes a single
        // child of this ConstraintLayout. All later findViewById calls search below that root.
        addView(LayoutInflater.from(context).inflate(R.layout.inflate_auction_detail_update_v3, this, false))

        weekStarIv = findViewById(R.id.im_auction_v3_week_star)
        backgroundSvgaView = findViewById(R.id.pag_view_1)
        upgradeSvgaView = findViewById(R.id.pag_view_2)

        sellerRippleCircleFrameLayout = findViewById(R.id.pv_seller_ripple)
        sellerVolumeChangeMicAnimationFrameLayout = findViewById(R.id.volume_change_mic_animation_frame_layout_seller)
        // The portrait is looked up inside its own ripple layout because both ripples contain a
        // view with the same on_mic_user_avatar_iv id. A search from the root could return the
        // other user's portrait.
        sellerPortraitView = sellerRippleCircleFrameLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        // Gives the circular avatar a 1.5 dp white border, converted to whole pixels.
        sellerPortraitView?.mCircleImageView?.setBorderWidth(DisplayUtils2.dpToPx(1.5f, context).toInt())
        sellerPortraitView?.mCircleImageView?.setBorderColor(Color.WHITE)
        sellerNameTv = findViewById(R.id.tv_auction_sellor_name)
        sellerVipMicIconIv = findViewById(R.id.seller_iv_vip_mic_icon)
        sellerVoiceValueTv = findViewById(R.id.tv_auction_sellor_voice_value)
        sellerVoiceValueLayout = findViewById(R.id.tv_auction_sellor_voice_value_layout)

        sellerFinishRelationNameTv = findViewById(R.id.tv_auction_seller_finish_anim_relation_name)
        buyerFinishRelationNameTv = findViewById(R.id.tv_auction_buyer_finish_anim_relation_name)

        buyerRippleCircleFrameLayout = findViewById(R.id.pv_buyer_ripple)
        buyerVolumeChangeMicAnimationFrameLayout = findViewById(R.id.volume_change_mic_animation_frame_layout_buyer)
        sellerMicStateIv = findViewById(R.id.iv_room_seller_mic_state)
        buyerMicStateIv = findViewById(R.id.iv_room_buy_mic_state)
        // Scoped to the buyer ripple for the same reason as the seller portrait.
        buyerPortraitView = buyerRippleCircleFrameLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        buyerPortraitView?.mCircleImageView?.setBorderWidth(DisplayUtils2.dpToPx(1.5f, context).toInt())
        buyerPortraitView?.mCircleImageView?.setBorderColor(Color.WHITE)
        buyerVoiceValueLayout = findViewById(R.id.tv_auction_buyer_voice_value_layout)
        buyerNameTv = findViewById(R.id.tv_auction_buyer_name)
        buyerVipMicIconIv = findViewById(R.id.buyer_iv_vip_mic_icon)
        buyerVoiceValueTv = findViewById(R.id.tv_auction_buyer_voice_value)
        relationLevelIv = findViewById(R.id.tv_relation_level_layout)
        customRelationNameTv = findViewById(R.id.tv_relation_custom_name)
        customRelationEditIv = findViewById(R.id.tv_relation_custom_edit_icon)
        relationUpdateBtn = findViewById(R.id.tv_auction_board_relation_update)
        relationSettingsBtn = findViewById(R.id.tv_auction_board_relation_settings)
        totalPriceTitleTv = findViewById(R.id.tv_total_price_title)
        totalPriceValueTv = findViewById(R.id.tv_total_price_title_value)
        auctionProgressLayout = findViewById(R.id.auction_progress)
        upgradeCenterBgIv = findViewById(R.id.auction_v3_upgrade_center_bg)
        totalPriceIconIv = findViewById(R.id.tv_total_price_title_icon)
        progressLayout = findViewById(R.id.auction_v3_progress_layout)
        // The progress layout does not look up its own tips text view; it receives it here from
        // this layout.
        auctionProgressLayout?.auctionCustomRelationNameTipsTv =
            findViewById(R.id.auction_upgrade_custom_relation_name_tips_tv)
        countDownTv = findViewById(R.id.tv_auction_v3_count_down_title)

        // The three numeric worth fields get the custom font here, once.
        ViewUtil.applyFont(context, totalPriceValueTv)
        ViewUtil.applyFont(context, sellerVoiceValueTv)
        ViewUtil.applyFont(context, buyerVoiceValueTv)

        // The host, the seller and the upgrade user open the relation background chooser, but only
        // when the auction allows limited relations; otherwise they get a toast. Every other
        // viewer triggers the auctionClickEvent member callback.
        relationSettingsBtn?.setOnClickListener {
            if (BackyardAuctionManager.isSelfHoster() || BackyardAuctionManager.isSelfSeller() || BackyardAuctionManager.isSelfUpgradeUser()) {
                val allowLimitRelation = BackyardAuctionManager.getCurrentAuction()?.allowLimitRelation == true

                if (allowLimitRelation) {
                    //选择关系背景 &  点击【限定关系】设置
                    val activity = context.findActivity()
                    val supportFragmentManager = (activity as? FragmentActivity)?.supportFragmentManager
                    BackyardChooseRelationBackgroundDialog.show(supportFragmentManager)
                } else {
                    ToastUtil.toast("嘉宾暂未解锁")
                }
            } else {
                // The seller record from the manager is passed along and may be null.
                auctionClickEvent?.onBackyardMemberChanged(3, BackyardAuctionManager.getSellerInfo())
            }
        }

        // The icon and the title share one tip listener, so either one opens the same dialog.
        findViewById<View>(R.id.tv_total_price_title_icon)?.setOnClickListener(totalPriceTipListener)
        totalPriceTitleTv?.setOnClickListener(totalPriceTipListener)
    }

    // Chooses the seller's avatar, name, decorations, VIP icon and mic wave from one of three
    // sources: the mystery profile, the live room member, or the auction record. It then applies
    // each value only when it differs from the cached tag.
    private fun bindSeller(v: AuctionItemEntityV2?) {
        //绑定卖家数据。头像，名称，价格；麦位状态；
        val seller = if (v == null) {
            BackyardAuctionManager.getCurrentAuction()?.seller
        } else {
            v.seller
        }

        // A null seller counts as not mystery, which sends it down the room-member lookup path.
        val isUserMystery = seller != null && seller.isMysteryMen == 1

        var micWaveUrlForUi: BaseProfileNoCompanionResponse.MicWave? = null
        var avatarForUi: String? = null
        var nameForUi: String? = null
        var decoratorsForUi: List<*>? = null
        var vipIconForUi: String? = ""

        // For a mystery seller, the room member is still looked up so the ripple and volume
        // animations follow the real uid. The name and avatar come from the mystery profile, no
        // VIP icon is shown and the mic wave stays null.
        if (isUserMystery) {//是否为神秘人
            val currentUser = RoomMemberManager.getInstance().getMember(seller?.userid)
            sellerRippleCircleFrameLayout?.setUid(currentUser?.uid)
            sellerVolumeChangeMicAnimationFrameLayout?.setUid(currentUser?.uid)
            // Decorations are shown only when the live member is not in mystery mode. A missing
            // member gives null, which clears them.
            decoratorsForUi = if (currentUser != null && currentUser.isMysteryMen == 1) null else currentUser?.decorators
            nameForUi = seller?.mysteryMen?.nickName
            vipIconForUi = null
            avatarForUi = seller?.mysteryMen?.avatar?.smallUrl
        } else {
            // A non-mystery seller found in the room is shown with live data. One not found falls
            // back to the record carried by the auction.
            val currentUser = RoomMemberManager.getInstance().getMember(seller?.userid)

            if (currentUser != null) {
                sellerRippleCircleFrameLayout?.setUid(currentUser.uid)
                sellerVolumeChangeMicAnimationFrameLayout?.setUid(currentUser.uid)

                decoratorsForUi = if (currentUser.isMysteryMen == 1) null else currentUser.decorators
                nameForUi = currentUser.name
                // The VIP mic icon appears only when the member's VIP info allows it. The flag
                // tells isShowMicVipIcon whether the member is the logged-in user. Any other case
                // gives an empty string, which hides the icon below.
                vipIconForUi = if (currentUser.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.userId == currentUser.userid) == true) {
                    currentUser.roomVipInfo?.micIconBg
                } else {
                    ""
                }
                micWaveUrlForUi = currentUser.micwave
                avatarForUi = currentUser.avatar?.smallUrl
            } else {
                // With no room member, the animations are cleared with an empty uid, and the
                // record has no VIP icon or mic wave to show.
                sellerRippleCircleFrameLayout?.setUid("")
                sellerVolumeChangeMicAnimationFrameLayout?.setUid("")
                //如果在麦上没有找到 就使用重新接口拉取回来的用户资料
                decoratorsForUi = if (isUserMystery || seller == null) null else seller.decorators
                nameForUi = seller?.name
                vipIconForUi = null
                avatarForUi = seller?.avatar?.smallUrl
            }
        }
        // The avatar URL is cached as a tag on the inner image view, so Glide reloads only when
        // the URL changes. The avatar click listener is also attached only on that change.
        if (avatarForUi != sellerPortraitView?.mCircleImageView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerPortraitView?.mCircleImageView?.let {
                GlideManagers.with(it).load(avatarForUi).into(it)
                sellerPortraitView?.mCircleImageView?.setTag(R.id.auction_v2_upgrade_info_id, avatarForUi)
            }
            // Attached only when the avatar URL changes; other binds leave the portrait's listener
            // as it was.
            sellerPortraitView?.setOnClickListener(sellerAvatarClickListener)
        }

        val micBean = BackyardAuctionManager.getMicBean(seller?.userid)
        // Any sex value other than F, in any case, including null, gets the male muted icon. The
        // icon shows only while the mic record reports muted; otherwise it is hidden.
        val isFemale = seller?.sex?.equals("F", ignoreCase = true) == true
        if (isFemale) {
            if (micBean?.isMute == true) {
                sellerMicStateIv?.visibility = View.VISIBLE
                sellerMicStateIv?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                sellerMicStateIv?.visibility = View.GONE
            }
        } else {
            if (micBean?.isMute == true) {
                sellerMicStateIv?.visibility = View.VISIBLE
                sellerMicStateIv?.setImageResource(R.drawable.icon_mic_off_male)
            } else {
                sellerMicStateIv?.visibility = View.GONE
            }
        }

        // The ripple is reset only when the wave resource differs from the one it already holds. A
        // null wave compared with a null URL counts as unchanged.
        if (micWaveUrlForUi?.micWave != sellerRippleCircleFrameLayout?.micWavePagUrl) {
            sellerRippleCircleFrameLayout?.setMicWave(micWaveUrlForUi)
        }

        // This tag sits on the PortraitView, while the avatar URL tag sits on its inner image
        // view, so the same tag key holds different values on different views. Lists are compared
        // with equals.
        if (decoratorsForUi != sellerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            // An unchecked cast that only widens the wildcard list to the type setDecorators
            // takes.
            sellerPortraitView?.setDecorators(decoratorsForUi as List<Nothing>?)
            sellerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, decoratorsForUi)
        }
        val member = RoomMemberManager.getInstance().getMember(seller?.userid)
        val colorfulName = member?.colorfulName

        // The cache key is the name plus a suffix: _1 when the colourful style will be used, _0
        // otherwise. For example, Ann with a colourful name gives Ann_1 and a mystery Ann gives
        // Ann_0. A switch between plain and colourful display therefore redraws even when the name
        // itself is unchanged.
        val text = nameForUi + if (!isUserMystery && !TextUtils.isEmpty(nameForUi) && colorfulName != null) "_1" else "_0"
        if (text != sellerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            if (TextUtils.isEmpty(nameForUi) || isUserMystery) {
                sellerNameTv?.setText(nameForUi)
            } else {
                sellerNameTv?.setColorfulName(nameForUi, colorfulName)
            }
            sellerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, text)
        }

        // A null or empty icon URL hides the icon. When it is shown, the icon is reloaded on every
        // bind because no tag is kept for it.
        if (!TextUtils.isEmpty(vipIconForUi)) {
            sellerVipMicIconIv?.visibility = View.VISIBLE
            sellerVipMicIconIv?.let {
                GlideManagers.with(it)
                    .load(vipIconForUi)
                    .into(it)
            }
        } else {
            sellerVipMicIconIv?.visibility = View.GONE
        }

        // With no item, the value comes from the current auction. If there is no current auction,
        // the safe call gives null and toString turns it into the text null.
        val worthText = if (v == null) {
            BackyardAuctionManager.getCurrentAuction()?.curWorth.toString()
        } else {
            //获取拍卖项卖家的身价总值
            v.curWorth.toString()
        }

        // The text is rewritten only when it differs from the last string tagged on the view.
        if (worthText != sellerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            sellerVoiceValueTv?.setText(worthText)
            sellerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, worthText)
        }
    }

    // Mirrors bindSeller for the upgrade user. Missing avatars become an empty string instead of
    // null, and the worth text comes from the manager's upgrade worth when no item is passed.
    private fun bindBuyer(v: AuctionItemEntityV2?) {
        //绑定买家数据。头像，名称，价格；麦位状态；
        val member = if (v == null) {
            BackyardAuctionManager.getCurrentAuction()?.upgradeUser
        } else {
            v.upgradeUser
        }

        // The buyer's user id is stored as the ripple's plain tag, separate from the keyed tag,
        // and may be null.
        buyerRippleCircleFrameLayout?.setTag(member?.userid)

        val isUserMystery = member != null && member.isMysteryMen == 1

        var portrait: String?
        var name: String?
        var decorators: List<*>?
        var micWaveUrlForUi: BaseProfileNoCompanionResponse.MicWave? = null
        var vipIconForUi: String? = ""
        if (isUserMystery) {
            //如果买家是神秘人 则显示名称为默认的名称
            val currentUser = RoomMemberManager.getInstance().getMember(member?.userid)
            buyerRippleCircleFrameLayout?.setUid(currentUser?.uid)
            buyerVolumeChangeMicAnimationFrameLayout?.setUid(currentUser?.uid)
            decorators = if (currentUser != null && currentUser.isMysteryMen == 1) null else currentUser?.decorators
            name = member?.mysteryMen?.nickName
            vipIconForUi = null
            // A mystery profile without an avatar gives an empty string, so the portrait is loaded
            // with an empty URL.
            portrait = member?.mysteryMen?.avatar?.smallUrl ?: ""
        } else {
            val currentUser = RoomMemberManager.getInstance().getMember(member?.userid)
            if (currentUser != null) {
                buyerRippleCircleFrameLayout?.setUid(currentUser.uid)
                buyerVolumeChangeMicAnimationFrameLayout?.setUid(currentUser.uid)
                decorators = if (currentUser.isMysteryMen == 1) null else currentUser.decorators
                name = currentUser.name
                vipIconForUi = if (currentUser.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.userId == currentUser.userid) == true) {
                    currentUser.roomVipInfo?.micIconBg
                } else {
                    ""
                }
                micWaveUrlForUi = currentUser.micwave
                portrait = currentUser.avatar?.smallUrl ?: ""
            } else {
                buyerRippleCircleFrameLayout?.setUid("")
                buyerVolumeChangeMicAnimationFrameLayout?.setUid("")
                //如果已经下麦了 就使用重新接口拉取回来的用户资料
                decorators = if (isUserMystery || member == null) null else member.decorators
                name = member?.name
                vipIconForUi = null
                portrait = member?.avatar?.smallUrl ?: ""
            }
        }

        // The mute icon rule is the same as the seller's: the female icon only for sex F in any
        // case, the male icon otherwise, and it is visible only while the mic record reports
        // muted.
        val micBean = BackyardAuctionManager.getMicBean(member?.userid)
        val isFemale = member?.sex?.equals("F", ignoreCase = true) == true
        if (isFemale) {
            if (micBean?.isMute == true) {
                buyerMicStateIv?.visibility = View.VISIBLE
                buyerMicStateIv?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                buyerMicStateIv?.visibility = View.GONE
            }
        } else {
            if (micBean?.isMute == true) {
                buyerMicStateIv?.visibility = View.VISIBLE
                buyerMicStateIv?.setImageResource(R.drawable.icon_mic_off_male)
            } else {
                buyerMicStateIv?.visibility = View.GONE
            }
        }

        if (micWaveUrlForUi?.micWave != buyerRippleCircleFrameLayout?.micWavePagUrl) {
            buyerRippleCircleFrameLayout?.setMicWave(micWaveUrlForUi)
        }

        // The comparison reads the image view's keyed tag. Unlike the seller path, this block does
        // not write that tag back.
        if (portrait != buyerPortraitView?.mCircleImageView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerPortraitView?.mCircleImageView?.let {
                GlideManagers.with(it).load(portrait).into(it)
            }
            buyerPortraitView?.setOnClickListener(buyerAvatarClickListener)
        }
        if (decorators != buyerPortraitView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerPortraitView?.setDecorators(decorators as List<Nothing>?)
            buyerPortraitView?.setTag(R.id.auction_v2_upgrade_info_id, decorators)
        }
        val member2 = RoomMemberManager.getInstance().getMember(member?.userid)
        val colorfulName = member2?.colorfulName
        // The same _1/_0 cache key as the seller name, built from the live member's colourful
        // name.
        val text = name + if (!isUserMystery && !TextUtils.isEmpty(name) && colorfulName != null) "_1" else "_0"

        if (text != buyerNameTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            if (isUserMystery || TextUtils.isEmpty(name)) {
                buyerNameTv?.setText(name)
            } else {
                buyerNameTv?.setColorfulName(name, colorfulName)
            }
            buyerNameTv?.setTag(R.id.auction_v2_upgrade_info_id, text)
        }

        if (!TextUtils.isEmpty(vipIconForUi)) {
            buyerVipMicIconIv?.visibility = View.VISIBLE
            buyerVipMicIconIv?.let {
                GlideManagers.with(it)
                    .load(vipIconForUi)
                    .into(it)
            }
        } else {
            buyerVipMicIconIv?.visibility = View.GONE
        }

        //买家身价总值
        val worthText = if (v == null) BackyardAuctionManager.getUpgradeWorthText() else v.upgradeWorth.toString()
        // The worth layout is made visible only when the text changes. Nothing in this view hides
        // it again.
        if (worthText != buyerVoiceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            buyerVoiceValueLayout?.visibility = View.VISIBLE
            buyerVoiceValueTv?.setText(worthText)
            buyerVoiceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, worthText)
        }
    }

    // Shows the relation icon and name, the relation's total worth, the label and action of the
    // update button for the local user's role, and the label of the settings button.
    // countDownFinished decides whether the upgrade user still sees the custom-name prompt.
    private fun bindRelation(v: AuctionItemEntityV2?, countDownFinished: Boolean) {
        //绑定关系数据，类型图标；关系名称；总值；按钮状态；
        val hideRelationName = if (v == null) {
            BackyardAuctionManager.getCurrentAuction()?.hideRelationName
        } else {
            v.hideRelationName
        }

        // With hidden relation names, the icon, name and edit icon are all hidden and no click
        // listeners are attached on this pass.
        if (hideRelationName == true) {
            relationLevelIv?.visibility = View.GONE
            customRelationNameTv?.visibility = View.GONE
            customRelationEditIv?.visibility = View.GONE
        } else {
            //如果是自定义名字，等级的图片上替换成自定义图标，名字上显示自定义名字
            val allowCustomRelationName = if (v == null) {
                BackyardAuctionManager.getCurrentAuction()?.allowCustomRelationName
            } else {
                v.allowCustomRelationName
            }
            val customRelationName = if (v == null) {
                BackyardAuctionManager.getCurrentAuction()?.isCustomRelationName
            } else {
                v.isCustomRelationName
            }

            val current = if (v == null) BackyardAuctionManager.getCurrentAuction() else v

            // Either flag switches to the custom-relation look: a fixed icon, and a name chosen
            // from the custom name, a prompt or the level name.
            if (allowCustomRelationName == true || customRelationName == true) {
                relationLevelIv?.visibility = View.VISIBLE
                customRelationNameTv?.visibility = View.VISIBLE
                relationLevelIv?.let {
                    // Clearing Glide first means a level icon still loading from an earlier bind
                    // cannot overwrite the fixed custom icon.
                    GlideManagers.with(it).clear(it)
                    it.setImageResource(R.drawable.auction_v3_custom_relation_icon)
                }
                // A set, non-empty custom name wins. Otherwise the upgrade user sees an editable
                // placeholder until the countdown ends, and everyone else sees the current level's
                // name.
                if (customRelationName == true && !TextUtils.isEmpty(current?.relation?.name)) {
                    customRelationNameTv?.text = current?.relation?.name
                    customRelationEditIv?.visibility = View.GONE
                } else if (BackyardAuctionManager.isSelfUpgradeUser() && !countDownFinished) {
                    customRelationNameTv?.text = "自定义"
                    customRelationEditIv?.visibility = View.VISIBLE
                } else {
                    customRelationEditIv?.visibility = View.GONE
                    // Every level whose level equals current.level is applied, so the last match
                    // wins. If none matches, the name text keeps whatever it showed before.
                    if (current != null) {
                        current.relationLevels?.forEach {
                            if (it.level == current.level) {
                                customRelationNameTv?.setText(it.levelName)
                            }
                        }
                    }
                }
            } else {
                customRelationEditIv?.visibility = View.GONE
                customRelationNameTv?.visibility = View.VISIBLE
                var relationLevelIconUrl: String? = ""
                var relationLevelIconName: String? = ""

                val relationLevels = current?.relationLevels
                // In the standard path, the level matching current.level supplies both icon and
                // name; the last match wins. For example, with levels 1, 2 and 3 and current.level
                // 2, level 2's icon and name are used. With no match, the name becomes empty and
                // the icon is hidden.
                if (current != null && relationLevels != null) {
                    relationLevels.forEach {
                        if (it.level == current.level) {
                            relationLevelIconUrl = it.reachIconUrl
                            relationLevelIconName = it.levelName
                        }
                    }
                }

                // This call runs even when no level matched, which clears the text.
                customRelationNameTv?.setText(relationLevelIconName)
                if (!TextUtils.isEmpty(relationLevelIconUrl)) {
                    relationLevelIv?.visibility = View.VISIBLE
                    relationLevelIv?.let { GlideManagers.with(it).load(relationLevelIconUrl).into(it) }
                } else {
                    relationLevelIv?.visibility = View.GONE
                }
            }

            //如果自定义等级 点击 自定义关系取名字
            relationLevelIv?.setOnClickListener(customRelationClickListener)
            customRelationEditIv?.setOnClickListener(customRelationClickListener)
        }

        // A missing worth counts as 0 before formatting.
        val upgradeWorth = if (v == null) {
            BackyardAuctionManager.getCurrentAuction()?.relationWorth
        } else {
            v.relationWorth
        } ?: 0

        // The worth is formatted by BackyardAuctionManager.formatCount, and the text is written
        // only when that formatted string changes.
        val worthText = BackyardAuctionManager.formatCount(upgradeWorth)
        if (worthText != totalPriceValueTv?.getTag(R.id.auction_v2_upgrade_info_id)) {
            totalPriceValueTv?.setText(worthText)
            totalPriceValueTv?.setTag(R.id.auction_v2_upgrade_info_id, worthText)
        }

        //如果是管理员，定拍；不是则【升级】
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            // The hoster and normal tags record which role's label and listener were last applied.
            // They are swapped only when the local user's host-or-owner status changes.
            if ("hoster" != relationUpdateBtn?.getTag(R.id.auction_v2_upgrade_info_id)) {
                relationUpdateBtn?.text = "定拍"
                relationUpdateBtn?.setOnClickListener(hosterActionClickListener)
                relationUpdateBtn?.setTag(R.id.auction_v2_upgrade_info_id, "hoster")
            }

        } else {
            if ("normal" != relationUpdateBtn?.getTag(R.id.auction_v2_upgrade_info_id)) {
                relationUpdateBtn?.text = "升级关系"
                relationUpdateBtn?.setOnClickListener(upgradeClickListener)
                relationUpdateBtn?.setTag(R.id.auction_v2_upgrade_info_id, "normal")
            }

        }

        //主持人自定义关系
        if (BackyardAuctionManager.isSelfHoster()) {
            // The host, the seller and the upgrade user get the same label; all other viewers get
            // the alternative label. This matches the role check in the button's click handler set
            // up in bindViews.
            relationSettingsBtn?.text = "限定关系"
        } else {
            if (BackyardAuctionManager.isSelfSeller() || BackyardAuctionManager.isSelfUpgradeUser()) {
                relationSettingsBtn?.text = "限定关系"
            } else {
                relationSettingsBtn?.text = "送祝福"
            }
        }
    }

    // Hands the relation levels and the current relation worth to the progress layout, levels
    // first, then the progress update.
    private fun bindProgress(v: AuctionItemEntityV2?) {
        //绑定进度条数据，设置等级；更新进度；
        val v1 = v
        val levels = if (v1 == null) {
            BackyardAuctionManager.getCurrentAuction()?.relationLevels
        } else {
            v.relationLevels
        }
        auctionProgressLayout?.setLevels(levels)

        // With no item, progress uses the auction's relationWorth. With an item, it uses the
        // item's relationWorth. Either missing value counts as 0.
        val curWorth = if (v1 == null) {
            BackyardAuctionManager.getCurrentAuction()?.relationWorth
        } else {
            v.relationWorth
        } ?: 0

        auctionProgressLayout?.updateProgress(curWorth)
    }

    // Picks the upgrade and loop SVGA resources for the current level and starts them, along with
    // the background SVGA, whenever that pair of resources changes.
    private fun bindUpgradeSvga(v: AuctionItemEntityV2?) {
        //绑定特效数据，播放特效，回调进入循环特效；
        var upgradeLoopUrl: String? = ""
        val v2 = v ?: BackyardAuctionManager.getCurrentAuction()
        var upgradeUrl: String? = ""
        if (v2 != null) {
            // Every level equal to the auction's level overwrites both URLs, so the last match
            // wins. With no match, both stay empty.
            v2.relationLevels?.forEach {
                if (v2.level == it.level) {
                    upgradeUrl = it.upgradeResource
                    upgradeLoopUrl = it.loopResource
                }
            }
        }
        // The cache key joins both URLs, with null read as empty. Going from level 2 to level 3
        // changes the key and replays the effects; rebinding at the same level does not.
        val svgaTag = "${upgradeUrl ?: ""}${upgradeLoopUrl ?: ""}"

        // The background effect restarts together with the upgrade effect only when the key
        // changes. It is started with a count of -1.
        if (svgaTag != upgradeSvgaView?.getTag(R.id.auction_v2_upgrade_info_id)) {
            backgroundSvgaView?.startSVGAAnim("room_aucitonv3_upgrade_bg.svga", -1)
            upgradeSvgaView?.startSVGAAnimWithListener(upgradeUrl, 1, object : SVGAAnimListenerAdapter() {
                override fun onFinished() {
                    // The upgrade resource is started with a count of 1; when it finishes, the
                    // listener starts the loop resource with a count of -1 and no further
                    // listener.
                    upgradeSvgaView?.startSVGAAnimWithListener(upgradeLoopUrl, -1, null)
                }
            })
            upgradeSvgaView?.setTag(R.id.auction_v2_upgrade_info_id, svgaTag)
        }
    }

    // Loads the current level's large and small background images into views that belong to the
    // surrounding layout, not to this view. It does nothing until this view has a ViewGroup
    // parent.
    private fun bindBackground(v: AuctionItemEntityV2?) {
        //绑定背景数据
        val parent = parent as? ViewGroup
        if (parent != null) {
            // The unfold background is looked up in the direct parent. If it is missing there,
            // neither image is loaded.
            val unFoldBgView = parent.findViewById<ImageView>(R.id.view_bg_unfold_v3)
            if (unFoldBgView != null) {
                val v2 = v ?: BackyardAuctionManager.getCurrentAuction()
                if (v2 != null) {
                    v2.relationLevels?.forEach {
                        if (v2.level == it.level) {
                            if (!TextUtils.isEmpty(it.backgroundImg)) {
                                GlideManagers.with(unFoldBgView).load(it.backgroundImg).into(unFoldBgView)
                            }

                            // The fold background is looked up one level higher, in the parent's
                            // parent. An empty image URL leaves the previous image in place.
                            if (!TextUtils.isEmpty(it.backgroundMiniImg)) {
                                ((this.parent as? ViewGroup)?.parent as? ViewGroup)?.findViewById<ImageView>(R.id.view_bg_fold_v3)?.let { foldBgView ->
                                    GlideManagers.with(foldBgView).load(it.backgroundMiniImg).into(foldBgView)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Both defaults bind from the manager's current auction with the countdown treated as still
    // running. The order runs from the seller and buyer through relation, progress, effects,
    // backgrounds, countdown and week star to the relation text, and each step reads its own
    // source again.
    fun bindData(v: AuctionItemEntityV2? = null, isCountDownFinished: Boolean = false) {
        bindSeller(v)
        bindBuyer(v)
        bindRelation(v, isCountDownFinished)
        bindProgress(v)

        bindUpgradeSvga(v)
        bindBackground(v)

        // The countdown restarts on every bindData call, including plain refreshes.
        startCountDown()
        bindWeekStar(v)
        bindBuyerRelationText(v)
    }

    private fun startCountDown() {
        //绑定倒计时数据
        countDownTv?.restartCountDown()
    }

    // Only the buyer-side text is filled in; the seller-side view is just made visible here.
    private fun bindBuyerRelationText(v: AuctionItemEntityV2?) {
        //绑定买家关系名称
        sellerFinishRelationNameTv?.visibility = View.VISIBLE
        buyerFinishRelationNameTv?.visibility = View.VISIBLE
        val v2 = v ?: BackyardAuctionManager.getCurrentAuction()
        // The pronoun comes from the seller's live room-member record. If the seller is not found
        // in the room, the male prefix is used.
        val seller = RoomMemberManager.getInstance().getMember(v2?.seller?.userid)
        val isFemale = seller?.sex?.equals("F", ignoreCase = true) == true
        if (isFemale) {
            // A null relation name is appended as the text null.
            buyerFinishRelationNameTv?.text = "她的" + v2?.relationName
        } else {
            buyerFinishRelationNameTv?.text = "他的" + v2?.relationName
        }
    }

    // The week-star badge shows only when the weekStar flag is true and its icon URL is non-empty;
    // otherwise it is hidden.
    private fun bindWeekStar(v: AuctionItemEntityV2?) {
        val v2 = v ?: BackyardAuctionManager.getCurrentAuction()
        if (v2 != null && v2.weekStar == true && !TextUtils.isEmpty(v2.weekStarIcon)) {
            weekStarIv?.visibility = View.VISIBLE
            weekStarIv?.let {
                GlideManagers.with(it).load(v2.weekStarIcon).into(it)
            }
        } else {
            weekStarIv?.visibility = View.GONE
        }
    }

    // Rebinds everything from BackyardAuctionManager's current state, with the countdown treated
    // as not finished.
    fun refresh() {
        bindData()
    }

    private fun refreshOnCreate() {
        //绑定所有数据
        bindData()
    }

    // Hides the controls and decorations listed below. A later bindData attaches the level icon's
    // listener again (unless relation names are hidden) and sets the edit icon's visibility, but
    // it does not show the other views again.
    fun hideViews() {
        //隐藏控件
        customRelationEditIv?.visibility = View.GONE
        totalPriceIconIv?.visibility = View.GONE
        upgradeCenterBgIv?.visibility = View.GONE
        countDownTv?.visibility = View.GONE
        auctionProgressLayout?.visibility = View.GONE
        progressLayout?.visibility = View.GONE
        relationUpdateBtn?.visibility = View.GONE
        relationSettingsBtn?.visibility = View.GONE
        // Only the level icon's click listener is removed; the edit icon keeps its own.
        relationLevelIv?.setOnClickListener(null)
    }
}
