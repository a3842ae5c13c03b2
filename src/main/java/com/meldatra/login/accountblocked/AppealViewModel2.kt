/*
 * Submits an appeal in MVVM style. submitAppeal runs the model's request through launchOnlyresult
 * with loading and error toasts turned on. It then posts the whole response, not only its data, to
 * appealResult for observers.
 */
package com.meldatra.login.accountblocked

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.bean.AppealSubmitResponse

class AppealViewModel2(application: Application) : BaseViewModel<AppealViewModel>(application) {
  val appealResult: MutableLiveData<VchatResponse<AppealSubmitResponse>> by lazy {
    MutableLiveData<VchatResponse<AppealSubmitResponse>>()
  }

  override fun createModel(): AppealViewModel = createAppealModel()

  protected fun createAppealModel(): AppealViewModel = AppealViewModel()

  fun submitAppeal(params: Map<String, String>?) {
    // A null map makes no request and posts nothing, so observers of appealResult see no change.
    if (params == null) return

    launchOnlyresult(
        { model.submitAppeal(params) },
        { appealResult.postValue(it) },
        isShowErrorToast = true,
        isShowLoading = true)
  }
}
