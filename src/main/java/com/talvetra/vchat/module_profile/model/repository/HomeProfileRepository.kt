/*
 * Wraps the profile screen's server actions in suspend functions, one per request. Each method
 * forwards its arguments unchanged to a ProfileApi service that is created on first use through
 * ServiceLocator. Most methods run the call through withContextSafeResult on Dispatchers.IO and
 * return a ResponseResult that wraps a VchatResponse payload. getUserRoles and queryRelation call
 * the service directly instead. The class declares no state beyond the service handle, so the
 * methods can be called in any order.
 */
package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyListEntity
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody

class HomeProfileRepository : MvvmKt() {

    /**
     * Kotlin's default lazy is synchronized, so the service is built once per repository on first
     * access rather than at construction.
     */
    private val apiLazy = lazy {
        ServiceLocator.instance.createDefaultService(ProfileApi::class.java)
    }

    /**
     * Every method reads the service through this getter, so whichever method runs first triggers
     * its creation.
     */
    private val api get() = apiLazy.value
    /**
     * 拉取主页聚合数据。
     */
    suspend fun getUserProfileHomePage(
        remoteId: String, visit: Int, source: String
    ): ResponseResult<VchatResponse<NewUserProfile>> {
        // The service takes the arguments in a different order from this method: source goes
        // second and visit last. Keep this mapping if either signature changes.
        return withContextSafeResult(Dispatchers.IO) {
            api.getHomepageProfile(remoteId, source, visit)

        }
    }

    suspend fun intimacyBestFriendPage(
        remoteId: String
    ): ResponseResult<VchatResponse<IntimacyListEntity>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getIntimacyBestFriends(remoteId)
        }
    }

    suspend fun userStudentRelease(teacherId: String): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.releaseStudent(teacherId)
        }
    }

    suspend fun userTeacherRelease(studentId: String): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.releaseTeacher(studentId)
        }
    }

    /**
     * index and count go straight through as the paging arguments, with no bounds checked here.
     */
    suspend fun getFeedTimeline(index: Int, count: Int, remoteId: String): ResponseResult<VchatResponse<FeedListResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getTimelineFeeds(index, count, remoteId)
        }
    }

    suspend fun oldBackFlowHome(): ResponseResult<VchatResponse<OldFriendBackInfo>> {
        return withContextSafeResult(Dispatchers.IO) {
          api.getOldFriendBackAlert()
        }
    }

    suspend fun addToBlackList(remoteId: String): ResponseResult<VchatResponse<AddBlackListResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
          api.addBlock(remoteId)
        }
    }

    suspend fun removeFromBlackList(remoteId: String): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
         api.removeBlock(remoteId)
        }
    }

    /**
     * All five strings are passed through in order. roomId, traceId and scene are not checked, so
     * empty values reach the service as they are.
     */
    suspend fun followToggle(remoteId: String, roomId: String, source: String, traceId: String, scene: String): ResponseResult<VchatResponse<FollowToggleResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.toggleFollow(remoteId, roomId, source, traceId, scene)
        }
    }

    suspend fun inviteFollowCheck(remoteId: String, source: String): ResponseResult<VchatResponse<MessageCheckSendResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
         api.checkInviteSend(remoteId, source)
        }
    }

    suspend fun directInviteFollow(remoteId: String, source: String): ResponseResult<VchatResponse<Any>> {
        return withContextSafeResult(Dispatchers.IO) {
          api.inviteFollow(remoteId, source)
        }
    }

    /**
     * No field is validated or defaulted here. Nulls reach editUserProfile unchanged, in the same
     * order as these parameters, and the avatar is forwarded as the raw RequestBody it arrives as.
     */
    suspend fun editProfile(
        birthday: String?,
        name: String?,
        sex: String?,
        sign: String?,
        city:String?,
        type: String?,
        avatarGuid:String?,
        avatar: RequestBody?
    ): ResponseResult<VchatResponse<ProfileEditResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.editUserProfile(birthday, name, sex, sign,city, type,avatarGuid, avatar)
        }
    }

    suspend fun removeFollower(remotedId: String): ResponseResult<VchatResponse<FollowToggleResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.removeFollower(remotedId)
        }
    }

    /**
     * This call is not wrapped in withContextSafeResult and has no dispatcher switch, so it runs
     * in the caller's coroutine context. It returns whatever getUserRoles returns.
     */
    suspend fun getUserRoles(userId: String) = api.getUserRoles(userId)

    /**
     * The return type is inferred from withContextSafeResult wrapping the heatUpIntimacy call.
     */
    suspend fun getIntimacyHeatUp() = withContextSafeResult(Dispatchers.IO) {
        api.heatUpIntimacy()
    }


    /**
     * Like getUserRoles, this forwards userId and access directly to setIncognitoAccess, without
     * withContextSafeResult or a switch to Dispatchers.IO.
     */
    suspend fun queryRelation(userId: String, access: String) =
        api.setIncognitoAccess(userId, access)

    suspend fun getGuardDialogInfo(remoteId: String): ResponseResult<VchatResponse<ProfileGuardResponse>> {
        return withContextSafeResult(Dispatchers.IO) {
            api.getGuardPopup(remoteId)
        }
    }
}
