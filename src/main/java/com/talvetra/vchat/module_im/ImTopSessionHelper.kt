/*
 * Fetches the account's pinned sessions from the server page by page and mirrors them into the
 * local VchatExtSessionTable, with extInt1 set to 1 for pinned rows and 0 for unpinned ones.
 * refresh resets the shared offset and the accumulated list, then loadNextPage and handleResponse
 * chain requests on an io thread until a short or empty page arrives. Only then does
 * syncLocalTopSessions compare the accumulated list with the local rows and post a refresh
 * SessionEvent. cachedUserId limits the fetch to once per account until resetUserId clears it.
 */
package com.talvetra.vchat.module_im

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.TopSessionListRepsonse
import com.talvetra.vchat.module_im.api.response.TopSessionStatusItem
import com.talvetra.vchat.module_im.entity.VchatExtSession
import com.talvetra.vchat.module_im.event.SessionEvent
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 置顶会话帮助类
 * 负责从服务器分页获取置顶会话列表，并同步到本地数据库
 */
object ImTopSessionHelper {

    private var topSessionApi: ImApi? = null
    /**
     * Number of items already received, sent as the offset of the next request.
     */
    private var offset = 0
    private var pageSize = 100
    private var cachedUserId: String? = null
    /**
     * Collects every page for the current user and is read only when syncing.
     */
    private val topSessionItems: MutableList<TopSessionStatusItem> = mutableListOf()

    /**
     * 刷新置顶会话数据（对外接口）
     * 会自动检测用户ID变化，如果变化则重新拉取
     */
    fun refresh() {
        // 如果用户ID没有变化,则不需要重新拉取
        if (AccountHelper.getSelfUserId() == cachedUserId) {
            // The same user id means this account's top sessions were already requested. A failed
            // request is not retried until resetUserId is called.
            return
        }

        cachedUserId = AccountHelper.getSelfUserId()
        offset = 0
        topSessionItems.clear()
        loadNextPage()
    }

    /**
     * 重置缓存的用户ID,用于登出等场景
     */
    fun resetUserId() {
        cachedUserId = null
    }

    /**
     * 拉取下一页数据
     */
    private fun loadNextPage() {
        // Both subscription and observation use io, so handleResponse and the database writes run
        // off the main thread.
        getTopSessionApi().getTopSessions(offset, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(TopSessionSubscriber())
    }

    /**
     * 处理服务器返回的数据
     */
    private fun handleResponse(response: TopSessionListRepsonse) {
        val lists = response.lists
        // An empty page also ends paging. For example, with 200 pinned sessions the pages hold
        // 100, 100 and then none, and the empty page triggers the sync.
        if (lists == null || lists.isEmpty()) {
            // 数据为空,直接尝试更新本地 extInt1
            try {
                syncLocalTopSessions()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        // 累加置顶会话列表
        topSessionItems.addAll(lists)
        // 更新offset
        offset += lists.size
        
        // 判断是否还有下一页
        if (lists.size >= pageSize) {
            // 还有下一页,继续拉取
            loadNextPage()
        } else {
            // 拉取完成,同步到本地数据库
            try {
                // Example: with pageSize 100 and 140 pinned sessions, the first page moves offset
                // to 100 and requests again; the second returns 40, offset becomes 140 and the
                // sync runs here.
                syncLocalTopSessions()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 同步本地数据库的置顶会话状态
     */
    private fun syncLocalTopSessions() {
        // Without the DAO the sync stops before the refresh event is posted.
        val dao = DatabaseManager.getDao(VchatExtSessionTableDao::class.java) ?: run {
            return
        }

        // 1. 查询本地所有 extInt1 > 0 的记录
        val localItems = dao.queryBuilder()
            .where(VchatExtSessionTableDao.Properties.ExtInt1.gt(0))
            .build()
            .list()

        // Local pinned rows keyed by sessionId; the entries still here after the server loop are
        // the ones to unpin.
        val localItemMap = HashMap<String, VchatExtSession>()
        for (session in localItems) {
            localItemMap[session.sessionId] = session
        }

        // 2. 处理服务器返回的置顶列表
        for (item in topSessionItems) {
            // The id comes from user.userid for user items and from group.groupid for group or
            // groupnew items.
            val sessionId = when {
                item.type == "user" && item.user != null -> item.user!!.userid
                (item.type == "group" || item.type == "groupnew") && item.group != null -> item.group!!.groupid
                else -> ""
            }

            // 如果本地没有这个记录,或者 extInt1 <= 0,则更新为置顶
            if (localItemMap[sessionId] == null) {
                // 查询是否存在该 session
                val existingSessions = dao.queryBuilder()
                    .where(VchatExtSessionTableDao.Properties.SessionId.eq(sessionId))
                    .build()
                    .list()

                // A row can exist with extInt1 <= 0, so it is updated in place rather than
                // inserted again.
                if (existingSessions.isNotEmpty()) {
                    // 更新现有记录
                    val session = existingSessions[0]
                    session.extInt1 = 1
                    dao.update(session)
                } else {
                    // 创建新记录
                    val newSession = VchatExtSession()
                    newSession.sessionId = sessionId
                    newSession.extInt1 = 1
                    dao.insertOrReplace(newSession)
                }
            } else {
                // 本地已为置顶状态,从待取消置顶的集合中移除
                localItemMap.remove(sessionId)
            }
        }

        // 3. 处理剩余的本地置顶记录(服务器不再返回的)
        if (localItemMap.isNotEmpty()) {
            val listUpdate = mutableListOf<VchatExtSession>()
            for (session in localItemMap.values) {
                // Unpinned rows are collected and written in a single updateInTx batch.
                session.extInt1 = 0
                listUpdate.add(session)
            }
            dao.updateInTx(listUpdate)
        }

        // 4. 通知列表刷新
        EventBusUtil.postEvent(SessionEvent("chat_session_refresh_top_session_action", null))
    }

    /**
     * 获取 API 接口
     */
    private fun getTopSessionApi(): ImApi {
        // Created on the first request and reused for later pages and later users.
        if (topSessionApi == null) {
            topSessionApi = ServiceLocator.instance.createDefaultService(ImApi::class.java)
        }
        return topSessionApi!!
    }

    /**
     * 置顶会话订阅器
     */
    class TopSessionSubscriber : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(o: Any) {
            // Each emitted value is treated as a VchatResponse carrying a TopSessionListRepsonse.
            onResponse(o as VchatResponse<TopSessionListRepsonse>)
        }

        override fun onError(e: Throwable) {
            // Errors are only logged, so paging stops and no sync or event happens for that
            // refresh.
            VLog.info("ImTopSessionHelper", "getTopSessionList error")
        }

        override fun onComplete() {
        }

        fun onResponse(response: VchatResponse<TopSessionListRepsonse>) {
            // A response that is not ok or has no data also ends the chain without a sync.
            if (response.isOk && response.data != null) {
                handleResponse(response.data!!)
            }
        }
    }
}
