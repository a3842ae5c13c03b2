/*
 * Stores, lists and clears captured network request and response records in the current user's
 * database. Every operation first checks AppEnvironment.isReady. It then looks up the DAO fresh
 * through DatabaseManager's userSession, so it acts on whichever account's database is current at
 * that moment and may cause a reopen.
 */
package com.talvetra.vchat.im

import android.text.TextUtils
import com.talvetra.vchat.magic.entity.NetInfoEntity
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.greendao.im.VchatNetInfoEntityDao
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.netinfo.NetInfoRecord

object NetInfoDbHelper {

    /**
     * Any exception while getting the user database becomes null, so callers skip the write or
     * query.
     */
    private fun getNetInfoDao(): VchatNetInfoEntityDao? {
        return try {
            DatabaseManager.getInstance().userSession?.netInfoDao
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun saveNetInfo(netInfo: NetInfoRecord?) {
        if (!AppEnvironment.isReady()) {
            return
        }
        if (netInfo == null) {
            return
        }
        if (TextUtils.isEmpty(netInfo.addressHostPath)) {
            return
        }
        // The insert runs on the thread pool, so the DAO and account are resolved when the task
        // runs, not when saveNetInfo is called.
        ThreadPool.runAsync {
            ThreadPool.setThreadName("Thread-NetInfoDH-saveNI")
            val e = NetInfoEntity()
            e.addressPath = netInfo.addressHostPath
            e.requestJson = netInfo.requestJsonInfo
            e.responseJson = netInfo.responseJsonInfo
            e.readState = 0
            // backup1 holds the save time as text, and getNetInfos sorts on it in descending
            // order.
            e.backup1 = DateUtil.formatDateTime(System.currentTimeMillis())
            if (getNetInfoDao() != null) {
                getNetInfoDao()?.insert(e)
            }
        }
    }


    /**
     * Returns at most i rows, 100 by default, or null when the environment isn't ready or no DAO
     * is available.
     */
    fun getNetInfos(i: Int = 100): MutableList<NetInfoEntity>? {
        return if (!AppEnvironment.isReady()) {
            null
        } else getNetInfoDao()?.queryBuilder()
                ?.orderDesc(VchatNetInfoEntityDao.Properties.Backup1)
                ?.limit(i)
                ?.list()
    }

    fun clearNetInfoTable() {
        if (!AppEnvironment.isReady()) {
            return
        }
        getNetInfoDao()?.deleteAll()
    }

}
