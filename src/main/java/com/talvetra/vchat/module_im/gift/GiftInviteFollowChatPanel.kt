/*
 * Shows an overlay panel inside a host ViewGroup where the user can send an invite request or a
 * diamond gift to toUserId. The constructor inflates and wires the views and registers this object
 * as the gift service's callback. bindGiftPanel then fills in the title, text, gift list and
 * balance. Gift sends go through giftService, which reports back through onSendSuccess or
 * onSendFailed. The recharge button sets gotoPending so that the next onResume fetches the balance
 * again. Network calls run in scope on Main and switch to IO for the call itself. onDestroy
 * cancels that job and unregisters the callback, so it should be the last call.
 */
package com.talvetra.vchat.module_im.gift

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.MessageCheckSendGiftPanel
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.view.GiftChatPanelListener
import com.talvetra.vchat.bb.common.view.GiftChatUnlockView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_gift.app.GiftSendCallback
import com.talvetra.vchat.module_gift.request.SendOverDiamondGiftRequest
import com.talvetra.vchat.module_gift.response.AccountDiamondResponse
import com.talvetra.vchat.module_im.api.im.ImApiService
import com.talvetra.vchat.module_im.gift.unlockchat.GiftSpacingDecoration
import com.talvetra.vchat.module_im.gift.unlockchat.GiftUnlockAdapter
import com.talvetra.vchat.module_im.service.ServiceManager as ImServiceManager
import com.talvetra.vchat.satistics.log.ChatEventLogger
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GiftInviteFollowChatPanel(
    private var activity: FragmentActivity?,
    private var container: ViewGroup?,
    private val toUserId: String,
    private val fromUserId: String?,
    private val sourceTag: String?,
    private val transparentBackground: Boolean? = false,
) : GiftChatUnlockView, GiftSendCallback {

    private var panelView: View? = null

    private var followPanelLayout: View? = null

    private var titleView: TextView? = null

    private var descView: TextView? = null

    private var giftListView: RecyclerView? = null

    private var diamondValueView: TextView? = null

    private var rechargeView: TextView? = null

    private var closeChatView: TextView? = null

    private var unlockGiftView: TextView? = null

    private var giftAdapter: GiftUnlockAdapter? = null

    private var gotoPending = false

    private var giftPanel: MessageCheckSendGiftPanel? = null

    var listener: GiftChatPanelListener? = null

    /**
     * Parent job of scope; cancelling it in onDestroy stops pending invite or check requests
     * before they touch the views.
     */
    private val job: Job = Job()

    /**
     * Each launch resumes on Main so results can update views directly, and only the blocking API
     * calls move to IO through withContext.
     */
    private val scope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
    }

    /**
     * Returns null once onDestroy has cleared container.
     */
    override fun getContext(): Context? {
        return container?.context
    }

    private val apiService by lazy {
        ServiceLocator.instance.createDefaultService(ImApiService::class.java)
    }

    /**
     * Evaluated once on first use. A null result stays null for the panel's life, and every call
     * on it through the safe calls is then skipped.
     */
    private val giftService by lazy {
        ImServiceManager.roomGiftWindowService?.giftPanelConfig
    }

    /**
     * Registering here means send results from the gift service reach this panel from construction
     * until onDestroy clears the callback.
     */
    init {
        ensureGiftUnlockChatPanel()
        giftService?.setCallback(this)
    }

    override fun setSendListener(listener: GiftChatPanelListener) {
        this.listener = listener
    }

    /**
     * The layout is inflated only once and added to the container explicitly. Every call still
     * looks up the child views again, rewires the listeners and gives the list a new adapter.
     */
    private fun ensureGiftUnlockChatPanel() {
        if (panelView == null) {
            panelView = LayoutInflater.from(container?.context)
                .inflate(R.layout.gift_invite_follow_panel_layout, container, false)
                .also { container?.addView(it) }
        }
        if (transparentBackground == true) {
            panelView?.findViewById<View>(R.id.fl_gift_pop_parent)?.setBackgroundResource(R.color.transparent)
        }
        followPanelLayout = panelView?.findViewById(R.id.gift_invite_follow_panel_layout)
        titleView = panelView?.findViewById(R.id.gift_invite_follow_panel_title)
        descView = panelView?.findViewById(R.id.gift_invite_follow_panel_desc_text)
        giftListView = panelView?.findViewById(R.id.gift_invite_follow_panel_gift_list)
        diamondValueView = panelView?.findViewById(R.id.gift_invite_follow_panel_diamond_value)
        rechargeView = panelView?.findViewById(R.id.gift_invite_follow_panel_diamond_recharge)
        closeChatView = panelView?.findViewById(R.id.gift_invite_follow_panel_close_chat)
        unlockGiftView = panelView?.findViewById(R.id.gift_invite_follow_panel_unlock_gift)

        // Bottom padding equals the status bar height; the app context stands in when container is
        // already null.
        followPanelLayout?.setPadding(0, 0, 0, StatusBarUtil.getStatusBarHeight(container?.context ?: AppEnvironment.context))

        // Clicks that reach the root view, rather than a child with its own handler, close the
        // panel; repeated taps are filtered by DoubleClickInterceptor.
        panelView?.setOnClickListener(::onBackgroundClick)
        rechargeView?.setOnClickListener(::onInviteClick)
        closeChatView?.setOnClickListener(::onUnlockClick)
        unlockGiftView?.setOnClickListener(::onSendGiftClick)

        giftListView?.layoutManager = LinearLayoutManager(panelView?.context, LinearLayoutManager.HORIZONTAL, false)
        // Removes decorations from the last index down until none remain, so a second call does
        // not stack another GiftSpacingDecoration on the list.
        while ((giftListView?.itemDecorationCount ?: 0) > 0) {
            val last = giftListView?.itemDecorationCount?.minus(1) ?: continue
            giftListView?.removeItemDecorationAt(last)
        }
        // Zero durations make selection changes redraw at once without item animations.
        giftListView?.itemAnimator?.addDuration = 0
        giftListView?.itemAnimator?.removeDuration = 0
        giftListView?.itemAnimator?.changeDuration = 0
        giftListView?.itemAnimator?.moveDuration = 0
        giftListView?.addItemDecoration(GiftSpacingDecoration())
        // The first gift starts selected, so sending works without a tap as long as the list is
        // not empty.
        giftAdapter = GiftUnlockAdapter().apply {
            setSelectedPosition(0)
        }
        giftListView?.adapter = giftAdapter
    }

    private fun onBackgroundClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismiss()
    }

    private fun onInviteClick(v: View) {
        // Set before leaving for the cash desk; onResume uses it to reload the balance when the
        // user comes back.
        gotoPending = true

        ServiceManager.gotoHelperService?.gotoPaymentCashDesk(
            v.context,
            0,
            params = HashMap<String, String>().apply {
                put("innersource", "follow_invite")
            },
        )
        ExchangePanelLog.INSTANCE.logExchangePanelShow("follow_invite", null)
    }

    /**
     * Sends the invite request. An exception, a null response or a not-ok response leaves the
     * panel open without feedback. Only an ok response shows the toast, notifies the listener and
     * dismisses. The click is logged at once, before the request finishes.
     */
    private fun onUnlockClick(v: View) {
        scope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    apiService.inviteFollow(toUserId, fromUserId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            response ?: return@launch
            if (response.isOk) {
                ToastUtil.show("已成功发送邀请")
                listener?.onSendSuccess()
                dismiss()
            }
        }

        // logger
        ChatEventLogger.logGiftPageInviteClick(sourceTag)
    }

    /**
     * Sends one of the selected gift, priced in diamonds. The result comes back later through
     * onSendSuccess or onSendFailed from giftService. A missing category or gift id is sent as an
     * empty string.
     */
    private fun onSendGiftClick(v: View) {
        val target = giftAdapter?.getSelectedGift() ?: run {
            ToastUtil.show("请选择要赠送的礼物")
            return
        }
        ResonanceLog.logGiftUnlockSendClick(target.giftId)
        giftService?.sendGift(
            v,
            fromUserId,
            toUserId,
            giftPanel?.category ?: "",
            target.giftId ?: "",
            "",
            1,
            "diamond",
            0,
            false,
            null,
            "inviteFollow",
            null,
        )

        // logger
        ChatEventLogger.logGiftPageSendClick(sourceTag)
    }

    /**
     * Only detaches the view, and does nothing if it was never attached or was already removed.
     * onResume and onKeyDown treat an attached view (parent != null) as the panel being visible.
     */
    override fun dismiss() {
        val view = panelView ?: return
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
    }

    override fun bindGiftPanel(panel: MessageCheckSendGiftPanel?) {
        giftPanel = panel
        giftAdapter?.setGifts(giftPanel?.gifts)
        titleView?.text = giftPanel?.title
        descView?.text = giftPanel?.content
        // An empty or null coin dismisses the gift service's window rather than this panel, and
        // diamondValueView keeps its previous state.
        if (TextUtils.isEmpty(giftPanel?.coin)) {
            giftService?.dismiss()
        } else {
            diamondValueView?.visibility = View.VISIBLE
            diamondValueView?.text = giftPanel?.coin
        }
    }

    /**
     * Runs the check once per trip to the cash desk. The flag is cleared only while the panel is
     * still attached; if it was detached, the flag stays set for a later resume.
     */
    override fun onResume() {
        if (gotoPending) {
            if (panelView?.parent != null) {
                gotoPending = false
                scope.launch {
                    val response = withContext(Dispatchers.IO) {
                        try {
                            apiService.checkInviteFollow(toUserId, fromUserId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    response ?: return@launch
                    if (response.isOk) {
                        // The new balance is shown through onSendFailed, which makes the view
                        // visible and writes the coin text; a null coin keeps the old text.
                        val data = response.data as MessageCheckSendResponse

                        onSendFailed(0, data.giftPanel?.coin)
                    }
                }
            }
        }
    }

    /**
     * Consumes Back only while the panel is attached. Otherwise it returns false so the host can
     * handle the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelView?.parent != null) {
                dismiss()
                return true
            }
        }
        return false
    }

    /**
     * Drops references and cancels running coroutines; after this, getContext returns null and the
     * service no longer calls back here.
     */
    override fun onDestroy() {
        activity = null
        listener = null
        container = null
        job.cancel()
        giftService?.setCallback(null)
    }

    /**
     * Also used by onResume to show a refreshed balance; code is ignored and a null msg changes
     * only the visibility.
     */
    override fun onSendFailed(code: Int, msg: String?) {
        diamondValueView?.visibility = View.VISIBLE
        msg?.let {
            diamondValueView?.text = it
        }
    }

    override fun showMessage(message: String?) {

    }

    /**
     * After the service reports success, it builds a SendOverDiamondGiftRequest carrying msg and
     * the "inviteFollow" tag and passes it to the gift service. It then dismisses the panel, shows
     * the toast, notifies the listener and logs.
     */
    override fun onSendSuccess(msg: String?) {
        val request = SendOverDiamondGiftRequest(toUserId, giftPanel?.category ?: "", msg ?: "", "", 0, 0, null, "inviteFollow")
        giftService?.sendRequest(request)
        panelView?.let {
            dismiss()
        }
        ToastUtil.show("已成功发送邀请")
        listener?.onSendSuccess()

        // logger
        ChatEventLogger.logGiftPageSendSuccess(sourceTag)
    }

    override fun onSendRequest(request: SendOverDiamondGiftRequest) {
        giftService?.sendRequest(request)
    }

    /**
     * A null response hides the balance view; otherwise it shows the income balance, which may
     * itself be null.
     */
    override fun onDiamondLoaded(response: AccountDiamondResponse?) {
        if (response != null) {
            diamondValueView?.visibility = View.VISIBLE
            diamondValueView?.text = response.income?.balance
        } else {
            diamondValueView?.visibility = View.GONE
        }
    }

}
