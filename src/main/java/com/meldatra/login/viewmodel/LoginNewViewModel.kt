/*
 * Runs each login-related request through the repository inside launchData and hands the outcome
 * to the UI through a matching LiveData. Each field is created lazily on first access. Results are
 * delivered with postValue, so they can be posted from the coroutine that launchData starts. On
 * failure, most methods post a new VchatResponse that copies the error's code and message, so one
 * observer receives both outcomes and tells them apart by ec and em. sendMsg and accountBindPhone
 * instead post only the payload, or null on error.
 */
package com.meldatra.login.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthBindResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse
import com.meldatra.login.repository.LoginNewRepository

class LoginNewViewModel(application: Application) : BaseViewModel<LoginNewRepository>(application) {
    val qqLoginLiveData by lazy {
        MutableLiveData<VchatResponse<LoginResponse>>()
    }
    val wxLoginLiveData by lazy {
        MutableLiveData<VchatResponse<LoginResponse>>()
    }
    val oneKeyAuthLoginLiveData by lazy {
        MutableLiveData<VchatResponse<OneKeyAuthLoginResponse>>()
    }
    val oneKeyAuthBindLiveData by lazy {
        MutableLiveData<VchatResponse<OneKeyAuthBindResponse>>()
    }
    val configLiveData by lazy {
        MutableLiveData<String>()
    }

    val sendMsgLiveData by lazy {
        MutableLiveData<VchatResponse<SendMsgResponse?>>()
    }
    val sendMsgDataLiveData by lazy {
        MutableLiveData<SendMsgResponse>()
    }
    val verifyMsgLiveData by lazy {
        MutableLiveData<VerifyMsgResponse>()
    }
    val verifyMsgCodeLiveData by lazy {
        MutableLiveData<VchatResponse<LoginResponse>>()
    }

    /**
     * Casts the base class's model to the concrete repository; this holds because createModel
     * returns a LoginNewRepository.
     */
    private fun getRepository(): LoginNewRepository {
        return model as LoginNewRepository
    }

    /**
     * The base class obtains its model here, and every request method reaches it through
     * getRepository.
     */
    override fun createModel(): LoginNewRepository {
        return createRepository()
    }

    protected fun createRepository(): LoginNewRepository {
        return LoginNewRepository()
    }

    /**
     * Passes isShowLoading = false to launchData, as the QQ, WeChat, code-verification, one-key
     * and config calls do; sendMsg, checkMsg and accountBindPhone use launchData's default
     * instead.
     */
    fun qqLogin(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().qqLogin(params).apply {
            onSuccess {
                qqLoginLiveData.postValue(it)
            }
            onError {
                qqLoginLiveData.postValue(VchatResponse<LoginResponse>().apply {
                    ec = it.code
                    em = it.errMsg
                })
            }
        }
    }

    fun wxLogin(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().wxLogin(params).apply {
            onSuccess {
                wxLoginLiveData.postValue(it)
            }
            onError {
                wxLoginLiveData.postValue(VchatResponse<LoginResponse>().apply {
                    ec = it.code
                    em = it.errMsg
                })
            }
        }
    }

    /**
     * Posts only the unwrapped data to sendMsgDataLiveData, so an observer sees null on error and
     * never the error code or message.
     */
    fun sendMsg(params: MutableMap<String, String>) = launchData {
        getRepository().sendMsg(params).apply {
            onSuccess {
                sendMsgDataLiveData.postValue(it.data)
            }
            onError {
                sendMsgDataLiveData.postValue(null)
            }
        }
    }

    /**
     * checkMsg reports through sendMsgLiveData rather than a field of its own, and it is the only
     * method that calls onError with false.
     */
    fun checkMsg(params: MutableMap<String, String>) = launchData {
        getRepository().checkMsg(params).apply {
            onSuccess {
                sendMsgLiveData.postValue(it)
            }
            onError(false) {
                sendMsgLiveData.postValue(VchatResponse<SendMsgResponse?>().apply {
                    ec = it.code
                    em = it.errMsg
                })
            }
        }
    }

    /**
     * Failures carry otherEm as well as ec and em, because this is the only method that copies
     * otherMsg into the response.
     */
    fun verifyMsgCode(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().verifyMsgCode(params).apply {
            onSuccess {
                verifyMsgCodeLiveData.postValue(it)
            }
            onError {
                verifyMsgCodeLiveData.postValue(VchatResponse<LoginResponse>().apply {
                    ec = it.code
                    em = it.errMsg
                    otherEm = it.otherMsg
                })
            }
        }
    }

    /**
     * Publishes to verifyMsgLiveData: the unwrapped data on success and null on failure, with no
     * error details.
     */
    fun accountBindPhone(params: MutableMap<String, String>) = launchData {
        getRepository().accountBindPhone(params).apply {
            onSuccess {
                verifyMsgLiveData.postValue(it.data)
            }
            onError {
                verifyMsgLiveData.postValue(null)
            }
        }
    }

    /**
     * 统一登录-一键登录
     */
    fun oneKeyAuthLogin(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().oneKeyAuthLogin(params).apply {
            onSuccess {
                oneKeyAuthLoginLiveData.postValue(it)
            }
            onError {
                oneKeyAuthLoginLiveData.postValue(VchatResponse<OneKeyAuthLoginResponse>().apply {
                    ec = it.code
                    em = it.errMsg
                })
            }
        }
    }

    /**
     * 统一登录-绑定
     */
    fun oneKeyAuthBind(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().oneKeyAuthBind(params).apply {
            onSuccess {
                oneKeyAuthBindLiveData.postValue(it)
            }
            onError {
                oneKeyAuthBindLiveData.postValue(VchatResponse<OneKeyAuthBindResponse>().apply {
                    ec = it.code
                    em = it.errMsg
                })
            }
        }
    }

    /**
     * Posts whatever getConfig returns straight to configLiveData, with no onSuccess or onError
     * branching.
     */
    fun getConfig(params: MutableMap<String, String>) = launchData(isShowLoading = false) {
        getRepository().getConfig(params)
                .also { configLiveData.postValue(it) }
    }
}
