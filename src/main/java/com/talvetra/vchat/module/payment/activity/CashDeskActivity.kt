package com.talvetra.vchat.module.payment.activity

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.module.payment.PaymentResources
import kotlinx.coroutines.delay

class CashDeskActivity {

    /**
     * 延迟一秒后重新请求充值数据
     */
    private suspend fun refreshRechargeProduct() {
        // Waits 1000 ms before re-requesting the recharge products. Being a suspend function, the
        // delay does not block a thread.
        delay(1000L)
        productPresenterV2?.requestPay(
            true,
            PayCashType.RECHARGE.typeValue
        )
    }

    /**
     * 充值详情
     */
    private class RechargeInfoSpan : ClickableSpan() {
        /**
         * Opens the recharge-info page through the "/app/webPage/web" route. The web title is
         * turned off and the slide-left transition is used.
         */
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_web_title_need", false)
            bundle.putString(
                "bundle_key_4_web_url",
                "https://h5.wallet.example/fep/app/hertz/hertz-wallet/index.html?_ui_mode=2&closePage=1#/reachargeInfo"
            )

            ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(
                PaymentResources.anim.bbc_push_left_in,
                PaymentResources.anim.bbc_push_left_out
            ).navigation()
        }
    }

    /**
     * Same route, flags and transition as RechargeInfoSpan, but the target url is supplied by the
     * caller.
     */
    private class WebLinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putBoolean("bundle_key_4_web_title_need", false)
            bundle.putString("bundle_key_4_web_url", url)

            ARouter.getInstance().build("/app/webPage/web").with(bundle).withTransition(
                PaymentResources.anim.bbc_push_left_in,
                PaymentResources.anim.bbc_push_left_out
            ).navigation()
        }
    }
}
