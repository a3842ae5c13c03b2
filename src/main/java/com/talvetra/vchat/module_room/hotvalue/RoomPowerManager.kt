/*
 * Holds the room power info and one reward listener for the process, and runs two power requests
 * on an IO thread with results on the main thread. fetchPowerInfo stores a successful result and
 * signals onRewardDone; claimReward reports each outcome through onRewardUsed. Observers read the
 * listener when results arrive, so whichever listener is registered then receives them.
 */
package com.talvetra.vchat.module_room.hotvalue

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.hotvalue.power.PowerApi
import com.talvetra.vchat.module_room.hotvalue.reward.RewardCallback
import com.talvetra.vchat.roomlink.room.entity.RoomPowerInfoBean
import com.talvetra.vchat.roomlink.room.entity.RoomPowerReward
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object RoomPowerManager {
    private val api: PowerApi by lazy { ServiceLocator.instance.createDefaultService(PowerApi::class.java) }

    var powerInfo: RoomPowerInfoBean? = null

    private var callback: RewardCallback? = null

    fun setCallback(callback: RewardCallback?) {
        this.callback = callback
    }

    /**
     * Clears only when the given listener is the registered one, so a late clear cannot remove a
     * newer listener.
     */
    fun clearCallback(callback: RewardCallback?) {
        if (this.callback == callback) {
            this.callback = null
        }
    }

    fun claimReward(reward: RoomPowerReward?, roomId: String?) {
        api.usePowerReward(reward?.id, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RewardObserver(reward))
    }

    /**
     * Set while a fetch is in flight so repeat calls are ignored; cleared on error or once a
     * response is handled.
     */
    private var requesting = false

    fun fetchPowerInfo(roomId: String?) {
        if (requesting) return
        requesting = true
        api.fetchPowerInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PowerInfoObserver())
    }

    private class PowerInfoObserver : Observer<VchatResponse<RoomPowerInfoBean>> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: VchatResponse<RoomPowerInfoBean>) {
            handleResponse(t)
        }

        override fun onError(e: Throwable) {
            requesting = false
        }

        override fun onComplete() {}

        /**
         * A response that is not ok keeps the earlier powerInfo and notifies nobody.
         */
        private fun handleResponse(response: VchatResponse<RoomPowerInfoBean>) {
            if (response.isOk) {
                powerInfo = response.data
                callback?.onRewardDone()
            }
            requesting = false
        }
    }

    private class RewardObserver(private val reward: RoomPowerReward?) : Observer<VchatResponse<Any>> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: VchatResponse<Any>) {
            handleResponse(t)
        }

        /**
         * A transport error passes a null response; a server reply is passed as-is, even when not
         * ok.
         */
        override fun onError(e: Throwable) {
            callback?.onRewardUsed(reward, null)
        }

        override fun onComplete() {}

        private fun handleResponse(response: VchatResponse<Any>) {
            callback?.onRewardUsed(reward, response)
        }
    }
}
