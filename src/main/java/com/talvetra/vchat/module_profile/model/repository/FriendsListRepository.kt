package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_profile.api.response.FriendsListResponse
import com.talvetra.vchat.module_profile.api.service.ProfileService
import kotlinx.coroutines.Dispatchers

class FriendsListRepository : MvvmKt() {

    /**
     * The service is created lazily once per repository instance.
     */
    private val profileService: ProfileService by lazy {
        ServiceLocator.instance.createDefaultService(ProfileService::class.java)
    }

    private fun getApiService(): ProfileService {
        return profileService
    }


    /**
     * Unlike ProfileLikeRepository, this wraps the call in a ResponseResult. It runs in the
     * context given by Dispatchers.IO. Null index or count is passed through unchanged.
     */
    suspend fun getFriendLists(index: Int?, count: Int?): ResponseResult<VchatResponse<FriendsListResponse>> {

        return withContextSafeResult(Dispatchers.IO) {
            getApiService().getFriendsList(index, count)
        }
    }
}
