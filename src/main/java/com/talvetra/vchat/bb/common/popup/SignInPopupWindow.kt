/*
 * Shows a popup that reports a successful sign-in and fills its views from a
 * VchatEveryDaySignInMessage. The constructor's init block first binds every view from the content
 * view, then sets up the reward grid, the title and the help-icon click. Only after that can
 * bindSignInMessage run; it writes the description, tips, two reward slots, an optional banner and
 * the task list. Dismissing the popup clears the class-wide showing flag and resets the host
 * Activity's status bar colour, and the help icon opens a CoinWebPopup with the rules page.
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

import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.adapter.LoginCoinAdapter
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.VchatEveryDaySignInMessage
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.view.InviteJoinView
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class SignInPopupWindow(private var mContext: Context) : BasePopupWindow(mContext), InviteJoinView {
    private lateinit var popTitle: TextView
    private lateinit var popSubTitle: TextView
    private lateinit var question: ImageView
    private lateinit var popTaskList: RecyclerView
    private lateinit var everyDayLoginTaskAdapter: LoginCoinAdapter

    private lateinit var coinLeftDesc: TextView
    private lateinit var coinfLeftImageView: ImageView

    private lateinit var greenHatRightDesc: TextView
    private lateinit var greenHatRightImageView: ImageView
    private lateinit var loginBannerGotoIv: ImageView
    private lateinit var webViewPopupWindow: CoinWebPopup
    private lateinit var tipsView: TextView

    /**
     * Returns the constructor context, which the dismiss listener casts to Activity, so that
     * context must be an Activity.
     */
    fun getHostContext(): Context {
        return mContext
    }

    override fun getContentTopHeight(): Int {
        return 0
    }

    override fun getContentBottomHeight(): Int {
        return 0
    }

    override fun getBottomContainerFullHeight(): Int {
        return R.layout.bbc_popupwindow_everyday_coin_green_hat
    }

    override fun getBottomContainerHeight(): Int {
        return 0
    }

    fun onShow() {

    }

    /**
     * Looks up and stores the views of the popup layout and creates the CoinWebPopup from the root
     * view's context; every lateinit field except the adapter is assigned here.
     */
    fun onContentBottomClick(rootView: View) {
        webViewPopupWindow = CoinWebPopup(rootView.context)
        popTitle = rootView.findViewById(R.id.tv_title)
        popSubTitle = rootView.findViewById(R.id.tv_continuous_desc)
        popTaskList = rootView.findViewById(R.id.rlv_login_coin)
        question = rootView.findViewById(R.id.iv_question)
        coinLeftDesc = rootView.findViewById(R.id.everyday_coin_desc)
        coinfLeftImageView = rootView.findViewById(R.id.everyday_coin_image)
        greenHatRightDesc = rootView.findViewById(R.id.everyday_green_hat_desc)
        greenHatRightImageView = rootView.findViewById(R.id.everyday_green_hat_image)
        loginBannerGotoIv = rootView.findViewById(R.id.login_banner_goto)
        tipsView = rootView.findViewById(R.id.tv_tips)
    }

    fun onHide() {

    }

    /**
     * Creates a fresh LoginCoinAdapter shown in a grid of seven columns, sets the fixed success
     * title and wires the help icon; it reads popTaskList, popTitle and question, so
     * onContentBottomClick must have run first.
     */
    fun computePopupHeight() {
        everyDayLoginTaskAdapter = LoginCoinAdapter()
        popTaskList.layoutManager = GridLayoutManager(context, 7)
        popTaskList.adapter = everyDayLoginTaskAdapter

        popTitle.text = "登录成功"

        question.setOnClickListener(this::onQuestionClick)
    }

    fun onClose() {

    }

    override fun getContext(): Context {
        return context
    }

    /**
     * Each view is overwritten, so calling this again with a newer message refreshes the popup;
     * the adapter and views it uses exist once the constructor has finished.
     */
    fun bindSignInMessage(signInMessage: VchatEveryDaySignInMessage) {
        popSubTitle.text = signInMessage.desc
        tipsView.text = signInMessage.tips

        val props = signInMessage.props
        // The first prop fills the left coin slot and the second fills the right slot; with null
        // or fewer than two props both slots keep what they showed before, and props past index 1
        // are ignored.
        if (props != null && props.size >= 2) {
            coinLeftDesc.text = props[0].desc
            Glide.with(coinfLeftImageView)
                .load(props[0].icon)
                .into(coinfLeftImageView)

            greenHatRightDesc.text = props[1].desc
            Glide.with(greenHatRightImageView)
                .load(props[1].icon)
                .into(greenHatRightImageView)
        }
        // A missing banner hides the image; a present one is shown, loaded from its icon and made
        // clickable to its goto target.
        if (signInMessage.banner != null) {
            loginBannerGotoIv.visibility = View.VISIBLE
            Glide.with(loginBannerGotoIv)
                .load(signInMessage.banner?.icon)
                .into(loginBannerGotoIv)
            loginBannerGotoIv.setOnClickListener(fun(view: View) { onBannerClick(signInMessage, view) })
        } else {
            loginBannerGotoIv.visibility = View.GONE
        }
        everyDayLoginTaskAdapter.updateTasks(signInMessage.lists)
    }

    override fun onTaskComplete(vchatResponse: VchatResponse<TaskCompleteResponse>) {

    }

    override fun onMessage(msg: String) {

    }

    /**
     * Views must be bound before computePopupHeight touches them, otherwise reading the lateinit
     * fields throws.
     */
    init {
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Runs on every dismissal, so the companion flag is cleared however the popup was
                // closed.
                setShowing(false)
                StatusBarUtil.setStatusBarColor(getHostContext() as Activity, R.color.color_00000000)
            }
        })
        // With clipping off, the PopupWindow may extend past the screen bounds.
        isClippingEnabled = false
        onContentBottomClick(contentView)
        computePopupHeight()
    }

    private fun onQuestionClick(view: View) {
        // Ignores the click when DoubleClickInterceptor rejects it.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        webViewPopupWindow.show("规则说明", "我知道了", "https://app.example/static/h5/rules.htm")
        webViewPopupWindow.applyBackgroundMask()
    }

    companion object {
        /**
         * One flag shared by every instance; in this class setShowing is its only writer, called
         * with false from the dismiss listener.
         */
        private var signInShowing = false

        fun setShowing(showing: Boolean) {
            signInShowing = showing
        }

        private fun onBannerClick(message: VchatEveryDaySignInMessage, view: View) {
            // If no gotoHelperService is set, the ?. call skips navigation; a null banner or goto
            // is passed on as null.
            ServiceManager.gotoHelperService?.gotoPage(view.context, message.banner?.goto)
        }
    }

}
