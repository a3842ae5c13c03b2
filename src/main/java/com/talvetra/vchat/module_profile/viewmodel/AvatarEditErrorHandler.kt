/*
 * Failure callback for an avatar edit request; it ignores the error details.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

// 修改头像失败的处理函数
internal class AvatarEditErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        // Posting null tells observers of editProfileData that the edit produced no profile data.
        this.viewModel.editProfileData.postValue(null)
    }

}
