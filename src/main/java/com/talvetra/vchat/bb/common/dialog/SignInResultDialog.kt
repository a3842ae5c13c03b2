/*
 * Shows a full-screen sign-in result dialog. onCreate inflates the layout, passes the window to
 * setupWindow for transparent edge-to-edge drawing, then fills the reward and detail texts from
 * the SignInResult passed in. VIP status decides which of two views shows: the VIP note for VIP
 * users, the invite button for everyone else. The invite button opens a page through the goto
 * helper service and then dismisses; the close button dismisses.
 */
package com.talvetra.vchat.bb.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.api.service.SignInService
import com.talvetra.vchat.bb.common.entity.SignInResult
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class SignInResultDialog constructor(
    context : Context,
    private val signInResult : SignInResult
) : Dialog(context, R.style.bbc_VchatFullDialogTheme){

    private val signInApi = ServiceLocator.instance.createDefaultService(SignInService::class.java)
    /**
     * Other code can read this but not set it; it stays null until onCreate binds it from the
     * layout.
     */
    var rewardText : TextView? = null
        private set
    var detailText : TextView ? = null
        private set
    private var giftImage : ImageView? = null

    /**
     * Does nothing for a null window. The layout flags let content draw under the status and
     * navigation bars, and the bar-background flag is what makes the transparent bar colours take
     * effect.
     */
    fun setupWindow(window: Window?) {
        if (window == null) return
        val decorView = window.decorView
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.bbc_sign_in_result_dialog)
        // Taps outside the dialog are ignored, so it closes from its own controls.
        setCanceledOnTouchOutside(false)
        setupWindow(this.window)
        rewardText = findViewById(R.id.tv_result_reward)
        detailText = findViewById(R.id.tv_result_detail)
        giftImage = findViewById(R.id.iv_gift)

        findViewById<View>(R.id.iv_close).setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)){
                dismiss()
            }
        }
        // Shown only for VIP users, while the invite button below takes the opposite state.
        findViewById<TextView?>(R.id.tv_result_vip_detail)?.visibility = View.VISIBLE.takeIf { VipHelper.isVip() } ?: View.GONE
        findViewById<View>(R.id.tv_btn).visibility = View.GONE.takeIf { VipHelper.isVip() } ?: View.VISIBLE

        findViewById<View>(R.id.tv_btn).setOnClickListener {
            navigateToInvite()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Null diamond values count as 0, so a luckyDiamond of 5 with an extraLuckyDiamond of 3
        // gives "+8幸运钻", and both null gives "+0幸运钻".
        val rewardShowText = "+" + ((signInResult.luckyDiamond?.toInt() ?: 0) + (signInResult.extraLuckyDiamond?.toInt() ?: 0)) + "幸运钻"
        rewardText?.text = rewardShowText
        // Uses the same summed total and appends the consecutive sign-in day count.
        val detailShowText = "今日签到+" + ((signInResult.luckyDiamond?.toInt() ?: 0) + (signInResult.extraLuckyDiamond?.toInt() ?: 0)) +
                "幸运钻 你已连续签到" + signInResult.userCoiledSignDay + "天"
        detailText?.text = detailShowText
    }

    private fun navigateToInvite() {
        // When a test server is set, the invite page opens on the test host; otherwise it opens on
        // the h5 host.
        if(DeviceInfo.isTestServerSet) {
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"拉新活动\",\"a\":\"goto_invite\",\"prm\":\"{\\\"web_url\\\":\\\"https://test.web.example/fep/app/wallet/signIn.html?_ui_mode=2\\\",\\\"source\\\":\\\"pop_show\\\",\\\"type\\\":1}\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_url\":\"\"}")
        } else {
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"拉新活动\",\"a\":\"goto_invite\",\"prm\":\"{\\\"web_url\\\":\\\"https://h5.web.example/fep/app/wallet/signIn.html?_ui_mode=2\\\",\\\"source\\\":\\\"pop_show\\\",\\\"type\\\":1}\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_url\":\"\"}")
        }
        // Runs even when no goto helper service is registered, so the dialog closes with no page
        // opened.
        dismiss()
    }
}
