/*
 * Starts a purchase of a product and passes the server's reply to ThirdPayUtil.handleResponse. The
 * balance pay type uses doExchange on walletApi, and every other pay type uses doRecharge on
 * balanceApi; a missing network shows a toast, and an empty product id does nothing. Both
 * observers attach the caller's tag to the inner payload before handing off. When a balance
 * purchase succeeds at both envelope levels, a signAfter request follows through rechargeApi, and
 * its reply produces no visible effect.
 */
package com.talvetra.vchat.module.payment.presenter

import android.app.Activity
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.mvp.MvpView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.PayMethodType
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.ThirdPayUtil
import com.talvetra.vchat.module.payment.api.PaymentApi
import com.talvetra.vchat.module.payment.api.response.VchatCommonPayResponse
import com.talvetra.vchat.module.payment.entity.PayProductTag
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VchatPayPresenter : BasePresenter<MvpView>() {
  /**
   * Each of the three cached services is created on first getter access; they come from identical
   * calls, so the getter used only decides which cached instance serves the request.
   */
  private var mRechargeApi: PaymentApi? = null
  private var mWalletApi: PaymentApi? = null
  private var mBalanceApi: PaymentApi? = null
  private val balanceApi: PaymentApi
    private get() {
      if (mBalanceApi == null) {
        mBalanceApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
      }
      return mBalanceApi!!
    }
  private val rechargeApi: PaymentApi
    private get() {
      if (mRechargeApi == null) {
        mRechargeApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
      }
      return mRechargeApi!!
    }
  private val walletApi: PaymentApi
    private get() {
      if (mWalletApi == null) {
        mWalletApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
      }
      return mWalletApi!!
    }

  fun pay(productId: String?, payType: Int, chargeChannel: Int, activity: Activity?, tag: PayProductTag?) {
    if (DeviceInfo.isNetworkAvailable()) {
      // A null or empty productId sends no request and gives no toast or callback.
      if (!TextUtils.isEmpty(productId)) {
        if (PayMethodType.VCHAT_BALANCE_RECHARGE.type == payType) {
          // 余额支付
          payWithBalance(walletApi, productId, chargeChannel, tag, payType, activity)
        } else {
          // chargeChannel is not sent on this path; only productId and payType go to the server.
          balanceApi.doRecharge(productId, payType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PayCallbackObserver(tag, payType, activity))
        }
      }
    } else {
      ToastUtil.showToast(
          DeviceInfo.getString2(R.string.bbc_msg_error_network)
      )
    }
  }

  /**
   * 余额支付
   */
  private fun payWithBalance(
      walletApi: PaymentApi,
      productId: String?,
      chargeChannel: Int,
      tag: PayProductTag?,
      payType: Int,
      activity: Activity?
  ) {
    // PayResultObserver receives payType as its channel, and that value is what ThirdPayUtil gets
    // later.
    walletApi.doExchange(productId, chargeChannel, 1)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(PayResultObserver(tag, payType, activity, this))
  }

  /**
   * Errors are only logged, so a failed request reaches neither the view nor ThirdPayUtil.
   */
  internal class PayCallbackObserver(private val tag: PayProductTag?, private val payType: Int, private val activity: Activity?) : Observer<Any?> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(o: Any) {
      onPayResponse(o as VchatResponse<VchatResponse<VchatCommonPayResponse>>)
    }

    override fun onError(e: Throwable) {
      VLog.info("vchatWxPay", e.message)
    }

    override fun onComplete() {}

    private fun onPayResponse(response: VchatResponse<VchatResponse<VchatCommonPayResponse>>) {
      // The tag is set only when both ddata and data are present; otherwise it is skipped and the
      // response is still handed on.
      val data = response.ddata?.data
      data?.leftTopTag = tag
      ThirdPayUtil.handleResponse(response, payType, activity)
    }

  }

  /**
   * Holds the presenter only to reach its lazily created rechargeApi after a successful purchase.
   */
  internal class PayResultObserver(private val tag: PayProductTag?, private val channel: Int, private val activity: Activity?, private val presenter: VchatPayPresenter) :
      Observer<Any?> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(o: Any) {
      onPayResponse(o as VchatResponse<VchatResponse<VchatCommonPayResponse>>)
    }

    override fun onError(e: Throwable) {
      VLog.info("vchatWxPay", e.message)
    }

    override fun onComplete() {}

    private fun onPayResponse(response: VchatResponse<VchatResponse<VchatCommonPayResponse>>) {
      val data = response.ddata?.data
      data?.leftTopTag = tag
      ThirdPayUtil.handleResponse(response, channel, activity)
      // handleResponse has already run whatever the result; the follow-up request is sent only
      // when the outer envelope is ok and the inner ddata is non-null and ok.
      if (response.isOk) {
        if (response.ddata != null && response.ddata.isOk) {
          val rechargeApi = presenter.rechargeApi
          rechargeApi.signAfter.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshObserver())
        }
      }
    }

    /**
     * signAfter's outcome, success or error, is received here and produces no effect.
     */
    internal class RefreshObserver : Observer<Any?> {
      override fun onSubscribe(d: Disposable) {}
      override fun onNext(o: Any) {
        onRefreshResponse(o as VchatResponse<Any>)
      }

      override fun onError(e: Throwable) {}
      override fun onComplete() {}
      private fun onRefreshResponse(response: VchatResponse<Any>) {}
    }
  }
}
