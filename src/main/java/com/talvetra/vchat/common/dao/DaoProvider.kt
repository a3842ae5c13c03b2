package com.talvetra.vchat.common.dao

import org.greenrobot.greendao.database.Database

/**
 * Hands out the DAOs of the open user database (installed on DatabaseManager by DaoRegistrar).
 */
interface DaoProvider {
    /**
     * The result may be null, so callers must check it before use.
     */
    fun <T> getDao(clazz: Class<T>): T?

    fun <T> getDaoForTable(clazz: Class<T>, tableName: String): T?

    fun <T> releaseTable(clazz: Class<T>, tableName: String)

    fun getDatabase(): Database?
}
