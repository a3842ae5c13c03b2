/*
 * Asks the repository to run bindPhoneChangeCount for a phone, country and type inside the view
 * model's coroutine scope, and publishes the successful response data to resultLiveData for
 * observers. Failures produce a toast instead of a value.
 */
package com.talvetra.vchat.activity.setting

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.framework.util.ToastUtil
import kotlinx.coroutines.launch

class AccountSettingViewModel(application: Application) : BaseViewModel<SettingRepository>(application) {

    /**
     * Created lazily on first access and only set on success, so observers see nothing after a
     * failed call.
     */
    val resultLiveData by lazy {
        MutableLiveData<SendMsgResponse>()
    }

    override fun createModel(): SettingRepository {
        return SettingRepository()
    }

    fun changeCount(phone: String, country: String, type: String) {
        viewModelScope.launch {
            val result = model.bindPhoneChangeCount(phone, country, type)
            result.onSuccess {
                resultLiveData.value = it.data
            }
            // Business errors show the server's own message; any other failure shows a generic
            // retry-later network message.
            result.onError(false) {
                if (it.isBusinessErr) {
                    ToastUtil.show(it.errMsg)
                } else {
                    ToastUtil.show("网络错误，请重试")
                }
            }
        }
    }
}
