/*
 * Shows a dialog that lists diamond gifts from a gift panel, shows the diamond balance and sends
 * the chosen gift to the user passed in as remoteId. onCreate reads remoteId and attaches a
 * presenter. onViewReady binds the views and a horizontal gift list, and initWidgets then wires
 * the clicks, observes the view model's panel LiveData and requests the panel. The panel response
 * fills the balance text and the adapter, the unlock button sends the adapter's selected gift
 * through the presenter, and the presenter reports back through the GroupPkView callbacks. A
 * pendingRefresh flag, set before opening the recharge page, makes onResume reload the panel once.
 */
package com.talvetra.vchat.module_room.grouppk.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.grouppk.adapter.GiftAdapter
import com.talvetra.vchat.module_room.grouppk.adapter.GiftSpacingDecoration
import com.talvetra.vchat.module_room.grouppk.api.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.grouppk.api.GiftPanelZtResponse
import com.talvetra.vchat.module_room.grouppk.api.ZtGiftInfo
import com.talvetra.vchat.module_room.grouppk.presenter.RoomPlayerKillingSendGiftPresenter
import com.talvetra.vchat.module_room.grouppk.view.GroupPkView
import com.talvetra.vchat.module_room.grouppk.viewmodel.RoomPlayerKillingSendGiftViewModel
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Implements GroupPkView so the send presenter can report results back to it; the presenter is
 * attached in onCreate and detached in both dismiss overrides.
 */
class RoomPlayerKillingChangeTeamSendGiftDialog : BaseDialogFragment(), GroupPkView {

    /**
     * Created lazily on first access in initWidgets and scoped to this fragment, so its panel
     * LiveData lasts as long as the dialog instance.
     */
    private val viewModel: RoomPlayerKillingSendGiftViewModel by lazy {
        ViewModelProviders.of(this).get(RoomPlayerKillingSendGiftViewModel::class.java)
    }

    private var sendGiftPresenter: RoomPlayerKillingSendGiftPresenter? = null
    private var remoteId: String? = null
    private var diamondValueView: TextView? = null
    private var diamondRechargeView: TextView? = null
    private var closeChatView: TextView? = null
    private var unlockGiftView: TextView? = null
    private var recycleView: RecyclerView? = null
    private var giftAdapter: GiftAdapter? = null
    /**
     * Set only by the recharge click; onResume clears it before reloading, so each trip to the
     * recharge page triggers exactly one reload.
     */
    private var pendingRefresh = false

    /**
     * Optional host callback; when it is null, the close and send clicks still act but no host is
     * notified.
     */
    private var sendGiftListener: SendGiftListener? = null

    fun setSendGiftListener(listener: SendGiftListener?) {
        sendGiftListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the dialog was built without show(); the null is then passed unchanged to
        // sendDiamondGift.
        remoteId = arguments?.getString("remoteId")
        sendGiftPresenter = RoomPlayerKillingSendGiftPresenter()
        sendGiftPresenter?.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PkTeamTracker.INSTANCE.reportApplyExchangeTeamShow()
    }

    override fun getLayoutId(): Int {
        return R.layout.room_pk_change_team_send_gift_dialog
    }

    override fun onViewReady(view: View) {
        diamondValueView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_diamond_value)
        diamondRechargeView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_diamond_recharge)
        closeChatView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_close_chat)
        unlockGiftView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_unlock_gift)
        recycleView = contentView?.findViewById(R.id.room_pk_change_team_send_gift_recycle_view)
        // Zero animation durations make adapter updates apply at once rather than animating items
        // when the panel reloads.
        recycleView?.itemAnimator?.removeDuration = 0
        recycleView?.itemAnimator?.changeDuration = 0
        recycleView?.itemAnimator?.removeDuration = 0
        recycleView?.itemAnimator?.addDuration = 0
        recycleView?.addItemDecoration(GiftSpacingDecoration())
        recycleView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        giftAdapter = GiftAdapter()
        recycleView?.adapter = giftAdapter
    }

    override fun initWidgets() {
        // Tapping the root content view closes the dialog; a tap that
        // DoubleClickInterceptor.isNoDoubleClick rejects is ignored.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        diamondRechargeView?.setOnClickListener {
            // Reload the gift panel when coming back from the recharge page
            pendingRefresh = true
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(it.context, 0)
        }
        closeChatView?.setOnClickListener {
            sendGiftListener?.onClose()
            dismissAllowingStateLoss()
            PkTeamTracker.INSTANCE.reportApplyExchangeClick()
        }
        // Nothing is sent until the adapter has a selected gift. onGiftSent fires as soon as the
        // request is issued, before onDiamondGiftSent reports whether it succeeded.
        unlockGiftView?.setOnClickListener {
            val selectedGiftInfo = giftAdapter?.selectedGift ?: return@setOnClickListener
            // Sends a count of 1 of the selected gift in the current room; the remaining arguments
            // are fixed zeros and nulls.
            sendGiftPresenter?.sendDiamondGift(remoteId, "11107", selectedGiftInfo.giftId,
                    RoomStateManager.getInstance().roomId, 1, 0, 0, null, null, null)
            sendGiftListener?.onGiftSent()
            PkTeamTracker.INSTANCE.reportGiftExchangeClick()
        }
        // Every emission, including those from later reloads in onResume, goes through
        // updateGiftPanel.
        viewModel.giftPanelLiveData.observe(this) { response ->
            updateGiftPanel(response)
        }
        loadGiftPanel()
    }

    private fun loadGiftPanel() {
        // The result arrives asynchronously through giftPanelLiveData rather than as a return
        // value.
        viewModel.ztGiftPanelV2(11107, null)
    }

    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            loadGiftPanel()
        }
    }

    /**
     * Both dismiss overrides detach the presenter, so whichever path closes the dialog ends the
     * attachment made in onCreate.
     */
    override fun dismiss() {
        super.dismiss()
        sendGiftPresenter?.detachView()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        sendGiftPresenter?.detachView()
    }

    /**
     * Checks two status levels: the outer response and the inner getDdata() result. If the outer
     * response is ok and the inner one is ok, nothing is shown. If the outer response is ok and
     * the inner ec is 508, or the outer ec is 508, the user sees the low-balance toast, the cash
     * desk opens and the dialog closes 300 ms later. An outer ec of 400401 shows em and restarts
     * config sync. Any other error toasts em, or the fallback text when em is empty.
     */
    override fun onDiamondGiftSent(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?) {
        if (response == null) {
            ToastUtil.showToast("网络错误")
            return
        }
        if (response.isOk) {
            if (response.getDdata() == null || !response.getDdata().isOk()) {
                // 508: insufficient balance, open the recharge page
                if (response.getDdata() != null && response.getDdata().getEc() == 508) {
                    ToastUtil.showToast("啊哦~你的余额不足了")
                    ServiceManager.gotoHelperService?.gotoPaymentCashDesk(attachedContext, null, true)
                    // The dismissal is posted with a 300 ms delay instead of running at once after
                    // the cash desk call.
                    DeviceInfo.getHandler().postDelayed({
                        dismissAllowingStateLoss()
                    }, 300)
                } else if (response.getDdata() != null && !TextUtils.isEmpty(response.getDdata().getEm())) {
                    ToastUtil.showToast(response.getDdata().getEm())
                } else {
                    ToastUtil.showToast("网络错误")
                }
            }
            return
        }
        if (response.getEc() == 508) {
            ToastUtil.showToast("啊哦~你的余额不足了")
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(attachedContext, null, true)
            DeviceInfo.getHandler().postDelayed({
                dismissAllowingStateLoss()
            }, 300)
            return
        }
        // 400401 or a decryption failure triggers a new config sync
        if (response.getEc() == 400401 || (response.getEc() != 0 && TextUtils.equals(response.getEm(), "解密失败"))) {
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.showToast(response.getEm())
            }
            ConfigSyncManager.getInstance().start()
            return
        }
        if (!TextUtils.isEmpty(response.getEm())) {
            ToastUtil.showToast(response.getEm())
        } else {
            ToastUtil.showToast("网络错误")
        }
    }

    /**
     * Whatever the response, including null, this callback only closes the dialog.
     */
    override fun onOverDiamondGiftSent(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>?) {
        dismissAllowingStateLoss()
    }

    /**
     * A null response leaves the current balance and list as they are.
     */
    private fun updateGiftPanel(response: GiftPanelZtResponse?) {
        if (response == null) {
            return
        }
        diamondValueView?.text = response.balanceShow
        val gifts = ArrayList<ZtGiftInfo>()
        // Flattens all tabs, in order, into one list and skips gifts whose packageStamp is "1".
        // For example, tabs [A, B(stamp "1")] and [C] give [A, C]. A null tab list or tag list
        // adds nothing.
        response.giftTabList?.forEach { category ->
            category.tagGiftList?.forEach { gift ->
                if (gift.packageStamp != "1") {
                    gifts.add(gift)
                }
            }
        }
        giftAdapter?.setGifts(gifts)
    }

    /**
     * Implemented by the host: onClose follows the close button and onGiftSent follows the send
     * click.
     */
    interface SendGiftListener {
        fun onClose()
        fun onGiftSent()
    }

    companion object {
        /**
         * Any instance already under this tag is dismissed first, so this method never leaves two
         * shown at once. With a null manager it returns null and shows nothing.
         */
        fun show(manager: FragmentManager?, remoteId: String?): RoomPlayerKillingChangeTeamSendGiftDialog? {
            dismissIfShown(manager)
            if (manager == null) {
                return null
            }
            val dialog = RoomPlayerKillingChangeTeamSendGiftDialog()
            val bundle = Bundle()
            bundle.putString("remoteId", remoteId)
            dialog.arguments = bundle
            dialog.show(manager, "RoomPlayerKillingChangeTeamSendGiftDialog")
            return dialog
        }

        fun dismissIfShown(manager: FragmentManager?) {
            val fragment = manager?.findFragmentByTag("RoomPlayerKillingChangeTeamSendGiftDialog")
            // Only an added instance of this class is dismissed; a null manager, a missing tag or
            // a different fragment type does nothing.
            if (fragment is RoomPlayerKillingChangeTeamSendGiftDialog && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }
}
