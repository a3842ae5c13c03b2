/*
 * Drives a media line switch for the current room. requestChangeChannel sets the shared changing
 * flag and fetches new join data on an IO thread. applyChangeChannel receives it on the main
 * thread, stores it, registers the switch callback, saves channel state and calls switchLine. 500
 * ms later, timeoutTask runs startChannelSwitch, which rebuilds the media pipe from the stored
 * response and arms a 1000 ms guard message. The callback, the guard and cancel all end in
 * finishChangeChannel, which clears the flag and drops any pending task or message.
 */
package com.talvetra.vchat.roomlink.room.keepalive.changechannel

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.roomlink.room.keepalive.changechannel.api.JoinRoomApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Delay in ms of the guard message; if the changing flag is still set when it fires, MainHandler
 * ends the switch.
 */
private const val TIME_OUT = 1000L

private const val TAG = "ChangeChanelHelper"

/**
 * 保持媒体线路状态，正在切换、超时时间
 */
class ChangeChannelHelper {

    /**
     * Written by applyChangeChannel and read later by startChannelSwitch and by the success
     * callback.
     */
    private var currentResponse: CreatAndJoinRoomResponse? = null
    private var service: JoinRoomApi? = null
    private var disposable: Disposable? = null
    /**
     * Wall-clock ms at request start, used only for the cost log on success.
     */
    private var startTime = 0L

    /**
     * Created on first use, which can be the cancelTimeout inside finishChangeChannel even when no
     * guard was armed.
     */
    private val mainHandler by lazy { MainHandler(this) }
    private val timeoutTask = TimeoutRunnable(this)

    /**
     * Registered in applyChangeChannel; success commits currentResponse as the room's join info
     * before restoring the saved channel state, while failure only ends the switch.
     */
    private val listener = object : RoomLanriTiaHelper.RoomSwitchCallback {
        override fun onSuccess() {
            VLog.info(TAG, "ChangeChannelSuccess")
            RoomStateManager.getInstance().updateJoinInfo(currentResponse)
            finishChangeChannel()
            ChangeChannelKeepAlive.INSTANCE.restoreChannelState()
            // Integer division truncates to whole seconds, so 2500 ms logs as 2.
            VLog.info(TAG, "change media cost time=${(System.currentTimeMillis() - startTime)/1000}")
            ToastUtil.show("线路切换成功")
        }

        override fun onFail() {
            VLog.info(TAG, "ChangeChannelFail")
            finishChangeChannel()
        }

        override fun isSwitchingLine(): Boolean = true
    }

    /**
     * Returns silently if either argument is null; otherwise the flag is set before the request,
     * and the error, invalid-response, callback and guard paths clear it through
     * finishChangeChannel.
     */
    fun requestChangeChannel(roomId: String?, channelKey: String?) {
        if (roomId == null) return
        if (channelKey == null) return
        ChangeChannelKeepAlive.INSTANCE.changing.set(true)
        startTime = System.currentTimeMillis()
        getChangeChannelService().joinRoom(roomId, channelKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CreatAndJoinRoomResponse>> {
                    override fun onNext(vchatResponse: VchatResponse<CreatAndJoinRoomResponse>) {
                        applyChangeChannel(vchatResponse.data)
                    }

                    override fun onError(e: Throwable) {
                        // No switch has started yet, so only the flag and pending work are
                        // cleared.
                        finishChangeChannel()
                        VLog.error("请求切换接口失败：" + e.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Revalidates because room and member state are read live, then arms the guard before
     * initMediaPipe so a callback that never arrives still releases the flag.
     */
    private fun startChannelSwitch(response: CreatAndJoinRoomResponse?) {
        if (isInvalidResponse(response)) {
            finishChangeChannel()
            return
        }
        scheduleTimeout()
        VLog.info(TAG, "ChangeChannelBegin")
        // Mic not linked gives reason 2; mic linked gives 1.
        val reason = if (!RoomStateManager.getInstance().micLinked) 2 else 1
        RoomLanriTiaHelper.getInstance().initMediaPipe(null,
                RoomMemberManager.getInstance().selfMember?.uid,
                response!!.token,
                reason,
                false,
                response.profile!!.type,
                response.session,
                RoomMemberManager.getInstance().selfMember?.userid,
                response.providerid,
                response.channelkey,
                response.businessid,
                response.socket_timeout,
                response.audioProfile,
                response.link, null)
    }

    /**
     * Clears the flag, removes a pending timeoutTask and every mainHandler message, so no later
     * step restarts or re-ends the switch.
     */
    private fun finishChangeChannel() {
        ChangeChannelKeepAlive.INSTANCE.changing.set(false)
        DeviceInfo.getHandler().removeCallbacks(timeoutTask)
        cancelTimeout()
    }

    private fun applyChangeChannel(response: CreatAndJoinRoomResponse) {
        if (isInvalidResponse(response)) {
            finishChangeChannel()
            return
        }
        currentResponse = response
        VLog.info(TAG, "handleChangeChannel: $response")
        RoomLanriTiaHelper.getInstance().setSwitchCallback(listener)
        ChangeChannelKeepAlive.INSTANCE.saveChannelState()
        RoomLanriTiaHelper.getInstance().switchLine()
        // Removing before posting leaves at most one pending task when responses repeat.
        DeviceInfo.getHandler().removeCallbacks(timeoutTask)
        DeviceInfo.getHandler().postDelayed(timeoutTask, 500L)
        ToastUtil.showLoading("线路切换中，请稍后...")
    }

    private fun scheduleTimeout() {
        cancelTimeout()
        val msg = Message.obtain()
        msg.what = 100
        mainHandler.sendMessageDelayed(msg, TIME_OUT)
    }

    private fun cancelTimeout() {
        // A null token removes all callbacks and messages, including the guard with what 100.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Checks response, room id, profile and self member in that order, logging the first missing
     * one.
     */
    private fun isInvalidResponse(response: CreatAndJoinRoomResponse?): Boolean {

        if (response == null) {
            VLog.error(TAG, "response is null")
            return true
        }

        if (!RoomStateManager.getInstance().hasRoomId()) {
            VLog.error(TAG, "room is not valid")
            return true
        }

        if (response.profile == null) {
            VLog.error(TAG, "response profile is null")
            return true
        }

        if (RoomMemberManager.getInstance().selfMember == null) {
            VLog.error(TAG, "SelfMemberInfo is null")
            return true
        }

        return false
    }

    /**
     * Disposes the request first so no later onNext restarts the switch.
     */
    fun cancel() {
        disposeRequest()
        finishChangeChannel()
    }

    private fun disposeRequest() {
        if (disposable?.let { !it.isDisposed } == true) {
            disposable?.dispose()
        }
        disposable = null
    }

    private fun getChangeChannelService(): JoinRoomApi {
        if (service == null) {
            service = ServiceLocator.instance.createDefaultService(JoinRoomApi::class.java)
        }
        return service!!
    }

    companion object {

        /**
         * Holds the helper weakly so a pending post does not keep it reachable; if it is gone, run
         * does nothing.
         */
        class TimeoutRunnable(helper: ChangeChannelHelper) : Runnable {

            private val ownerRef = WeakReference(helper)

            override fun run() {
                val owner = ownerRef.get()
                if (owner != null) {
                    owner.startChannelSwitch(ownerRef.get()?.currentResponse)
                }
            }
        }
    }

    class MainHandler(helper: ChangeChannelHelper) : Handler(Looper.getMainLooper()) {

        private val ownerRef = WeakReference(helper)

        /**
         * Acts only on what 100 and only while changing is still set, so a switch already ended by
         * the callback is left alone.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                if (ChangeChannelKeepAlive.INSTANCE.changing.get()) {
                    val owner = ownerRef.get()
                    if (owner != null) {
                        owner.finishChangeChannel()
                    }
                    VLog.info(TAG, "change media changing status by time out")
                }
            }
        }
    }
}
