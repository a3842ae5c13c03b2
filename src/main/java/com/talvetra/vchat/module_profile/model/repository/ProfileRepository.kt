/*
 * Exposes profile, task, wallet, gift, ranking, follow, block, voice and feed requests as suspend
 * functions that forward to one of two lazily built ProfileApi services: the primary from the
 * default service factory, the secondary from the new-host factory. Three methods wrap their call
 * in withContextSafeResult with Dispatchers.IO, so their result type differs from the others,
 * which return the API call's own result. The only state is the two services, so methods can be
 * called in any order. editPersonalSign trims the signature and sends an empty string in place of
 * null.
 */
package com.talvetra.vchat.module_profile.model.repository

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.GiftReceiveResponse
import com.talvetra.vchat.app.common.api.response.MyTaskResponse
import com.talvetra.vchat.app.common.api.response.NameCheckResponse
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo
import com.talvetra.vchat.bb.common.entity.RankResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.match.model.response.VoiceListResponse
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import kotlinx.coroutines.Dispatchers
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import okhttp3.RequestBody

/**
 * Holds no state besides the two lazy services and adds no logic of its own beyond forwarding,
 * except for the signature trim and the three IO-wrapped calls.
 */
class ProfileRepository: MvvmKt() {

    /**
     * Built on first access and reused by every later call. Kotlin's default lazy is synchronized,
     * so concurrent first calls still share a single instance.
     */
    private val primaryApi by lazy {
        ServiceLocator.instance.createDefaultService(ProfileApi::class.java)
    }
    /**
     * Every primary-backed method reads the service through this getter: name check, tasks, task
     * completion, wallet, received gifts, companion rank, new-user avatar info, follower removal,
     * voice list and in-room info.
     */
    private fun getPrimaryModel(): ProfileApi = primaryApi

    /**
     * Built by createNewHostService rather than createDefaultService, so the choice of getter
     * decides which factory serves a request.
     */
    private val secondaryApi by lazy {
        ServiceLocator.instance.createNewHostService(ProfileApi::class.java)
    }
    /**
     * Used by the signature and profile edits, city update, homepage, certify edit, user profile,
     * companion remove and clear, follow toggle, block, unblock and timeline feeds.
     */
    private fun getSecondaryModel(): ProfileApi = secondaryApi

    /** 编辑个性签名 */
    suspend fun editPersonalSign(personalSign: String?, avatarUId: String?) =
        getSecondaryModel().editPersonalSign(personalSign?.trim() ?: "", avatarUId)

    /** 编辑用户资料 */
    suspend fun editUserProfile(
        gender: String?,
        birthday: String?,
        personalSign: String?,
        silentDays: String?,
        onlineStatus: String?,
        city: String?,
        province: String?,
        paramBody: RequestBody?
    ) = getSecondaryModel().editUserProfile(
        gender,
        birthday,
        personalSign,
        silentDays,
        onlineStatus,
        city,
        province,
        paramBody
    )

    /** 上报城市信息 */
    suspend fun updateCity(cityLatitude: String?, cityLongitude: String?) =
        getSecondaryModel().updateCity(cityLatitude, cityLongitude)

    /** 首页资料 */
    suspend fun getHomePageProfile(remoteId: String?, source: String?, visit: Int) =
        withContextSafeResult(Dispatchers.IO) {
            // Runs inside withContextSafeResult on Dispatchers.IO, so callers receive that
            // helper's result type and not the raw response that most methods here return.
            getSecondaryModel().getHomepageProfile(remoteId, source, visit)
        }

    /** 实名时修改性别和生日 */
    suspend fun editSexBirthdayByCertify() =
        withContextSafeResult(Dispatchers.IO) {
            // Takes no arguments; the API call decides which profile fields the certification edit
            // changes.
            getSecondaryModel().getCertifyEditProfile()
        }

    /** 昵称检测 */
    suspend fun checkName(name: String?) = getPrimaryModel().checkName(name)

    /** 我的任务列表 */
    suspend fun getMyTasks() = getPrimaryModel().getMyTasks()

    /** 完成任务 */
    suspend fun completeTask(taskId: String?, source: String?) =
        getPrimaryModel().completeTask(taskId, source)

    /** 钱包 */
    suspend fun getWallet() = getPrimaryModel().getWallet()

    /** 个人资料 */
    suspend fun getUserProfile(remoteId: String?, targetRemoteId: String?, roomId: String?, silentType: Int) =
        getSecondaryModel().getUserProfile(remoteId, targetRemoteId, roomId, silentType)

    /** 收礼记录 */
    suspend fun getMyReceivedGifts(page: Int, pageCount: Int) =
        getPrimaryModel().getMyReceivedGifts(page, pageCount)

    /** 守护榜 */
    suspend fun getCompanionRank(statPeriod: Int, page: Int?, pageSize: Int, remoteId: String?, type: String?) =
        getPrimaryModel().getCompanionRank(statPeriod, page, pageSize, remoteId, type)

    /** 移除守护 */
    suspend fun removeCompanion(toRemoteId: String?) =
        getSecondaryModel().removeCompanion(toRemoteId)

    /** 清空守护 */
    suspend fun clearCompanions() =
        getSecondaryModel().clearCompanions()

    /** 关注/取消关注 */
    suspend fun followToggle(remoteid: String?, roomid: String?, source: String?, traceid: String?, secen: String?) =
        withContextSafeResult(Dispatchers.IO) {
            // Arguments pass through unchanged and in the same order, so the parameter spellings
            // here must match the order that toggleFollow expects.
            getSecondaryModel().toggleFollow(remoteid, roomid, source, traceid, secen)
        }

    /** 新用户头像信息 */
    suspend fun getNewUserAvatarInfo(avatarId: String?) =
        getPrimaryModel().getNewUserAvatarInfo(avatarId)

    /** 移除关注 */
    suspend fun removeFollower(toRemoteId: String?) =
        getPrimaryModel().removeFollower(toRemoteId)

    /** 拉黑 */
    suspend fun addBlock(toRemoteId: String?) =
        getSecondaryModel().addBlock(toRemoteId)

    /** 解除拉黑 */
    suspend fun removeBlock(toRemoteId: String?) =
        getSecondaryModel().removeBlock(toRemoteId)

    /** 语音列表 */
    suspend fun getVoiceLikeList(remoteId: String?) =
        getPrimaryModel().getVoiceLikeList(remoteId)

    /** 个人资料页-房间内信息 */
    suspend fun getUserInRoomInfo(roomId: String?, remoteId: String?) =
        getPrimaryModel().getUserInRoomInfo(roomId, remoteId)

    /** 时间线动态 */
    suspend fun getTimelineFeeds(offset: Int, size: Int, remoteId: String?) =
        getSecondaryModel().getTimelineFeeds(offset, size, remoteId)
}
