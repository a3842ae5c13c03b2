/*
 * Loads the intimacy best-friend page for friendId through HomeProfileRepository and publishes the
 * outcome on intimacyListLiveData. Callers set friendId, then call launchGetIntimacyPage. On
 * success the entity's data is posted; on a reported error any message is toasted and null is
 * posted.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyListEntity
import com.talvetra.vchat.module_profile.model.repository.HomeProfileRepository

class NewIntimacyFriendViewModel(application: Application) : BaseViewModel<HomeProfileRepository>(application) {

    val intimacyListLiveData by lazy {
        MutableLiveData<IntimacyListEntity>()
    }

    /**
     * Cast holds only because createRepository supplies a HomeProfileRepository as model.
     */
    private val intimacyRepository: HomeProfileRepository
        get() = model

    var friendId: String? = null

    var needRefresh = false

    override fun createModel(): HomeProfileRepository {
        return HomeProfileRepository()
    }

    /**
     * The refresh flag only decides whether launchData shows the loading indicator; the same
     * request is made either way.
     */
    fun launchGetIntimacyPage(refresh: Boolean) = launchData(isShowLoading = refresh) {
        try {
            // A null friendId is sent as an empty string rather than skipping the request.
            val result = intimacyRepository.intimacyBestFriendPage(friendId ?: "")
            result.onError {
                if (!TextUtils.isEmpty(it.errMsg)) {
                    ToastUtil.show(it.errMsg)
                }
                // Observers receive null on a reported failure and must handle it.
                intimacyListLiveData.postValue(null)
            }
            result.onSuccess {
                intimacyListLiveData.postValue(it.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
