/*
 * Stores red-point markers keyed by a type string in a greenDAO table and answers whether a type's
 * marker is still active. Every method runs synchronously on the calling thread and catches and
 * prints any exception. Saving first removes existing rows of the same type, so lookups normally
 * see one row per type, and the check methods read only the first row returned. A stored expireDay
 * of 0 means the marker never expires; otherwise it is treated as seconds and compared against the
 * current time in milliseconds.
 */
package com.talvetra.vchat.module_im

import com.talvetra.vchat.module_im.entity.VchatRedPointEntity
import com.talvetra.vchat.module_im.greendao.im.VchatRedPointEntityDao
import com.talvetra.vchat.common.dao.DatabaseManager

/**
 * 红点
 */
object RedPointDbHelper {
    /**
     * Returns without writing when the entity or its type is null; the delete and the insert are
     * separate calls, not one transaction.
     */
    fun saveRedPoint(entity: VchatRedPointEntity?) {
        if (entity == null) return
        if (entity.type == null) return
        try {
            val dao = DatabaseManager.getDao(VchatRedPointEntityDao::class.java)
            val entities = dao
                ?.queryBuilder()?.where(
                    VchatRedPointEntityDao.Properties.Type.eq(
                        entity.type
                    )
                )?.list()
            if (entities != null && entities.size > 0) {
                // When the type already exists, every stored row of that type is removed and then
                // the entity is inserted.
                dao?.deleteInTx(entities)
                dao?.insert(entity)
            } else {
                dao?.insert(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes all rows of the given type; nothing happens for a null type or when no rows match.
     */
    fun deleteRedPoints(type: String?) {
        if (type == null) return
        try {
            val dao = DatabaseManager.getDao(VchatRedPointEntityDao::class.java)
            val entities = dao
                ?.queryBuilder()?.where(
                    VchatRedPointEntityDao.Properties.Type.eq(
                        type
                    )
                )?.list()
            if (entities != null && entities.size > 0) {
                dao?.deleteInTx(entities)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls block exactly once, with false when the DAO, rows, first row or expireDay is missing,
     * unless type is null or the query throws, in which case it is not called at all.
     */
    fun checkRedPointValid(type: String?, block: (result: Boolean) -> Unit) {
        if (type == null) return
        try {
            val entities = DatabaseManager.getDao(VchatRedPointEntityDao::class.java)
                ?.queryBuilder()?.where(
                    VchatRedPointEntityDao.Properties.Type.eq(
                        type
                    )
                )?.list()
            if (entities != null && entities.size > 0) {
                val entity = entities[0]
                if (entity == null) {
                    block(false)
                } else {
                    if (entity.expireDay == null) {
                        block(false)
                    } else {
                        // Zero means no expiry and is checked before the time comparison.
                        if ((entity.expireDay == 0L)) {
                            block(true)
                        } else {
                            // expireDay is in seconds, so it is scaled to milliseconds; for
                            // example 5 becomes 5000 ms, which is earlier than the current time,
                            // giving false.
                            if ((entity.expireDay) * 1000L < System.currentTimeMillis()) {
                                block(false)
                            } else {
                                block(true)
                            }
                        }
                    }
                }
            } else {
                block(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 红点数量
     */
    fun checkRedPointWithCount(
        type: String?,
        block: (result: Boolean) -> Unit,
        countBlock: (count: String?) -> Unit
    ) {
        // Follows the same validity rules as checkRedPointValid; countBlock is invoked only after
        // block(true), with the first row's extString1 as the count, and is skipped whenever the
        // marker is missing, has no expireDay or has expired.
        if (type == null) return
        try {
            val entities = DatabaseManager.getDao(VchatRedPointEntityDao::class.java)
                ?.queryBuilder()?.where(
                    VchatRedPointEntityDao.Properties.Type.eq(
                        type
                    )
                )?.list()
            if (entities != null && entities.size > 0) {
                val entity = entities[0]
                if (entity == null) {
                    block(false)
                } else {
                    if (entity.expireDay == null) {
                        block(false)
                    } else {
                        if ((entity.expireDay == 0L)) {
                            block(true)
                            countBlock(entities[0].extString1)
                        } else {
                            if ((entity.expireDay) * 1000L < System.currentTimeMillis()) {
                                block(false)
                            } else {
                                block(true)
                                countBlock(entities[0].extString1)
                            }
                        }
                    }
                }
            } else {
                block(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
