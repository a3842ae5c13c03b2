/*
 * Sends reads and writes of MioDataEntity rows either to a SQLite DAO that is built on first use
 * or to an optional fallback DAO, depending on the useSqliteDao flag. Every insert, delete and
 * read except clearAll runs while holding EventSender.mioEventLock, so these calls are serialized
 * against other holders of that lock. Exceptions from a DAO are caught and logged through Logger
 * and are not passed on. After an error, reads return an empty list, and a null DAO result also
 * becomes an empty list.
 */
package com.talvetra.miolibrary.db.helper

import com.talvetra.miolibrary.collection.EventSender
import com.talvetra.miolibrary.db.dao.MioDataDao
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.logging.Logger

object MioDataHelper  {

    /**
     * When true, each operation goes to the SQLite DAO; when false, it goes to fallbackDao.
     */
    private var useSqliteDao = true
    /**
     * lazy defers building the SQLite DAO until first access and, in its default synchronized
     * mode, builds it only once.
     */
    private val lazySqliteDao = lazy { com.talvetra.miolibrary.db.sqlite.MioDataDao() }

    /**
     * Null until setFallbackDao is given a DAO; while it is null, fallback writes do nothing and
     * fallback reads return an empty list.
     */
    private var fallbackDao: MioDataDao? = null
        fun setFallbackDao(dao: MioDataDao?) {
        fallbackDao = dao
    }

    private val sqliteDao
        get() = lazySqliteDao.value

    /**
     * Acts on the SQLite DAO only and does not take mioEventLock; if that DAO was never used, this
     * access first creates it.
     */
    fun clearAll() {
        sqliteDao.release()
    }

    fun insert(mioDataEntity: MioDataEntity) {
        EventSender.mioEventLock.lock()
        try {
            if (useSqliteDao) {
                sqliteDao.insert(mioDataEntity)
            } else {
                fallbackDao?.insert(mioDataEntity)
            }
        } catch (e: Exception) {
            // Logger gets fixed text when the exception has no message.
            Logger.error(e.message ?: "insertMioData error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }

    fun insertAll(list: List<MioDataEntity>) {
        EventSender.mioEventLock.lock()
        // Signals eventCondition while mioEventLock is held, before the rows are written.
        EventSender.eventCondition.signal()
        try {
            if (useSqliteDao) {
                sqliteDao.insertAll(list)
            } else {
                fallbackDao?.insertAll(list)
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "insertMioDataList error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }

    fun delete(mioDataEntity: MioDataEntity) {
        EventSender.mioEventLock.lock()
        try {
            if (useSqliteDao) {
                sqliteDao.delete(mioDataEntity)
            } else {
                fallbackDao?.delete(mioDataEntity)
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "deleteMioData error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }

    fun deleteAll(mioDataEntity: List<MioDataEntity>?) {
        EventSender.mioEventLock.lock()
        try {
            if (useSqliteDao) {
                sqliteDao.deleteAll(mioDataEntity)
            } else {
                fallbackDao?.deleteAll(mioDataEntity)
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "deleteAll error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }

    /**
     * Reads every row from the active DAO under the lock.
     */
    val all: List<MioDataEntity>
        get() {
            EventSender.mioEventLock.lock()
            try {
                return if (useSqliteDao) {
                    sqliteDao.queryAll() ?: emptyList()
                } else {
                    fallbackDao?.all ?: emptyList()
                }
            } catch (e: Exception) {
                Logger.error(e.message ?: "getAllMioData error!!")
            } finally {
                EventSender.mioEventLock.unlock()
            }

            // Reached only when the DAO call threw, because the try block returns on success.
            return emptyList()
        }

    /**
     * Passes limit to the active DAO's limited query; errors or a null result give an empty list.
     */
    fun getPage(limit: Int): List<MioDataEntity> {
        EventSender.mioEventLock.lock()
        try {
            return if (useSqliteDao) {
                sqliteDao.queryLimit(limit) ?: emptyList()
            } else {
                fallbackDao?.getLimited(limit) ?: emptyList()
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "getAllMioData error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
        return emptyList()
    }

    fun getPageByKey(key: String?, limit: Int): List<MioDataEntity> {
        // A null key returns an empty list without locking or querying.
        if (key == null) {
            return emptyList()
        }
        EventSender.mioEventLock.lock()
        try {
            if (useSqliteDao) {
                return sqliteDao.queryByUser(key, limit) ?: emptyList()
            } else {
                // The fallback path has no keyed query; this exception is caught below and logged,
                // and an empty list is returned, so fallback callers always get no rows.
                throw UnsupportedOperationException("mio room dao not support UserLevel query")
            }
        } catch (e: Exception) {
            Logger.error(e.message ?: "getAllMioData error!!")
        } finally {
            EventSender.mioEventLock.unlock()
        }
        return emptyList()
    }
}
