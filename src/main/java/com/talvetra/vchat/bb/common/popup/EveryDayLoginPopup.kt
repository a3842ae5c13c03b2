/*
 * Builds a daily sign-in popup. Construction binds the layout's views, then attaches a
 * seven-column grid adapter and the help-icon handler. Later calls to showSignInMessage fill the
 * subtitle and the grid from a VchatEveryDaySignInMessage. The help icon opens a separate
 * CoinWebPopup showing a rules page under a background mask. Dismissal clears the companion's
 * shown flag and resets the status bar colour, which needs mContext to be an Activity. The
 * InviteJoinView callbacks and the three lifecycle hooks have empty bodies.
 */
package com.talvetra.vchat.bb.common.popup

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.adapter.LoginCoinAdapter
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.VchatEveryDaySignInMessage
import com.talvetra.vchat.bb.common.view.InviteJoinView
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class EveryDayLoginPopup(val mContext: Context) : BasePopupWindow(mContext), InviteJoinView {
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var tipsView: TextView
    private lateinit var taskList: RecyclerView
    private lateinit var everyDayLoginTaskAdapter: LoginCoinAdapter
    private lateinit var questionIcon: ImageView
    private lateinit var webViewPopupWindow: CoinWebPopup
    override fun getContext(): Context {
        return context
    }


    companion object {
        /**
         * Shared by every instance; only setShown writes it, and each dismissal sets it back to
         * false.
         */
        private var isShown = false

        fun setShown(m: Boolean) {
            isShown = m
        }

        @JvmStatic
        private fun onQuestionClick(popup: EveryDayLoginPopup, view: View?) {
            // Returns early on a repeated tap, so a fast double click does not open the rules
            // popup twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            popup.webViewPopupWindow.show(
                "规则说明", "我知道了",
                "https://app.example/static/h5/vchatpunch.htm")
            // The mask is applied only after show has been called on the web popup.
            popup.webViewPopupWindow.applyBackgroundMask()

        }
    }

    init {
        // Any way of dismissing clears the shown flag and resets the status bar; the cast means
        // mContext must be an Activity.
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                EveryDayLoginPopup.setShown(false)
                // Restore a transparent status bar once the popup is gone
                StatusBarUtil.setStatusBarColor(
                    mContext as Activity,
                    R.color.color_00000000)
            }
        })
        isClippingEnabled = false
        // The view fields are lateinit, so they must be bound here before computePopupHeight reads
        // taskList, titleView and questionIcon.
        onContentBottomClick(contentView)
        computePopupHeight()
    }

    /**
     * Returns a layout resource id rather than a height.
     */
    override fun getBottomContainerFullHeight(): Int {
        return R.layout.bbc_popupwindow_everyday_coin
    }

    override fun getBottomContainerHeight(): Int {
        return 0
    }

    fun onBeforeShow() {}
    fun onAfterShow() {}
    fun onClose() {}

    /**
     * Only creates the web popup and looks up the views from rootView; it registers no click
     * handler.
     */
    fun onContentBottomClick(rootView: View) {
        webViewPopupWindow = CoinWebPopup(rootView.context)
        titleView = rootView.findViewById(R.id.tv_title)
        subTitleView = rootView.findViewById(R.id.tv_continuous_desc)
        tipsView = rootView.findViewById(R.id.tv_login_tips)
        taskList = rootView.findViewById(R.id.rlv_login_coin)
        questionIcon = rootView.findViewById(R.id.iv_question)
    }

    /**
     * Sets up the grid, the title and the help icon, and computes no height. With seven columns, a
     * list of 10 entries lays out as one full row of 7 and a second row of 3.
     */
    fun computePopupHeight() {
        everyDayLoginTaskAdapter = LoginCoinAdapter()
        taskList.layoutManager = GridLayoutManager(context, 7)
        taskList.adapter = everyDayLoginTaskAdapter
        titleView.text = "登录成功"
        questionIcon.setOnClickListener { onQuestionClick(this, it) }

    }

    override fun getContentTopHeight(): Int {
        return 0;
    }

    override fun getContentBottomHeight(): Int {
        return 0;
    }

    /**
     * Safe to call any time after construction, because the adapter is created in init; each call
     * replaces the subtitle and passes the new list to the adapter.
     */
    fun showSignInMessage(message: VchatEveryDaySignInMessage) {
        subTitleView.text = message.desc
        everyDayLoginTaskAdapter.updateTasks(message.lists)
    }

    override fun onTaskComplete(response: VchatResponse<TaskCompleteResponse>) {
    }

    override fun onMessage(string: String) {
    }
}
