/*
 * Moves events into MioDataStoreOwner, either one at a time or a page at a time, and removes
 * database rows once the store has accepted them. Both methods run under EventSender.mioEventLock,
 * so they are serialized with the background worker that waits on conditions of that same lock. A
 * row stays in the database whenever the store refuses it, so a later handleDbEvent batch can pick
 * it up.
 */
package com.talvetra.miolibrary.event

import com.talvetra.miolibrary.api.MioDataStoreOwner
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.collection.EventSender
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.db.helper.MioDataHelper
import com.talvetra.miolibrary.logging.Logger

class DefaultEventHandler : EventHandler {
    /**
     * 处理单个事件
     * @param mioDataEntity 事件
     * @return 是否处理成功
     * 流程：写入数据库-》写入内存-》删除数据库
     */
    override fun handleEvent(mioDataEntity: MioDataEntity): Boolean {
        EventSender.mioEventLock.lock()
        try {
            MioDataHelper.insert(mioDataEntity)
            // A false result is not treated as an error: the row stays in the database and true is
            // still returned, because only an exception gives false.
            if (MioDataStoreOwner.saveEntity(mioDataEntity)) {
                MioDataHelper.delete(mioDataEntity)
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "handleEvent error!!")
            return false
        } finally {
            EventSender.mioEventLock.unlock()
        }
        return true
    }

    /**
     * 批量事件db处理
     *  @return -1：表示失败，0：数据库为空 ，其他：delete成功的条数
     */
    override fun handleDbEvent(size: Int): Int {
        EventSender.mioEventLock.lock()
        try {
            val userId = MioAnalytics.getUserId()
            // With a non-empty user id, only rows stored under that key are paged; otherwise any
            // rows are taken, up to size.
            val entities = if (!userId.isNullOrEmpty()) {
                MioDataHelper.getPageByKey(userId, size)
            } else {
                MioDataHelper.getPage(size)
            }
            Logger
                .error("query user level list - ${MioAnalytics.getUserId()} -- ${MioDataHelper.all.size} -- ${entities.size}")
            if (entities.isEmpty()) {
                return 0
            }
            // Rows are deleted only after the whole page has been saved, so a failed save leaves
            // all of them for the next call.
            if (MioDataStoreOwner.saveEntities(entities)) {
                MioDataHelper.deleteAll(entities)
            } else {
                return -1
            }
            return entities.size
        } catch (e: Exception) {
            Logger.error(e.message ?: "handleDbEvent error!!")
            return -1
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }
}
