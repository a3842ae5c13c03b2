/*
 * Inflates an auction panel into this ConstraintLayout and fills it from AuctionDataHelper: a
 * seller slot with avatar, name, level, relation and VIP icons, a price and a state label, a
 * three-seat buyer grid, and a main action button. Construction runs updateView once, and
 * refreshView and refresh rerun that same full pass, which reads every value again from
 * AuctionDataHelper, RoomManager2 and AccountHelper. The seller and the buyers each switch between
 * a real and a mystery presentation, and only the logged-in user who is that member sees their own
 * real name and level icon. Clicks leave through auctionClickEvent, CommonConfirmDialog,
 * AuctionRelationHelper calls, or openUserProfile, which hands a goto payload to the goto helper
 * service.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.ImageLoaderManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.ui.DisplayHelper
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.ui.AuctionClickListener
import com.talvetra.vchat.module_room.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomAvatarHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomManager2
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.talvetra.vchat.roomlink.room.helper.AuctionRelationHelper
import com.meldatra.login.api.AccountHelper

/**
 * Both constructor arguments go straight to ConstraintLayout, so the view can be built from XML.
 * Property initializers run before the init block, so auctionClickEvent is still null during the
 * first updateView pass. Any event sent through it then does nothing, so callers set the listener
 * and then call refresh.
 */
class AuctionSettingStepView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    /**
     * Receives add-seller and join-auction clicks. Every call on it is a safe call, so a null
     * listener turns those actions into no-ops.
     */
    var auctionClickEvent: AuctionClickListener? = null
    /**
     * These four views are public, so outside code can reach them. Like the private fields below,
     * each one is set once in initView and stays null when the layout has no matching id, and
     * every use here goes through a safe call.
     */
    var sellerRippleView: RippleCircleFrameLayout? = null
    var sellerVipMicIconIv: ImageView? = null
    var sellerAddImageView: AppCompatImageView? = null
    var buyerRecyclerView: RecyclerView? = null
    /**
     * Created on the first setupBuyerList call and reused on every refresh after that, so the grid
     * keeps one adapter whose list is replaced.
     */
    private var buyerAdapter: BuyerAdapter? = null
    private var noSellerGroup: Group? = null
    private var hasSellerGroup: Group? = null
    private var sellerAvatar: PortraitView? = null
    private var sellerNameTv: AppCompatTextView? = null
    private var sellerIslandIconIv: AppCompatImageView? = null
    private var sellerRelationLevelIv: AppCompatImageView? = null
    private var sellerSettingStateTv: AppCompatTextView? = null
    private var sellerPriceTitleTv: AppCompatTextView? = null
    private var sellerPriceValueTv: AppCompatTextView? = null
    private var mainButtonTv: AppCompatTextView? = null
    private var noSellerTextTv: AppCompatTextView? = null
    private var noSellerSubTextTv: AppCompatTextView? = null

    /**
     * initView has to run before updateView, because every bind step reads the view fields that
     * initView fills in.
     */
    init {
        preInit()
        initView(context)
        updateView()
    }

    private fun preInit() {}

    /**
     * The layout is inflated with no root and attachToRoot false, so its root layout params are
     * not applied. The MATCH_PARENT params are set by hand before addView so the panel fills this
     * view.
     */
    private fun initView(context: Context?) {
        // The parameter is nullable even though the constructor's context is not. On null, every
        // view field stays null and the later bind steps do nothing.
        if (context == null) return
        val view = LayoutInflater.from(context).inflate(R.layout.inflate_auction_detail_running, null, false)
        view?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(view)
        noSellerGroup = findViewById(R.id.group_no_seller)
        hasSellerGroup = findViewById(R.id.group_has_seller)
        sellerRippleView = findViewById(R.id.rcf_ripple)
        // The lookup is scoped to the ripple view, so the avatar found is the one inside the
        // seller ripple.
        sellerAvatar = sellerRippleView?.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)
        sellerNameTv = findViewById(R.id.tv_aution_seller_name)
        sellerVipMicIconIv = findViewById(R.id.iv_vip_mic_icon)
        sellerIslandIconIv = findViewById(R.id.iv_seller_island_icon_level)
        sellerRelationLevelIv = findViewById(R.id.seller_iv_relation_level)
        sellerSettingStateTv = findViewById(R.id.tv_auction_sellor_setting_state)
        sellerPriceTitleTv = findViewById(R.id.tv_auction_sellor_price_title)
        sellerPriceValueTv = findViewById(R.id.tv_auction_sellor_price_value)
        mainButtonTv = findViewById(R.id.tv_auction_main_button_v2)
        sellerAddImageView = findViewById(R.id.iv_auction_add_sellor)
        noSellerTextTv = findViewById(R.id.tv_no_sellor_text)
        noSellerSubTextTv = findViewById(R.id.tv_no_sellor_sub_text)
        buyerRecyclerView = findViewById(R.id.rlv_auction_buyer_list_v2)
    }

    /**
     * Seller presence alone picks the layout. A non-null seller shows the seller views, and null
     * shows the empty-slot views and the add button.
     */
    fun updateSellerVisibility() {
        if (AuctionDataHelper.getSeller() != null) {
            showSellerView()
        } else {
            hideSellerView()
        }
    }

    /**
     * Each child's visibility is set as well as the groups, and the VIP icon is first evaluated
     * with the seller's info. updateSellName and updateSellerLevelIcon run later in the same pass
     * and can hide the VIP and level icons again.
     */
    private fun showSellerView() {
        hasSellerGroup?.setVisibility(View.VISIBLE)
        noSellerGroup?.setVisibility(View.GONE)
        sellerAddImageView?.setVisibility(View.GONE)
        noSellerTextTv?.setVisibility(View.GONE)
        noSellerSubTextTv?.setVisibility(View.GONE)
        sellerRippleView?.setVisibility(View.VISIBLE)
        sellerNameTv?.setVisibility(View.VISIBLE)
        showVipBgIcon(isAuthor = true, AuctionDataHelper.getSeller())
        sellerIslandIconIv?.setVisibility(View.VISIBLE)
        sellerSettingStateTv?.setVisibility(View.VISIBLE)
        sellerPriceTitleTv?.setVisibility(View.VISIBLE)
        sellerPriceValueTv?.setVisibility(View.VISIBLE)
    }

    private fun hideSellerView() {
        hasSellerGroup?.setVisibility(View.GONE)
        noSellerGroup?.setVisibility(View.VISIBLE)
        sellerAddImageView?.setVisibility(View.VISIBLE)
        noSellerTextTv?.setVisibility(View.VISIBLE)
        noSellerSubTextTv?.setVisibility(View.VISIBLE)
        sellerRippleView?.setVisibility(View.GONE)
        sellerNameTv?.setVisibility(View.GONE)
        // With no arguments isAuthor defaults to false, so this call only hides the VIP icon.
        showVipBgIcon()
        sellerIslandIconIv?.setVisibility(View.GONE)
        sellerSettingStateTv?.setVisibility(View.GONE)
        sellerPriceTitleTv?.setVisibility(View.GONE)
        sellerPriceValueTv?.setVisibility(View.GONE)
    }

    /**
     * The icon shows only when isAuthor is true and roomVipInfo.isShowMicVipIcon, given whether
     * the member is the logged-in user, returns true. A null anywhere in that chain compares
     * unequal to true and hides the icon. The early return skips the GONE line below once the icon
     * is loaded.
     */
    private fun showVipBgIcon(
        isAuthor: Boolean = false,
        memberInfo: RoomMemberInfo? = null
    ) {
        if (isAuthor) {
            if (memberInfo?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == memberInfo?.userid) == true) {
                sellerVipMicIconIv?.visibility = View.VISIBLE
                sellerVipMicIconIv?.let {
                    ImageLoaderManager.with(it)
                        .load(memberInfo.roomVipInfo.getMicIconBg())
                        .into(it)
                }
                return
            }
        }
        sellerVipMicIconIv?.visibility = View.GONE
    }

    /**
     * Runs on every updateView, so each pass replaces the previous click listener. The host calls
     * the listener directly. Anyone else gets a confirm dialog, and only if ContextUtils finds an
     * AppCompatActivity.
     */
    private fun setupCallbacks() {
        sellerAddImageView?.setOnClickListener {
            if (RoomManager2.getInstance().isHost()) {
                auctionClickEvent?.onAddSellerClick()
            } else {
                val activity = context?.let { ContextUtils.findActivity(it) } as? AppCompatActivity
                activity?.supportFragmentManager?.let { fragmentManager ->
                    CommonConfirmDialog.factory.show(
                        fragmentManager, "applyAuctionV2SellerDialogTag",
                        "申请上拍卖位",
                        "主持人同意后即可上麦", null,
                        object : CommonConfirmDialog.OnConfirmListener {
                            override fun onConfirm(view: View) {
                                // Both result callbacks are empty, so this view shows nothing for
                                // success or failure of the application.
                                AuctionRelationHelper.applySeller(RoomStateManager.getInstance().roomId, {}, {})
                            }
                        })
                }
            }
        }
    }

    /**
     * A new three-span GridLayoutManager is set on each pass. With getItemCount fixed at three,
     * that gives one row of seats. Any exception from creating the adapter or setting the list is
     * printed and swallowed.
     */
    private fun setupBuyerList() {
        buyerRecyclerView?.layoutManager = GridLayoutManager(context, 3)
        try {
            if (buyerAdapter == null) {
                buyerAdapter = BuyerAdapter()
            }
            buyerRecyclerView?.adapter = buyerAdapter
            buyerAdapter?.setBuyers(AuctionDataHelper.getBuyers())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * updateSellerVisibility runs first and the content binding runs after it. The binds still run
     * when there is no seller, reading a null seller through safe calls. bindMainButton can call
     * doAuthorSettlebtn, so in those stages every refresh also emits onJoinAuctionClick(true).
     */
    private fun updateView() {
        updateSellerVisibility()
        bindNoSellText()
        bindNoSellSubText()
        bindMainButton()
        bindSellerPrice()
        bindSellerSTate()
        updateSellerLevelIcon()
        updateSellName()
        updateSellerAvatar()
        updateSellerRipple()
        setupBuyerList()
        setupCallbacks()
    }

    /**
     * Both public entry points run the full updateView pass. Nothing here updates only one part of
     * the panel.
     */
    fun refreshView() {
        updateView()
    }

    fun refresh() {
        refreshView()
    }

    /**
     * With no seller this returns at once, so the avatar, its click and the relation icon keep
     * whatever the last pass set. Both branches set decorators and the click handler, and they
     * differ in which avatar URL is loaded.
     */
    private fun updateSellerAvatar() {
        if (AuctionDataHelper.getSeller() == null) return
        var sellerMembeIofno = AuctionDataHelper.getSeller()
        // A mystery seller shows the mystery avatar, and the click applies the mystery check.
        if (AuctionDataHelper.isSellerMystery()) {
            try{
                sellerAvatar?.setDecorators(
                    AuctionDataHelper.getSellerDecorators(),
                )
                sellerAvatar?.setOnClickListener { openUserProfileClick(it) }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // The mystery avatar is used even when the seller is the logged-in user. A null
            // mysteryMen passes a null path to getImageUrl.
            var head = UrlUtil.getImageUrl(sellerMembeIofno?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM);
            loadImage(head, sellerAvatar?.mCircleImageView);
        } else {
            var  head = UrlUtil.getImageUrl( sellerMembeIofno?.avatar, UrlUtil.ImageSizeType.MEDIUM);
            loadImage(head, sellerAvatar?.mCircleImageView);
            try{
                sellerAvatar?.setDecorators(
                    AuctionDataHelper.getSellerDecorators(),
                )
                sellerAvatar?.setOnClickListener { openUserProfileClick(it) }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        updateSellerRelation();
    }

    /**
     * The clicked view is not used. The seller is read again at click time, so the profile opened
     * is the current seller, not necessarily the one bound when the listener was set.
     */
    private fun openUserProfileClick(view: View) {
        val user = AuctionDataHelper.getSeller()
        openUserProfile(user?.userid, AuctionDataHelper.isSellerMystery());
    }

    /**
     * Public, and also called at the end of updateSellerAvatar. TextUtils.isEmpty is true for
     * null, so a missing or empty URL hides the relation icon. The constant 4 is passed through as
     * it is.
     */
    fun updateSellerRelation() {
        var url: String?= RoomAvatarHelper.getRelationIconUrl(4, AuctionDataHelper.getSeller()?.userid);
        if (TextUtils.isEmpty(url)) {
            sellerRelationLevelIv?.visibility = View.GONE;
        } else {
            sellerRelationLevelIv?.visibility = View.VISIBLE;
            sellerRelationLevelIv?.let {
                ImageLoaderManager.with(it)
                    .load(url)
                    .into(it)
            }
        }
    }

    private fun bindNoSellText() {
        noSellerTextTv?.text = "虚位以待"
    }

    private fun bindNoSellSubText() {
        noSellerSubTextTv?.text = "申请上麦即可参与拍卖玩法"
    }

    /**
     * dispatchStage gets seven callbacks by position. Positions 1, 2 and 7 hide the button, 4 and
     * 5 rebuild it through updateMainButton, and 3 and 6 only emit the join event, leaving the
     * button as the previous pass left it.
     */
    private fun bindMainButton() {
        AuctionDataHelper.dispatchStage({
            mainButtonTv?.visibility = View.GONE
        }, {
            mainButtonTv?.visibility = View.GONE
        }, {
            doAuthorSettlebtn()
        }, {
            updateMainButton()
        }, {
            updateMainButton()
        }, {
            doAuthorSettlebtn()
        }, {
            mainButtonTv?.visibility = View.GONE
        })
    }

    /**
     * Forwards true to the listener. It changes no view, and does nothing while auctionClickEvent
     * is null.
     */
    private fun doAuthorSettlebtn() {
        auctionClickEvent?.onJoinAuctionClick(true)
    }

    /**
     * The total price string is shown as it comes from AuctionDataHelper. The font is applied
     * again on every pass.
     */
    private fun bindSellerPrice() {
        sellerPriceTitleTv?.text = "总身价 "
        sellerPriceValueTv?.text = AuctionDataHelper.getTotalPrice()
        ViewUtil.applyFont(context, sellerPriceValueTv)
    }

    /**
     * The background is reset to the plain drawable before dispatching, because the same TextView
     * is reused across refreshes. Positions 1, 2, 3 and 7 keep that background with the
     * half-transparent white colour and a fixed label. Positions 4, 5 and 6 switch to the selected
     * style in doAuthorSetText.
     */
    private fun bindSellerSTate() {
        sellerSettingStateTv?.setBackgroundResource(R.drawable.shape_aution_sellor_text)
        AuctionDataHelper.dispatchStage({
            sellerSettingStateTv?.text = "设置中"
            sellerSettingStateTv?.setTextColor(DisplayHelper.getColor(R.color.color_50_percent_FFFFFF))
        }, {
            sellerSettingStateTv?.text = "设置中"
            sellerSettingStateTv?.setTextColor(DisplayHelper.getColor(R.color.color_50_percent_FFFFFF))
        }, {
            sellerSettingStateTv?.text = "设置中"
            sellerSettingStateTv?.setTextColor(DisplayHelper.getColor(R.color.color_50_percent_FFFFFF))
        }, {
            doAuthorSetText()
        }, {
            doAuthorSetText()
        }, {
            doAuthorSetText()
        }, {
            sellerSettingStateTv?.text = "设置中"
            sellerSettingStateTv?.setTextColor(DisplayHelper.getColor(R.color.color_50_percent_FFFFFF))
        })
    }

    /**
     * Minimum radius is 72dp for the seller, against 50dp for buyers. With no seller, the uid and
     * mic wave are set to null.
     */
    private fun updateSellerRipple() {
        sellerRippleView?.setMinRadiusDp(72f)
        sellerRippleView?.setUid(AuctionDataHelper.getSeller()?.uid)
        sellerRippleView?.setMicWave(AuctionDataHelper.getSeller()?.micwave)
    }

    /**
     * The name and the VIP icon are chosen together, and this call overrides the one made in
     * showSellerView. Example: for a mystery seller seen by someone else, the mysteryMen nickName
     * is shown and isAuthor is false, so the VIP icon ends hidden. With no seller, showVipBgIcon
     * gets null and hides the icon.
     */
    private fun updateSellName() {
        if (AuctionDataHelper.isSellerMystery()) {
            if (AuctionDataHelper.isSellerSelf()) {
                sellerNameTv?.text = AuctionDataHelper.getSeller()?.name
                showVipBgIcon(true, AuctionDataHelper.getSeller())
            } else {
                sellerNameTv?.text = AuctionDataHelper.getSeller()?.mysteryMen?.nickName
                showVipBgIcon(false, AuctionDataHelper.getSeller())
            }
        } else {
            sellerNameTv?.text = AuctionDataHelper.getSeller()?.name
            showVipBgIcon(true, AuctionDataHelper.getSeller())
        }
    }

    /**
     * Used for dispatch positions 4, 5 and 6. It swaps in the selected drawable, white text and
     * the text from getSettingStateText.
     */
    private fun doAuthorSetText() {
        sellerSettingStateTv?.setBackgroundResource(
            R.drawable.shape_aution_sellor_text_select
        )
        sellerSettingStateTv?.text = AuctionDataHelper.getSettingStateText()
        sellerSettingStateTv?.setTextColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Follows the same rule as updateSellName. A mystery seller's level icon is shown only to that
     * seller, and in every other case the icon is shown only when its URL is non-empty. This
     * overrides the VISIBLE set by showSellerView.
     */
    private fun updateSellerLevelIcon() {
        var auctionRoomMemberInfo = AuctionDataHelper.getSeller()
        var inRoomUserLevelIcon: String? = null
        if (AuctionDataHelper.isSellerMystery()) {
            if (AuctionDataHelper.isSellerSelf()) {
                inRoomUserLevelIcon = AuctionDataHelper.getSeller()?.userRights?.getInRoomUserLevelIcon()
                if (!TextUtils.isEmpty(inRoomUserLevelIcon)) {
                    sellerIslandIconIv?.visibility = View.VISIBLE
                    inRoomUserLevelIcon =
                        AuctionDataHelper.getSeller()?.userRights?.getInRoomUserLevelIcon()
                    loadImage(inRoomUserLevelIcon, sellerIslandIconIv)
                } else {
                    sellerIslandIconIv?.visibility = View.GONE
                }
            } else {
                sellerIslandIconIv?.visibility = View.GONE
            }
        } else {
            inRoomUserLevelIcon = auctionRoomMemberInfo?.userRights?.getInRoomUserLevelIcon()
            if (!TextUtils.isEmpty(inRoomUserLevelIcon)) {
                sellerIslandIconIv?.visibility = View.VISIBLE
                loadImage(inRoomUserLevelIcon, sellerIslandIconIv)
            } else {
                sellerIslandIconIv?.visibility = View.GONE
            }
        }
    }

    /**
     * The host check comes from AuctionDataHelper, while the add-seller click uses RoomManager2.
     * The click listener is reassigned on every call, so it always matches the label just set.
     */
    private fun updateMainButton() {
        if (AuctionDataHelper.isHost()) {
            mainButtonTv?.visibility = View.VISIBLE
            val buyers = AuctionDataHelper.getBuyers()
            // A null buyer list does not count as empty. Example: getBuyers() returns null,
            // isBuyerEmpty is false, and the host gets the upgrade label and action. Only a
            // non-null empty list gives the endAuction action.
            val isBuyerEmpty = buyers != null && buyers.isEmpty()
            if (isBuyerEmpty) {
                mainButtonTv?.text = "流拍"
                mainButtonTv?.setOnClickListener {
                    AuctionRelationHelper.endAuction(
                        RoomStateManager.getInstance().roomId, AuctionDataHelper.getAuctionId(), 2
                    )
                }
            } else {
                mainButtonTv?.text = "升级"
                mainButtonTv?.setOnClickListener {
                    AuctionRelationHelper.upgradeAuction(
                        RoomStateManager.getInstance().roomId, AuctionDataHelper.getAuctionId()
                    )
                }
            }
        } else {
            mainButtonTv?.visibility = View.VISIBLE
            mainButtonTv?.text = "参与抢拍"
            mainButtonTv?.setOnClickListener { doAuthorSettlebtn() }
        }
        // The background depends only on the star flag and is applied after either branch, so host
        // and non-host buttons share it.
        if (AuctionDataHelper.isStarAuction()) {
            mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
        } else {
            mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
        }
    }

    // A value of -1 loads the image without extra request options.
    private fun loadImage(url: String?, imageView: ImageView?, defaultRes: Int? = -1) {
        // A null imageView skips the load. Glide.with(imageView) ties the request to that view, so
        // a newer load into the same view replaces the older one. A null defaultRes is treated
        // like -1.
        if (imageView != null) {
            Glide.with(imageView)
                .load(url)
                .apply(
                    if (defaultRes != null && -1 != defaultRes) {
                        RequestOptions().b(defaultRes).c(defaultRes)
                    } else {
                        RequestOptions()
                    }
                )
                .into(imageView)
        }
    }

    /**
     * When the flag is true and the id belongs to someone else, a toast is shown and nothing
     * opens. A null id passes that check and is appended as the text null. Any exception is
     * printed and swallowed.
     */
    private fun openUserProfile(userId: String?, canViewMysteryDetail: Boolean) {
        try {
            if (canViewMysteryDetail && (userId != null && userId != AccountHelper.getSelfUserId())) {
                ToastUtil.show("无法查看神秘人具体资料")
                return
            }
            // The user id is spliced into prm, which is itself an escaped JSON string inside the
            // outer JSON. Example: id 123 gives prm {"userid":"123"}.
            val info = StringBuilder()
                .append("{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"")
                .append(userId)
                .append("\\\"}\",")
                .append("\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
                .toString()
            // The payload goes nowhere when gotoHelperService is null.
            ServiceManager.gotoHelperService?.handleGoto(context, info)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * An inner class, so binding can use the outer loadImage, context and doAuthorClickUser.
     */
    inner class BuyerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val buyers: MutableList<AuctionRoomMemberInfo> = arrayListOf()

        /**
         * The caller's elements are copied into this adapter's own list. A null list clears every
         * seat, and notifyDataSetChanged rebinds all three.
         */
        fun setBuyers(buyerList: List<AuctionRoomMemberInfo>?) {
            buyers.clear()
            buyerList?.let { buyers.addAll(it) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_auction_buyer_v2, parent, false)
            return BuyerViewHolder(view)
        }

        /**
         * Positions past the list bind null as an empty seat. Example: with two buyers, position 2
         * binds null. Buyers past the third are never shown.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BuyerViewHolder) {
                if (position < buyers.size) {
                    holder.bindBuyer(buyers[position])
                } else {
                    holder.bindBuyer(null)
                }
            }
        }

        // Always shows three buyer seats, empty ones included.
        override fun getItemCount(): Int = 3

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        inner class BuyerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var noBuyerGroup: Group? = itemView.findViewById(R.id.group_no_buyer)
            private var hasBuyerGroup: Group? = itemView.findViewById(R.id.group_has_buyer)
            private var buyerRankIv: AppCompatImageView? = itemView.findViewById(R.id.iv_auction_buyer_rank)
            private var buyerChairIv: AppCompatImageView? = itemView.findViewById(R.id.iv_auction_chair)
            private var buyerChairTextTv: AppCompatTextView? = itemView.findViewById(R.id.tv_auction_chair_text)
            private var buyerAvatar: PortraitView? = itemView.findViewById(R.id.on_mic_user_avatar_iv)
            private var buyerIslandIconIv: AppCompatImageView? = itemView.findViewById(R.id.iv_buyer_island_icon)
            private var buyerNameTv: AppCompatTextView? = itemView.findViewById(R.id.tv_auction_buyer_name)
            private var buyerVoiceValueTv: AppCompatTextView? = itemView.findViewById(R.id.tv_auction_buyer_voice_value)
            private var buyerRippleView: RippleCircleFrameLayout? = itemView.findViewById(R.id.pv_auction_buyer_ripple)
            private var buyerRelationLevelIv: ImageView? = itemView.findViewById(R.id.iv_relation_level)
            private var buyerVipMicIconIv: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon)
            /**
             * The item tag is set to the buyer's userid, or null for an empty seat. An empty seat
             * still runs the non-mystery branch with null values, behind the no-buyer group.
             */
            fun bindBuyer(buyer: AuctionRoomMemberInfo?) {
                itemView.setTag(buyer?.userid)
                bindNoBuyerView(buyer == null)
                // adapterPosition can be NO_POSITION, which is -1, and that falls to the else
                // branch and the first-place icon.
                val position = adapterPosition
                val rankIconId = when (position) {
                    0 -> R.drawable.icon_buyer_first
                    1 -> R.drawable.icon_buyer_second
                    2 -> R.drawable.icon_buyer_third
                    else -> R.drawable.icon_buyer_first
                }
                buyerRankIv?.setImageResource(rankIconId)
                // A buyer counts as mystery only when isMysteryMen equals 1.
                if (buyer != null && buyer.isMysteryMen == 1) {
                    try {
                        buyerAvatar?.setDecorators(buyer.decorators)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The buyer who is the logged-in user sees their real name, level icon and VIP
                    // icon, but the avatar stays the mystery one.
                    if (AccountHelper.getSelfUserId() == buyer.userid) {
                        loadImage(
                            UrlUtil.getImageUrl(buyer.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM),
                            buyerAvatar?.mCircleImageView
                        )
                        buyerIslandIconIv?.visibility = View.VISIBLE
                        loadImage(buyer.userRights?.getInRoomUserLevelIcon(), buyerIslandIconIv)
                        buyerNameTv?.text = buyer.name
                        // VIP state comes from RoomManager2's member record, not from the buyer
                        // object. A member not found there hides the icon.
                        val member = RoomManager2.getInstance().getMember(buyer.userid)
                        if (member?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == member?.userid) == true) {
                            buyerVipMicIconIv?.visibility = View.VISIBLE
                            buyerVipMicIconIv?.let {
                                ImageLoaderManager.with(it)
                                    .load(member.roomVipInfo.getMicIconBg())
                                    .into(it)
                            }
                        } else {
                            buyerVipMicIconIv?.visibility = View.GONE
                        }
                    } else {
                        loadImage(
                            UrlUtil.getImageUrl(buyer.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM),
                            buyerAvatar?.mCircleImageView
                        )
                        buyerIslandIconIv?.visibility = View.GONE
                        buyerNameTv?.text = buyer.mysteryMen?.nickName
                        buyerVipMicIconIv?.visibility = View.GONE
                    }
                } else {
                    // In this branch the level icon is made visible before loading, with no check
                    // on whether its URL is empty.
                    buyerIslandIconIv?.visibility = View.VISIBLE
                    loadImage(
                        UrlUtil.getImageUrl(buyer?.avatar, UrlUtil.ImageSizeType.MEDIUM),
                        buyerAvatar?.mCircleImageView
                    )
                    try {
                        buyerAvatar?.setDecorators(buyer?.decorators)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    loadImage(buyer?.userRights?.getInRoomUserLevelIcon(), buyerIslandIconIv)
                    buyerNameTv?.text = buyer?.name
                    val member = RoomManager2.getInstance().getMember(buyer?.userid)
                    if (member?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == member?.userid) == true) {
                        buyerVipMicIconIv?.visibility = View.VISIBLE
                        buyerVipMicIconIv?.let {
                            ImageLoaderManager.with(it)
                                .load(member.roomVipInfo.getMicIconBg())
                                .into(it)
                        }
                    } else {
                        buyerVipMicIconIv?.visibility = View.GONE
                    }
                }
                // The ripple reads uid and mic wave from RoomManager2's member record. That gives
                // null values when the member is not found or the seat is empty.
                bindVoiceValue(buyer)
                buyerRippleView?.setMinRadiusDp(50f)
                buyerRippleView?.setUid(RoomManager2.getInstance().getMember(buyer?.userid)?.uid)
                buyerRippleView?.setMicWave(RoomManager2.getInstance().getMember(buyer?.userid)?.micwave)
                // The listener captures the buyer bound at this moment, so a click acts on that
                // buyer until the seat is rebound.
                buyerAvatar?.setOnClickListener { view ->
                    doAuthorClickUser(this@AuctionSettingStepView,buyer,view)
                }
                // Uses the same relation-icon rule and constant as updateSellerRelation.
                var url: String? = RoomAvatarHelper.getRelationIconUrl(4, buyer?.userid)
                if (TextUtils.isEmpty(url)) {
                    buyerRelationLevelIv?.visibility = View.GONE
                } else {
                    buyerRelationLevelIv?.visibility = View.VISIBLE
                    buyerRelationLevelIv?.let {
                        ImageLoaderManager.with(it)
                            .load(url)
                            .into(it)
                    }
                }
            }

            private fun bindNoBuyerView(noBuyer: Boolean) {
                if (noBuyer) {
                    noBuyerGroup?.setVisibility( View.VISIBLE);
                    hasBuyerGroup?.setVisibility(View.GONE);
                } else {
                    noBuyerGroup?.setVisibility(View.GONE);
                    hasBuyerGroup?.setVisibility(View.VISIBLE);
                }
            }

            /**
             * For an empty seat, buyer?.getSoundValue() is null and toString() gives the text
             * null, which is shown after the label. Example: a value of 120 gives a white span
             * from 0 to 3 over the label's three characters, and the fixed cyan span from 3 to 6
             * over the digits.
             */
            private fun bindVoiceValue(buyer: AuctionRoomMemberInfo?) {
                ViewUtil.applyFont(this@AuctionSettingStepView.context, buyerVoiceValueTv)
                val soundValue = buyer?.getSoundValue().toString()
                val labelColor = DeviceInfo.getColor(R.color.color_FFFFFF)
                buyerVoiceValueTv?.let {
                    val builder = SpannableStringBuilder()
                    builder.append("声量值")
                    builder.append(soundValue)
                    builder.setSpan(ForegroundColorSpan(labelColor), 0, "声量值".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#00F1F7")), "声量值".length, "声量值".length + soundValue.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    buyerVoiceValueTv?.text = builder
                }
            }
        }
    }

    /**
     * myview is the outer instance passed in explicitly. The loop checks every on-mic member. For
     * an empty seat the buyer is null, so the match holds only if some on-mic member has a null
     * userid. A buyer who is not on the mic gets a toast and no profile.
     */
    private fun doAuthorClickUser(myview: AuctionSettingStepView, buyer: AuctionRoomMemberInfo?, view: View) {
        var isUserOnMic = false
        val onMicUserList = RoomManager2.getInstance().getOnMicMembers()
        if (onMicUserList != null) {
            for (onMicUser in onMicUserList) {
                if (onMicUser.userid == buyer?.userid) {
                    isUserOnMic = true
                }
            }
        }
        if (!isUserOnMic) {
            ToastUtil.show("该用户暂时离麦")
        } else {
            // Asks for mystery-detail checking when the buyer is a mystery buyer, so others get the
            // mystery toast once the on-mic check has passed.
            myview.openUserProfile(buyer?.userid, buyer?.isMysteryMen == 1)
        }
    }
}
