/*
 * Loads group profiles and member lists over the network, stores them in GroupCacheManager and
 * announces changes through EventBusUtil. requestProfile and requestMembers add a group ID to a
 * queue. fetchNextProfile and fetchNextMember then take one ID at a time, and an AtomicBoolean
 * allows only one request of each kind to run at once. Each success and error callback clears the
 * flag and the pending ID, then calls fetch again, so each queue drains in order. loadMembers and
 * refreshGroupProfile skip the queues and use the standalone observer classes;
 * GroupProfileObserver merges the profile through updateGroupFromResponse and can enqueue a forced
 * member request.
 */
package com.talvetra.vchat.module_group

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.ObjectEvent
import com.talvetra.vchat.app.common.event.PayloadEvent
import com.talvetra.vchat.app.common.event.SettableTextEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import com.talvetra.vchat.module_group.api.service.GroupManageApi
import com.talvetra.vchat.module_group.cache.GroupCacheManager
import com.talvetra.vchat.module_group.entity.VchatGroup
import com.talvetra.vchat.module_group.event.GroupInfoEvent2
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Singleton with a private constructor: every caller shares the same queues, flags and
 * loadedMembers map through getInstance().
 */
class GroupInfoManager private constructor() {

    /**
     * Invoked by loadMembers when the load ends, on success and on failure, and also at once for
     * an empty group ID.
     */
    interface FinishCallback {
        fun onFinish()
    }

    companion object {
        private val INSTANCE = GroupInfoManager()
        fun getInstance(): GroupInfoManager {
            return INSTANCE
        }
    }

    /**
     * Created on first use by getProfileApi and reused afterwards; getMemberApi builds memberApi
     * from a different ServiceLocator factory (createNewHostService instead of
     * createDefaultService).
     */
    private var groupApi: GroupManageApi? = null
    private var memberApi: GroupChatApi? = null

    // 群资料获取队列
    private val profileQueue: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    /**
     * True while a profile request is running; the compareAndSet in fetchNextProfile lets only one
     * caller start a request.
     */
    private val profileLoading = AtomicBoolean(false)
    /**
     * ID of the profile request that is running. requestProfile checks it to drop duplicates, and
     * the response handler reads it for the event before clearing it.
     */
    private var profileGroupIdPending: String? = null

    // 群成员获取队列
    private val memberQueue: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    private val memberLoading = AtomicBoolean(false)
    /**
     * ID of the member request that is running; the member handlers read it for the cache key and
     * then reset it to null.
     */
    private var memberGroupId: String? = null

    // 已成功加载过群成员的群ID
    private val loadedMembers: MutableMap<String, Boolean> = HashMap()


    /**
     * Skips an ID that is already running or queued. With force the fetch starts now, but the
     * queue is FIFO, so older queued IDs are served first. Otherwise the fetch is posted 2000 ms
     * later. Example: two calls for "a" within that window queue "a" once, and the second delayed
     * fetch finds the flag set or the queue empty and returns.
     */
    fun requestProfile(groupId: String, force: Boolean) {
        if (groupId == profileGroupIdPending || profileQueue.contains(groupId)) {
            return
        }
        profileQueue.offer(groupId)
        if (force) {
            this.fetchNextProfile()
        } else {
            DeviceInfo.getHandler().postDelayed({ fetchNextProfile() }, 2000)
        }
    }

    private fun fetchNextProfile() {
        // If a request is already running, return; its callback calls fetchNextProfile again and
        // picks up the newly queued ID.
        if (!profileLoading.compareAndSet(false, true)) return
        // Reset the flag before returning so a later requestProfile can start a new fetch.
        if (profileQueue.isNullOrEmpty()) {
            profileLoading.set(false)
            return
        }
        // poll can still return null if the queue was drained between the check and here, which
        // the next branch handles.
        profileGroupIdPending = profileQueue.poll()
        if (profileGroupIdPending==null) {
            profileLoading.set(false)
            return
        }
        // Callbacks are observed on the main thread, so profileGroupIdPending and the flag are
        // reset there.
        this.getProfileApi().getGroupProfile(profileGroupIdPending!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any?> {
                    override fun onSubscribe(disposable: Disposable) {}
                    override fun onNext(t: Any) {
                        onProfileResponse(t as VchatResponse<ChatGroupProfileResponse>)
                    }

                    // A failed ID is dropped rather than queued again; the queue moves on to the
                    // next ID.
                    override fun onError(throwable: Throwable) {
                        profileLoading.set(false)
                        profileGroupIdPending = null
                        fetchNextProfile()
                    }

                    override fun onComplete() {}

                    // A non-OK response or null data caches and posts nothing, but the queue still
                    // advances. The event must read profileGroupIdPending before it is cleared
                    // below.
                    private fun onProfileResponse(t: VchatResponse<ChatGroupProfileResponse>) {
                        if (t.isOk && t.data!=null) {
                            val vchatGroup = VchatGroup()
                            vchatGroup.update(t.data)
                            GroupCacheManager.getInstance().saveGroup(vchatGroup)
                            EventBusUtil.postEvent(GroupInfoEvent2(profileGroupIdPending!!, vchatGroup))
                        }
                        profileLoading.set(false)
                        profileGroupIdPending = null
                        fetchNextProfile()
                    }
                })
    }

    /**
     * Skips only when an earlier queued member load for this group succeeded. Only the
     * fetchNextMember handlers set the map entry, so loadMembers results never count. Otherwise a
     * delayed, non-forced request is made.
     */
    fun requestMembersIfNeeded(groupId: String) {
        if (loadedMembers.get(groupId) != null && loadedMembers.get(groupId)!!) return
        requestMembers(groupId,false)
    }

    /**
     * Null or empty IDs, the running ID and IDs already queued are ignored; a non-forced request
     * waits 1000 ms before fetching.
     */
    fun requestMembers(str: String?, force: Boolean) {
        if (TextUtils.isEmpty(str) || str == memberGroupId || memberQueue.contains(str))  return
        memberQueue.offer(str)
        if (force) {
            this.fetchNextMember()
        } else {
            DeviceInfo.getHandler().postDelayed({ fetchNextMember() }, 1000)
        }
    }

    /**
     * Uses the same single-flight gate as fetchNextProfile, with memberLoading and memberGroupId.
     */
    private fun fetchNextMember() {
        if (!memberLoading.compareAndSet(false, true)) return
        if (memberQueue.isNullOrEmpty()) {
            memberLoading.set(false);
            return;
        }
        memberGroupId = memberQueue.poll()
        if (memberGroupId==null) {
            memberLoading.set(false)
            return
        }

        // Groups for which GroupHelper.isGpGroup is true fetch members through the secondary
        // GroupChatApi. All others use GroupManageApi.getGroupMemberList, and each result is
        // stored with its matching cache update method.
        if (memberGroupId != null && GroupHelper.isGpGroup(memberGroupId!!)) {
            // The response's result list is written with updateProfileMembers.
            this.getMembersObservable(memberGroupId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any?> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: Any) {
                            onMemberResponse(t as VchatResponse<GroupProfileMemberResponse>)
                        }

                        override fun onError(e: Throwable) {
                            memberLoading.set(false)
                            memberGroupId = null
                            fetchNextMember()
                        }

                        override fun onComplete() {}

                        private fun onMemberResponse(t: VchatResponse<GroupProfileMemberResponse>) {
                            if (t.isOk && t.data != null) {
                                // The group is marked as loaded only when the response is OK and
                                // has data, so failed groups stay eligible for
                                // requestMembersIfNeeded.
                                loadedMembers[memberGroupId!!] = true
                                GroupCacheManager.getInstance().updateProfileMembers(memberGroupId!!, t.data!!.result)
                            }
                            memberLoading.set(false)
                            memberGroupId = null
                            fetchNextMember()
                        }
                    })
        } else if (memberGroupId != null) {
            // The plain member list is written with updateMembers.
            this.getProfileApi().getGroupMemberList(memberGroupId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any?> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(t: Any) {
                            onMemberListResponse(t as VchatResponse<List<ChatGroupMemberResponse>>)
                        }

                        override fun onError(e: Throwable) {
                            memberLoading.set(false)
                            memberGroupId = null
                            fetchNextMember()
                        }

                        override fun onComplete() {}

                        private fun onMemberListResponse(t: VchatResponse<List<ChatGroupMemberResponse>>) {
                            if (t.isOk && t.data != null) {
                                // memberGroupId must be used here before it is reset a few lines
                                // below.
                                loadedMembers[memberGroupId!!] = true
                                GroupCacheManager.getInstance().updateMembers(memberGroupId!!, t.data!!)
                            }
                            memberLoading.set(false)
                            memberGroupId = null
                            fetchNextMember()
                        }
                    })
        }
    }

    /**
     * Runs outside the queues, with no duplicate check and no change to loadedMembers. Both
     * subscribeOn and observeOn use the io scheduler, so the cache writes and most callbacks run
     * off the main thread.
     */
    fun loadMembers(groupId: String?, finishCallback: FinishCallback?) {
        if (TextUtils.isEmpty(groupId)) {
            finishCallback?.onFinish()
            return
        }
        if (GroupHelper.isGpGroup(groupId)) {
            this.getMembersObservable(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(GroupMemberObserver(groupId, finishCallback))
        } else {
            this.getProfileApi().getGroupMemberList(groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(GroupMemberListObserver(groupId, finishCallback))
        }
    }

    /**
     * A null ID does nothing. The profile comes from GroupChatApi.getGroupInfo, and refresh is
     * passed to the observer as its force flag.
     */
    fun refreshGroupProfile(groupId: String?, refresh: Boolean) {
        if (groupId == null) return
        this.getGroupInfoObservable(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GroupProfileObserver(groupId, refresh, this))
    }

    /**
     * Returns null for a null response or an empty groupId; otherwise returns the cached or newly
     * built group, and it may still return null if both guarded blocks fail.
     */
    fun updateGroupFromResponse(profileResponse : GroupProfileResponse?, isPostEvent:Boolean = false):VchatGroup?{
        var findGroup: VchatGroup? = null
        if(profileResponse==null || TextUtils.isEmpty(profileResponse.groupId)){
            return findGroup
        }
        // If the cache lookup throws, findGroup stays null and a new group is built below.
        runCatching {
            findGroup = GroupCacheManager.getInstance().findGroup(profileResponse.groupId)
        }
        // Exceptions while building, saving or updating are swallowed; findGroup keeps whatever
        // value it had been given.
        runCatching {
            val cachedGroup = findGroup
            when {
                // For a group not in the cache, fields are copied from the response, then the
                // group is saved and, if requested, announced as an ObjectEvent.
                cachedGroup == null -> {
                    val newGroup = VchatGroup()
                    findGroup = newGroup
                    newGroup.apply {
                        groupId = profileResponse.groupId
                        ownerId = profileResponse.groupOwnerId
                        name = profileResponse.groupName
                        setPhotos(profileResponse.groupAvatar)
                        role = profileResponse.roleValue
                        status = profileResponse.status
                        shareTab = profileResponse.applyJoinCount
                    }
                    GroupCacheManager.getInstance().saveGroup(newGroup)
                    if(isPostEvent){
                        EventBusUtil.postEvent(ObjectEvent(newGroup))
                    }
                }
                // update returns a Boolean. Only when it is true are updateGroup and the event
                // run; when false, nothing happens and the cached group is returned unchanged.
                cachedGroup.update(profileResponse) -> {
                    GroupCacheManager.getInstance().updateGroup(cachedGroup)
                    if(isPostEvent){
                        EventBusUtil.postEvent(ObjectEvent(cachedGroup))
                    }
                }
            }
        }
        return findGroup
    }

    /**
     * Created once on first call and reused after that.
     */
    private fun getProfileApi(): GroupManageApi {
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupManageApi::class.java)
        }
        return groupApi!!
    }

    private fun getMemberApi(): GroupChatApi {
        if (memberApi == null) {
            memberApi = ServiceLocator.instance.createNewHostService(GroupChatApi::class.java)
        }
        return memberApi!!
    }

    /**
     * GroupChatApi declares the member and group-info calls twice, as Observable and as suspend
     * functions; the typed references pick the Observable form.
     */
    private fun getMembersObservable(groupId: String?): Observable<VchatResponse<GroupProfileMemberResponse>> {
        val call: (String?, String?) -> Observable<VchatResponse<GroupProfileMemberResponse>> = getMemberApi()::getGroupMembers
        return call(groupId, "2")
    }

    private fun getGroupInfoObservable(groupId: String?): Observable<VchatResponse<GroupProfileResponse>> {
        val call: (String?) -> Observable<VchatResponse<GroupProfileResponse>> = getMemberApi()::getGroupInfo
        return call(groupId)
    }

    /**
     * Its callbacks run on the main thread because refreshGroupProfile observes on
     * AndroidSchedulers.mainThread().
     */
    class GroupProfileObserver(private val groupId: String, private val force: Boolean, private val groupInfoManager: GroupInfoManager) : Observer<Any?> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            onProfileResponse(t as VchatResponse<GroupProfileResponse>)
        }

        /**
         * Errors are ignored: no event is posted and no member request is made.
         */
        override fun onError(e: Throwable) {

        }

        override fun onComplete() {}


        /**
         * The profile is merged and announced with isPostEvent true. A forced requestMembers
         * follows if the cached user map for the group is null or empty, or if force is set.
         * PayloadEvent is posted in every case, even with null data, and SettableTextEvent only
         * when status equals 1.
         */
        private fun onProfileResponse(t: VchatResponse<GroupProfileResponse>) {
            t.data?.let {
                groupInfoManager.updateGroupFromResponse(it,true)
            }

            val groupUserMap = GroupCacheManager.getInstance().getGroupUserMap(groupId)
            if (groupUserMap==null|| groupUserMap.isEmpty() || force) {
                groupInfoManager.requestMembers(groupId, true)
            }
            EventBusUtil.postEvent(PayloadEvent(t.data))
            if(t.data?.status == 1){
                EventBusUtil.postEvent(SettableTextEvent(null))
            }
        }


    }

    /**
     * str is the group ID used as the cache key; finishCallback runs on the io thread for every
     * outcome.
     */
    class GroupMemberObserver(private val str: String?, private val finishCallback: FinishCallback?) : Observer<Any?> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            onMemberResponse(t as VchatResponse<GroupProfileMemberResponse>)
        }

        override fun onError(e: Throwable) {
            finishCallback?.onFinish()
        }

        override fun onComplete() {}

        /**
         * A failure in saveGroupMembers is printed, and the callback is still called, so callers
         * are not left waiting.
         */
        private fun onMemberResponse(t: VchatResponse<GroupProfileMemberResponse>) {
            if (!t.isOk || t.data == null) {
                finishCallback?.onFinish()
            } else {
                try {
                    GroupCacheManager.getInstance().saveGroupMembers(str, null, t.data!!.result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (finishCallback != null) {
                    finishCallback.onFinish()
                }
            }
        }
    }

    /**
     * On failure the callback runs directly on the io thread. After a successful save it is posted
     * to DeviceInfo.getHandler(), so the thread it runs on depends on the outcome.
     */
    class GroupMemberListObserver(private val str: String?, private val finishCallback: FinishCallback?) : Observer<Any?> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            onMemberListResponse(t as VchatResponse<List<ChatGroupMemberResponse>>)
        }

        override fun onError(e: Throwable) {
            finishCallback?.onFinish()
        }

        override fun onComplete() {}

        private fun onMemberListResponse(t: VchatResponse<List<ChatGroupMemberResponse>>) {
            if (!t.isOk || t.data == null) {
                finishCallback?.onFinish()
                return
            }
            try {
                // The list is passed as the second argument, while GroupMemberObserver passes its
                // result as the third, with null in the other slot.
                GroupCacheManager.getInstance().saveGroupMembers(str, t.data!!, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Unlike GroupMemberObserver, this observer hops back to DeviceInfo.getHandler() before
            // calling finishCallback.
            DeviceInfo.getHandler().post {
                notifyFinish(finishCallback)
            }
        }

        private fun notifyFinish(finishCallback: FinishCallback?) {
            if (finishCallback != null) {
                finishCallback.onFinish()
            }
        }
    }

}
