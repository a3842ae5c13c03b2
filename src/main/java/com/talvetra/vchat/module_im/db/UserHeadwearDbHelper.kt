/*
 * Copies each user's decorator list from the in-memory UserListCache into a greenDAO table, and
 * reads a user's list back by id. Every call starts its own GlobalScope coroutine and returns at
 * once. A read started right after a save may therefore not see that save. Exceptions are printed
 * and swallowed, and the read hands its result to a callback.
 */
package com.talvetra.vchat.module_im.db

import android.text.TextUtils
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.module_im.entity.UserHeadwear
import com.talvetra.vchat.module_im.greendao.im.VchatUserHeadwearDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UserHeadwearDbHelper {

    fun saveMemoryUserHeadwear() {
        // All inserts run in one background coroutine, so an exception part way through skips the
        // remaining entries.
        GlobalScope.launch {
            try {
                val users = UserListCache.INSTANCE.getUserGroups()
                for ((key, value) in users) {
                    // Entries with a null or empty key are skipped, so no row is written without a
                    // user id.
                    if (!TextUtils.isEmpty(key)) {
                        val headwear =
                            UserHeadwear()
                        headwear.usrid = key
                        headwear.decorators = value
                        val userHeadwearDao = DatabaseManager
                            .getDao(
                                VchatUserHeadwearDao::class.java
                            ) ?: continue
                        userHeadwearDao.insertOrReplace(headwear)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun saveUserHeadwear(usrid: String?) {
        GlobalScope.launch {
            try {
                // A null or empty id ends the coroutine without touching the database.
                if (TextUtils.isEmpty(usrid)) {
                    return@launch
                }
                val users = UserListCache.INSTANCE.getUserGroups()
                // An id missing from the cache gives null here, and a row with null decorators is
                // still written.
                val value = users[usrid]
                val headwear =
                    UserHeadwear()
                headwear.usrid = usrid
                headwear.decorators = value
                val userHeadwearDao = DatabaseManager
                    .getDao(
                        VchatUserHeadwearDao::class.java
                    )
                userHeadwearDao?.insertOrReplace(headwear)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getUserHeadwear(userid: String?, block: (List<String>?) -> Unit) {
        // With a null id the callback is never invoked; an empty id still runs the query.
        if (userid == null) return
        GlobalScope.launch {
            var decorators: List<String>? = null
            try {
                val userHeadwearDao = DatabaseManager.getDao(VchatUserHeadwearDao::class.java)
                val usList = userHeadwearDao?.queryBuilder()?.where(VchatUserHeadwearDao.Properties.Usrid.eq(userid))?.list()
                if (usList != null && usList.size > 0) {
                    // If several rows share the id, only the first returned is used.
                    val headwear = usList[0]
                    decorators = headwear?.decorators
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The callback runs on the main thread, with null when the DAO is missing, no row
            // matches or the query throws.
            withContext(Dispatchers.Main) {
                block.invoke(decorators)
            }
        }
    }
}
