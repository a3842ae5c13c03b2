/*
 * Shows a dimmed dialog with a message and buttons that start or stop the current room's game
 * through BlindDateApi. bindViews must run before initView, because initView writes message into
 * titleTv, a lateinit field that only bindViews sets. Each button sends a request with the room id
 * that RoomStateManager holds at the moment of the tap. On success the dialog closes; on failure
 * the message is shown as a toast and the dialog stays open. Tapping outside the content panel
 * closes the dialog.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.view.View
import android.widget.TextView
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomHostErrorTipsWindow(private var message: String?, private var showStartButton: Boolean) : BaseDialogFragment() {

    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    lateinit var startGameView: View
    lateinit var stopGameView: View
    lateinit var titleTv: TextView

    override fun getLayoutId(): Int {
        return R.layout.room_hoster_erro_tips_root
    }

    /**
     * The room id is read when the request is built, not when the dialog is created.
     */
    fun startGame() {
        NetRequests.subscribe3(getContext(), apiService.startGame(RoomStateManager.getInstance().roomId), object : ResponseCallback<BlindDateResponse>() {
            public override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {
                dismissAllowingStateLoss()
            }

            // The failure text goes straight to the toast, so a null message is passed on
            // unchanged.
            public override fun onFailure(message: String?) {
                ToastUtil.showToast(message)
            }
        })
    }

    fun stopGame() {
        NetRequests.subscribe3(getContext(), apiService.stopGame(RoomStateManager.getInstance().roomId), object : ResponseCallback<BlindDateResponse>() {
            public override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {
                dismissAllowingStateLoss()
            }

            public override fun onFailure(message: String?) {
                ToastUtil.showToast(message)
            }
        })
    }

    /**
     * Uses the same 0.4 dim as the rule window, applied only when the dialog, its window and the
     * attributes are present.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val params = dialog!!.window!!.attributes
            params.dimAmount = 0.4f
            dialog!!.window!!.attributes = params
        }
    }

    override fun initView() {
        super.initView()
        rootView?.setOnClickListener { dismissOnDoubleClick(it) }
        // Consuming taps on the inner panel keeps them from reaching the root listener, which
        // would otherwise close the dialog.
        rootView?.findViewById<View?>(R.id.cl_room_layout)?.setOnClickListener { ignoreClick(it) }
        // Throws UninitializedPropertyAccessException if bindViews has not yet set titleTv.
        titleTv.setText(message)
        // Only the start button changes visibility; GONE also removes its space from the layout.
        // The stop button always stays visible.
        if (showStartButton) {
            rootView?.findViewById<View?>(R.id.tv_start_game)?.setVisibility(View.VISIBLE)
        } else rootView?.findViewById<View?>(R.id.tv_start_game)?.setVisibility(View.GONE)
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        startGameView = view.findViewById(R.id.tv_start_game)
        stopGameView = view.findViewById(R.id.tv_stop_game)
        titleTv = view.findViewById<View>(R.id.tv_list_title) as TextView
        // Both buttons send their request on every tap, with no double-click check.
        view.findViewById<View>(R.id.tv_start_game).setOnClickListener { startGameClick(it) }
        view.findViewById<View>(R.id.tv_stop_game).setOnClickListener { stopGameClick(it) }
    }

    private fun dismissOnDoubleClick(view: View) {
        // Only taps that DoubleClickInterceptor.isNoDoubleClick accepts close the dialog.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        dismissAllowingStateLoss()
    }

    private fun ignoreClick(view: View) {}

    private fun startGameClick(view: View) {
        startGame()
    }

    private fun stopGameClick(view: View) {
        stopGame()
    }

    companion object

}
