/*
 * Connects the common DAO lookup layer to the greenDAO user session. register installs a provider
 * on the common-package DatabaseManager, and every lookup through that provider maps a DAO class
 * to the matching DAO on the database-package DatabaseManager's userSession. The session is read
 * fresh on each call, so results follow whichever session is open at that moment. Fixed DAOs come
 * from getDao, while message DAOs are per table and go through getDaoForTable and releaseTable.
 */
package com.talvetra.vchat.greendao.im

import com.talvetra.vchat.common.dao.DaoProvider
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao
import com.talvetra.vchat.module_group.greendao.im.VchatGroupTableDao
import com.talvetra.vchat.module_group.greendao.im.VchatGroupUserTableDao
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatBreakHullEntityDao
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatGiftEffectsEntityDao
import com.talvetra.vchat.module_im.greendao.im.VchatLoveMatchMessageTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatMessageTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatRedPointEntityDao
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao
import com.talvetra.vchat.module_im.greendao.im.VchatUserHeadwearDao
import com.talvetra.vchat.module_im.greendao.im.VchatUserTableDao
import com.talvetra.vchat.module_im.greendao.im.VisitorMessageTableDao
import org.greenrobot.greendao.database.Database

object DaoRegistrar {
    fun register() {
        // Hands a fresh provider to the common-package DatabaseManager, a different class from the
        // database-package one the provider reads sessions from.
        com.talvetra.vchat.common.dao.DatabaseManager.setProvider(DaoProviderImpl())
    }

    // Resolves DAOs from the current user's session; null when no session is open.
    private class DaoProviderImpl:DaoProvider {

        /**
         * Matches clazz by equality against each listed DAO class, so only that exact class is
         * found and not a subclass; the chosen DAO is returned through an unchecked cast to T.
         */
        override fun <T : Any?> getDao(clazz: Class<T>): T? {

            when(clazz) {
                // Example: getDao(VchatSessionTableDao::class.java) gives sessionTableDao while a
                // session is open, and null through the safe call when userSession is null.
                VchatSessionTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.sessionTableDao as T?}
                VchatUserTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.userTableDao as T? }
                DiskMusicEntityTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.diskMusicDao as T? }
                VchatFeedInfoDbEntityDao::class.java -> { return DatabaseManager.getInstance().userSession?.feedInfoDao as T? }
                VchatFeedCommentListDbEntityDao::class.java -> { return DatabaseManager.getInstance().userSession?.feedCommentDao as T? }
                NotifyMessageTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.notifyMessageDao as T? }
                VisitorMessageTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.visitorMessageDao as T? }
                VchatFeedInfoIdsDbEntityDao::class.java -> { return DatabaseManager.getInstance().userSession?.feedInfoIdsDao as T? }
                VchatGroupTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.groupTableDao as T? }
                VchatGroupUserTableDao::class.java-> { return DatabaseManager.getInstance().userSession?.groupUserDao as T? }
                VchatBreakHullEntityDao::class.java-> { return DatabaseManager.getInstance().userSession?.breakHullDao as T? }
                VchatExtSessionTableDao::class.java-> { return DatabaseManager.getInstance().userSession?.extSessionDao as T? }
                VchatNetInfoEntityDao::class.java-> { return DatabaseManager.getInstance().userSession?.netInfoDao as T? }
                VchatGiftEffectsEntityDao::class.java-> { return DatabaseManager.getInstance().userSession?.giftEffectsDao as T? }
                VchatRedPointEntityDao::class.java-> { return DatabaseManager.getInstance().userSession?.redPointDao as T? }
                VchatLoveMatchMessageTableDao::class.java-> { return DatabaseManager.getInstance().userSession?.loveMatchDao as T? }
                VchatUserHeadwearDao::class.java-> { return DatabaseManager.getInstance().userSession?.userHeadwearDao as T? }
            }
            // Reached for any unlisted class, including VchatMessageTableDao, whose DAOs are per
            // table.
            return null
        }

        /**
         * Only VchatMessageTableDao is served, with the session choosing the DAO by tableName; any
         * other class or a missing session gives null.
         */
        override fun <T : Any?> getDaoForTable(clazz: Class<T>, tableName: String): T? {
            when(clazz) {
                VchatMessageTableDao::class.java -> { return DatabaseManager.getInstance().userSession?.getMessageTable(tableName) as T? }
            }
            return null
        }

        /**
         * Asks the session to remove the message table named tableName; other classes or no open
         * session do nothing.
         */
        override fun <T : Any?> releaseTable(clazz: Class<T>, tableName: String) {
            when(clazz) {
                VchatMessageTableDao::class.java -> { DatabaseManager.getInstance().userSession?.removeMessageTable(tableName) }
            }
        }

        /**
         * Null when no user session is open.
         */
        override fun getDatabase(): Database? {
            return DatabaseManager.getInstance().userSession?.database
        }
    }
}
