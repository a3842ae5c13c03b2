/*
 * Shows a message in a dimmed dialog with buttons to restart or end the blind date for the current
 * room. onViewReady looks up the views and attaches the button handlers; initData then puts the
 * constructor's text into the title and shows or hides the start button. Each button sends its
 * request, closes the dialog on success and toasts the error text on failure. Clicks on the
 * backdrop close the dialog, while clicks inside the content panel are swallowed.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomHostErrorTipsWindow(
    private var content: String,
    private var showStartButton: Boolean
) : BaseDialogFragment() {

    companion object {
        /**
         * Rapid repeat taps, as DoubleClickInterceptor judges them, return early, so the backdrop
         * dismisses only on a filtered click.
         */
        private fun dismissOnClick(window: RoomHostErrorTipsWindow, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            window.dismissAllowingStateLoss()
        }

        private fun onStartGameClick(window: RoomHostErrorTipsWindow, view: View) {
            window.startGame()
        }

        private fun onStopGameClick(window: RoomHostErrorTipsWindow, view: View) {
            window.stopGame()
        }

        // Consumes clicks on the content so they do not reach the dismissing root view
        private fun ignoreClick(view: View) = Unit
    }

    private lateinit var startGameView: View
    private lateinit var stopGameView: View
    private lateinit var titleTv: TextView

    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    override fun getLayoutId(): Int = R.layout.room_hoster_erro_tips_root

    /**
     * Targets the room id that RoomStateManager holds at tap time; on failure the dialog stays
     * open and the failure string, which may be null, goes to ToastUtil.
     */
    fun startGame() {
        NetRequests.subscribe3(context, apiService.restartBlindDate(RoomStateManager.getInstance().roomId),
            object : ResponseCallback<BlindDateResponse>() {
                override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {
                    dismissAllowingStateLoss()
                }

                override fun onFailure(s: String?) {
                    ToastUtil.showToast(s)
                }
            })
    }

    /**
     * Follows the same flow as startGame but calls endBlindDate; a successful end also closes the
     * dialog.
     */
    fun stopGame() {
        NetRequests.subscribe3(context, apiService.endBlindDate(RoomStateManager.getInstance().roomId),
            object : ResponseCallback<BlindDateResponse>() {
                override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {
                    dismissAllowingStateLoss()
                }

                override fun onFailure(s: String?) {
                    ToastUtil.showToast(s)
                }
            })
    }

    /**
     * Dims the backdrop to 0.4 only when the dialog, its window and the attributes all exist;
     * reassigning attributes is what applies the change.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val attributes = dialog!!.window!!.attributes
            attributes.dimAmount = 0.4f
            dialog!!.window!!.attributes = attributes
        }
    }

    override fun initData() {
        super.initData()
        contentView?.setOnClickListener {
            dismissOnClick(this, it)
        }
        contentView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {
            ignoreClick(it)
        }
        // titleTv is assigned in onViewReady; if initData ran first, this read would throw
        // UninitializedPropertyAccessException.
        titleTv.text = content
        // Only the start button depends on showStartButton; the stop button keeps the visibility
        // set in the layout.
        if (showStartButton) {
            contentView?.findViewById<View>(R.id.tv_start_game)?.visibility = View.VISIBLE
        } else {
            contentView?.findViewById<View>(R.id.tv_start_game)?.visibility = View.GONE
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        startGameView = view.findViewById(R.id.tv_start_game)
        stopGameView = view.findViewById(R.id.tv_stop_game)
        titleTv = view.findViewById(R.id.tv_list_title)
        // Unlike the backdrop, these buttons skip the double-click filter; each tap calls
        // startGame or stopGame directly.
        view.findViewById<View>(R.id.tv_start_game).setOnClickListener {
            onStartGameClick(this, it)
        }
        view.findViewById<View>(R.id.tv_stop_game).setOnClickListener {
            onStopGameClick(this, it)
        }
    }
}
