package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_profile.api.response.FriendsListResponse
import com.talvetra.vchat.module_profile.api.service.ProfileService
import kotlinx.coroutines.bc_2

class FriendsListRepository : MvvmKt() {

    /**
     * The service is created lazily once per repository instance.
     */
    private val apiService: ProfileService by lazy {
        ServiceLocator.instance.createDefaultService(ProfileService::class.java)
    }

    private fun getApiService(): ProfileService {
        return apiService
    }


    /**
     * Unlike ProfileLikeRepository, this wraps the call in a ResponseResult. It runs in the
     * context given by bc_2.c(). Null index or count is passed through unchanged.
     */
    suspend fun getFriendLists(index: Int?, count: Int?): ResponseResult<VchatResponse<FriendsListResponse>> {

        return withContextSafeResult(bc_2.c()) {
            getApiService().getFriendsList(index, count)
        }
    }
}
