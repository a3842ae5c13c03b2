package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

// 邀请加为好友失败的处理函数
internal class InviteFollowErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        // Posting null tells removeFollowerData observers that the request failed.
        this.viewModel.removeFollowerData.postValue(null)
    }

}
