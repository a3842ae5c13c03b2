/*
 * Loads two product lists from the payment API and hands the results to the view. Each load checks
 * the network first; when offline it only shows a toast and sends no request. Requests run on the
 * io scheduler and their results arrive on the main thread. onSubscribe shows loading, and both
 * the response handler and onComplete call onLoadingFinished. Exchange responses are two envelopes
 * deep, and a decryption failure starts a config resync; pay-product responses go to the view
 * whole, together with the caller's clearTextMode.
 */
package com.talvetra.vchat.module.payment.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.api.PaymentApi
import com.talvetra.vchat.module.payment.api.response.ExchangeProductResponse
import com.talvetra.vchat.module.payment.api.response.PayProductResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PayProductPresenterV2 : BasePresenter<PayProductView2>() {
  /**
   * Filled on first access through the payApi getter and reused after that; mProductApi is filled
   * the same way by productApi, so each getter keeps its own instance.
   */
  private var mPayApi: PaymentApi? = null
  private var mProductApi: PaymentApi? = null
  private val payApi: PaymentApi
    get() {
      if (mPayApi == null) {
        mPayApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
      }
      return mPayApi!!
    }
  private val productApi: PaymentApi
    get() {
      if (mProductApi == null) {
        mProductApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
      }
      return mProductApi!!
    }

  fun loadProducts() {
    if (DeviceInfo.isNetworkAvailable()) {
      productApi.exchangeProductList.doOnSubscribe(Consumer {
        this.onExchangeSubscribe(
            it
        )
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<Any?> {
            override fun onSubscribe(d: Disposable) {
              getView()?.showLoading()
            }

            override fun onNext(o: Any) {
              handleExchangeResponse(o as VchatResponse<VchatResponse<ExchangeProductResponse?>?>)
            }

            // The view gets a null result so it can clear what it shows. onLoadingFinished is
            // called on every terminal path, both error and completion.
            override fun onError(e: Throwable) {
              getView()?.onExchangeResult(null)
              getView()?.showError("服务器错误")
              getView()?.onLoadingFinished()
            }

            override fun onComplete() {
              getView()?.onLoadingFinished()
            }
          })
    } else {
      // Offline: only a toast; the view gets no loading state and no result callback.
      ToastUtil.showToast(DeviceInfo.getString2(R.string.bbc_msg_error_network))
    }
  }

  fun requestPay(clearTextMode: Boolean?, from: String?) {
    if (DeviceInfo.isNetworkAvailable()) {
      // from goes to the request; clearTextMode is never sent and is only passed back to the view
      // with the result.
      payApi.getRechargeProducts(from).doOnSubscribe(Consumer {
        this.onPaySubscribe(
            it
        )
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<Any?> {
            override fun onSubscribe(d: Disposable) {
              getView()?.showLoading()
            }

            override fun onNext(o: Any) {
              handlePayResponse(o as VchatResponse<PayProductResponse?>, clearTextMode)
            }

            // Unlike loadProducts, no null result is pushed here, so the view keeps whatever
            // products it already showed.
            override fun onError(e: Throwable) {
              getView()?.showError("服务器错误")
              getView()?.onLoadingFinished()
            }

            override fun onComplete() {
              getView()?.onLoadingFinished()
            }
          })
    } else {
      ToastUtil.showToast(DeviceInfo.getString2(R.string.bbc_msg_error_network))
    }
  }

  private fun onPaySubscribe(d: Disposable) {}
  private fun onExchangeSubscribe(d: Disposable) {}

  private fun handleExchangeResponse(response: VchatResponse<VchatResponse<ExchangeProductResponse?>?>) {
    // Loading ends before the result is inspected; on success onComplete calls onLoadingFinished
    // again, so the view sees it twice.
    getView()?.onLoadingFinished()
    // The outer envelope must be ok and carry ddata, and the inner ddata then has its own isOk and
    // em; for example, outer ok with inner not ok and em "x" shows a toast "x", and
    // onExchangeResult is not called.
    if (response.isOk && response.ddata != null) {
      val ddata = response.ddata
      if (ddata != null) {
        if (ddata.isOk) {
          getView()?.onExchangeResult(ddata.data)
        } else {
          if (!TextUtils.isEmpty(ddata.em)) {
            ToastUtil.showToast(ddata.em)
          }
        }
      } else {
        getView()?.showError(
            DeviceInfo.getString2(R.string.bbc_msg_error_data_parse)
        )
      }
    } else {
      // 解密失败时重新同步配置
      if (response.ec == 400401 || (response.ec != 0 && "解密失败" == response.em)) {
        ConfigSyncManager.getInstance().start()
        if (!TextUtils.isEmpty(response.em)) {
          getView()?.showError(response.em)
        }
      } else {
        if (!TextUtils.isEmpty(response.em)) {
          getView()?.showError(response.em)
        }
      }
    }
  }

  private fun handlePayResponse(response: VchatResponse<PayProductResponse?>, clearTextMode: Boolean?) {
    getView()?.onLoadingFinished()
    if (response.isOk && response.data != null) {
      val data = response.data
      if (data != null) {
        if (response.isOk) {
          // The view gets the whole response rather than the extracted data, so it reads the
          // payload itself.
          getView()?.onPayProductsLoaded(response, clearTextMode)
        } else {
          if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
          }
        }
      } else {
        getView()?.showError(
            DeviceInfo.getString2(R.string.bbc_msg_error_data_parse)
        )
      }
    } else {
      // With an empty em no message is shown at all, so even code 405 reaches onRequestStart in
      // that case.
      if (!TextUtils.isEmpty(response.em)) {
        // Code 405 goes to showErrorDialog and returns early, so onRequestStart is skipped for it
        // alone.
        if (response.ec == 405) {
          getView()?.showErrorDialog(response.em)
          return
        } else {
          getView()?.showError(response.em)
        }
      }
      getView()?.onRequestStart()
    }
  }
}
