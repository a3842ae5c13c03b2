/*
 * Requests a random room match for the current room. On success it opens the returned jump target,
 * extended with parameters that record the room being left. The requesting flag allows one match
 * request at a time. matchRoom subscribes only when it switches the flag from false to true, and
 * either an error or a handled response switches it back. appendLastJoinParams rewrites the jump
 * JSON so that its nested prm carries saveLastJoinRoomGoto and lastRoomId.
 */
package com.talvetra.vchat.module_room.presenter

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.RandomRoomMatchResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.view.RoomPlaceholderView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class RoomRandomMatchPresenter : BasePresenter<RoomPlaceholderView>() {

    /**
     * compareAndSet checks and sets this flag in one atomic step, so two quick calls send only one
     * request.
     */
    private val requesting = AtomicBoolean(false)
    private val roomApiService: RoomApi by lazy { ServiceLocator.instance.createDefaultService(RoomApi::class.java) }

    fun matchRoom(matchType: String?) {
        //防止重复请求
        if (requesting.compareAndSet(false, true)) {
            // The current room id is read from RoomStateManager at request time; the caller does
            // not supply it.
            roomApiService.matchRandomRoom(matchType, RoomStateManager.getInstance().roomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            requesting.set(false)
                        }

                        override fun onComplete() {

                        }

                        override fun onNext(data: Any) {
                            handleResponse(data as VchatResponse<RandomRoomMatchResponse>)
                        }

                        fun handleResponse(baseResponse: VchatResponse<RandomRoomMatchResponse>) {
                            // Cleared before any branch, so a new match can start whatever this
                            // response says.
                            requesting.set(false)
                            // Navigation needs both success and a non-empty roomGoto. A success
                            // with an empty roomGoto, or a failure with an empty em, ends
                            // silently.
                            if (baseResponse.isOk && !TextUtils.isEmpty(baseResponse.data?.roomGoto)) {
                                // Falls back to the application context when no view or view
                                // context is available; if gotoHelperService is null, nothing
                                // opens.
                                ServiceManager.gotoHelperService?.gotoPage(getMvpView()?.getContext()?: AppEnvironment.context, appendLastJoinParams(baseResponse.data?.roomGoto))
                            } else if (!baseResponse.isOk && !TextUtils.isEmpty(baseResponse.em)) {
                                ToastUtil.showToast(baseResponse.em)
                            }
                        }
                    })
        }
    }

    /**
     * Example: {"m":{"prm":"{\"a\":1}"}} becomes
     * {"m":{"prm":"{\"a\":1,\"saveLastJoinRoomGoto\":\"1\",\"lastRoomId\":...}"}}. The prm object
     * stays serialized as text inside m.
     */
    fun appendLastJoinParams(roomGoto: String?): String {
        try {
            val result = JSONObject(roomGoto?: "{}")
            // When "m" is absent, m is null, prm is built but never attached, and the result is
            // just the input re-serialized.
            val m = result.optJSONObject("m")
            // prm is held in m as JSON text, so it is parsed into its own object here and written
            // back as text below.
            val prm = JSONObject(m?.optString("prm")?: "{}")
            prm.put("saveLastJoinRoomGoto", "1")
            prm.put("lastRoomId", RoomStateManager.getInstance().roomId)
            m?.put("prm", prm.toString())
            result.put("m", m)
            return result.toString()
        }catch (e: Exception) {
            // On any JSON error the jump target goes out as given, so navigation still happens,
            // only without the extra parameters.
            return roomGoto?: ""
        }
    }

}
