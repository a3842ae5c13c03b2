/*
 * Fetches pages of received gifts from ProfileRepository and posts each whole response to
 * giftReceiveLiveData, or shows the error message as a toast and posts null on failure. The
 * loading, pageIndex and hasMore fields are left for callers to manage, since giftReceiveList
 * takes size and index as arguments and changes none of them.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.GiftReceiveResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository

class GiftReceiveListViewModel(application: Application) : BaseViewModel<ProfileRepository>(application) {
    override fun createModel() = ProfileRepository()

    var loading: Boolean = false

    // 当前页数
    var pageIndex: Int = 0

    // 是否还有更多数据
    var hasMore: Boolean = true

    val giftReceiveLiveData by lazy { MutableLiveData<VchatResponse<GiftReceiveResponse>>() }

    companion object {
        /**
         * Fixed page size of 20, read through getPageSize() by callers.
         */
        private val PAGE_SIZE = 20
        fun getPageSize() = PAGE_SIZE
    }

    /**
     * 礼物列表
     */

    fun giftReceiveList(size: Int, index: Int) {
        launchOnlyresult({
            // Arguments go as (index, size), the reverse of this method's (size, index) parameter
            // order.
            model.getMyReceivedGifts(index, size)
        }, success = {
            giftReceiveLiveData.postValue(it)
        }, error = {
            ToastUtil.showToast(it.errMsg.toString())
            giftReceiveLiveData.postValue(null)
        })
    }

}
