/*
 * Shows a gift panel that stands in for the chat input when sending messages to a user is blocked
 * until a gift is sent. The constructor inflates the panel into the given container and registers
 * itself as the GiftSender callback. The host then calls bindGiftPanel with the server's panel
 * data, forwards onResume and onDestroy, and may set a listener. Pressing the unlock button sends
 * the selected gift through the GiftSender, which reports back through the GiftSendCallback
 * methods. On success the panel removes itself from its parent and notifies the listener.
 */
package com.talvetra.vchat.module_im.gift

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MessageCheckSendGiftPanel
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_gift.app.GiftSendCallback
import com.talvetra.vchat.module_gift.app.GiftSender
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.gift.unlockchat.GiftSpacingDecoration
import com.talvetra.vchat.module_im.gift.unlockchat.GiftUnlockAdapter
import com.talvetra.vchat.module_im.service.ServiceManager as ImServiceManager
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The activity is only finished on close. The container hosts the panel and supplies the
 * callback's context. Both are nulled in onDestroy.
 */
class GiftUnlockChatPanel(
        private var activity: FragmentActivity?,
        private var container: ViewGroup?,
        private val toUserId: String,
        private val fromUserId: String?
) : GiftSendCallback {

    /**
     * Coroutines run on the main thread under this job, so cancelling it in onDestroy stops a
     * pending balance refresh.
     */
    private val job: Job = Job()

    private val scope: CoroutineScope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
    }

    private val chatApi: ImApiService by lazy { ServiceLocator.instance.createDefaultService(ImApiService::class.java) }

    /**
     * May be null when no gift window service is registered; every gift call is then skipped
     * through the safe calls.
     */
    private val giftService: GiftSender? by lazy {
        ImServiceManager.roomGiftWindowService?.getGiftPanelConfig()
    }

    private var popParent: View? = null
    private var panelView: View? = null
    private var panelLayout: View? = null
    private var titleText: TextView? = null
    private var descText: TextView? = null
    private var giftList: RecyclerView? = null
    private var diamondText: TextView? = null
    private var rechargeButton: TextView? = null
    private var closeChatButton: TextView? = null
    private var unlockGiftButton: TextView? = null

    private var giftAdapter: GiftUnlockAdapter? = null

    /**
     * Set only by the recharge button and cleared by onResume, so a resume without a recharge trip
     * does no network call.
     */
    private var chatIntercepted: Boolean = false
    private var listener: OnSendSuccessListener? = null

    /**
     * Holds the last bound panel data; its category is reused when sending the gift and when
     * building the request after a successful send.
     */
    private var giftPanel: MessageCheckSendGiftPanel? = null

    init {
        initViews()
        giftService?.setCallback(this)
        ResonanceLog.logChatUnlockShow(fromUserId, toUserId)
    }

    fun setListener(listener: OnSendSuccessListener?) {
        this.listener = listener
    }

    private fun initViews() {
        // Inflation only happens while panelView is null, and the panel is attached to the
        // container with attachToRoot false plus an explicit addView.
        if (panelView == null) {
            panelView = LayoutInflater.from(container?.context)
                    .inflate(R.layout.gift_unlock_chat_panel_layout, container, false)
            container?.addView(panelView)
        }
        popParent = panelView?.findViewById(R.id.fl_gift_pop_parent)
        panelLayout = panelView?.findViewById(R.id.gift_unlock_chat_panel_layout)
        titleText = panelView?.findViewById(R.id.gift_unlock_chat_panel_title)
        descText = panelView?.findViewById(R.id.gift_unlock_chat_panel_desc_text)
        giftList = panelView?.findViewById(R.id.gift_unlock_chat_panel_gift_list)
        diamondText = panelView?.findViewById(R.id.gift_unlock_chat_panel_diamond_value)
        rechargeButton = panelView?.findViewById(R.id.gift_unlock_chat_panel_diamond_recharge)
        closeChatButton = panelView?.findViewById(R.id.gift_unlock_chat_panel_close_chat)
        unlockGiftButton = panelView?.findViewById(R.id.gift_unlock_chat_panel_unlock_gift)
        // Bottom padding equals the status bar height; the application context is used when the
        // container is null.
        panelLayout?.setPadding(0, 0, 0, StatusBarUtil.getStatusBarHeight(container?.context
                ?: AppEnvironment.context))

        rechargeButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            // Remember the recharge jump so onResume refreshes the balance
            chatIntercepted = true
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(view.context, 0, null, null, null, HashMap<String, String>().apply { put("innersource", "msg_1v1_intercept") })
            ExchangePanelLog.INSTANCE.logExchangePanelShow("msg_1v1_intercept", null)
        }
        closeChatButton?.setOnClickListener { exitPanel() }
        unlockGiftButton?.setOnClickListener { view ->
            val selectedGift = giftAdapter?.getSelectedGift()
            // With nothing selected a toast is shown and no gift or log event is sent.
            if (selectedGift == null) {
                ToastUtil.show("请选择要赠送的礼物")
                return@setOnClickListener
            }
            ResonanceLog.logGiftUnlockSendClick(selectedGift.giftId)
            // A null panel category or gift id is sent as an empty string rather than skipping the
            // send.
            giftService?.sendGift(view, fromUserId, toUserId, giftPanel?.category ?: "", selectedGift.giftId
                    ?: "", "", 1, "diamond", 0, false, null, null, null)
        }

        giftList?.layoutManager = LinearLayoutManager(panelView?.context, RecyclerView.HORIZONTAL, false)
        // Drop any decorations left from an earlier setup before adding the spacing one
        while(giftList?.itemDecorationCount?:0 > 0) {
            giftList?.removeItemDecorationAt((giftList?.itemDecorationCount?:0)-1)
        }
        // Zero durations turn off item animations, so selection changes redraw at once.
        giftList?.itemAnimator?.addDuration = 0
        giftList?.itemAnimator?.removeDuration = 0
        giftList?.itemAnimator?.changeDuration = 0
        giftList?.itemAnimator?.moveDuration = 0
        giftList?.addItemDecoration(GiftSpacingDecoration())

        giftAdapter = GiftUnlockAdapter()
        giftList?.setAdapter(giftAdapter)
    }

    /**
     * Closing finishes the whole host activity instead of just hiding the panel.
     */
    private fun exitPanel() {
        ResonanceLog.logChatUnlockSendClick()
        activity?.finish()
    }

    fun bindGiftPanel(panel: MessageCheckSendGiftPanel?) {
        giftPanel = panel
        giftAdapter?.setGifts(panel?.gifts)
        titleText?.setText(giftPanel?.title)
        descText?.setText(giftPanel?.content)
        // An empty or null coin value dismisses the GiftSender's window; otherwise the coin text
        // is shown in the diamond field.
        if (TextUtils.isEmpty(giftPanel?.coin)) {
            giftService?.dismiss()
        } else {
            diamondText?.visibility = View.VISIBLE
            diamondText?.setText(giftPanel?.coin)
        }
    }

    fun onResume() {
        // Skips the refresh if the panel was already removed, for example by a successful send
        // before the recharge screen returned.
        if (!chatIntercepted || panelView?.getParent() == null) {
            return
        }
        chatIntercepted = false
        scope.launch {
            // The check runs on the IO dispatcher; any exception is printed and becomes a null
            // response, which leaves the display unchanged.
            val response: VchatResponse<MessageCheckSendResponse>? = withContext(Dispatchers.IO) {
                try {
                    chatApi.checkSendMessage(toUserId, fromUserId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            response?.run {
                if (isOk) {
                    // Reuses onSendFailed to show the refreshed coin text; code 0 is not read
                    // there, and a null coin only makes the field visible.
                    onSendFailed(0, data.giftPanel?.coin)
                }
            }
        }
    }

    fun isPanelShowing(): Boolean {
        // True only when the view exists, is still attached to a parent and is VISIBLE.
        return panelView != null && panelView?.getParent() != null && panelView?.getVisibility() == View.VISIBLE
    }

    fun onDestroy() {
        activity = null
        listener = null
        container = null
        job.cancel()
        // Clearing the callback stops the GiftSender from calling back into this panel after
        // teardown.
        giftService?.setCallback(null)
    }

    override fun getContext(): Context? {
        return container?.context
    }

    override fun showMessage(message: String?) {

    }

    /**
     * Only the diamond field is updated: it is made visible and its text is replaced when the
     * message is non-null.
     */
    override fun onSendFailed(code: Int, message: String?) {
        diamondText?.visibility = View.VISIBLE
        if (message != null) {
            diamondText?.text = message
        }
    }

    /**
     * The local request shadows the parameter; the incoming string, or an empty string when null,
     * goes in as the third constructor argument together with the bound category.
     */
    override fun onSendSuccess(request: String?) {
        val request = SendOverDiamondGiftRequest(toUserId, giftPanel?.category
                ?: "", request ?: "", "", 0, 0, null)
        giftService?.sendRequest(request)
        // Removing the view from its parent makes isPanelShowing false and stops later onResume
        // refreshes.
        panelView?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
        listener?.onSendSuccess()
    }

    override fun onSendRequest(request: SendOverDiamondGiftRequest) {
        giftService?.sendRequest(request)
    }

    /**
     * A null response hides the diamond field; otherwise it shows the income balance text.
     */
    override fun onDiamondLoaded(response: AccountDiamondResponse?) {
        if (response != null) {
            diamondText?.visibility = View.VISIBLE
            diamondText?.text = response.income?.balance
        } else {
            diamondText?.visibility = View.GONE
        }
    }

    interface OnSendSuccessListener {
        fun onSendSuccess()
    }

}
