/*
 * Holds one replaceable DaoProvider and forwards DAO, per-table DAO, table release and database
 * lookups to it. Each call returns null or does nothing until setProvider receives a non-null
 * provider.
 */
package com.talvetra.vchat.common.dao

import org.greenrobot.greendao.database.Database

/**
 * des: provider用户统一管理数据库操作
 */
object DatabaseManager {

    private var provider: DaoProvider? = null

    fun setProvider(daoProvider: DaoProvider?) {
        this.provider = daoProvider
    }

    fun <T> getDao(clazz: Class<T>): T? = provider?.getDao(clazz)

    fun <T> getTableDao(clazz: Class<T>, tableName: String): T? = provider?.getDaoForTable(clazz, tableName)

    fun <T> clearTable(clazz: Class<T>, tableName: String) {
        provider?.releaseTable(clazz, tableName)
    }

    fun getDatabase(): Database? = provider?.getDatabase()

}
