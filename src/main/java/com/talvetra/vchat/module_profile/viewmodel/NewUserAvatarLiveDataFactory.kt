/*
 * Factory function object producing empty LiveData for new-user avatar responses.
 */
package com.talvetra.vchat.module_profile.viewmodel

import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo

object NewUserAvatarLiveDataFactory :
    (() -> MutableLiveData<VchatResponse<NewUserAvatarInfo>>) {
    /**
     * Each call yields a distinct holder that has no value until one is set or posted.
     */
    override fun invoke(): MutableLiveData<VchatResponse<NewUserAvatarInfo>> {
        return MutableLiveData<VchatResponse<NewUserAvatarInfo>>()
    }
}
