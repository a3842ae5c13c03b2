/*
 * On a failed profile edit, clears the view model's shared edit result so observers receive null.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class ProfileEditErrorHandler(private val viewModel: HomeProfileParentViewModel) :
    ((ResponseThrowable) -> Unit) {

    override fun invoke(it: ResponseThrowable) {
        // The error details are discarded.
        viewModel.editProfileData.postValue(null)
    }


}
