/*
 * Holds one process-wide manager for two greenDAO databases: a shared app database opened by
 * initAppDb, and a per-user database tied to the signed-in account. Callers read userSession,
 * which asks AccountHelper for the current id and calls openUserDb when there is no session, the
 * id changed, the path lacks the id, or the handle is closed. openUserDb closes the old database
 * and helper, then builds a new DaoMaster and session. The user getter gives up only when neither
 * the app database nor a user session exists.
 */
package com.talvetra.vchat.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.greendao.im.DaoMaster
import com.talvetra.vchat.greendao.im.DaoRegistrar
import com.talvetra.vchat.greendao.im.DaoSession
import com.talvetra.vchat.greendao.im.ImDaoMaster
import com.talvetra.vchat.greendao.im.ImDaoSession
import com.talvetra.vchat.greendao.upgrade.UpgradeHelper
import com.meldatra.login.api.AccountHelper

class DatabaseManager private constructor() {
    /**用户id*/
    private var userId: String? = null
    private var userDb: SQLiteDatabase? = null
    private var userDbReady: Boolean = false

    /**需要调用close方法，释放helper*/
    private var userDbHelper: UpgradeHelper? = null
    private var userDaoSession: DaoMaster? = null
    private var currentUserSession: DaoSession? = null

    //app
    private var appDbReady: Boolean = false
    private var appDbHelper: ImDaoMaster.DevOpenHelper? = null
    private var appSession: ImDaoSession? = null



    /**
     * Runs during construction, so before this class opens any database.
     */
    init {
        DaoRegistrar.register()
    }

    val userSession: DaoSession?
        get() {
            if (!appDbReady && currentUserSession == null) {
                ToastUtil.show("未初始化系统数据库")
                return null
            }
            val account = AccountHelper.getSelfUserId()
            // 会话不存在、用户切换或数据库已关闭时重新打开
            if (null == currentUserSession) {
                openUserDb(DeviceInfo.getAppContext2(), account)
            } else if (userId != null && userId == account && userDb != null && userDb!!.path != null && userDb!!.path!!.contains(account)) {
                if (userDb?.isOpen != true) {
                    openUserDb(DeviceInfo.getAppContext2(), account)
                }
            } else {
                openUserDb(DeviceInfo.getAppContext2(), account)
            }


            return currentUserSession
        }

    /**
     * 打开指定用户的数据库
     *
     * @param context
     * @param currentSecret
     */
    @Synchronized
    fun openUserDb(context: Context, currentSecret: String?) {
        if (TextUtils.isEmpty(currentSecret)) {
            return
        }
        //如果没有改变则不需要处理
        if (currentSecret == userId && userDb?.path != null && userDb?.path!!.contains(currentSecret!!) && userDb?.isOpen == true) {
            return
        }
        userId = currentSecret
        // Close failures are only logged, so a new database still opens for the new id.
        try{
            userDb?.close()
            userDbHelper?.close()
        }catch (e: Exception){
            e.printStackTrace()
        }


        val helper = UpgradeHelper(context, currentSecret, null)
        userDb = helper.writableDatabase
        val daoMaster = DaoMaster(userDb)
        currentUserSession = daoMaster.newSession()
        userDaoSession = daoMaster
        userDbHelper = helper
        userDbReady = true
    }

    fun getUserDatabase(): SQLiteDatabase? {
        return userDb
    }

    fun initAppDb(context: Context) {
        val helper = ImDaoMaster.DevOpenHelper(context, "vchat_app_db", null)
        appSession = ImDaoMaster(helper.writableDatabase).newSession()
        appDbHelper = helper
        appDbReady = true

    }

    fun getAppSession(): ImDaoSession? {
        // Returns null with a toast only when initAppDb has set neither the flag nor the session.
        if (!appDbReady && appSession == null) {
            ToastUtil.show("未初始化App数据库")
            return null
        }
        return appSession
    }

    fun release() {
    }

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        /**
         * Double-checked locking on the class, where the volatile field makes the finished
         * instance visible to other threads.
         */
        fun getInstance(): DatabaseManager {
            if (instance == null) {
                synchronized(DatabaseManager::class) {
                    if (instance == null) {
                        instance = DatabaseManager()
                    }
                }
            }
            return instance!!
        }
    }
}
