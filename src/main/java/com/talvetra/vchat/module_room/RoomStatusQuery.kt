/*
 * Checks whether a user is currently in a given room, then opens the returned destination or falls
 * back to a profile for the room id. queryRoomStatus wraps the room id in a JSON array and reports
 * a click to the follow-users tracker. It then calls RoomApi on an IO thread and delivers the
 * result on the main thread to RoomStatusSubscriber. The subscriber opens the goTo target of the
 * first returned user when that user is in the room. Otherwise, and on errors, it opens a profile
 * if showToast is set and the room id is non-empty. One RoomApi instance is created lazily and
 * shared by all calls.
 */
package com.talvetra.vchat.module_room

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.UserInRoomStatusResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

/**
 * 查询监听房间状态
 */
object RoomStatusQuery {

    private fun getApi(): RoomApi {
        return apiLazy
    }

    fun queryRoomStatus(roomId: String?, uid: String?, showToast: Boolean, fromPage: String?,
                        fromDetailPage: String?) {
        var roomJson = ""
        try {
            val array = JSONArray()
            // The array always holds exactly one element; for example, roomId "123" serializes to
            // ["123"].
            array.put(roomId ?: "")
            roomJson = array.toString()
        } catch (ignore: Exception) {
            roomJson = "[\"" + (roomId ?: "") + "\""
        }

        // The click is reported before the request, so it is logged whether or not the lookup
        // succeeds.
        FollowUsersTracker.INSTANCE.reportFollowUsersClick(roomId, "1", fromPage, fromDetailPage)

        // Work runs on the IO scheduler, and results come back on the main thread because the
        // subscriber starts activities and shows toasts.
        getApi().getUserInRoomStatus(roomJson, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RoomStatusSubscriber(showToast, roomId))
    }

    private class RoomStatusSubscriber(val showToast: Boolean, val roomId: String?) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(vchatResponse: Any) {
            // Every emitted item is cast to this response type; the generic argument is not
            // checked at runtime.
            this.handleResponse(vchatResponse as VchatResponse<UserInRoomStatusResponse>)
        }

        /**
         * On failure no toast is shown; only the profile is opened, and only when an activity is
         * on top.
         */
        override fun onError(e: Throwable) {
            if (showToast && !TextUtils.isEmpty(roomId)) {
                val currentActivity = ActivityTracker.getTopActivity()
                if (currentActivity != null) {
                    ProfileNavigator.openProfile(currentActivity, roomId, null)
                }
            }
        }

        override fun onComplete() {}

        fun handleResponse(vchatResponse: VchatResponse<UserInRoomStatusResponse>) {
            if (vchatResponse.isOk()) {
                val list = vchatResponse.data?.users
                if (!list.isNullOrEmpty()) {
                    // Only the first user in the list is considered.
                    val rs = vchatResponse.data?.users?.get(0)
                    if (rs != null && rs.inRoom) {
                        val goTo = vchatResponse.data?.users?.get(0)?.goTo
                        if (!TextUtils.isEmpty(goTo)) {
                            // Without a helper service the method returns here and skips the
                            // profile fallback.
                            val gotoHelperService = ServiceManager.gotoHelperService ?: return
                            // Falls back to the application context when no activity is on top.
                            val currentActivity: Context = ActivityTracker.getTopActivity() ?: AppEnvironment.context
                            gotoHelperService.gotoPage(currentActivity, goTo)
                            return
                        }
                    }
                }
            }

            // Reached when the response is not ok, the list is empty, the first user is not in the
            // room, or goTo is empty.
            if (showToast && !TextUtils.isEmpty(roomId)) {
                // The toast is delayed 500 ms, so it appears after the profile navigation below.
                ThreadPool.getMainHandler().postDelayed(Runnable {
                    showRoomClosedToast()
                }, 500)
                val currentActivity = ActivityTracker.getTopActivity()
                if (currentActivity != null) {
                    ProfileNavigator.openProfile(currentActivity, roomId, null)
                }
            }

        }

        private companion object {

            private fun showRoomClosedToast() {
                ToastUtil.show("该聊天室已关闭")
            }
        }
    }

    /**
     * Built on the first getApi call; Kotlin's default lazy is synchronized, so concurrent first
     * calls share one instance.
     */
    private val apiLazy: RoomApi by lazy {
        ServiceLocator.instance.createDefaultService(RoomApi::class.java)
    }
}
