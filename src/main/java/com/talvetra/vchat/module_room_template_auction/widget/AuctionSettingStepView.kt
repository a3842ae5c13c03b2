/*
 * A ConstraintLayout that inflates the auction detail layout and paints a seller seat, a
 * three-seat buyer grid and a main action button from the state held by AuctionDataManager.
 * Construction inflates the layout and caches child views, then runs setupViews; refresh and
 * applyTheme rerun that same full pass. Every bind step reads the shared AuctionDataManager,
 * RoomMemberManager and ServiceManager singletons at call time instead of keeping its own copy.
 * The auction phase chosen through AuctionDataManager.dispatchState sets the main button's label,
 * background and click action and the seller's state label, while the mystery flags decide whether
 * real or masked avatar, name, level and VIP mic icon appear. Taps go out through the
 * auctionClickEvent callback, AuctionApi calls or the page-jump service.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.contract.AuctionView
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Each child view reference below is filled only by initViews, so until then every access falls
 * through its safe call and does nothing.
 */
class AuctionSettingStepView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    // 卖家和买家View
    private var noSellerGroup: Group? = null
    private var hasSellerGroup: Group? = null
    /**
     * Click lambdas read this property when tapped, not when wired, so it can be set after
     * construction; if it is null at tap time the showLoading, setLoading or onMemberSelected call
     * is dropped.
     */
    var auctionClickEvent: AuctionView? = null // 按钮点击事件回调
    private var sellerPortrait: PortraitView? = null
    var sellerRippleView: RippleCircleFrameLayout? = null
    var volumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null
    var sellerVipMicIconIv: ImageView? = null
    private var sellerNameTv: ColorfulLightAnimTextView? = null
    private var sellerIslandLevelIv: AppCompatImageView? = null
    private var sellerRelationLevelIv: AppCompatImageView? = null

    private var sellerSettingStateTv: AppCompatTextView? = null
    private var sellerPriceTitleTv: AppCompatTextView? = null
    private var sellerPriceValueTv: AppCompatTextView? = null
    /**
     * Its text, visibility, background and click listener are all rewritten by bindMainButton on
     * every refresh; listeners are replaced, never cleared, so hiding the button leaves the last
     * listener attached.
     */
    internal var mainButtonTv: AppCompatTextView? = null
    var sellerAddImageView: AppCompatImageView? = null
    private var noSellerTextTv: AppCompatTextView? = null
    private var noSellerSubTextTv: AppCompatTextView? = null

    var buyerRecyclerView: RecyclerView? = null
    private var buyerAdapter: BuyerAdapter? = null

    /**
     * initViews must run before setupViews, because every bind step works on the views it caches;
     * in the other order each bind would hit null references and do nothing.
     */
    init {
        init()
        initViews(context)
        setupViews()

    }

    /**
     * Order matters: updateSellerVisibility sets the island level icon and VIP mic icon first,
     * then bindSellerLevelIcon and bindSellerName recompute both, so their later decisions are the
     * ones that stick.
     */
    private fun setupViews() {
        updateSellerVisibility()
        setPlaceholderText()
        setNoSellerSubText()
        bindMainButton()
        setTotalPriceText()
        bindSellerSettingState()
        bindSellerLevelIcon()
        bindSellerName()
        bindSellerAvatar()
        bindMicAnimations()
        setupBuyerList()
        bindSellerAddClick()
    }

    /**
     * A host or owner tap only asks the callback to show loading; anyone else gets a confirm
     * dialog whose confirm button applies for the seller mic. DoubleClickInterceptor drops a tap
     * that follows too closely on the previous one.
     */
    private fun bindSellerAddClick() {
        sellerAddImageView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            if (RoomMemberManager.getInstance().isSelfHostOrOwner) {
                auctionClickEvent?.showLoading()
            } else {
                (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.let {
                    CommonConfirmDialog.showAndGetTag(
                        it,
                        "applyAuctionV2SellerDialogTag",
                        "申请上拍卖位",
                        "主持人同意后即可上麦", null,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                // Both result lambdas are empty, so this view reacts to neither
                                // success nor failure of the application.
                                AuctionApi.applySellerMic(RoomStateManager.getInstance().roomId, { }, { })
                            }
                        })
                }
            }
        }
    }

    /**
     * Toggles the two Groups and also each seller view one by one. With a seller, the seat details
     * are shown and the add button plus both placeholder texts are hidden; with no seller, the
     * reverse happens and the VIP icon is hidden.
     */
    fun updateSellerVisibility() {
        if (AuctionDataManager.getSeller() != null) {
            hasSellerGroup?.visibility = View.VISIBLE
            noSellerGroup?.visibility = View.GONE
            sellerAddImageView?.visibility = View.GONE
            noSellerTextTv?.visibility = View.GONE
            noSellerSubTextTv?.visibility = View.GONE
            sellerRippleView?.visibility = View.VISIBLE
            volumeChangeMicAnimationFrameLayout?.visibility = View.VISIBLE
            sellerNameTv?.visibility = View.VISIBLE

            // This VIP decision is provisional, because bindSellerName calls updateMicVipIcon
            // again later in setupViews.
            updateMicVipIcon(true, AuctionDataManager.getSeller())
            sellerIslandLevelIv?.visibility = View.VISIBLE
            sellerSettingStateTv?.visibility = View.VISIBLE
            sellerPriceTitleTv?.visibility = View.VISIBLE
            sellerPriceValueTv?.visibility = View.VISIBLE
        } else {
            hasSellerGroup?.visibility = View.GONE
            noSellerGroup?.visibility = View.VISIBLE
            volumeChangeMicAnimationFrameLayout?.visibility = View.GONE
            sellerAddImageView?.visibility = View.VISIBLE
            noSellerTextTv?.visibility = View.VISIBLE
            noSellerSubTextTv?.visibility = View.VISIBLE
            sellerRippleView?.visibility = View.GONE
            sellerNameTv?.visibility = View.GONE
            updateMicVipIcon(false, null)
            sellerIslandLevelIv?.visibility = View.GONE
            sellerSettingStateTv?.visibility = View.GONE
            sellerPriceTitleTv?.visibility = View.GONE
            sellerPriceValueTv?.visibility = View.GONE
        }
    }

    /**
     * A false isOwner always hides the icon. Otherwise it is shown only when the member's
     * roomVipInfo says so for this viewer, where the viewer counts as self if the account id
     * equals the member's userid. A null member or null roomVipInfo falls back to false and hides
     * it.
     */
    private fun updateMicVipIcon(isOwner: Boolean, mMember: BaseProfileNoCompanionResponse.Profile?) {
        if (!isOwner) {
            sellerVipMicIconIv?.setVisibility(View.GONE)
            return
        }
        val roomVipInfo: RoomVipInfo? = mMember?.roomVipInfo
        val accountRouterService = ServiceManager.accountRouterService
        val isSelf = accountRouterService?.getUserId() == mMember?.userid
        val showMicVip: Boolean = roomVipInfo?.isShowMicVipIcon(isSelf) ?: false
        if (!showMicVip) {
            sellerVipMicIconIv?.setVisibility(View.GONE)
            return
        }
        sellerVipMicIconIv?.setVisibility(View.VISIBLE)
        sellerVipMicIconIv?.apply {
            // Loads the member's micIconBg URL into the icon itself.
            GlideManagers.with(this).load(mMember?.roomVipInfo?.micIconBg).into(this)
        }
    }

    /**
     * The layout is inflated with no parent, which drops the root's XML layout params, so
     * MATCH_PARENT params are set by hand before it is added to this view.
     */
    private fun initViews(context: Context?) {
        if (context == null) {
            return
        }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.inflate_auction_detail_running, null, false)
        view?.setLayoutParams(
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        addView(view)
        // 初始化卖家视图
        noSellerGroup = findViewById(R.id.group_no_seller)
        hasSellerGroup = findViewById(R.id.group_has_seller)
        sellerRippleView = findViewById(R.id.rcf_ripple)
        volumeChangeMicAnimationFrameLayout =
            findViewById(R.id.volume_change_mic_animation_frame_layout)
        // The portrait is searched inside the ripple view only, so a missing ripple view leaves
        // the portrait null and every seller avatar step is skipped.
        sellerPortrait =
            sellerRippleView?.findViewById(R.id.on_mic_user_avatar_iv)
        sellerNameTv = findViewById(R.id.tv_aution_seller_name)
        sellerVipMicIconIv = findViewById(R.id.iv_vip_mic_icon)
        sellerIslandLevelIv =
            findViewById(R.id.iv_seller_island_icon_level)
        sellerRelationLevelIv =
            findViewById(R.id.seller_iv_relation_level)
        sellerSettingStateTv =
            findViewById(R.id.tv_auction_sellor_setting_state)
        sellerPriceTitleTv =
            findViewById(R.id.tv_auction_sellor_price_title)
        sellerPriceValueTv =
            findViewById(R.id.tv_auction_sellor_price_value)
        mainButtonTv = findViewById(R.id.tv_auction_main_button_v2)
        sellerAddImageView = findViewById(R.id.iv_auction_add_sellor)
        noSellerTextTv = findViewById(R.id.tv_no_sellor_text)
        noSellerSubTextTv = findViewById(R.id.tv_no_sellor_sub_text)

        buyerRecyclerView = findViewById(R.id.rlv_auction_buyer_list_v2)
    }

    /**
     * Rebinds every view from current manager state; the buyer adapter instance is kept and
     * reused.
     */
    fun refresh() {
        setupViews()
    }

    /**
     * Without a seller it returns before updateRelationLevel, so the relation icon keeps whatever
     * the previous refresh set.
     */
    private fun bindSellerAvatar() {
        if (AuctionDataManager.getSeller() == null) {
            return
        }
        // With the mystery feature off, the real avatar is loaded and a tap opens the profile.
        // With it on, a tap passes the mystery flag, so non-self viewers get a toast, and both
        // isMysteryMode branches load the mysteryMen avatar.
        if (!AuctionDataManager.isMysteryEnabled()) {
            // 普通模式
            val avatarUrl = UrlUtil.getAlbumImageUrl(
                AuctionDataManager.getSeller()?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
            loadAvatar(avatarUrl, sellerPortrait?.getMCircleImageView())
            // Any exception from setting decorators or the listener is printed and swallowed, so
            // the avatar that was already loaded stays in place.
            try {
                sellerPortrait?.setDecorators(AuctionDataManager.getDecorators())
                // The seller id is read at tap time, so the tap follows whoever AuctionDataManager
                // holds when the tap happens.
                sellerPortrait?.setOnClickListener { v ->
                    // 神秘人开关关闭，点击头像进入用户详情
                    openUserProfile(AuctionDataManager.getSeller()?.userid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                sellerPortrait?.setDecorators(AuctionDataManager.getDecorators())
                sellerPortrait?.setOnClickListener { v ->
                    openUserProfile(AuctionDataManager.getSeller()?.userid, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 神秘人模式，检查 AuctionDataManager.isMysteryMode()
            if (AuctionDataManager.isMysteryMode()) {
                val avatarUrl = UrlUtil.getAlbumImageUrl(
                    AuctionDataManager.getSeller()?.mysteryMen?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
                loadAvatar(avatarUrl, sellerPortrait?.getMCircleImageView())
            } else {
                val avatarUrl = UrlUtil.getAlbumImageUrl(
                    AuctionDataManager.getSeller()?.mysteryMen?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
                loadAvatar(avatarUrl, sellerPortrait?.getMCircleImageView())
            }
        }
        updateRelationLevel()
    }

    /**
     * Asks RelationGraphManager for the seller's relation icon with a fixed first argument; a null
     * or empty result hides the view, and any other value is loaded into it. With no seller, a
     * null userid is passed.
     */
    fun updateRelationLevel() {
        val relationIcon = RelationGraphManager.getRelationIcon(4, AuctionDataManager.getSeller()?.userid)
        if (TextUtils.isEmpty(relationIcon)) {
            sellerRelationLevelIv?.visibility = GONE
        } else {
            sellerRelationLevelIv?.visibility = VISIBLE
            sellerRelationLevelIv?.let {
                GlideManagers.with(it).load(relationIcon).into(it)
            }
        }
    }

    private fun setPlaceholderText() {
        noSellerTextTv?.text = "虚位以待"
    }

    private fun setNoSellerSubText() {
        noSellerSubTextTv?.text = "申请上麦即可参与拍卖玩法"
    }

    /**
     * Runs the lambda for the phase that AuctionDataManager.dispatchState selects. The
     * sellerSetting, sellerShow and pause phases only hide the button, and when the auction is not
     * running the double phase changes nothing, so the button keeps what an earlier refresh set.
     */
    private fun bindMainButton() {
        AuctionDataManager.dispatchState(sellerSetting = {
            mainButtonTv?.setVisibility(View.GONE)
        }, sellerShow = {
            mainButtonTv?.setVisibility(View.GONE)
        }, auctionSetting = {
            // 根据 isMysteryMode 显示/隐藏 mainButton
            if (AuctionDataManager.isMysteryMode()) {
                mainButtonTv?.setVisibility(View.VISIBLE)
                mainButtonTv?.setText("设置关系")
                val buttonBgUrl = AuctionDataManager.getCurrentAuction()?.mainButtonBackgroundUrl
                // A remote background is tried only when the URL is non-null and non-empty. The
                // local drawable is set first so the button has a background while the bitmap
                // loads. Example: an empty URL takes the else branch and keeps only the local
                // drawable.
                if (buttonBgUrl != null && AuctionDataManager.getCurrentAuction()?.mainButtonBackgroundUrl?.isEmpty() != true) {
                    if (AuctionDataManager.isWeekStarMode()) {
                        mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
                    } else {
                        mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
                    }
                    // submit() loads into a future rather than into a view, so the listener can
                    // fire off the UI thread; both callbacks therefore post their view changes to
                    // mainButtonTv.
                    Glide.with(this@AuctionSettingStepView.getContext())
                        .asBitmap()
                        .load(AuctionDataManager.getCurrentAuction()?.mainButtonBackgroundUrl)
                        .listener(object : RequestListener<Bitmap?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap?>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // On failure the local drawable is chosen again, reading week-star
                                // mode at that moment rather than at request time.
                                mainButtonTv?.post {
                                    if (AuctionDataManager.isWeekStarMode()) {
                                        mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
                                    } else {
                                        mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
                                    }
                                }
                                // Returning false lets Glide carry on with its normal completion
                                // of the request.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap?>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                mainButtonTv?.post {
                                    // The bitmap is wrapped with this view's resources, so the
                                    // drawable uses the view's display density.
                                    mainButtonTv?.background = BitmapDrawable(resources, resource)
                                }
                                return false
                            }
                        })
                        .submit()
                } else {
                    if (AuctionDataManager.isWeekStarMode()) {
                        mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
                    } else {
                        mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
                    }
                }
                mainButtonTv?.setOnClickListener { view: View? ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return@setOnClickListener
                    }
                    auctionClickEvent?.setLoading(true)
                }
            } else {
                mainButtonTv?.setVisibility(View.GONE)
            }
        }, ktxRateState = {
            updateMainButton()
        }, auctionAddState = {
            updateMainButton()
        }, auctionDoubleState = {
            if (AuctionDataManager.isAuctionRunning()) {
                mainButtonTv?.setVisibility(View.VISIBLE)
                mainButtonTv?.setOnClickListener(View.OnClickListener { view: View? ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return@OnClickListener
                    }
                    ToastUtil.showToast("auctionInUpdate哈哈哈")
                })
            }
        }, auctionPauseState = {
            mainButtonTv?.setVisibility(View.GONE)
        })
    }

    /**
     * Three outcomes. Running with a non-null, empty buyer list gives "流拍", which finishes the
     * auction with code 2. Running with buyers, or with a null list, gives "升级", which calls
     * startAuction. Not running gives "参与抢拍", which reports the seller's room member to the
     * callback.
     */
    private fun updateMainButton() {
        if (AuctionDataManager.isAuctionRunning()) {
            mainButtonTv?.setVisibility(View.VISIBLE)
            if (AuctionDataManager.getBuyerList() != null && AuctionDataManager.getBuyerList()!!
                    .isEmpty()
            ) {
                mainButtonTv?.setText("流拍")
                mainButtonTv?.setOnClickListener(View.OnClickListener { view: View? ->
                    AuctionApi.finishAuction(
                        RoomStateManager.getInstance().roomId ?: "",
                        AuctionDataManager.getAuctionId(),
                        2
                    )
                })
            } else {
                mainButtonTv?.setText("升级")
                mainButtonTv?.setOnClickListener(View.OnClickListener { view: View? ->
                    AuctionApi.startAuction(
                        RoomStateManager.getInstance().roomId ?: "",
                        AuctionDataManager.getAuctionId()
                    )
                })
            }
        } else {
            mainButtonTv?.setVisibility(View.VISIBLE)
            mainButtonTv?.setText("参与抢拍")
            mainButtonTv?.setOnClickListener { view: View? ->
                auctionClickEvent?.onMemberSelected(2, RoomMemberManager.getInstance().getMember(AuctionDataManager.getSeller()?.userid))
            }
        }
        // 区分一下背景
        if (AuctionDataManager.isWeekStarMode()) {
            mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
        } else {
            mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
        }
    }

    /**
     * The title has a trailing space and is followed by the price text from AuctionDataManager;
     * applyTypeface is applied again on each refresh.
     */
    private fun setTotalPriceText() {
        sellerPriceTitleTv?.setText("总身价 ")
        sellerPriceValueTv?.setText(AuctionDataManager.getPriceText())
        ViewUtil.applyTypeface(sellerPriceValueTv)
    }

    /**
     * The default background is set first, so only the ktxRate, add and double phases switch to
     * the selected drawable. Those phases show getSellerStateText in white; every other phase
     * shows "设置中" in the 50 percent white colour. Example: in the add phase the label shows the
     * manager's state text on the selected background.
     */
    private fun bindSellerSettingState() {
        sellerSettingStateTv?.setBackgroundResource(R.drawable.shape_aution_sellor_text)
        AuctionDataManager.dispatchState(sellerSetting = {
            sellerSettingStateTv?.setText("设置中")
            sellerSettingStateTv?.setTextColor(AppEnvironment.getColor(R.color.color_50_percent_FFFFFF))
        }, sellerShow = {
            sellerSettingStateTv?.setText("设置中")
            sellerSettingStateTv?.setTextColor(AppEnvironment.getColor(R.color.color_50_percent_FFFFFF))
        }, auctionSetting = {
            sellerSettingStateTv?.setText("设置中")
            sellerSettingStateTv?.setTextColor(AppEnvironment.getColor(R.color.color_50_percent_FFFFFF))
        }, ktxRateState = {
            sellerSettingStateTv?.setBackgroundResource(R.drawable.shape_aution_sellor_text_select)
            sellerSettingStateTv?.setText(AuctionDataManager.getSellerStateText())
            sellerSettingStateTv?.setTextColor(Color.parseColor("#FFFFFF"))
        }, auctionAddState = {
            sellerSettingStateTv?.setBackgroundResource(R.drawable.shape_aution_sellor_text_select)
            sellerSettingStateTv?.setText(AuctionDataManager.getSellerStateText())
            sellerSettingStateTv?.setTextColor(Color.parseColor("#FFFFFF"))
        }, auctionDoubleState = {
            sellerSettingStateTv?.setBackgroundResource(R.drawable.shape_aution_sellor_text_select)
            sellerSettingStateTv?.setText(AuctionDataManager.getSellerStateText())
            sellerSettingStateTv?.setTextColor(Color.parseColor("#FFFFFF"))
        }, auctionPauseState = {
            sellerSettingStateTv?.setText("设置中")
            sellerSettingStateTv?.setTextColor(AppEnvironment.getColor(R.color.color_50_percent_FFFFFF))
        })
    }

    /**
     * The seller ripple uses base radius 72, against 50 for buyer seats. The uid comes from
     * RoomMemberManager, so it is null when there is no seller or the seller is not a known room
     * member.
     */
    private fun bindMicAnimations() {
        sellerRippleView?.setBaseRadius(72f)
        sellerRippleView?.setUid(RoomMemberManager.getInstance().getMember(AuctionDataManager.getSeller()?.userid)?.uid)
        volumeChangeMicAnimationFrameLayout?.setUid(RoomMemberManager.getInstance().getMember(AuctionDataManager.getSeller()?.userid)?.uid)
        sellerRippleView?.setMicWave(AuctionDataManager.getSeller()?.micwave)
    }

    /**
     * The island level icon is shown when the mystery feature is off, or when it is on and mystery
     * mode is set, as long as the icon URL is non-empty. When the feature is on but mystery mode
     * is not set, the icon is always hidden.
     */
    private fun bindSellerLevelIcon() {
        if (!AuctionDataManager.isMysteryEnabled()) {
            val inRoomUserLevelIcon = AuctionDataManager.getSeller()?.userRights?.getInRoomUserLevelIcon()
            if (!TextUtils.isEmpty(inRoomUserLevelIcon)) {
                sellerIslandLevelIv?.setVisibility(View.VISIBLE)
                loadAvatar(
                    inRoomUserLevelIcon,
                    sellerIslandLevelIv
                )
            } else {
                sellerIslandLevelIv?.setVisibility(View.GONE)
            }
        } else {
            if (AuctionDataManager.isMysteryMode()) {
                val inRoomUserLevelIcon =
                    AuctionDataManager.getSeller()?.userRights?.getInRoomUserLevelIcon()
                if (!TextUtils.isEmpty(inRoomUserLevelIcon)) {
                    sellerIslandLevelIv?.setVisibility(View.VISIBLE)
                    loadAvatar(
                        AuctionDataManager.getSeller()?.userRights?.getInRoomUserLevelIcon(),
                        sellerIslandLevelIv
                    )
                } else {
                    sellerIslandLevelIv?.setVisibility(View.GONE)
                }
            } else {
                sellerIslandLevelIv?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Feature off gives the colourful real name plus the VIP check. Feature on with mystery mode
     * gives the plain real name plus the VIP check. Otherwise the mysteryMen nickname is shown,
     * and the false flag makes updateMicVipIcon hide the VIP icon. This runs after
     * updateSellerVisibility, so its VIP result is the final one.
     */
    private fun bindSellerName() {
        if (!AuctionDataManager.isMysteryEnabled()) {
            sellerNameTv?.setColorfulName(AuctionDataManager.getSeller()?.name, AuctionDataManager.getSeller()?.colorfulName)
            updateMicVipIcon(true, AuctionDataManager.getSeller())
        } else {
            if (AuctionDataManager.isMysteryMode()) {
                sellerNameTv?.setText(AuctionDataManager.getSeller()?.name)
                updateMicVipIcon(true, AuctionDataManager.getSeller())
            } else {
                sellerNameTv?.setText(AuctionDataManager.getSeller()?.mysteryMen?.nickName)
                updateMicVipIcon(false, AuctionDataManager.getSeller())
            }
        }
    }

    /**
     * A new three-column GridLayoutManager is set on each refresh, while the adapter is created
     * once and reused. Errors while binding the list are printed and swallowed.
     */
    private fun setupBuyerList() {
        val layoutManager = GridLayoutManager(this.context, 3)
        buyerRecyclerView?.setLayoutManager(layoutManager)
        try {
            if (buyerAdapter == null) {
                buyerAdapter = BuyerAdapter()
            }
            buyerRecyclerView?.setAdapter(buyerAdapter)
            buyerAdapter?.setBuyers(AuctionDataManager.getBuyerList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Default -1 or null means no placeholder; any other resource id serves as both placeholder
     * and error image. Every call in this class uses the default, and a null imageView skips the
     * load.
     */
    private fun loadAvatar(imgUrl: String?, imageView: ImageView?, palceHolder: Int? = -1) {
        if (imageView != null) {
            Glide.with(imageView).load(imgUrl)
                .apply(if (palceHolder != null && -1 != palceHolder) RequestOptions().placeholder(
                    palceHolder
                ).error(palceHolder
                ) else RequestOptions()).into(imageView)
        }
    }

    /**
     * With mIsOpenMysteryMan true, viewing anyone but oneself shows a toast instead. Buyer seats
     * pass true for mystery buyers, the seller avatar for a mystery seller.
     */
    private fun openUserProfile(userId: String?, mIsOpenMysteryMan: Boolean = false) {
        // A null userId skips the toast and goes straight to the page jump. If the account service
        // is missing, any non-null id counts as someone else and gets the toast.
        if (mIsOpenMysteryMan && userId != null && userId != ServiceManager.accountRouterService?.getUserId()) {
            ToastUtil.showToast("无法查看神秘人具体资料")
            return
        }
        // The userId is inserted as-is into the fixed payload string, so a null id becomes the
        // text null inside it.
        ServiceManager.gotoHelperService?.gotoPage(
            context,
            "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + userId + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        )
    }

    /**
     * Does nothing; it is called first from the init block.
     */
    private fun init() {
    }

    /**
     * Theme changes simply rebind every view from current manager state.
     */
    fun applyTheme() {
        refresh()
    }

    /**
     * An inner class, so its holders can call the outer loadAvatar and openUserProfile. It always
     * exposes exactly three seats, whatever the buyer count.
     */
    internal inner class BuyerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Filled only through setBuyers.
         */
        private val buyerList: MutableList<AuctionRoomMemberInfo> by lazy { mutableListOf<AuctionRoomMemberInfo>() }

        /**
         * The buyers' references are copied into this adapter's own list, so later changes to the
         * caller's list are not shown until the next call. A null argument leaves all seats empty,
         * and notifyDataSetChanged rebinds all three.
         */
        fun setBuyers(buyers: List<AuctionRoomMemberInfo>?) {
            buyerList.clear()
            if (buyers != null) {
                buyerList.addAll(buyers)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auction_buyer_v2, parent, false)
            return BuyerViewHolder(view)
        }

        /**
         * Positions past the list bind null as an empty seat. Example: with one buyer, position 0
         * shows that buyer and positions 1 and 2 are empty; a fourth buyer is never shown.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BuyerViewHolder) {
                if (position < buyerList.size) {
                    holder.bind(buyerList[position])
                } else {
                    holder.bind(null)
                }
            }
        }

        override fun getItemCount(): Int {
            return 3
        }

        inner class BuyerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var noBuyerGroup: Group? = null
            private var hasBuyerGroup: Group? = null
            private var buyerRankIv: AppCompatImageView? = null
            private var buyerChairIv: AppCompatImageView? = null
            private var buyerChairTextTv: AppCompatTextView? = null
            private var buyerPortrait: PortraitView? = null

            private var buyerIslandIv: AppCompatImageView? = null
            private var buyerNameTv: ColorfulLightAnimTextView? = null
            private var buyerVoiceValueTv: AppCompatTextView? = null
            private var buyerRippleView: RippleCircleFrameLayout? = null
            private var buyerVolumeView: VolumeChangeMicAnimationFrameLayout? = null
            private var buyerRelationLevelIv: ImageView? = null
            private var buyerVipMicIconIv: ImageView? = null
            private var buyerUpgradeTipsTv: TextView? = null

            init {
                noBuyerGroup = itemView.findViewById(R.id.group_no_buyer)
                hasBuyerGroup = itemView.findViewById(R.id.group_has_buyer)
                buyerRankIv = itemView.findViewById(R.id.iv_auction_buyer_rank)
                buyerChairIv = itemView.findViewById(R.id.iv_auction_chair)
                buyerChairTextTv = itemView.findViewById(
                    R.id.tv_auction_chair_text
                )
                buyerPortrait =
                    itemView.findViewById(R.id.on_mic_user_avatar_iv)
                buyerIslandIv =
                    itemView.findViewById(R.id.iv_buyer_island_icon)
                buyerNameTv =
                    itemView.findViewById(R.id.tv_auction_buyer_name)
                buyerVoiceValueTv = itemView.findViewById(
                    R.id.tv_auction_buyer_voice_value
                )
                buyerRippleView =
                    itemView.findViewById(R.id.pv_auction_buyer_ripple)
                buyerVolumeView =
                    itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)
                buyerRelationLevelIv =
                    itemView.findViewById(R.id.iv_relation_level)
                buyerVipMicIconIv =
                    itemView.findViewById(R.id.iv_vip_mic_icon)
                buyerUpgradeTipsTv =
                    itemView.findViewById(R.id.tv_auction_buyer_upgrade_level_tips)
            }

            /**
             * The item tag becomes the buyer's userid, or null for an empty seat. For an empty
             * seat only the Groups are switched; the rest of bind still runs with a null member.
             */
            fun bind(member: AuctionRoomMemberInfo?) {
                itemView.setTag(member?.userid)
                if (member == null) {
                    noBuyerGroup?.visibility = VISIBLE
                    hasBuyerGroup?.visibility = GONE
                } else {
                    noBuyerGroup?.visibility = GONE
                    hasBuyerGroup?.visibility = VISIBLE
                }
                // 根据位置设置rank图标
                val rankIconResId: Int = when (adapterPosition) {
                    0 -> R.drawable.icon_buyer_first
                    1 -> R.drawable.icon_buyer_second
                    2 -> R.drawable.icon_buyer_third
                    else -> R.drawable.icon_buyer_first
                }
                buyerRankIv?.setImageResource(rankIconResId)
                // 绑定头像、等级、岛屿等级等
                if (member != null && member.isMysteryMen == 1) {
                    try {
                        buyerPortrait?.setDecorators(member.decorators)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (ServiceManager.accountRouterService?.getUserId() == member.userid) {
                        loadAvatar(
                            UrlUtil.getAlbumImageUrl(
                                member.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), buyerPortrait?.getMCircleImageView()
                        )
                        buyerIslandIv?.setVisibility(VISIBLE)
                        loadAvatar(member.userRights?.getInRoomUserLevelIcon(), buyerIslandIv)
                        buyerNameTv?.setColorfulName(
                            member.name,
                            RoomMemberManager.getInstance().getMember(member.userid)?.colorfulName
                        )
                        val m = RoomMemberManager.getInstance().getMember(member.userid)
                        val roomVipInfo = m?.roomVipInfo
                        val isSelf = ServiceManager.accountRouterService?.getUserId() == m?.userid
                        val showMicVip = roomVipInfo?.isShowMicVipIcon(isSelf) ?: false
                        if (!showMicVip) {
                            buyerVipMicIconIv?.setVisibility(View.GONE)
                        } else {
                            buyerVipMicIconIv?.setVisibility(View.VISIBLE)
                            buyerVipMicIconIv?.apply {
                                GlideManagers.with(this).load(m?.roomVipInfo?.micIconBg).into(this)
                            }
                        }
                    } else {
                        loadAvatar(
                            UrlUtil.getAlbumImageUrl(
                                member.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), buyerPortrait?.getMCircleImageView()
                        )
                        buyerIslandIv?.setVisibility(GONE)
                        buyerNameTv?.setText(member.mysteryMen?.nickName)
                        buyerVipMicIconIv?.setVisibility(GONE)
                    }
                } else {
                    buyerIslandIv?.setVisibility(VISIBLE)
                    loadAvatar(
                        UrlUtil.getAlbumImageUrl(
                            member?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        ), buyerPortrait?.getMCircleImageView()
                    )
                    try {
                        buyerPortrait?.setDecorators(member?.decorators)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    loadAvatar(member?.userRights?.getInRoomUserLevelIcon(), buyerIslandIv)
                    buyerNameTv?.setColorfulName(
                        member?.name,
                        RoomMemberManager.getInstance().getMember(member?.userid)?.colorfulName
                    )
                    val m = RoomMemberManager.getInstance().getMember(member?.userid)
                    val roomVipInfo = m?.roomVipInfo
                    val isSelf = ServiceManager.accountRouterService?.getUserId() == m?.userid
                    val showMicVip = roomVipInfo?.isShowMicVipIcon(isSelf) ?: false
                    if (!showMicVip) {
                        buyerVipMicIconIv?.setVisibility(View.GONE)
                    } else {
                        buyerVipMicIconIv?.setVisibility(View.VISIBLE)
                        buyerVipMicIconIv?.apply {
                            GlideManagers.with(this).load(m?.roomVipInfo?.micIconBg).into(this)
                        }
                    }
                }
                // 设置声量值
                ViewUtil.applyTypeface(buyerVoiceValueTv)
                // The label is built as the three-character prefix plus the value. Example: a
                // soundValue of 120 gives "声量值120", where characters 0 to 3 are white and 3 to 6
                // are cyan. A null member gives the text null.
                val voiceValue = member?.soundValue.toString()
                buyerVoiceValueTv?.let { voiceValueTv ->
                    val spanString = SpannableStringBuilder()
                    spanString.append("声量值")
                    spanString.append(voiceValue)
                    val startIndex: Int = 3
                    spanString.setSpan(
                        ForegroundColorSpan(DeviceInfo.getColor(R.color.color_FFFFFF)),
                        0,
                        startIndex,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    spanString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#00F1F7")),
                        startIndex,
                        startIndex + voiceValue.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    voiceValueTv.text = spanString
                }
                // 绑定波纹动画
                buyerRippleView?.setBaseRadius(50f)
                buyerRippleView?.setUid(RoomMemberManager.getInstance().getMember(member?.userid)?.uid)
                buyerVolumeView?.setUid(RoomMemberManager.getInstance().getMember(member?.userid)?.uid)
                buyerRippleView?.setMicWave(RoomMemberManager.getInstance().getMember(member?.userid)?.micwave)
                // 设置头像点击事件（买家在麦上时才允许查看资料）
                buyerPortrait?.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@setOnClickListener
                    }

                    // 检查买家是否在麦上
                    val onMicList = RoomMemberManager.getInstance().getOnMicList()
                    var isOnMic = false
                    if (onMicList != null) {
                        for (entity in onMicList) {
                            if (entity.userid == member?.userid) {
                                isOnMic = true
                                break
                            }
                        }
                    }
                    if (!isOnMic) {
                        ToastUtil.showToast("该用户暂时离麦")
                        return@setOnClickListener
                    }
                    // 调用openUserProfile跳转到用户资料页面
                    openUserProfile(member?.userid, member?.isMysteryMen == 1)
                }
                // Uses the same relation icon lookup as the seller seat; an empty result hides the
                // icon.
                var relationLevelIcon = RelationGraphManager.getRelationIcon(4, member?.userid)
                if (TextUtils.isEmpty(relationLevelIcon)) {
                    buyerRelationLevelIv?.setVisibility(GONE)
                } else {
                    buyerRelationLevelIv?.setVisibility(VISIBLE)
                    buyerRelationLevelIv?.let {
                        GlideManagers.with(it).load(relationLevelIcon).into(it)
                    }
                }

                // Tips show only when the text is non-empty and the viewer is on the host mic,
                // mystery mode is on, or the buyer is the viewer. The exact top-level text is
                // dimmed to 60 percent white, and any other tip is white.
                if ((RoomMemberManager.getInstance().isSelfOnHostMic() || AuctionDataManager.isMysteryMode() || ServiceManager.accountRouterService?.getUserId() == member?.userid)
                    && !TextUtils.isEmpty(member?.updateTips)
                ) {
                    buyerUpgradeTipsTv?.setVisibility(VISIBLE)
                    if (member?.updateTips == "已是最高关系等级") {
                        buyerUpgradeTipsTv?.setTextColor(AppEnvironment.getColor(R.color.color_60_percent_FFFFFF))
                    } else {
                        buyerUpgradeTipsTv?.setTextColor(AppEnvironment.getColor(R.color.white))
                    }
                    buyerUpgradeTipsTv?.setText(member?.updateTips)
                } else {
                    buyerUpgradeTipsTv?.setVisibility(GONE)
                }
            }
        }
    }
}
