/*
 * Exposes nickname fetching and nickname checking to the UI. Each public method runs a repository
 * call through launchData without a loading indicator and posts the result to its own LiveData. On
 * failure it builds a fresh VchatResponse that carries only the error code and message, so
 * observers get one value type for success and error. The repository is created in createModel and
 * read back by casting model.
 */
package com.meldatra.login.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meldatra.login.repository.LoginNewRepository

class PersonalDataViewModel(application: Application) : BaseViewModel<LoginNewRepository>(application) {
    val nickNameResultData: MutableLiveData<VchatResponse<String>> by lazy { MutableLiveData<VchatResponse<String>>() }
    val checkNickNameResultData: MutableLiveData<VchatResponse<Any>> by lazy { MutableLiveData<VchatResponse<Any>>() }

    override fun createModel(): LoginNewRepository {
        return createRepository()
    }

    /**
     * Casts the base class's model back to the concrete type, which relies on createModel having
     * returned a LoginNewRepository.
     */
    private val repository: LoginNewRepository
        get() {
            return model as LoginNewRepository
        }

    protected fun createRepository(): LoginNewRepository {
        return LoginNewRepository();

    }

    fun getNickName(params: Map<String, String>) =
        launchData(isShowLoading = false) {
            // The read-only map is copied into a HashMap with nullable values, which is the type
            // this repository call takes.
            val result = repository.getNickName(HashMap<String, String?>(params));
            result.onSuccess {
                nickNameResultData.postValue(it);
            }
            result.onError {
                val response = VchatResponse<String>();
                response.ec = it.code;
                response.em = it.errMsg;
                nickNameResultData.postValue(response);
            }
        }

    fun checkNickName(params: Map<String, String>) =
        launchData(isShowLoading = false) {
            // toMutableMap makes a new map, so the caller's map is never handed to the repository.
            val result = repository.checkNickName(params.toMutableMap());
            result.onSuccess {
                checkNickNameResultData.postValue(it);
            }
            result.onError {
                val response = VchatResponse<Any>();
                response.ec = it.code;
                response.em = it.errMsg;
                checkNickNameResultData.postValue(response);
            }
        }
}
