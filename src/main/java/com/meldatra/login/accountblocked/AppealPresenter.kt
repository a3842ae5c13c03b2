/*
 * Sends the appeal check and submit requests and routes their results to the view. Each method
 * takes a Flowable from the model and subscribes it with an observer built for the current view.
 * Each observer passes the data on to the view when the response is OK and carries data. Otherwise
 * it shows the server's message as a toast.
 */
package com.meldatra.login.accountblocked

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.AppealCheckResponse
import com.meldatra.login.bean.AppealSubmitResponse

class AppealPresenter : AppealContract.AppealPresenter<AppealRemoteDataSource>() {

  fun checkAppeal(params: Map<String, String>) {
    subscribe(getModel().checkAppeal(params), CheckObserver(getView()))
  }

  fun submitAppeal(params: Map<String, String>) {
    subscribe(getModel().submitAppeal(params), SubmitObserver(getView()))
  }

  inner class CheckObserver(view: AppealContract.AppealView) :
      BaseSubscriber<VchatResponse<AppealCheckResponse>>(view, true) {
    override fun onSuccess(result: VchatResponse<AppealCheckResponse>) {
      if (result.isOk && result.data != null) {
        this@AppealPresenter.getView().onCheckResult(result.data)
      } else if (!TextUtils.isEmpty(result.em)) {
        ToastUtil.show(result.em)
      }
    }
  }

  inner class SubmitObserver(view: AppealContract.AppealView) :
      BaseSubscriber<VchatResponse<AppealSubmitResponse>>(view, true) {
    override fun onSuccess(result: VchatResponse<AppealSubmitResponse>) {
      if (result.isOk && result.data != null) {
        this@AppealPresenter.getView().onSubmitResult(result.data)
      } else if (!TextUtils.isEmpty(result.em)) {
        ToastUtil.show(result.em)
      }
    }
  }
}
