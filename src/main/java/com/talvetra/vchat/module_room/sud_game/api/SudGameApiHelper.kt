/*
 * Routes the room's game requests (game code, reward info and config, prop lookup, skin material
 * and prop consumption) from a singleton facade through a view model into a repository that calls
 * GameApi. Each public fetch method hands its arguments and callbacks to one lazily built
 * SudGameModel. That model runs the matching suspend repository call through launchOnlyresult with
 * the loading indicator off. It then turns the response into either the success callback with its
 * data or the error callback with its message. A failure reported through launchOnlyresult's own
 * error path reaches the error callback with errMsg.
 */
package com.talvetra.vchat.module_room.sud_game.api

import android.app.Application
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.sud_game.entity.GameCodeInfo
import com.talvetra.vchat.module_room.sud_game.entity.GameProPInfo
import com.talvetra.vchat.module_room.sud_game.entity.GameRewardConfig
import com.talvetra.vchat.module_room.sud_game.entity.MaterialInfo

/**
 * Every caller shares the single model instance, and through it the single repository and service.
 */
object SudGameApiHelper {

    /**
     * Built on first use from DeviceInfo.getApplication(), so that must be set before any call here.
     */
    private val model by lazy { SudGameModel(DeviceInfo.getApplication()) }

    /**
     * On a response that is not isOk, the error callback gets em and the same message is also
     * shown as a toast.
     */
    fun fetchGameCode(block: (GameCodeInfo) -> Unit, error: (String) -> Unit) {
        model.getGameCode(block, error)
    }

    /**
     * The room and promoter ids are passed through unchanged, nulls included, and a non-ok
     * response is both reported to error and toasted.
     */
    fun fetchGameRewardInfo(roomId: String?, gamePromoterId: String?, block: (GameRewardConfig) -> Unit, error: (String) -> Unit) {
        model.getGameRewardInfo(roomId, gamePromoterId, block, error)
    }

    fun fetchGameRewardConfig(block: (GameRewardConfig) -> Unit, error: (String) -> Unit) {
        model.getGameRewardConfig(block, error)
    }

    fun fetchProPId(gameId: String?, propId: String?, block: (GameProPInfo) -> Unit, error: (String) -> Unit) {
        model.getGameProPId(gameId, propId, block, error)
    }

    fun fetchSkinMaterial(gameId: String?, userIds: String?, block: (MaterialInfo) -> Unit, error: (String) -> Unit) {
        model.getSkinMaterial(gameId, userIds, block, error)
    }

    /**
     * On success, block receives the response data converted with toString rather than a typed
     * entity.
     */
    fun consumeProp(roomId: String?, gameId: String?, propId: String?, value: String?, toUserId: String?, payload: String?, block: (String) -> Unit, error: (String) -> Unit) {
        model.consumeProp(roomId, gameId, propId, value, toUserId, payload, block, error)
    }

    class SudGameModel(application: Application) : BaseViewModel<SudGameRepository>(application) {

        /**
         * The base class builds its model from this result, so the repository getter below can
         * cast model to SudGameRepository.
         */
        override fun createModel(): SudGameRepository {
            return createRepository()
        }

        fun createRepository(): SudGameRepository {
            return SudGameRepository()
        }

        /**
         * The cast is done on each access and depends on createModel returning a
         * SudGameRepository.
         */
        private val repository get() = model as SudGameRepository

        fun getGameCode(block: (GameCodeInfo) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestGameCode()
            }, {
                // On a non-ok response, error is invoked before the toast, and both use the same
                // em text.
                if (it.isOk) block.invoke(it.data)
                else {
                    error.invoke(it.em)
                    ToastUtil.show(it.em)
                }
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }

        fun getGameRewardInfo(roomId: String?, gamePromoterId: String?, block: (GameRewardConfig) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestGameRewardInfo(roomId, gamePromoterId)
            }, {
                if (it.isOk) block.invoke(it.data)
                else {
                    error.invoke(it.em)
                    ToastUtil.show(it.em)
                }
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }

        /**
         * Unlike getGameCode and getGameRewardInfo, a non-ok response here reaches the caller only
         * through error, with no toast. getGameProPId, getSkinMaterial and consumeProp follow the
         * same rule.
         */
        fun getGameRewardConfig(block: (GameRewardConfig) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestGameRewardConfig()
            }, {
                if (it.isOk) block.invoke(it.data)
                else error.invoke(it.em)
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }

        fun getGameProPId(gameId: String?, propId: String?, block: (GameProPInfo) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestGameProPId(gameId, propId)
            }, {
                if (it.isOk) block.invoke(it.data)
                else error.invoke(it.em)
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }

        fun getSkinMaterial(gameId: String?, userIds: String?, block: (MaterialInfo) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestSkinMaterial(gameId, userIds)
            }, {
                if (it.isOk) block.invoke(it.data)
                else error.invoke(it.em)
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }

        fun consumeProp(roomId: String?, gameId: String?, propId: String?, value: String?, toUserId: String?, payload: String?, block: (String) -> Unit, error: (String) -> Unit) {
            launchOnlyresult({
                repository.requestConsumeProp(roomId, gameId, propId, value, toUserId, payload)
            }, {
                // For example, a successful consume hands block the string form of whatever data
                // the response holds.
                if (it.isOk) block.invoke(it.data.toString())
                else error.invoke(it.em)
            }, isShowLoading = false, error = {
                error.invoke(it.errMsg)
            })
        }
    }

    class SudGameRepository : MvvmKt() {

        /**
         * The service is created on the first request through this repository, not when the
         * repository itself is constructed.
         */
        private val api by lazy { ServiceLocator.instance.createDefaultService(GameApi::class.java) }

        suspend fun requestGameCode() = api.getGameCode()

        suspend fun requestGameRewardInfo(roomId: String?, gamePromoterId: String?) = api.getGameReward(roomId, gamePromoterId)

        suspend fun requestGameRewardConfig() = api.getRewardConfig()

        suspend fun requestGameProPId(gameId: String?, propId: String?) = api.getProp(gameId, propId)

        suspend fun requestSkinMaterial(gameId: String?, userIds: String?) = api.getSkinMaterial(gameId, userIds)

        /**
         * All six arguments are forwarded in the same order and unchanged, nulls included, so any
         * checks on them fall to GameApi and the server.
         */
        suspend fun requestConsumeProp(roomId: String?, gameId: String?, propId: String?, value: String?, toUserId: String?, payload: String?) =
            api.consumeProp(roomId, gameId, propId, value, toUserId, payload)
    }
}
