/*
 * After a profile edit response, toasts any server message, then publishes the payload to the view
 * model's edit result.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil

class ProfileEditSuccessHandler(private val viewModel: HomeProfileParentViewModel) :
    ((VchatResponse<ProfileEditResponse>) -> Unit) {
    override fun invoke(it: VchatResponse<ProfileEditResponse>) {
        if (!it.em.isNullOrEmpty()) {
            ToastUtil.showToast(it.em)
        }
        // Data may be null, which observers also receive from the error path.
        viewModel.editProfileData.postValue(it.data)
    }

}
