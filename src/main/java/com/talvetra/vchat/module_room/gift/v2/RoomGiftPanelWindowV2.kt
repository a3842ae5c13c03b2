package com.talvetra.vchat.module_room.gift.v2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import com.talvetra.vchat.module_gift.panel.GiftPanelHost
import com.talvetra.vchat.module_gift.panel.PanelStateListener
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.PreGiftSendResponse
import com.talvetra.vchat.module_room.diamondgift.bean.ReceiveUserIdResponse
import com.talvetra.vchat.module_room.entity.CheckSwitchStatusInfo
import com.talvetra.vchat.module_room.gift.GiftSender
import com.talvetra.vchat.module_room.gift.panel.GiftPanelView
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.zt_api.GiftAdvanceSingleResponse
import com.talvetra.vchat.module_room.gift.zt_api.GiftPanelZtApi
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.entity.AuctionGiftPanel

/**
 * The room's gift panel, shown as a dialog under the tag "RoomGiftPanelWindowV2": the receivers
 * (the members on the mic, or the one target it is opened for), one tab and page
 * ([RoomGiftPanelTypeFragment]) per gift type, the diamond balance and the send button.
 * The gift types come from [GiftPanelZtApi]; the chosen gift is the one in [GiftPanelState].
 */
class RoomGiftPanelWindowV2 : BbcGiftPanelWindowV2(), GiftPanelHost, GiftPanelView, GiftPanelListener {

    /** Dot on the follow entry, shown while the receiver is not followed yet. */
    var badgeView: View? = null

    /** Red point of the package tab. */
    var micHost: View? = null

    var tabLayout: TabLayout? = null

    private var pager: ViewPager2? = null
    private var memberList: RecyclerView? = null
    private var balanceText: TextView? = null
    private var advanceText: TextView? = null
    private var bannerImage: AppCompatImageView? = null
    private val memberAdapter = GiftMemberAdapter()
    private val presenter: RoomGiftPanelPresenter = PanelPresenterFactory()
    private var stateListener: PanelStateListener? = null
    private var giftTypes: List<GiftType> = emptyList()

    /**
     * Ticks [RefreshTimerTask] once a second while the panel is shown, so discounted gifts switch
     * between their struck-through and current price.
     */
    private var priceTimer: java.util.Timer? = null

    /**
     * arguments can be null. The empty Bundle then makes every getter return its default: null
     * strings and the normal-room category.
     */
    private val args: Bundle get() = arguments ?: Bundle()
    val src: String? get() = args.getString(KEY_SRC)
    val roomId: String? get() = args.getString(KEY_ROOM_ID)
    /**
     * Falls back to the normal-room category when newInstance stored none, for example when
     * category was "abc".
     */
    private val category: Int get() = args.getInt(KEY_CATEGORY, GiftCategoryEnum.CATEGORY_FOR_NORMAL_ROOM.value)

    override fun setStateListener(panelStateListener: PanelStateListener?) {
        stateListener = panelStateListener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The qualified super names the dialog base class as the one whose show runs.
        super<BbcGiftPanelWindowV2>.show(manager, tag)
    }

    /**
     * Returns false before the dialog exists and after it is gone.
     */
    override fun isShowing(): Boolean = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.room_gift_panel_window_v2, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart. The window is pinned to the bottom, full width, with
        // height wrapping its content.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        badgeView = view.findViewById(R.id.v_gift_follow_badge)
        micHost = view.findViewById(R.id.v_gift_package_red_point)
        tabLayout = view.findViewById(R.id.tl_gift_type)
        pager = view.findViewById(R.id.vp_gift_type)
        memberList = view.findViewById(R.id.rv_gift_member)
        balanceText = view.findViewById(R.id.tv_gift_balance)
        advanceText = view.findViewById(R.id.tv_gift_advance)
        bannerImage = view.findViewById(R.id.iv_gift_banner)
        memberList?.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        memberList?.adapter = memberAdapter
        // The header and the mic row hide only when the flag is explicitly false; a missing key
        // leaves them shown.
        if (!args.getBoolean(KEY_SHOW_HEADER, true)) bannerImage?.visibility = View.GONE
        if (!args.getBoolean(KEY_SHOW_MIC, true)) memberList?.visibility = View.GONE
        view.findViewById<View>(R.id.tv_gift_send).setOnClickListener { sendSelectedGift() }
        // The shared state is filled before the presenter attaches and the loads start, so their
        // callbacks find this panel. reset() clears it in onDestroyView.
        GiftPanelState.pendingTag = src
        GiftPanelState.refresher = this
        // Held weakly, so the shared state does not keep the tab view alive after the view is
        // destroyed.
        GiftPanelState.tabLayout = java.lang.ref.WeakReference(tabLayout)
        presenter.attachView(this)
        loadMembers()
        callLoadMain()
        callLoadWealth()
        // The first tick comes after 1 s, then one every 1 s, on the Timer's own thread rather
        // than the main thread.
        priceTimer = java.util.Timer().apply { schedule(RefreshTimerTask(), 1000L, 1000L) }
        stateListener?.onVisibilityChanged(true)
    }

    override fun onDestroyView() {
        // Cancelled before the state reset, so no new tick is scheduled against a destroyed view.
        priceTimer?.cancel()
        priceTimer = null
        presenter.detachView()
        GiftPanelState.reset()
        stateListener?.onVisibilityChanged(false)
        super.onDestroyView()
    }

    /** The send button can be used once a gift is chosen. */
    override fun onCustomChanged() {
        // view is null after destruction, which makes this a no-op.
        view?.findViewById<View>(R.id.tv_gift_send)?.isEnabled = GiftPanelState.currentCustom != null
    }

    /** The receivers: the target the panel was opened for, else everyone on the mic. */
    private fun loadMembers() {
        val targetId = args.getString(KEY_TARGET_USER_ID)
        // A null or empty id means no target. An id with no matching member also falls back to
        // everyone on the mic.
        val target = if (targetId.isNullOrEmpty()) null else RoomMemberManager.getInstance().getMember(targetId)
        val members = if (target != null) listOf(target) else RoomMemberManager.getInstance().getAllOnMicMembers()
        GiftPanelState.memberList.clear()
        GiftPanelState.memberList.addAll(members)
        // This is null when nobody is on the mic.
        GiftPanelState.roomMember = members.firstOrNull()
        memberAdapter.setMembers(members)
        // Auto-selection happens only without an explicit target and with exactly one member on
        // the mic.
        if (target == null && members.size == 1) memberAdapter.setAllMembersSelected(true)
    }

    /** Loads the gift types of the panel's category and shows them as tabs. */
    fun callLoadMain() {
        // Read once, so the request and the response builder use the same category.
        val category = category
        GiftPanelZtApi.loadGiftPanel(category, null, null) {
            showRoomGiftPanelV2(GiftPanelZtApi.buildPanelResponse(category, it))
        }
    }

    /** Reloads the diamond balance. */
    fun callLoadWealth() {
        // The empty callback ignores the result here.
        presenter.fetchBalance { }
    }

    /** Shows how far the chosen gift is from its next advance level. */
    fun onAdvance(response: GiftAdvanceSingleResponse) {
        advanceText?.visibility = View.VISIBLE
        // At max level it shows only the name and level. Otherwise needCount is appended, for
        // example "Rose Lv.2 +5". A null name becomes "".
        advanceText?.text = if (response.maxLevel) "${response.name ?: ""} Lv.${response.curLevel}"
        else "${response.name ?: ""} Lv.${response.curLevel} +${response.needCount}"
    }

    /** The banner opens its link when clicked. */
    fun handleClick(view: View) {
        // The tag is the banner's gotoStr, set in showRoomGiftPanelV2. A missing or non-String tag
        // leaves no listener. The listener set here opens the link on a later click.
        val goto = view.tag as? String ?: return
        view.setOnClickListener { ServiceManager.gotoHelperService?.gotoPage(context, goto) }
    }

    /** The receivers chosen in the member row. */
    fun getSelectableMembers(): List<RoomMemberInfo> = memberAdapter.getSelectedMembers()

    /** Everyone in the member row. */
    fun getSelectableMembersAll(): List<RoomMemberInfo> = memberAdapter.getMembers()

    /** Redraws the page of the selected tab. */
    fun scheduleTabRefresh() {
        GiftPanelState.refreshCurrentTab()
    }

    /** Reloads the gift types and the balance. */
    fun scheduleRefresh() {
        callLoadMain()
        callLoadWealth()
    }

    /** The panel's parameters that a gift page link carries. */
    fun buildGiftParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        roomId?.let { params["roomId"] = it }
        src?.let { params["source"] = it }
        params["category"] = category
        // Only the first selected member becomes remoteId.
        getSelectableMembers().firstOrNull()?.userid?.let { params["remoteId"] = it }
        // bid and productId are left out when no gift is chosen.
        GiftPanelState.currentCustom?.let { params["bid"] = it.bid; params["productId"] = it.productid }
        return params
    }

    private fun sendSelectedGift() {
        val gift = GiftPanelState.currentCustom
        // The gift is checked before the receivers, so with neither chosen only the gift toast
        // shows.
        if (gift == null) {
            ToastUtil.show("请选择礼物")
            return
        }
        val members = getSelectableMembers()
        if (members.isEmpty()) {
            ToastUtil.show("请选择送礼对象")
            return
        }
        // One send per selected member, each with count 1. Every success reloads the balance and
        // shows the combo, so three members mean three reloads.
        members.forEach { member ->
            GiftSender.sendGift(activity, gift.currentGiftCategory, gift.productid, member, 1, src) { ok ->
                if (ok) {
                    callLoadWealth()
                    showCombo()
                }
            }
        }
    }

    /** After a gift went out, the combo menu offers to send it again ([ComboSendCountAction]). */
    private fun showCombo() {
        val combo = view?.findViewById<GiftSendComboMenuView>(R.id.v_gift_combo_menu) ?: return
        // The data is set before start, so the combo sends the gift that is current now.
        combo.setData(GiftPanelState.currentCustom)
        combo.setShowing(true)
        combo.start()
    }

    override fun showRoomGiftPanelV2(response: VchatResponse<GiftPanelResponseV2>, type: Int?) {
        // A response without data changes nothing.
        val data = response.data ?: return
        data.diamond?.let { balanceText?.text = it }
        data.banner?.image?.let { image ->
            bannerImage?.let {
                // The tag is set before the image loads, so handleClick can read the link.
                it.tag = data.banner?.gotoStr
                com.bumptech.glide.Glide.with(it).asBitmap().load(image).into(GiftBitmapTarget(it, this))
            }
        }
        // The list is replaced before the adapter and mediator are built, so tab titles by
        // position match the pages.
        giftTypes = data.categories ?: emptyList()
        val pager = pager ?: return
        pager.adapter = GiftTypePagerAdapter(this, giftTypes)
        tabLayout?.let { tabs ->
            TabLayoutMediator(tabs, pager) { tab, position -> tab.text = giftTypes[position].typeName }.attach()
        }
        // true is passed when the response carries a package.
        GiftTabRedPointListener(giftTypes, this).invoke(data.pkg != null)
    }

    override fun onAccountDiamond(response: VchatResponse<VchatResponse<AccountDiamondResponse>>?) {
        // The balance sits in the inner response's income. If any level is null, the text is left
        // as it was.
        response?.data?.data?.income?.balance?.let { balanceText?.text = it }
    }

    override fun sendOverDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, request: SendOverDiamondGiftRequest) {
        callLoadWealth()
    }

    override fun sendDiamondGift(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?, giftId: String?, count: Int, isFromGiftPanel: Boolean, view: View?) {
        callLoadWealth()
    }

    override fun onPreGiftSend(response: VchatResponse<PreGiftSendResponse>) {
        callLoadWealth()
    }

    override fun onReceiveUserId(response: VchatResponse<ReceiveUserIdResponse>) {}

    override fun onPayProduct(response: VchatResponse<PayProductResponse>?) {}

    override fun onSwitchStatus(response: VchatResponse<CheckSwitchStatusInfo>?) {}

    override fun onWallet(response: VchatResponse<WalletResponse>?) {}

    override fun onAuctionGiftPanel(response: VchatResponse<AuctionGiftPanel>?) {}

    companion object {
        private const val KEY_SRC = "src"
        private const val KEY_CATEGORY = "category"
        private const val KEY_ROOM_ID = "roomId"
        private const val KEY_TARGET_USER_ID = "targetUserId"
        private const val KEY_SHOW_HEADER = "showHeader"
        private const val KEY_SHOW_MIC = "showMic"

        /**
         * Static forms for callers that cannot call the instance methods directly.
         */
        @JvmStatic
        fun callLoadWealth(window: RoomGiftPanelWindowV2) = window.callLoadWealth()

        @JvmStatic
        fun callOnAdvance(window: RoomGiftPanelWindowV2, response: GiftAdvanceSingleResponse) = window.onAdvance(response)

        /**
         * A new panel for [src] (where it is opened from) in [roomId]; [targetUserId] (or
         * [momoUserId], or [uid]) is the one receiver, else the panel offers everyone on the mic.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            src: String? = null,
            category: String? = null,
            roomId: String? = null,
            uid: String? = null,
            targetUserId: String? = null,
            momoUserId: String? = null,
            cpInfo: CpInfo? = null,
            tabKey: String? = null,
            tabIndex: Int? = null,
            micIndex: Int? = null,
            count: Int? = null,
            loveGiftNum: Int? = null,
            defaultGiftId: String? = null,
            superGiftId: String? = null,
            superGiftCount: Int? = null,
            showFullScreen: Boolean? = null,
            showHeader: Boolean = true,
            showMic: Boolean = true,
            useSelfAsTarget: Boolean = false,
            playType: Int? = null,
            sendFrom: String? = null,
            joinSource: String? = null,
            joinStatModel: String? = null,
            businessType: Int? = null,
            intimacySendType: Int? = null,
            funnyKey: String? = null,
            thirdInfo: String? = null,
        ): RoomGiftPanelWindowV2 {
            val bundle = Bundle()
            bundle.putString(KEY_SRC, src)
            // A null or non-numeric category leaves the key unset, so the getter's normal-room
            // default applies.
            category?.toIntOrNull()?.let { bundle.putInt(KEY_CATEGORY, it) }
            bundle.putString(KEY_ROOM_ID, roomId)
            bundle.putBoolean(KEY_SHOW_HEADER, showHeader)
            bundle.putBoolean(KEY_SHOW_MIC, showMic)
            // The account's own id is used only when useSelfAsTarget is set and no other id was
            // given.
            val self = if (useSelfAsTarget) ServiceManager.accountRouterService?.userId else null
            // The order is targetUserId, then momoUserId, then uid, then the account's own id.
            bundle.putString(KEY_TARGET_USER_ID, targetUserId ?: momoUserId ?: uid ?: self)
            // sendFrom goes to the shared state, not the Bundle, so it is not kept with the
            // fragment's arguments.
            GiftPanelState.pendingSubtitle = sendFrom
            return RoomGiftPanelWindowV2().apply { arguments = bundle }
        }
    }
}
