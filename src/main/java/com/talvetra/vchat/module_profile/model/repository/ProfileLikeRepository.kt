/*
 * Forwards each request to the matching ProfileService call and returns its VchatResponse
 * unchanged. Nothing here catches errors or switches dispatcher, so any exception from the service
 * reaches the caller.
 */
package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_profile.api.response.FavorableListResponse
import com.talvetra.vchat.module_profile.api.response.UserInfoLikeResponse
import com.talvetra.vchat.module_profile.api.response.VoiceLikedEntity
import com.talvetra.vchat.module_profile.api.service.ProfileService

class ProfileLikeRepository: MvvmKt() {

    /**
     * Created through ServiceLocator on first access, then reused for every later call on this
     * instance.
     */
    private val profileService: ProfileService by lazy {
        ServiceLocator.instance.createDefaultService(ProfileService::class.java)
    }

    private fun getApiService(): ProfileService {
        return profileService
    }

    /**
     * A null page or pageSize is passed through unchanged.
     */
    suspend fun fetchFavorableList(page: Int?, pageSize: Int?) : VchatResponse<FavorableListResponse> {
        return getApiService().getFavorableList(page, pageSize)
    }

    suspend fun fetchUserInfoLike(userId: String) :VchatResponse<UserInfoLikeResponse> {
        return getApiService().getUserLikeInfo(userId)
    }

    suspend fun fetchVoiceLiked( userId:String,  unLike: String) : VchatResponse<VoiceLikedEntity>{
        return getApiService().likeSonic(userId, unLike)
    }
}
