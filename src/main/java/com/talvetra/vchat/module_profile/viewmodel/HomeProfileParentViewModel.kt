/*
 * Holds the state of a user's profile home page and runs its network actions through
 * HomeProfileRepository, each inside launchData or launchOnlyresult. Callers set fields such as
 * currentUserId, privateProfile and sourceTag before starting requests, because each request reads
 * them when it runs and turns a null value into an empty string. Most results go to handler
 * objects built with this view model, so they can reach the MutableLiveData fields exposed by the
 * getters. The role and relation queries report through a lambda the caller supplies instead. The
 * helper methods patch the cached NewUserProfile in userProfileData in place, or copy it into a
 * UserProfileResponse.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileEcoInfo
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileEditLimit
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfileEditMaxLimit
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo
import com.talvetra.vchat.module_profile.model.repository.HomeProfileRepository
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import java.util.concurrent.atomic.AtomicBoolean

/**
 * BaseViewModel builds its repository through createModel, and the view model reads it as model;
 * repo is only a shorter alias for that same object.
 */
class HomeProfileParentViewModel(application: Application) :
    BaseViewModel<HomeProfileRepository>(application) {

    /** Repository 快捷访问 */
    private val repo: HomeProfileRepository
        get() = model

    override fun createModel(): HomeProfileRepository = HomeProfileRepository()

    //  ========================  State  ===========================

    var pendingRefresh = false

    /** 主页资料请求是否已结束 */
    var profileRequestFinished = false

    /** 来源标记 */
    var sourceTag: String? = null

    /** 当前页面用户ID */
    var currentUserId: String? = null

    /** 场景标记 */
    var scene: String? = null

    /** 是否自动刷新 */
    var autoRefresh = true

    /** 关系标记 */
    var relationTag: String? = null

    /** 是否已建立关系 */
    var hasRelation = false

    /** 是否私密 */
    var privateProfile = false

    /** 是否在黑名单 */
    var inBlacklist = false

    /** 页面类型 */
    var pageType = 0

    // ========================  Shared State  ===========================

    /** 加载中标记，用于防止重复加载 */
    private val loadingFlag = AtomicBoolean(false)

    /**
     * An AtomicBoolean, like loadingFlag, so a check-and-set on it stays correct even if callers
     * on different threads race.
     */
    private val guardRunning = AtomicBoolean(false)

    // ========================  LiveData Backing Fields  ======================

    internal val userProfileData: MutableLiveData<NewUserProfile> by lazy { NewUserProfileLiveDataFactory() }
    /**
     * Private and only written by loadPageByType, which posts the timeline data on success and
     * null on failure.
     */
    private val homeProfileData: MutableLiveData<FeedListResponse> by lazy { FeedListLiveData() }
    internal val oldFriendBackData: MutableLiveData<OldFriendBackInfo> by lazy { OldFriendBackLiveDataFactory() }
    internal val oneKeyUpRelationData: MutableLiveData<OneKeyUpRelationResponse> by lazy { OneKeyUpRelationLiveDataFactory() }
    internal val profileGuardData: MutableLiveData<ProfileGuardResponse> by lazy { ProfileGuardLiveData() }
    internal val addBlackListData: MutableLiveData<AddBlackListResponse> by lazy { AddBlackListLiveData() }
    internal val removeBlackListData: MutableLiveData<Any> by lazy { EmptyLiveDataFactory() }
    internal val followToggleData: MutableLiveData<FollowToggleResponse> by lazy { FollowToggleLiveData() }
    internal val messageCheckSendData: MutableLiveData<MessageCheckSendResponse> by lazy { MessageCheckSendLiveData() }
    internal val removeFollowerData: MutableLiveData<Any> by lazy { LiveDataFactory() }
    internal val editProfileData: MutableLiveData<ProfileEditResponse> by lazy { ProfileEditLiveDataFactory() }
    internal val inviteFollowData: MutableLiveData<FollowToggleResponse> by lazy { FollowToggleLiveDataFactory() }

    // ========================  LiveData Getters  =============================

    fun getUserProfileData() = userProfileData
    fun getOldFriendBackData() = oldFriendBackData
    fun getUpRelationData() = oneKeyUpRelationData
    fun getGuardData() = profileGuardData
    fun getAddBlackListData() = addBlackListData
    fun getRemoveBlackListData() = removeBlackListData
    fun getFollowToggleData() = followToggleData
    fun getMessageCheckData() = messageCheckSendData
    fun getRemoveFollowerData() = removeFollowerData
    fun getEditProfileData() = editProfileData
    fun getInviteFollowData() = inviteFollowData

    //  ========================  Refresh  =====================================

    /** 刷新主页数据 */
    fun refreshHomeProfile(showDialog: Boolean) {
        // compareAndSet only succeeds while no home page load is running. A second refresh that
        // arrives before the first finishes is dropped rather than queued, so it needs no extra
        // request or guard.
        if (loadingFlag.compareAndSet(false, true)) {
            launchGetUserProfileHomePage(showDialog)
        }
    }

    /** 加载主页档案数据 */
    private fun launchGetUserProfileHomePage(showDialog: Boolean) = launchData(
        isShowLoading = showDialog,
    ) {
        // Reads currentUserId, privateProfile and sourceTag at the time the request is built. A
        // private profile sends 0 and any other profile sends 1, so privateProfile must be set
        // before the refresh starts.
        try {
            repo.getUserProfileHomePage(
                currentUserId ?: "",
                if (privateProfile) 0 else 1,
                sourceTag ?: "",
            ).also {
                // The error handler is attached before the success handler, and both get this view
                // model so they can update its state and LiveData.
                it.onError(errorBlock = UserProfileErrorHandler(this@HomeProfileParentViewModel))
                it.onSuccess(UserProfileSuccessHandler(this@HomeProfileParentViewModel))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success, on error and on an exception, so a failed load never leaves
            // loadingFlag stuck at true and later refreshes can still start.
            loadingFlag.set(false)
        }
    }

    //  ========================  Release Relation  ============================

    /** 解除学生关系 */
    fun userStudentRelease(showDialog: Boolean = true) = launchData(
        isShowLoading = showDialog,
    ) {
        try {
            // A null currentUserId is sent as an empty string, and errors are handed to the shared
            // IgnoreErrorHandler rather than reported to the page.
            repo.userStudentRelease(currentUserId ?: "").also {
                it.onError(errorBlock = IgnoreErrorHandler)
                it.onSuccess(ExclusiveRelationRemovedHandler(this@HomeProfileParentViewModel))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 解除老师关系 */
    fun userTeacherRelease(showDialog: Boolean = true) = launchData(
        isShowLoading = showDialog,
    ) {
        try {
            repo.userTeacherRelease(currentUserId ?: "").also {
                it.onError(errorBlock = IgnoreErrorHandler)
                // Same flow as userStudentRelease, except success goes to
                // ExclusiveRelationRemovedRetryHandler instead of ExclusiveRelationRemovedHandler.
                it.onSuccess(ExclusiveRelationRemovedRetryHandler(this@HomeProfileParentViewModel))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 加载老朋友回归数据 */
    fun oldBackFlowHome(showDialog: Boolean = true) = launchData(
        isShowLoading = showDialog,
    ) {
        try {
            // onError and onSuccess are chained on the response, so both handlers see the same
            // result. An exception thrown while requesting or handling is only printed.
            repo.oldBackFlowHome()
                .onError(errorBlock = OldFriendBackErrorHandler(this@HomeProfileParentViewModel))
                .onSuccess(OldFriendBackSuccessHandler(this@HomeProfileParentViewModel))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 一键建立关系（请求建立关系对话框内容） */
    fun launchUpRelationDialog() = launchData(isShowLoading = true) {
        try {
            // Any exception is swallowed without a log, so a failed request leaves
            // oneKeyUpRelationData unchanged unless OneKeyUpErrorHandler sets it.
            repo.getIntimacyHeatUp()
                .onError(errorBlock = OneKeyUpErrorHandler(this@HomeProfileParentViewModel))
                .onSuccess(OneKeyUpSuccessHandler(this@HomeProfileParentViewModel))
        } catch (e: Exception) {
            // 请求异常时忽略
        }
    }

    /** 请求守护对话框内容 */
    fun launchGuardDialog(remoteId: String) = launchData(isShowLoading = true) {
        try {
            repo.getGuardDialogInfo(remoteId)
                .onError(errorBlock = ProfileGuardErrorHandler(this@HomeProfileParentViewModel))
                .onSuccess(ProfileGuardSuccessHandler(this@HomeProfileParentViewModel))
        } catch (e: Exception) {
            // 请求异常时忽略
        }
    }

    //  ========================  Black List  ==================================

    /** 添加黑名单 */
    fun addToBlackList(remoteId: String?) = launchData {
        // There is no try/catch here, unlike the methods above, so an exception is left to
        // launchData. The success handler also gets the id, with null turned into an empty string.
        repo.addToBlackList(remoteId ?: "")
            .onError(errorBlock = AddBlackListErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(AddBlackListSuccessHandler(this@HomeProfileParentViewModel, remoteId ?: ""))
    }

    /** 移除黑名单 */
    fun removeFromBlackList(remoteId: String?) = launchData {
        repo.removeFromBlackList(remoteId ?: "")
            .onError(errorBlock = RemoveBlackListErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(RemoveBlackListSuccessHandler(this@HomeProfileParentViewModel, remoteId ?: ""))
    }

    /** 关注/取关 */
    fun followToggle(
        remoteId: String?,
        roomId: String?,
        source: String?,
        traceId: String?,
        scene: String?,
    ) = launchData {
        // Every null argument is sent as an empty string, but the success handler gets the raw
        // remoteId, which may still be null.
        repo.followToggle(remoteId ?: "", roomId ?: "", source ?: "", traceId ?: "", scene ?: "")
            .onError(errorBlock = FollowToggleErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(FollowToggleSuccessHandler(this@HomeProfileParentViewModel, remoteId))
    }

    /** 邀请关注检查 */
    fun inviteFollowCheck(remoteId: String?, source: String?) = launchData {
        repo.inviteFollowCheck(remoteId ?: "", source ?: "")
            .onError(errorBlock = MessageCheckErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(MessageCheckSuccessHandler(this@HomeProfileParentViewModel))
    }

    /** 编辑个性签名 */
    fun editSign(sign: String?) = launchData(isShowLoading = true) {
        // Only the sign argument and the "sign" field name are filled in; the other six arguments
        // are null. applyEditResponse can later merge the returned limits into the cached profile.
        repo.editProfile(null, null, null, sign, null, "sign", null, null)
            .onError(errorBlock = ProfileEditErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(ProfileEditSuccessHandler(this@HomeProfileParentViewModel))
    }

    fun loadPageByType(tabType: Int, tabLabel: String?) = launchData(isShowLoading = true) {
        // Asks for 20 items of the given tab for currentUserId. On error, null is posted, so
        // observers of homeProfileData must accept a null value.
        repo.getFeedTimeline(tabType, 20, currentUserId ?: "")
            .onError(false) { homeProfileData.postValue(null) }
            .onSuccess { homeProfileData.postValue(it.data) }
    }

    //  ========================  Public Helpers  ==============================

    /**
     * 从 [OtherUserProfileBean] 提取关系数据更新至 Profile
     * @return 关系是否发生变化
     */
    fun updateRelationFromBean(bean: OtherUserProfileBean): Boolean {
        // Private profiles never report a relation change. Otherwise the bean only matters when
        // its userid matches the page's currentUserId.
        if (privateProfile) return false
        if (bean.userid == currentUserId) {
            val up = userProfileData.value
            // An empty or null relation on the bean is written back as "none", and a missing
            // relation on the cached profile becomes "none" too. Both sides then compare on the
            // same terms: bean "" against cached null becomes "none" against "none" and returns
            // false.
            if (TextUtils.isEmpty(bean.relation)) bean.relation = "none"
            if (up?.profile?.relation == null) {
                up?.profile?.relation = "none"
            }
            // Copies the bean's relation onto the profile held in userProfileData and returns
            // true. No new value is posted, so the caller decides whether to refresh observers.
            if (currentUserId == bean.userid && up?.profile?.relation != bean.relation) {
                up?.profile?.relation = bean.relation
                return true
            }
        }
        return false
    }

    /**
     * 更新用户档案的基础字段
     */
    fun updateProfileFields(profile: BaseProfileNoCompanionResponse.Profile?) {
        if (profile == null) return
        if (profile.userid != currentUserId) return
        // Ignores profiles for other users and does nothing before the first profile has loaded.
        // Otherwise it overwrites name, avatar, frame id and decorators in place.
        val up = userProfileData.value ?: return
        up.profile?.let {
            it.name = profile.name
            it.avatar = profile.avatar
            // avatarframeid is stored as its text form; for example 12 becomes "12".
            it.avatarFrameId = profile.avatarframeid.toString()
            it.decorators = profile.decorators
        }
    }

    /**
     * 将内部 NewUserProfile 转换为 UserProfileResponse
     */
    fun toUserProfileResponse(): UserProfileResponse {
        // Starts from an empty Profile so that every field below can be set even when no profile
        // has loaded. In that case age and offical become 0 and the other fields become null.
        val response = UserProfileResponse().apply {
            profile = BaseProfileNoCompanionResponse.Profile()
        }
        val up = userProfileData.value
        val pf = up?.profile
        response.profile.userid = pf?.userId
        response.profile.age = pf?.age ?: 0
        response.profile.sex = pf?.sex
        response.profile.name = pf?.name
        // The avatar comes from the top-level showAvatar of the cached data, not from
        // profile.avatar.
        response.profile.avatar = userProfileData.value?.showAvatar
        response.profile.decorators = pf?.decorators
        response.profile.offical = pf?.offical ?: 0
        response.profile.birthday = pf?.birthday
        response.profile.constellation = pf?.constellation
        response.profile.sign = pf?.sign
        // The city is copied into a new City object with only name and type, so the response does
        // not share the cached city instance.
        if (pf?.city == null) {
            response.profile.city = null
        } else {
            response.profile.city = BaseProfileNoCompanionResponse.City()
            response.profile.city.name = pf.city.name
            response.profile.city.type = pf.city.type
        }
        return response
    }

    /** 拼接跳转到个人页的 JSON */
    fun buildGotoProfileJson(): String {
        // currentUserId is joined into the inner prm string without quotes, so a null id yields
        // the text null. prm is itself a JSON string escaped inside the outer JSON.
        return "{\n  \"m\": {\n    \"t\": \"\\u70b9\\u51fb\\u67e5\\u770b\",\n" +
                "    \"a\": \"goto_user_profile\",\n" +
                "    \"prm\": \"{\\\"userid\\\" : " + currentUserId + ", \\\"source\\\":\\\"\\\"}\"\n" +
                "  }\n}"
    }

    /**
     * 处理编辑成功后的返回数据，更新内部用户档案与编辑限制等字段
     */
    fun applyEditResponse(response: ProfileEditResponse?) {
        if (response == null) return
        if (response.editLimit != null) {
            // Each of the three limit and info blocks is replaced only when the response carries
            // it. Missing blocks keep their cached values, and nothing changes before a profile
            // has loaded.
            userProfileData.value?.editLimit = NewUserProfileEditLimit(
                response.editLimit.avatar,
                response.editLimit.sign,
                response.editLimit.name,
                response.editLimit.birthday,
            )
        }
        if (response.editMaxLimit != null) {
            userProfileData.value?.editMaxLimit = NewUserProfileEditMaxLimit(
                response.editMaxLimit.avatar,
                response.editMaxLimit.sign,
                response.editMaxLimit.name,
                response.editMaxLimit.birthday,
            )
        }
        if (response.ecoInfo != null) {
            val eco = response.ecoInfo
            userProfileData.value?.ecoInfo = NewUserProfileEcoInfo(
                eco.avatar,
                eco.name,
                eco.sign,
                eco.interestTags,
            )
        }
        // Unlike the blocks above, sign and avatar are always overwritten, and they become null
        // when the response has no profile.
        userProfileData.value?.profile?.let {
            it.sign = response.profile?.sign
            it.avatar = response.profile?.avatar
        }
    }

    /** 上报关注统计日志 */
    internal fun reportFollowStat(response: VchatResponse<FollowToggleResponse>) {
        var follow = false
        // "friend" and "follow" count as following. "none", "follower", null or any other value
        // leave follow false.
        when (response.data?.relation) {
            "none" -> follow = false
            "friend" -> follow = true
            "follow" -> follow = true
            "follower" -> follow = false
        }

        // If statLogService is null the safe call skips the log; the position is always reported
        // as "profile".
        ServiceManager.statLogService?.trackFollowPosition(follow, "profile")
    }

    //  ========================  Follow  ======================================

    /** 移除粉丝 */
    fun removeFollower(remoteId: String?) = launchData {
        // A null remoteId is sent as an empty string, and the result goes to the InviteFollow
        // handlers built with this view model.
        repo.removeFollower(remoteId ?: "")
            .onError(errorBlock = InviteFollowErrorHandler(this@HomeProfileParentViewModel))
            .onSuccess(InviteFollowSuccessHandler(this@HomeProfileParentViewModel))
    }

    //  ========================  Auth Role  ===================================

    fun authRole(
        userId: String?,
        block: (List<UserRoleItem>?) -> Unit,
    ) {
        // Fetches the roles of userId without a loading dialog but with an error toast. Both
        // handlers are built with the caller's block, so the result reaches the caller only
        // through that lambda.
        launchOnlyresult(
            block = {
                repo.getUserRoles(userId ?: "")
            },
            success = ResponseDataHandler(block),
            isShowErrorToast = true,
            isShowLoading = false,
            error = NullDataErrorHandler(block),
        )
    }

    fun setHideInterView(
        remoteUid: String?,
        enable: String?,
        block: (Boolean) -> Unit,
    ) {
        // Queries with remoteUid and enable, both sent as empty strings when null. As in authRole,
        // success and error are both routed to the caller's block, here typed as Boolean.
        launchOnlyresult(
            block = {
                repo.queryRelation(remoteUid ?: "", enable ?: "")
            },
            success = BlockCallbackSuccessHandler(block),
            isShowErrorToast = true,
            isShowLoading = false,
            error = BlockCallbackErrorHandler(block),
        )
    }

    /** 供协程扩展函数访问数据源 */
    internal fun repositoryOf() = repo

    companion object
}
