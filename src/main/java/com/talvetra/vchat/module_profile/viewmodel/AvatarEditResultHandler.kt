/*
 * Success callback for an avatar edit request: it shows any server message as a toast, then
 * publishes the returned profile data to the view model.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.text.TextUtils
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil

// 修改头像成功的处理函数
internal class AvatarEditResultHandler(
    private val viewModel: HomeProfileParentViewModel
) : Function1<VchatResponse<ProfileEditResponse>, Unit> {

    override fun invoke(response: VchatResponse<ProfileEditResponse>) {
        // The toast is skipped when em is null or empty, but the data is posted either way.
        if (!TextUtils.isEmpty(response.em)) {
            ToastUtil.showToast(response.em)
        }
        this.viewModel.editProfileData.postValue(response.data)
    }

}
