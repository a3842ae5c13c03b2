/*
 * Runs the three certification requests through the repository inside launchData and publishes
 * each reply on its own LiveData for the screen to observe. A success posts the response's data,
 * and a failure posts null, so observers must treat null as failure. Start and end failures also
 * show a toast, while a failed guild bind query shows nothing. The calls share no state, and the
 * code needs no order among them.
 */
package com.talvetra.vchat.module.payment.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.module.payment.repository.CertificationRepository
import com.talvetra.vchat.satistics.log.ChangeBirthdayLog

class CertificationFillByModifyBirthdayAndSexViewModel(application: Application) :
    BaseViewModel<CertificationRepository>(application) {

    // The model built by createModel(), seen as the certification repository
    private val repository: CertificationRepository
        get() = model as CertificationRepository

    val startLiveData: MutableLiveData<CertificationStartResponse> by lazy { MutableLiveData() }

    val endLiveData: MutableLiveData<CertificationEndResponse> by lazy { MutableLiveData() }

    val guildBindLiveData: MutableLiveData<CertificationGuildBindResponse> by lazy { MutableLiveData() }

    override fun createModel(): CertificationRepository {
        return CertificationRepository()
    }

    fun startCertification(
        number: String?,
        name: String?,
        source: String,
        metaInfo: String
    ) = launchData {
        val result = repository.startCertification(
            number,
            name,
            source,
            metaInfo
        )
        result.onSuccess {
            startLiveData.postValue(it.data)
        }
        // The null is posted before any toast, so observers learn of the failure even when errMsg
        // is empty and no toast appears.
        result.onError {
            startLiveData.postValue(null)
            if(!TextUtils.isEmpty(it.errMsg)){
                ChangeBirthdayLog.onlyoneToastShow(it.errMsg)
            }
        }
    }

    fun endCertification(bizid: String?, source: String) = launchData {
        val result = repository.endCertification(bizid, source)
        result.onSuccess {
            endLiveData.postValue(it.data)
        }
        result.onError {
            // An empty server message falls back to a fixed local text shown through ToastUtil,
            // and a non-empty one goes through ChangeBirthdayLog.
            if(TextUtils.isEmpty(it.errMsg)){
                ToastUtil.show("实名信息不符，解绑失败")
            }else {
                ChangeBirthdayLog.unboundFailToastShow(it.errMsg)
            }

            // Unlike startCertification, null is posted here after the toast.
            endLiveData.postValue(null)
        }
    }


    fun getCertificationGuildAccountBindStatus() = launchData {
        val result = repository.getCertificationGuildAccountBindStatus()
        result.onSuccess {
            guildBindLiveData.postValue(it.data)
        }
        // No message is shown for this failure, and only the null reaches observers.
        result.onError {
            guildBindLiveData.postValue(null)
        }
    }

}
