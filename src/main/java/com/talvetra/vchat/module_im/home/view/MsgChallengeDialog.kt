/*
 * A full-screen dialog that plays a looping animation while it looks for a recommended user, then
 * offers to open a chat with that user. Two seconds after the widgets are set up, it starts a
 * request and posts dismissRunnable to fire five seconds later. A successful response with a
 * non-empty userId cancels that runnable, stores recommendUser, reveals the close button and
 * enables submit. Submit reads recommendUser to build the chat route arguments. onDestroy removes
 * any pending dismissRunnable from the shared handler.
 */
package com.talvetra.vchat.module_im.home.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.StringEvent04
import com.talvetra.vchat.app.common.api.response.McRecommendUserResponse
import com.talvetra.vchat.bb.common.api.service.McApi
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.MaskedChallengeLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.libpag.PAGFile

class MsgChallengeDialog : BaseFullPopDialogFragment() {

    private var titleView: TextView? = null
    private var submitView: TextView? = null
    private var closeView: ImageView? = null
    private var pagView: MomoPAGView? = null
    private var recommendUser: McRecommendUserResponse? = null
    /**
     * Loaded from assets when the dialog is constructed. If it is null, the animation setup in
     * initData is skipped.
     */
    private val challengeFile: PAGFile? = PAGFile.Load(AppEnvironment.context.assets, "challenge_dialog_bmp_bg.pag")

    companion object {
        // If an added instance tagged "MsgChallengeDialog" is found, it is dismissed. A fresh
        // instance is returned whenever the manager is non-null, and the lookup only finds earlier
        // dialogs shown under that tag.
        fun getInstance(fragmentManager: FragmentManager?): MsgChallengeDialog? {
            if (fragmentManager == null) {
                return null
            }
            val fragment = fragmentManager.findFragmentByTag("MsgChallengeDialog")
            if (fragment is MsgChallengeDialog && fragment.isAdded) {
                fragment.dismissAllowingStateLoss()
            }
            return MsgChallengeDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_msg_challenge_layout
    }

    override fun initData() {
        titleView = contentView?.findViewById(R.id.tv_challenge_title)
        submitView = contentView?.findViewById(R.id.tv_challenge_submit)
        closeView = contentView?.findViewById(R.id.iv_challenge_close)
        pagView = contentView?.findViewById(R.id.pag_back)

        // Back presses and outside taps cannot close the dialog. The close button stays hidden
        // until a user has been found.
        isCancelable = false
        challengeFile?.let {
            pagView?.composition = it
            // A repeat count of -1 keeps the animation looping for as long as the dialog is shown.
            pagView?.setRepeatCount(-1)
            pagView?.play()
        }
    }

    override fun initWidgets() {
        // Submit is dimmed until a user arrives. onSubmitClicked also ignores taps while
        // recommendUser is null.
        submitView?.alpha = 0.2f
        submitView?.isClickable = false
        titleView?.text = "正在寻找心动"
        closeView?.visibility = View.GONE
        closeView?.setOnClickListener(::onCloseClicked)
        submitView?.setOnClickListener(::onSubmitClicked)

        // This delayed call is what starts the request, and with it the five-second dismissal
        // timer.
        DeviceInfo.getHandler().postDelayed({ onAutoDismissTimeout() }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Prevents the auto-dismiss from running after destruction.
        DeviceInfo.getHandler().removeCallbacks(dismissRunnable)
    }

    // 点击关闭按钮
    private fun onCloseClicked(view: View) {
        // Repeated rapid taps are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    // 点击提交按钮，跳转到聊天页
    private fun onSubmitClicked(view: View) {
        // recommendUser stays null until a successful response has been received.
        if (recommendUser != null) {
            // The log falls back to an empty user id.
            MaskedChallengeLog.maskedChallengeReceiveClick(AccountHelper.getCurrentUserId(), recommendUser?.userId
                    ?: "")

            val args = Bundle()
            args.putString("bundle_key_4_user_id", recommendUser?.userId)
            args.putString("bundle_key_4_user_nick_name", recommendUser!!.name)
            args.putString("bundle_key_4_user_portrait_url", recommendUser!!.avatar)
            args.putString("bundle_key_4_source", "maskChallenge")
            args.putString("bundle_key_4_gender", recommendUser!!.sex)


            // Flags that mark the chat as coming from an anonymous match.
            args.putBoolean("bundle_key_4_is_from_anonymous_match", true)
            args.putBoolean("bundle_key_4_is_anonymous_chat_enable_source", true)

            ARouter.getInstance()
                    .build("/im_module/chat")
                    .with(args)
                    .navigation()

            // The dialog closes after navigation has been requested.
            dismissAllowingStateLoss()
        }
    }

    // 进入页面2秒后,开始请求接口，请求成功后改版标题。
    private fun onAutoDismissTimeout() {
        getLoadingDialog()
        // If no qualifying response arrives, the dialog closes about 7000 ms after widget setup
        // (2000 plus 5000).
        DeviceInfo.getHandler().postDelayed(dismissRunnable, 5000)
    }

    private val dismissRunnable: Runnable = Runnable {
        // The isAdded check skips dismissal once the fragment is no longer attached.
        if (this.isAdded) dismissAllowingStateLoss()
    }

    /**
     * Sends the recommend-user request. Only the success path changes the dialog.
     */
    fun getLoadingDialog() {
        val call = ServiceLocator.instance.createDefaultService(McApi::class.java).mcRecommendUser
        NetRequests.subscribe2(call, object : ResponseCallback<McRecommendUserResponse>() {
            override fun onSuccess(response: VchatResponse<McRecommendUserResponse>?) {
                // Requires a non-null response with isOk true, non-null data and a non-empty
                // userId. Any other response leaves the timeout to dismiss the dialog.
                if (null != response?.isOk && response.isOk
                        && response.data != null && !TextUtils.isEmpty(response.data?.userId)) {
                    // Cancelling the timeout keeps the dialog open until the user presses close or
                    // submit.
                    DeviceInfo.getHandler().removeCallbacks(dismissRunnable)
                    closeView?.visibility = View.VISIBLE

                    recommendUser = response.data

                    submitView?.alpha = 1f
                    submitView?.isClickable = true
                    titleView?.text = "蒙面心动挑战"
                    // When remainMatchCount is exactly 0, a StringEvent04 carrying "deleteMsg" is
                    // posted on the event bus.
                    if (null != response.data?.remainMatchCount && response.data?.remainMatchCount!! == 0) {
                        EventBusUtil.postEvent(StringEvent04("deleteMsg"))
                    }
                }
            }

            // Failures are ignored, so the pending dismissRunnable still closes the dialog.
            override fun onFailure(msg: String) {

            }
        })
    }
}
