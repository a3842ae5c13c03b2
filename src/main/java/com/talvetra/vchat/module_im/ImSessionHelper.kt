/*
 * Keeps IM session data current by refreshing the profiles of users and groups that have recent
 * sessions, and by syncing the settle-room list into local session storage. refresh() takes a
 * snapshot of session ids. It then runs two request chains side by side: user profiles go out in
 * batches, and groups are fetched one at a time, with each response triggering the next request.
 * Shared AtomicBoolean flags stop overlapping runs. currentUserId records the account at the
 * start, and callbacks drop their results if the logged-in account has changed since then.
 * Refreshed data reaches the screens through the single registered GroupSessionListener and
 * through EventBus events.
 */
package com.talvetra.vchat.module_im

import android.os.Looper
import android.text.TextUtils
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.api.response.MySettleRoomInfo
import com.talvetra.vchat.app.common.api.response.MySettleRoomListResponse
import com.talvetra.vchat.bb.common.api.service.RoomSettleApi
import com.talvetra.vchat.bb.common.api.service.UserProfileService
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.app.common.event.StringFlagEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_group.GroupInfoManager
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import com.talvetra.vchat.module_group.entity.VchatGroup
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.event.UserListEvent
import com.talvetra.vchat.module_im.event.UserTimeEvent
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.entity.VchatSession
import com.talvetra.vchat.module_im.entity.VchatUser
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 一个用来获取用户资料和群资料的类
 */
object ImSessionHelper {
    /**
     * When this is non-empty and equal to a refreshed user's id, handleSessionUsers posts a
     * UserTimeEvent carrying that user's timeesc.
     */
    var chatUserId: String = ""

    /**
     * Created on first use by getUserApi() and reused after that; getGroupApi() handles groupApi
     * the same way.
     */
    private var userApi: UserProfileService? = null
    private var groupApi: GroupChatApi? = null
    /**
     * Kotlin's default lazy is synchronized, so the settle service is created once, on the first
     * access through settleApi.
     */
    private val settleApiLazy: Lazy<RoomSettleApi> = lazy {
        ServiceLocator.instance.createDefaultService(RoomSettleApi::class.java)
    }
    /**
     * Snapshot of session id queues built by doRefreshAllSessions. The two request chains consume
     * it by polling ids off the front.
     */
    private var cachedSessionIds: SessionIdListInfo? = null
    /**
     * Only one listener is held; a later setSessionListener call replaces the earlier one.
     */
    private var sessionListener: GroupSessionListener? = null
    /**
     * Account id captured when a refresh starts (and on forced settle requests). Every response
     * handler compares it with the current account before using data.
     */
    private var currentUserId: String? = null
    /**
     * refreshingAll guards the whole refresh. It is cleared only when the user chain and the group
     * chain have both set their own flags to false.
     */
    private val refreshingAll = AtomicBoolean(false)
    private val refreshingUsers = AtomicBoolean(false)
    private val refreshingGroups = AtomicBoolean(false)
    private val refreshingSettleRooms = AtomicBoolean(false)

    private val settleApi: RoomSettleApi
        get() = settleApiLazy.value

    fun setSessionListener(listener: GroupSessionListener?) {
        sessionListener = listener
    }

    /**
     * Clears the listener only if it is the same instance, so a listener registered later by
     * someone else is not removed.
     */
    fun clearSessionListener(listener: GroupSessionListener?) {
        if (sessionListener == listener) {
            sessionListener = null
        }
    }

    /**
     * compareAndSet lets only one refresh run at a time. Calls made while a refresh is running are
     * logged and dropped, not queued.
     */
    fun refresh() {
        VLog.info("ImSessionHelper", "start refresh all session")
        if (refreshingAll.compareAndSet(false, true)) {
            currentUserId = AccountHelper.getSelfUserId()
            ThreadPool.runAsync { doRefreshAllSessions() }
        } else {
            VLog.info("ImSessionHelper", "ignore by refreshing")
        }
    }

    /**
     * Runs on a ThreadPool worker. Requests started from here use the trampoline scheduler, so the
     * first network calls run on this worker thread.
     */
    private fun doRefreshAllSessions() {
        ThreadPool.setThreadName("Thread-ImSessionH-refreshAS")
        // The old queues are emptied before they are replaced. Any chain still polling the
        // previous snapshot therefore finds nothing left.
        cachedSessionIds?.userSessionIdList?.clear()
        cachedSessionIds?.groupSessionIdList?.clear()

        val start = System.currentTimeMillis()
        cachedSessionIds = buildSessionIdQueues()
        val userSize = cachedSessionIds?.userSessionIdList?.size ?: 0
        val groupSize = cachedSessionIds?.groupSessionIdList?.size ?: 0
        VLog.info("ImSessionHelper", "getAllSessionId time=${System.currentTimeMillis() - start} userSize=$userSize groupSize=$groupSize")

        // Both flags are set before either chain starts. A chain that finishes early then sees the
        // other still running and leaves refreshingAll set.
        refreshingUsers.set(true)
        refreshingGroups.set(true)
        refreshNextUserBatch()
        refreshNextGroup(true)
    }

    /**
     * 请求我的结算房列表并同步到本地 session，仅在当前用户一致时通知调用方
     */
    fun requestSettleRooms(force: Boolean = true) {
        // Only one settle request can be in flight at a time. The flag is released in
        // SettleRoomListCallback on success, on a non-ok response, or on error.
        if (refreshingSettleRooms.compareAndSet(false, true)) {
            // When force is false, the previously captured currentUserId is kept. Results are then
            // dropped if the account differs from the one recorded at the last forced call or
            // refresh.
            if (force) {
                currentUserId = AccountHelper.getSelfUserId()
            }
            // Trampoline runs the request and the database sync on the calling thread. From the
            // main thread, the io scheduler is used instead, so syncRoomSettleSessions never runs
            // on the main thread.
            val scheduler = if (Looper.myLooper() == Looper.getMainLooper()) Schedulers.io() else Schedulers.trampoline()
            // 主线程时切到 IO 线程，否则留在当前线程
            settleApi.getSettleRoomList().subscribeOn(scheduler).observeOn(scheduler).subscribe(SettleRoomListCallback())
        }
    }

    /**
     * Writes the settle rooms to the database on the current thread. The main thread is notified
     * only when something was added, updated or deleted.
     */
    private fun notifyRoomSettleChanges(settleRooms: List<MySettleRoomInfo>?) {
        val currentUser = AccountHelper.getSelfUserId()
        // A mismatch means the account changed after the request was sent. The response is then
        // discarded without touching the database.
        if (currentUser != currentUserId) {
            return
        }
        val changeInfo = syncRoomSettleSessions(settleRooms)
        val updated = changeInfo.updatedMySettleRoomSessionList
        val added = changeInfo.addedMySettleRoomSessionList
        val deleted = changeInfo.deletedMySettleRoomSessionList
        if (updated.isNullOrEmpty() && added.isNullOrEmpty() && deleted.isNullOrEmpty()) {
            return
        }
        // Posted to the main handler because the listener updates UI, and this method runs on an
        // io or caller thread.
        ThreadPool.getMainHandler().post { notifySettleSessionChanged(changeInfo) }
    }

    /**
     * The account is checked again because it may have changed between posting and running.
     */
    private fun notifySettleSessionChanged(changeInfo: RoomSettleSessionChangeInfo) {
        val currentUser = AccountHelper.getSelfUserId()
        if (currentUser != currentUserId) {
            return
        }
        sessionListener?.onSettleSessionChanged(changeInfo)
    }

    /**
     * 将结算房 session 同步到本地库，返回变更的 session 列表
     */
    fun syncRoomSettleSessions(settleRooms: List<MySettleRoomInfo>?): RoomSettleSessionChangeInfo {
        // The three lists collect updates, additions and deletions. They are returned even if an
        // exception stops the sync partway, so callers may get a partial result.
        val updatedList = mutableListOf<VchatSession>()
        val addedList = mutableListOf<VchatSession>()
        val deletedList = mutableListOf<VchatSession>()
        try {
            val sessionDao = DatabaseManager.getDao(VchatSessionTableDao::class.java)
            val extDao = DatabaseManager.getDao(VchatExtSessionTableDao::class.java)
            // Settle sessions are the rows with sessionType 5, which is the type this method gives
            // to the sessions it creates. Their ext rows are matched by the roomSettle_ id
            // substring.
            val localSessions = sessionDao?.queryBuilder()
                ?.where(VchatSessionTableDao.Properties.SessionType.eq(5))
                ?.build()
                ?.list()
            val localExt = extDao?.queryBuilder()
                ?.where(VchatExtSessionTableDao.Properties.SessionId?.like("%roomSettle_%"))
                ?.build()
                ?.list()
            val sessionMap = HashMap<String, VchatSession>()
            val extMap = HashMap<String, VchatExtSession>()
            localSessions?.forEach { s -> sessionMap[s.sessionId ?: ""] = s }
            localExt?.forEach { e -> extMap[e.sessionId ?: ""] = e }

            // Each server room maps to the id "roomSettle_" + roomId. Whatever stays in the maps
            // after this loop had no matching room and is deleted below. Example: local ids
            // roomSettle_1 and roomSettle_2 with server rooms 2 and 3 give 2 updated (if its JSON
            // changed), 3 added and 1 deleted.
            settleRooms?.forEach { room ->
                val sessionId = "roomSettle_" + room.roomId
                // remove() both looks up the entry and marks it as kept, so it is not deleted
                // later.
                val existingSession = sessionMap.remove(sessionId)
                val existingExt = extMap.remove(sessionId)
                if (existingSession != null) {
                    val newJson = GsonUtils.toJson(room)
                    if (existingExt != null) {
                        // Change detection compares the serialized room JSON with the stored text.
                        // An unchanged room is not reported as updated.
                        if (!TextUtils.equals(newJson, existingExt.extStr1)) {
                            existingExt.extStr1 = newJson
                            // The cached parsed info is cleared together with the JSON, so the ext
                            // row does not keep info from the old JSON.
                            existingExt.mySettleRoomInfo = null
                            extDao?.update(existingExt)
                            existingSession.sessionExt = existingExt
                            updatedList.add(existingSession)
                        }
                    } else {
                        val newExt = VchatExtSession()
                        newExt.sessionId = sessionId
                        newExt.extStr1 = newJson
                        extDao?.save(newExt)
                        existingSession.sessionExt = newExt
                        updatedList.add(existingSession)
                    }
                } else {
                    // If a session row is missing but its ext JSON has isDeleted true, no session
                    // is recreated. That ext was already removed from extMap, so it is kept rather
                    // than deleted. Empty or unparsable JSON counts as not deleted.
                    val removed = existingExt?.let { ext ->
                        if (TextUtils.isEmpty(ext.extStr1)) false else {
                            runCatching {
                                JSONObject(ext.extStr1).optBoolean("isDeleted", false)
                            }.getOrDefault(false)
                        }
                    } ?: false
                    if (!removed) {
                        val session = VchatSession().apply {
                            this.sessionId = sessionId
                            this.sessionType = 5
                            this.unReadCount = 0
                            // New sessions start with no unread messages and the current time as
                            // last message time.
                            this.lastMsgTime = System.currentTimeMillis()
                        }
                        // An existing ext row is reused and only rewritten if its JSON differs.
                        // Otherwise a new ext row is inserted for the new session.
                        if (existingExt != null) {
                            val newJson = GsonUtils.toJson(room)
                            if (!TextUtils.equals(newJson, existingExt.extStr1)) {
                                existingExt.extStr1 = newJson
                                existingExt.mySettleRoomInfo = null
                                extDao?.update(existingExt)
                            }
                            session.sessionExt = existingExt
                        } else {
                            val newExt = VchatExtSession()
                            newExt.sessionId = sessionId
                            newExt.extStr1 = GsonUtils.toJson(room)
                            extDao?.insert(newExt)
                            session.sessionExt = newExt
                        }
                        sessionDao?.insert(session)
                        addedList.add(session)
                    }
                }
            }

            // 删除不在最新列表的本地 session/ext
            extMap.values.forEach { ext ->
                runCatching { extDao?.delete(ext) }
            }
            // Only sessions are reported as deleted. Ext rows that are removed without a session
            // are deleted silently.
            sessionMap.values.forEach { session ->
                deletedList.add(session)
                runCatching { sessionDao?.delete(session) }
            }
        } catch (e: Exception) {
            // Failures are only printed, and whatever had been collected is still returned.
            e.printStackTrace()
        }
        return RoomSettleSessionChangeInfo(updatedList, addedList, deletedList)
    }

    /**
     * Builds the id queues from the cached session list after removing duplicates, filling the
     * source and sorting. Only the first 200 sorted sessions are used.
     */
    private fun buildSessionIdQueues(): SessionIdListInfo {
        val userIdQueue = LinkedList<String>()
        val groupIdQueue = LinkedList<String>()
        val sessions = VchatMessageCache.getAllSession(false)
        // A null session list turns into empty queues, so both chains end right away.
        val uniqueSessions = if (sessions == null) arrayListOf<VchatSession>() else VchatMessageCache.removeDuplicatesSession(sessions)
        VchatMessageCache.fillSourceSession(uniqueSessions)
        VchatMessageCache.sortSessionList(uniqueSessions)
        // The return continues to the next element instead of breaking. Elements from index 200
        // onward are still visited but skipped.
        uniqueSessions?.forEachIndexed { index, session ->
            if (index >= 200) {
                return@forEachIndexed
            }
            // 1: 单聊, 2: 群聊
            when (session.sessionType) {
                1 -> session.sessionId?.let { userIdQueue.add(it) }
                2 -> {
                    val groupId = session.sessionId
                    // At most 15 group ids are queued, because groups are requested one at a time.
                    // Single-chat ids have no cap other than the 200-session limit.
                    if (groupId != null && groupIdQueue.size < 15) {
                        groupIdQueue.add(groupId)
                    }
                }
            }
        }
        return SessionIdListInfo(userIdQueue, groupIdQueue)
    }

    /**
     * Sends the next batch of up to 200 user ids. Each response calls this method again, until the
     * queue yields no valid id.
     */
    private fun refreshNextUserBatch() {
        val batch = cachedSessionIds
        // A missing snapshot ends both chains at once and releases every flag.
        if (batch == null) {
            refreshingUsers.set(false)
            refreshingGroups.set(false)
            refreshingAll.set(false)
            return
        }
        val builder = JSONArray()
        // Empty ids and ids starting with "GP" (in any case) are discarded. They do not count
        // toward the 200. Example: 180 single-chat ids go out as one request, and the next call
        // finds the queue empty.
        while (batch.userSessionIdList.size > 0 && builder.length() < 200) {
            val id = batch.userSessionIdList.pollFirst()
            if (!TextUtils.isEmpty(id) && !id.startsWith("GP", ignoreCase = true)) {
                builder.put(id)
            }
        }
        // The ids are sent as a JSON array string, for example ["a","b"].
        if (builder.length() > 0) {
            requestSessionUsers(builder.toString())
        } else {
            // This chain clears its own flag first, then releases refreshingAll only if the group
            // chain has already finished.
            refreshingUsers.set(false)
            if (!refreshingGroups.get()) {
                refreshingAll.set(false)
                VLog.info("ImSessionHelper", "refresh user and group over")
            } else {
                VLog.info("ImSessionHelper", "refresh user over")
            }
        }
    }

    /**
     * firstPage is passed through to the callback, where it decides whether the list timestamp is
     * saved.
     */
    private fun refreshNextGroup(firstPage: Boolean) {
        val batch = cachedSessionIds
        if (batch == null) {
            refreshingGroups.set(false)
            refreshingAll.set(false)
            return
        }
        var groupId: String? = null
        // Ids are popped until one passes GroupHelper.isGpGroup. Ids that fail the check are
        // dropped for this refresh.
        while (batch.groupSessionIdList?.isEmpty() == false) {
            val candidate = batch.groupSessionIdList?.pollFirst()
            if (GroupHelper.isGpGroup(candidate)) {
                groupId = candidate
                break
            }
        }
        // When no group id is left, this chain ends, mirroring the ending in refreshNextUserBatch.
        if (groupId == null) {
            refreshingGroups.set(false)
            if (!refreshingUsers.get()) {
                refreshingAll.set(false)
                VLog.info("ImSessionHelper", "refresh group and user over")
            } else {
                VLog.info("ImSessionHelper", "refresh group over")
            }
        } else {
            requestSessionGroup(firstPage, groupId)
        }
    }

    /**
     * The first call runs on a ThreadPool worker (trampoline). Later calls come from main-thread
     * callbacks and switch to io. Results always return on the main thread.
     */
    private fun requestSessionUsers(ids: String) {
        val requestScheduler = if (Looper.myLooper() == Looper.getMainLooper()) Schedulers.io() else Schedulers.trampoline()
        val responseScheduler = AndroidSchedulers.mainThread()
        // 主线程时请求切到 IO 线程，回调回到主线程更新 UI
        getUserApi().getBatchUserProfile(ids)
            .subscribeOn(requestScheduler)
            .observeOn(responseScheduler)
            .subscribe(SessionUserProfileCallback())
        VLog.info("ImSessionHelper", "request session user id list")
    }

    /**
     * Called on the main thread with the profiles, or with null after a network error. Either way
     * it continues to the next user batch unless the account has changed.
     */
    private fun handleSessionUsers(profiles: List<BaseProfileNoCompanionResponse.Profile>?) {
        VLog.info("ImSessionHelper", "handle session user result")
        // After an account switch, the user chain stops and refreshingAll is released only if the
        // group chain is also finished.
        if (AccountHelper.getSelfUserId() != currentUserId) {
            refreshingUsers.set(false)
            if (!refreshingGroups.get()) {
                refreshingAll.set(false)
            }
            return
        }
        if (profiles != null && !profiles.isEmpty()) {
            val spamIds = ArrayList<String>()
            val users = ArrayList<VchatUser>()
            profiles.forEach { profile ->
                val user = VchatUser()
                user.userId = profile.userid
                user.name = profile.name
                user.avatar = profile.avatar
                user.sex = profile.sex
                user.age = profile.age
                user.offical = profile.offical
                user.is_spam = profile.is_spam
                user.ext_str1 = profile.spam_type
                user.ext_int1 = profile.spam_time
                user.userRelationList = profile.userRelations
                user.myRelationGraph = profile.myRelation
                user.oldUserBackFlow = profile.oldUserBackFlow
                user.inviteFriendLabel = profile.inviteFriendLabel
                user.risingStar = profile.risingStar
                profile.wealth?.let { user.ext_str2 = it.icon }
                profile.relation?.let { user.relation = it }

                profile.vipIcon?.let { vip ->
                    user.showVipIcon = if (vip.showVipIcon) 1 else 0
                    user.vipMember = if (vip.vipMember) 1 else 0
                    user.isSVip = if (vip.svipMember) 1 else 0
                }

                profile.location?.let { location ->
                    user.distance = location.distance
                    user.timeesc = location.timeesc
                }

                // Users marked as spam with spam_time -1 have their sessions batch-deleted below.
                // The deletion is also logged as an error record.
                if (profile.is_spam == 1 && profile.spam_time == -1) {
                    spamIds.add(profile.userid)
                }
                user.avatarLabel = profile.avatarLabel
                user.nameHighlightColor = profile.nameHighlightColor
                users.add(user)

                // Only the user whose chat is open, held in chatUserId, gets a UserTimeEvent.
                if (!TextUtils.isEmpty(chatUserId) && TextUtils.equals(chatUserId, user.userId)) {
                    EventBusUtil.postEvent(UserTimeEvent(user.timeesc, user.userId))
                }
            }

            if (spamIds.size > 0) {
                VchatMessageCache.getInstance().batchDeleteSession(spamIds, true)
                ServiceManager.vchatLogCacheDataHelperService
                    ?.cacheErrorLog("session_msg_delete", "batch delete ids=$spamIds",
                        VchatLocalErrorType.SESSION_BATCH_DELETE)
            }
            showSessionUsers(users)
        }
        // Runs even when profiles are null or empty, so a failed batch does not stop the remaining
        // batches.
        refreshNextUserBatch()
    }

    /**
     * The group API method is taken as a function reference and then called with the id. Threading
     * works as in requestSessionUsers.
     */
    private fun requestSessionGroup(firstPage: Boolean, groupId: String?) {
        val requestScheduler = if (Looper.myLooper() == Looper.getMainLooper()) Schedulers.io() else Schedulers.trampoline()
        val responseScheduler = AndroidSchedulers.mainThread()
        // 群资料请求同样在主线程时切到 IO，展示在主线程
        val getGroupInfo: (String?) -> Observable<VchatResponse<GroupProfileResponse>> = getGroupApi()::getGroupInfo
        getGroupInfo(groupId)
            .subscribeOn(requestScheduler)
            .observeOn(responseScheduler)
            .subscribe(GroupProfileCallback(firstPage))
        VLog.info("ImSessionHelper", "request session group=$groupId")
    }

    /**
     * save is true for the first group request and for any request that follows a failed one.
     */
    private fun handleGroupResponse(save: Boolean, response: VchatResponse<GroupProfileResponse>) {
        VLog.info("ImSessionHelper", "handle session group result")
        // An account switch ends only the group chain. refreshingAll is released only if the user
        // chain is also finished.
        if (AccountHelper.getSelfUserId() != currentUserId) {
            refreshingGroups.set(false)
            if (!refreshingUsers.get()) {
                refreshingAll.set(false)
            }
            return
        }
        if (response.isOk && response.data != null) {
            // The manager's updated group is preferred. If it returns null, a new VchatGroup is
            // built from the response data, so the listener still gets a group.
            var group = GroupInfoManager.getInstance().updateGroupFromResponse(response.data)
            if (group == null) {
                group = VchatGroup()
                group.update(response.data)
            }
            showSessionGroup(group)
            // timesec is multiplied by 1000 before it is stored; for example, 5 is stored as 5000.
            if (save) {
                PreferenceCache.getInstance().put("sp_session_list_group", response.timesec * 1000L)
            }
            // After a success, later groups pass false, so the timestamp is saved at most once per
            // unbroken run of successes.
            refreshNextGroup(false)
        } else {
            // After a failure, the next group is requested with save set to true, so the next
            // successful response writes the timestamp.
            refreshNextGroup(true)
        }
    }

    /**
     * User updates go to both channels: an EventBus UserListEvent and the registered listener.
     */
    private fun showSessionUsers(users: List<VchatUser>) {
        VLog.info("ImSessionHelper", "show session user refresh size=${users.size}")
        EventBusUtil.postEvent(UserListEvent(users))
        sessionListener?.onUsersChanged(users)
    }

    private fun showSessionGroup(group: VchatGroup) {
        VLog.info("ImSessionHelper", "show session group refresh id=${group.groupId}")
        sessionListener?.onGroupChanged(group)
    }

    /**
     * The service is created on the first call and the same instance is returned afterward.
     */
    private fun getUserApi(): UserProfileService {
        if (userApi == null) {
            userApi = ServiceLocator.instance.createDefaultService(UserProfileService::class.java)
        }
        return userApi!!
    }

    private fun getGroupApi(): GroupChatApi {
        if (groupApi == null) {
            groupApi = ServiceLocator.instance.createDefaultService(GroupChatApi::class.java)
        }
        return groupApi!!
    }

    /**
     * The top flag is sent to setSquareShow as 1 or 0. The request and the result toast both run
     * on io threads.
     */
    fun setSessionTop(sessionId: String, top: Boolean) {
        ServiceLocator.instance.createDefaultService(ImApi::class.java).setSquareShow(sessionId, if (top) 1 else 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SetSessionTopCallback())
    }

    /**
     * The event is posted right away, while the database write runs in the background. Subscribers
     * may receive the event before the row is updated.
     */
    fun refreshTopSessionStatus(sessionId: String, top: Boolean) {
        ThreadPool.runAsync { refreshTopSessionStatusInDb(sessionId, top) }
        EventBusUtil.postEvent(StringFlagEvent(sessionId, top))
    }

    /**
     * Any exception from the cache update is swallowed.
     */
    private fun refreshTopSessionStatusInDb(sessionId: String, top: Boolean) {
        runCatching { VchatMessageCache.getInstance().refreshTopSessionStatusInDb(sessionId, top) }
    }

    /**
     * Results arrive as Any and are cast to the expected response type. A response of a different
     * type would make the cast throw.
     */
    class SettleRoomListCallback : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(o: Any) {
            handleSettleRoomResponse(o as VchatResponse<MySettleRoomListResponse>)
        }

        /**
         * A network error only releases the flag. Local settle sessions stay untouched and no
         * listener is called.
         */
        override fun onError(e: Throwable) {
            refreshingSettleRooms.set(false)
        }

        override fun onComplete() {}

        /**
         * A non-ok response skips the sync but still releases the flag, so a later
         * requestSettleRooms call can run.
         */
        fun handleSettleRoomResponse(response: VchatResponse<MySettleRoomListResponse>) {
            if (response.isOk) {
                val payload = response.data
                notifyRoomSettleChanges(payload?.list)
            }
            refreshingSettleRooms.set(false)
        }
    }

    class SetSessionTopCallback : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(o: Any) {
            handleSetResponse(o as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {
            // A network error always shows a generic toast, while a server failure shows its em
            // message only when there is one.
            ToastUtil.show("网络错误")
        }

        override fun onComplete() {}

        fun handleSetResponse(response: VchatResponse<Any>) {
            if (response.isOk) {
                ToastUtil.show("设置成功")
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }
    }

    /**
     * Both success and error lead into handleSessionUsers, so the user batch chain keeps going
     * after a failed request.
     */
    class SessionUserProfileCallback : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(o: Any) {
            handleUserResponse(o as VchatResponse<List<BaseProfileNoCompanionResponse.Profile>?>)
        }

        override fun onError(e: Throwable) {
            handleSessionUsers(null)
        }

        override fun onComplete() {}

        fun handleUserResponse(response: VchatResponse<List<BaseProfileNoCompanionResponse.Profile>?>) {
            handleSessionUsers(response.data)
        }
    }

    /**
     * saveTimestamp holds the firstPage flag given at request time and is passed on as the save
     * argument.
     */
    class GroupProfileCallback constructor(private val saveTimestamp: Boolean) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(o: Any) {
            handleGroupResponse(o as VchatResponse<GroupProfileResponse>)
        }

        /**
         * An error moves on to the next group with firstPage set to true, the same way a non-ok
         * response does.
         */
        override fun onError(e: Throwable) {
            refreshNextGroup(true)
        }
        override fun onComplete() {}
        fun handleGroupResponse(response: VchatResponse<GroupProfileResponse>) {
            ImSessionHelper.handleGroupResponse(saveTimestamp, response)
        }
    }
}
