/*
 * Persists gift effect records per user in a greenDAO table and reads them back, running each
 * operation as a background task handed to ThreadDispatcher2. Saving serializes the gift, optional
 * cp effect and user objects into JSON string fields before the insert. Querying reverses this by
 * parsing those fields back into the object fields, then hands the list to the caller on the main
 * dispatcher. Clearing deletes every row whose userid matches. A null id or incomplete entity
 * makes the public methods return without scheduling anything, and exceptions inside tasks are
 * printed and swallowed.
 */
package com.talvetra.vchat.module_im

import com.talvetra.vchat.chat.common.util.ThreadDispatcher2
import com.talvetra.vchat.chat.common.util.ThreadDispatcher2.LaunchCallback
import com.talvetra.vchat.common.dao.DatabaseManager
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity
import com.talvetra.vchat.module_im.greendao.im.VchatGiftEffectsEntityDao
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 礼物特效
 */
object GiftEffectsDbHelper {
    /**
     * Gift and user must both be present because the task serializes them unconditionally, while
     * cp_effect is optional.
     */
    fun saveGiftEffect(userId: String?, entity: GiftEffectsEntity?) {
        if (userId == null) return
        if (entity == null) return
        if (entity.gift == null) return
        if (entity.user == null) return
        ThreadDispatcher2.launch(SaveGiftEffectTask(entity, userId), 0L)
    }

    private class SaveGiftEffectTask(
        private val entity: GiftEffectsEntity,
        private val userId: String
    ) :
        LaunchCallback {
        /**
         * Fills the JSON columns and userid on the passed entity itself, so the caller's object is
         * changed before the insert; if the DAO lookup returns null, nothing is stored.
         */
        override suspend fun launch() {
            try {
                entity.gift_json = GsonUtils.toJson(entity.gift)
                entity.cp_effect?.let {
                    entity.cp_effect_json = GsonUtils.toJson(it)
                }
                entity.user_json = GsonUtils.toJson(entity.user)
                entity.userid = userId
                DatabaseManager.getDao(VchatGiftEffectsEntityDao::class.java)?.insert(entity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun clearGiftEffects(userId: String?) {
        if (userId == null) return
        ThreadDispatcher2.launch(ClearUserGiftEffectsTask(userId), 0L)
    }

    private class ClearUserGiftEffectsTask(private val userId: String) : LaunchCallback {
        override suspend fun launch() {
            try {
                val dao = DatabaseManager.getDao(VchatGiftEffectsEntityDao::class.java)
                // Matches rows by the userid column; deleteInTx removes them all within one
                // transaction, and a null DAO or result skips the delete.
                val entities =
                    dao
                        ?.queryBuilder()?.where(
                            VchatGiftEffectsEntityDao.Properties.Userid.eq(
                                userId
                            )
                        )?.list()
                entities?.let {
                    dao?.deleteInTx(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * block runs only when the task finishes without error and a DAO is available; for a null
     * userId it is never called.
     */
    fun queryGiftEffects(userId: String?, block: (result: List<GiftEffectsEntity>) -> Unit) {
        if (userId == null) return
        ThreadDispatcher2.launch(QueryGiftEffectsTask(userId, block))
    }

    private class QueryGiftEffectsTask(
        private val userId: String,
        private val block: (result: List<GiftEffectsEntity>) -> Unit
    ) : LaunchCallback {
        override suspend fun launch() {
            try {
                val entities =
                    DatabaseManager.getDao(VchatGiftEffectsEntityDao::class.java)
                        ?.queryBuilder()?.where(
                            VchatGiftEffectsEntityDao.Properties.Userid.eq(
                                userId
                            )
                        )
                        ?.list()
                if (entities == null) return
                entities.forEach {
                    // Rows lacking a userid are not decoded but still stay in the list passed to
                    // block.
                    if (it == null) return@forEach
                    if (it.userid == null) return@forEach
                    if (it.gift_json != null) {
                        it.gift = GsonUtils.fromJson(it.gift_json, RoomMessage.Gift::class.java)
                    }
                    if (it.cp_effect_json != null) {
                        it.cp_effect =
                            GsonUtils.fromJson(it.cp_effect_json, RoomMessage.CpEffect::class.java)
                    }
                    if (it.user_json != null) {
                        it.user = GsonUtils.fromJson(it.user_json, RoomMessage.User::class.java)
                    }
                }
                // The query and decoding run in the task's own context, and only the call to block
                // is switched to the main dispatcher.
                withContext(Dispatchers.Main) {
                    block(entities)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
