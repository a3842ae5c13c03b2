/*
 * Holds the state of one profile page and runs its cache, network and sync work. The page fills
 * the identity and flag fields through the setters. loadUserProfile reads the signed-in account's
 * cached profile JSON from disk into userProfileResponse and profile, and saveUserProfileResponse
 * writes that same file. Each remote action goes through the repository inside launchOnlyresult or
 * launchData and posts its result to one LiveData, and several post null on error, so observers
 * must accept null. The sync methods read profile, userProfileResponse or otherUserProfile, so
 * they need a loaded profile to do more than skip or write cleared values.
 */
package com.talvetra.vchat.module_profile.viewmodel


import com.talvetra.vchat.module_profile.R
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.talvetra.vchat.app.common.api.response.LoginProfile
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.app.common.event.TextEvent
import com.talvetra.vchat.common.helper.BlackListManager
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.match.model.response.VoiceListResponse
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.subscribers.DisposableSubscriber
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Job

class HomeProfileViewModel(application: Application) : BaseViewModel<ProfileRepository>(application) {
    private var userId : String? = null //目标用户userId
    private var pageScene: String? = null // 页面场景
    private var source : String? = null
    private var traceId: String? = null
    private var isFirstLoad = true //是否是首次加载
    private var isSelf = true
    private var isFollowed = false
    private var profile: BaseProfileNoCompanionResponse.Profile? = null
    private var userProfileResponse: UserProfileResponse? = null
    private var isProfileLoaded = false
    private var isSonicVisible = true
    private var isFollowing = false
    private var isBlocked = false
    /**
     * Resolved once, when the view model is constructed, from a dimension resource, so it is in
     * pixels for the current display.
     */
    private val avatarSize =
        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_30_dp)
    private var otherUserProfile: OtherUserProfileBean? = null
    // The page's launch state (HomeProfileFragment's arguments): the search result it was opened with, and its flags.
    private var searchProfile: UserProfileResponse? = null
    /**
     * Starts true, so shouldSkipSearchProfile returns true until the page calls
     * setProfileRequest(false).
     */
    private var profileRequest = true
    private var groupId: String? = null
    private var showBack = false
    private var visitor = true

    private val userProfileResponseLiveData by lazy { MutableLiveData<UserProfileResponse>() }
    private val newUserAvatarInfoLiveData by lazy { MutableLiveData<VchatResponse<NewUserAvatarInfo>>() }
    private val followRequestLiveData by lazy { MutableLiveData<VchatResponse<FollowToggleResponse>>() }
    /**
     * Created eagerly, unlike most of the LiveData fields here, which are built on first access
     * through lazy.
     */
    private val addBlackListLiveData = MutableLiveData<VchatResponse<AddBlackListResponse>>()
    private val removeFollowerLiveData by lazy { MutableLiveData<VchatResponse<FollowToggleResponse>>() }
    private val isUserAtBlackListLiveData by lazy { MutableLiveData<Boolean>() }
    private val uploadListLiveData by lazy { MutableLiveData<VchatResponse<VoiceListResponse>>() }
    private val userInRoomLiveData = MutableLiveData<VchatResponse<UserInRoomInfoResponse>>()
    private val feedTimeLineLiveData by lazy { MutableLiveData<VchatResponse<FeedListResponse>>() }

    fun getUserId(): String? {
        return userId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getPageScene(): String? {
        return pageScene
    }

    fun setPageScene(pageScene: String?) {
        this.pageScene = pageScene
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun getSource(): String? {
        return this.source
    }

    fun setTraceId(traceId: String?) {
        this.traceId = traceId
    }

    fun getTraceId(): String? {
        return this.traceId
    }

    fun setFirstLoad(firstLoad: Boolean) {
        isFirstLoad = firstLoad
    }

    fun isFirstLoad(): Boolean {
        return isFirstLoad
    }

    fun setSelf(self: Boolean) {
        isSelf = self
    }

    fun isSelf(): Boolean {
        return isSelf
    }

    fun setFollowed(followed: Boolean) {
        isFollowed = followed
    }

    fun isFollowed(): Boolean {
        return isFollowed
    }

    fun setProfileLoaded(profileLoaded: Boolean) {
        isProfileLoaded = profileLoaded
    }

    fun isProfileLoaded(): Boolean {
        return isProfileLoaded
    }

    fun setSonicVisible(sonicVisible: Boolean) {
        isSonicVisible = sonicVisible
    }

    fun isSonicVisible(): Boolean {
        return isSonicVisible
    }

    fun setFollowing(following: Boolean) {
        isFollowing = following
    }

    fun isFollowing(): Boolean {
        return isFollowing
    }

    fun setBlocked(blocked: Boolean) {
        isBlocked = blocked
    }

    fun getAvatarSize(): Int {
        return avatarSize
    }

    fun setOtherUserProfile(otherUserProfile: OtherUserProfileBean?) {
        this.otherUserProfile = otherUserProfile
    }

    fun setSearchProfile(searchProfile: UserProfileResponse?) {
        this.searchProfile = searchProfile
    }

    fun getSearchProfile(): UserProfileResponse? = searchProfile

    // A page that requests the profile itself does not start from the search result's copy.
    fun shouldSkipSearchProfile(): Boolean = profileRequest

    fun setProfileRequest(profileRequest: Boolean) {
        this.profileRequest = profileRequest
    }

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun setShowBack(showBack: Boolean) {
        this.showBack = showBack
    }

    fun setVisitor(visitor: Boolean) {
        this.visitor = visitor
    }

    fun getOtherUserProfile(): OtherUserProfileBean? {
        return otherUserProfile
    }

    fun setUserProfileResponse(response: UserProfileResponse?) {
        userProfileResponse = response
    }

    fun getUserProfileResponse(): UserProfileResponse? {
        return userProfileResponse
    }

    /**
     * Falls back to an empty string when no account router service is registered, so callers
     * always get a non-null id.
     */
    fun getCurrentUserId(): String {
        return if (ServiceManager.accountRouterService != null) ServiceManager.accountRouterService!!.userId else ""
    }

    fun setProfile(profile: BaseProfileNoCompanionResponse.Profile?) {
        this.profile = profile
    }

    fun getProfile(): BaseProfileNoCompanionResponse.Profile? {
        return profile
    }

    fun getUserProfileLiveData(): MutableLiveData<UserProfileResponse> {
        return userProfileResponseLiveData
    }

    fun getNewUserAvatarLiveData(): MutableLiveData<VchatResponse<NewUserAvatarInfo>> {
        return newUserAvatarInfoLiveData
    }

    fun getFollowToggleLiveData(): MutableLiveData<VchatResponse<FollowToggleResponse>> {
        return followRequestLiveData
    }

    fun getAddBlackListLiveData(): MutableLiveData<VchatResponse<AddBlackListResponse>> {
        return addBlackListLiveData
    }

    fun getRemoveFollowLiveData(): MutableLiveData<VchatResponse<FollowToggleResponse>> {
        return removeFollowerLiveData
    }

    fun getBlackListStatusLiveData(): MutableLiveData<Boolean> {
        return isUserAtBlackListLiveData
    }

    fun getVoiceListLiveData(): MutableLiveData<VchatResponse<VoiceListResponse>> {
        return uploadListLiveData
    }

    fun getUserInRoomLiveData(): MutableLiveData<VchatResponse<UserInRoomInfoResponse>> {
        return userInRoomLiveData
    }

    fun getFeedListLiveData(): MutableLiveData<VchatResponse<FeedListResponse>> {
        return feedTimeLineLiveData
    }

    override fun createModel(): ProfileRepository {
        return ProfileRepository()
    }

    private fun getRepository(): ProfileRepository {
        return model
    }

    /**
     * Wraps the disk read in a Flowable that emits at most one item and then completes, so
     * BackpressureStrategy.ERROR never has a backlog to reject. The subscriber is handed to
     * ThreadPool.subscribeWithObserver, which chooses where the read and the callbacks run.
     */
    fun loadUserProfile() {
        val flowable = Flowable.create(
            { emitter: FlowableEmitter<UserProfileResponse> ->
                fetchSPFC(emitter)
            },
            BackpressureStrategy.ERROR
        )
        val disposableSubscriber = object : DisposableSubscriber<UserProfileResponse>() {
            override fun onNext(response: UserProfileResponse?) {
                // A response without a profile leaves every field untouched and posts nothing.
                // That covers the empty UserProfileResponse that fetchSPFC emits when the cache
                // file is missing or blank.
                response?.profile?.let {
                    this@HomeProfileViewModel.userProfileResponse = response
                    this@HomeProfileViewModel.profile = response.profile
                    this@HomeProfileViewModel.isProfileLoaded = true
                    userProfileResponseLiveData.value = response
                }
            }

            // If Gson throws while parsing, Flowable.create routes the exception here. The cached
            // profile is then dropped without changing any state.
            override fun onError(t: Throwable) {
            }

            override fun onComplete() {
            }
        }
        ThreadPool.subscribeWithObserver(flowable, disposableSubscriber)
    }

    /**
     * Builds the file path from the current account's id, not the target userId. For an account id
     * of 42 it reads "<profile dir>/42_profile_sp", the same name that saveSPTF writes.
     */
    private fun fetchSPFC(emitter: FlowableEmitter<UserProfileResponse>) {
        ThreadPool.setThreadName("Thread-OtherUPP-readSPFC")
        val userProfilePath = (StoragePaths.getUserProfileDir() + File.separator
                + String.format(
            "%s_profile_sp",
            if (ServiceManager.accountRouterService != null) ServiceManager.accountRouterService!!.userId else ""
        ))
        val profileJson = FileUtils.readTextFile(userProfilePath)
        // An empty or unreadable file still emits an object, so onNext always receives exactly one
        // item before onComplete.
        if (TextUtils.isEmpty(profileJson)) {
            emitter.onNext(UserProfileResponse())
        } else {
            emitter.onNext(Gson().fromJson(profileJson, UserProfileResponse::class.java))
        }
        emitter.onComplete()
    }

    /**
     * Serialises the whole response with Gson and overwrites the file for currentUserId. It does
     * no null check, so a null response is written as Gson's JSON for null.
     */
    private fun saveSPTF(response: UserProfileResponse?, currentUserId: String?) {
        ThreadPool.setThreadName("Thread-OtherUPP-saveSPTF")
        val userProfileJson = Gson().toJson(response)
        val userProfilePath = (StoragePaths.getUserProfileDir() + File.separator
                + String.format("%s_profile_sp", currentUserId))
        FileUtils.writeBytes(
            userProfileJson.toByteArray(StandardCharsets.UTF_8),
            userProfilePath
        )
    }

    /**
     * When viewing another user with no otherUserProfile yet, it builds one from profile, but only
     * if the loaded profile's userid equals the target userId. This keeps a profile loaded for a
     * different user from being attached.
     */
    fun syncRelation(){
        if (!isSelf && otherUserProfile == null && profile != null && profile?.userid != null && profile!!.userid == userId) {
            otherUserProfile = OtherUserProfileBean.convert(profile)
        }
        if (otherUserProfile != null && profile != null) {
            // A null relation is treated as "none" before the comparison. If otherUserProfile had
            // null and profile says "follow", it becomes "none" and then "follow", and an event is
            // posted. If profile says "none", nothing is posted.
            if (otherUserProfile!!.relation == null) {
                otherUserProfile!!.relation = "none"
            }
            if (otherUserProfile!!.relation != profile!!.relation) {
                otherUserProfile!!.relation = profile!!.relation
                // OtherUserProfileEvent is posted only when the relation actually changed, so
                // listeners are not notified for an unchanged relation.
                EventBusUtil.postEvent(OtherUserProfileEvent(otherUserProfile!!))
            }
        }
    }

    fun getNewUserAvatarDialogInfo(scene: String?){
        launchOnlyresult(
            block = {
                getRepository().getNewUserAvatarInfo(scene)
            },
            success = {
                newUserAvatarInfoLiveData.postValue(it)
            },
        )
    }

    /**
     * The result goes to followRequestLiveData, which pages observe through
     * getFollowToggleLiveData, not getRemoveFollowLiveData.
     */
    fun removeFollower(remoteId: String?){
        launchOnlyresult(
            block = {
                getRepository().removeFollower(remoteId)
            },
            success = {
                followRequestLiveData.postValue(it)
            },
        )
    }

    /**
     * On success the TextEvent and the BlackListManager entry both use the stored target userId,
     * not the remoteId argument. The two are expected to be the same user.
     */
    fun addToBlackList(remoteId: String?){
        launchOnlyresult(
            block = {
                getRepository().addBlock(remoteId)
            },
            success = {
                EventBusUtil.postEvent(TextEvent(getUserId()))
                BlackListManager.INSTANCE.addBlocked(getUserId())
                addBlackListLiveData.postValue(it)
            },
        )
    }

    /**
     * Observers get only the isOk flag as a Boolean, not the full response.
     */
    fun removeFromBlackList(remoteId: String?){
        launchOnlyresult(
            block = {
                getRepository().removeBlock(remoteId)
            },
            success = {
                BlackListManager.INSTANCE.removeBlocked(getUserId())
                isUserAtBlackListLiveData.postValue(it.isOk)
            },
        )
    }

    /**
     * Shows the loading indicator, and posts null on error so the observer can end its loading
     * state.
     */
    fun sonicList(remoteId: String?){
        launchOnlyresult(
            block = {
                getRepository().getVoiceLikeList(remoteId)
            },
            success = {
                uploadListLiveData.postValue(it)
            },
            isShowLoading = true,
            error = {
                uploadListLiveData.postValue(null)
            },
        )
    }

    /**
     * Runs silently, with no loading indicator and no error toast, and posts null on failure.
     */
    fun getUserInRoom(remoteId: String?, source: String?){
        launchOnlyresult(
            block = {
                getRepository().getUserInRoomInfo(remoteId, source)
            },
            success = {
                userInRoomLiveData.postValue(it)
            },
            isShowLoading = false,
            isShowErrorToast = false,
            error = {
                userInRoomLiveData.postValue(null)
            },
        )
    }

    /**
     * index and count are passed through unchanged to the repository's timeline request, and a
     * failed page is reported as null.
     */
    fun feedTimeLineList(index: Int, count: Int, remoteid: String?){
        launchOnlyresult(
            block = {
                getRepository().getTimelineFeeds(index, count, remoteid)
            },
            success = {
                feedTimeLineLiveData.postValue(it)
            },
            isShowLoading = true,
            error = {
                feedTimeLineLiveData.postValue(null)
            },
        )
    }

    /**
     * Returns the Job so the caller can cancel the request. The request body fixes type 5 and
     * scene "private", takes remoteid from the loaded profile, and takes source and traceId from
     * the page state.
     */
    fun followToggle(logScene: String?): Job {
        return launchData {
            val followRequest = FollowToggleRequest()
            followRequest.remoteid = profile?.userid
            followRequest.roomID = ""
            followRequest.roomTagID = ""
            followRequest.type = 5
            followRequest.scene = "private"
            followRequest.source = source
            // scenePosition is set only when viewing another user, so logFollowToggle reports a
            // null position for the own profile.
            if (!isSelf){
                followRequest.scenePosition = logScene
            }
            followRequest.traceId = traceId
            // Only remoteid, roomid, source, traceId and logScene reach the repository. The other
            // request fields are read back only by logFollowToggle.
            val dispose = getRepository().followToggle(followRequest.remoteid, followRequest.roomid, followRequest.source, followRequest.traceId, logScene)
            dispose.onSuccess {
                logFollowToggle(followRequest, it)
                // Both success and failure post to removeFollowerLiveData, and failure posts null.
                // Pages read the follow result through getRemoveFollowLiveData.
                removeFollowerLiveData.postValue(it)
            }
            dispose.onError(true) {
                removeFollowerLiveData.postValue(null)
            }
        }
    }

    /**
     * The write runs on ThreadPool.runAsync, so the caller does not wait for disk I/O, and a
     * loadUserProfile started right after may still read the previous file.
     */
    fun saveUserProfileResponse(currentUserId: String? , response: UserProfileResponse?) {
        ThreadPool.runAsync(Runnable { saveSPTF(response, currentUserId) })
    }

    /**
     * Syncs phone-binding data, not avatar data. It stores the profile's mobile block under
     * "sp_key_4_phone_bind" and updates the account's saved phone login.
     */
    fun loadAvatarInfo(){
        val globalAvatarInfo: BaseProfileNoCompanionResponse.MobileBindInfo? = userProfileResponse?.profile?.mobile
        if (globalAvatarInfo != null) {
            PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", userProfileResponse!!.profile?.mobile)
            // A bound number ("1") with both country and phone present is saved as the phone
            // login. A "1" missing either field keeps the stored mobile JSON but leaves the login
            // untouched.
            if ("1" == userProfileResponse?.profile?.mobile?.isbind && !TextUtils.isEmpty(userProfileResponse?.profile?.mobile?.country) && !TextUtils.isEmpty(
                    userProfileResponse?.profile?.mobile?.phone
                )
            ) {
                val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
                phoneLoginInfo.country = userProfileResponse!!.profile?.mobile?.country
                phoneLoginInfo.phone = userProfileResponse!!.profile?.mobile?.phone
                ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [HomeProfileFragment]")
            } else if ("0" == userProfileResponse?.profile?.mobile?.isbind) {
                PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", BaseProfileNoCompanionResponse.MobileBindInfo())
                val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
                ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [HomeProfileFragment]")
            }
        } else {
            PreferenceCache.getInstance().putJson("sp_key_4_phone_bind", BaseProfileNoCompanionResponse.MobileBindInfo())
            val phoneLoginInfo = LoginProfile.PhoneLoginInfo()
            ServiceManager.accountRouterService?.savePhoneLoginInfo(phoneLoginInfo, "from user profile api [HomeProfileFragment]")
        }
    }

    // Reports whether the resulting relation counts as following
    internal fun logFollowToggle(request: FollowToggleRequest, response:VchatResponse<FollowToggleResponse>){
        var isFollow = false
        // An empty relation counts as not following. "friend" and "follow" count as following,
        // "none" and "follower" do not, and any other non-empty value counts as following. For
        // example, "follower" gives false and "blocked" gives true.
        if (!TextUtils.isEmpty(response.data.relation)) {
            when(response.data.relation){
                "friend", "follow" -> isFollow = true
                "none", "follower" -> isFollow = false
                else -> isFollow = true
            }
        }
        ServiceManager.statLogService?.trackFollowPosition(isFollow, request.scenePosition)
    }

    /**
     * Despite its name, it requests room-presence info for the shown user. It prefers profile over
     * userProfileResponse.profile, and it skips official accounts and empty ids.
     */
    fun syncPhoneBindInfo(){
        if (profile != null && !profile!!.isOffical && !TextUtils.isEmpty(profile!!.userid)) {
            getUserInRoom(profile!!.userid, source)
        } else if (userProfileResponse?.profile != null && !userProfileResponse?.profile!!.isOffical && !TextUtils.isEmpty(userProfileResponse?.profile!!.userid)) {
            getUserInRoom(userProfileResponse?.profile!!.userid, source)
        }
    }

    /**
     * Recomputes the blocked flag from BlackListManager, so it must run after addToBlackList or
     * removeFromBlackList has updated the manager to reflect them.
     */
    fun updateBlackStatus(){
        //更新黑名单状态
        if (otherUserProfile != null) {
            val user: String? = BlackListManager.INSTANCE.getBlocked(otherUserProfile!!.userid)
            otherUserProfile!!.isMySelfBlackUser = !TextUtils.isEmpty(user)
        }
    }

    /**
     * Runs only for the own profile with a loaded soniclist. It stores the upload limit and the
     * current number of uploaded voices in cloud config.
     */
    fun syncSonicConfig(){
        if (isSelf && userProfileResponse != null && userProfileResponse?.profile != null && userProfileResponse?.profile!!.soniclist != null) {
            // A negative limit is not saved, so the previously stored maximum stays in effect.
            if (userProfileResponse?.profile!!.soniclist.max_upload_count >= 0) {
                VchatCloundConfig
                    .saveUploadVoiceMaxCount(userProfileResponse?.profile!!.soniclist.max_upload_count)
            }
            if (userProfileResponse?.profile!!.soniclist.list != null) {
                VchatCloundConfig
                    .saveUploadVoiceCount(userProfileResponse?.profile!!.soniclist.list.size)
            }
        }
    }
}
