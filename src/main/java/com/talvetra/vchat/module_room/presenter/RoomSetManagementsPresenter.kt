/*
 * Drives the room-management screen: each public method sends one RoomApi or CompanionApi request
 * and hands the result, or often null on failure, to the attached RoomMemberView. Most calls go
 * through NetRequests.subscribe3 with an anonymous ResponseCallback. The Context comes from the
 * caller, or else from the view cast to Fragment, so the view must be a Fragment whenever no
 * Context is given. Appointing a host takes two steps: checkAndSetHost asks the server first, and
 * ManageCheckCallback either calls setRoomHost directly or shows a confirm dialog whose
 * HostConfirmListener calls it. The two settle actions subscribe to Rx directly and only toast
 * server error text.
 */
package com.talvetra.vchat.module_room.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.api.response.FriendListResponse
import com.talvetra.vchat.bb.common.api.service.CompanionApi
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.RoomManageCheckResponse
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.view.RoomMemberView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class RoomSetManagementsPresenter : BasePresenter<RoomMemberView>() {
    /**
     * Backing field for roomApi; null until the first read, then reused for the presenter's
     * lifetime.
     */
    private var cachedRoomApi: RoomApi? = null
    /**
     * Backing field for roomApiAlt, filled by its own createDefaultService call on the first read
     * of roomApiAlt.
     */
    private var cachedRoomApiAlt: RoomApi? = null

    /**
     * Creates the RoomApi on first access and returns the cached one after that; the !! cannot
     * fail because the field was just set if it was null.
     */
    private val roomApi: RoomApi
        get() {
            if (cachedRoomApi == null) {
                cachedRoomApi = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
            }
            return cachedRoomApi!!
        }

    /**
     * Serves every RoomApi request here except loadRoomDetail, using the same lazy create-once
     * pattern as roomApi.
     */
    private val roomApiAlt: RoomApi
        get() {
            if (cachedRoomApiAlt == null) {
                cachedRoomApiAlt = ServiceLocator.instance.createDefaultService(RoomApi::class.java)
            }
            return cachedRoomApiAlt!!
        }

    /**
     * First step of appointing a host: the server's check result goes to ManageCheckCallback,
     * which decides whether to ask for confirmation before setRoomHost. The activity is captured
     * so the callback can open a dialog from its fragment manager.
     */
    fun checkAndSetHost(roomId: String?, userId: String?, hostId: String?) {
        val activity = (getView() as Fragment).activity
        NetRequests.subscribe3<RoomManageCheckResponse>(activity, roomApiAlt.checkHostManager(roomId, userId, hostId), ManageCheckCallback(activity, this, roomId, userId, hostId))
    }

    /**
     * Sends addManager and reports the new role to onRoleUpdated only when the body carries data.
     * A message failure toasts and reports null so the view can reset. Also reached from
     * ManageCheckCallback, either directly or through the confirm dialog.
     */
    fun setRoomHost(roomId: String?, userId: String?, hostId: String?) {
        NetRequests.subscribe3<RoomRoleInfoResponse>((getView() as Fragment).activity, roomApiAlt.addManager(roomId, userId, hostId), object : ResponseCallback<RoomRoleInfoResponse>() {
            public override fun onSuccess(data: VchatResponse<RoomRoleInfoResponse>) {
                if (data.data != null) {
                    getView()?.onRoleUpdated(data)
                }
            }

            override fun onFailure(msg: String) {
                ToastUtil.show(msg)
                getView()?.onRoleUpdated(null)
            }

            public override fun onError() {
            }

            public override fun onFailure(data: VchatResponse<RoomRoleInfoResponse>) {
            }
        })
    }

    /**
     * Sends removeManager; a successful response with data goes to onRoleInfoLoaded, and a message
     * failure only toasts without notifying the view.
     */
    fun removeRoomHost(roomId: String?, userId: String?, hostId: String?) {
        NetRequests.subscribe3<RoomRoleInfoResponse>((getView() as Fragment).activity, roomApiAlt.removeManager(roomId, userId, hostId), object : ResponseCallback<RoomRoleInfoResponse>() {
            public override fun onSuccess(data: VchatResponse<RoomRoleInfoResponse>) {
                if (data.data != null) {
                    getView()?.onRoleInfoLoaded(data)
                }
            }

            override fun onFailure(msg: String) {
                ToastUtil.show(msg)
            }

            public override fun onError() {
            }

            public override fun onFailure(data: VchatResponse<RoomRoleInfoResponse>) {
            }
        })
    }

    /**
     * Loads room members. When DeviceInfo reports no network, nothing is sent and the view gets no
     * callback; once sent, every failure path reports null to onMembersLoaded.
     */
    fun loadRoomDetail(roomId: String?, userId: String?, activity: Context? = null) {
        if (DeviceInfo.isNetworkAvailable()) {
            // Falls back to the hosting fragment's activity when no Context is passed; the cast
            // throws if the view is not a Fragment.
            var context: Context? = activity
            if (context == null) {
                context = (getView() as Fragment).activity
            }
            NetRequests.subscribe3(context, roomApi.getMemberList(roomId, userId), object : ResponseCallback<List<RoomMemberInfo>>() {
                public override fun onSuccess(data: VchatResponse<List<RoomMemberInfo>>) {
                    getView()?.onMembersLoaded(data)
                }

                override fun onFailure(msg: String) {
                    getView()?.onMembersLoaded(null)
                }

                public override fun onError() {
                    getView()?.onMembersLoaded(null)
                }

                public override fun onFailure(data: VchatResponse<List<RoomMemberInfo>>) {
                    getView()?.onMembersLoaded(null)
                }
            })
        }
    }

    /**
     * Requests the friend list through a CompanionApi created on each call rather than cached. A
     * success without data produces no view callback.
     */
    fun loadFriendList(roomId: String, userId: String) {
        NetRequests.subscribe3<FriendListResponse>((getView() as Fragment).activity, ServiceLocator.instance.createDefaultService(CompanionApi::class.java).getFriendList(roomId, userId), object : ResponseCallback<FriendListResponse>() {
            public override fun onSuccess(data: VchatResponse<FriendListResponse>) {
                if (data.data != null) {
                    getView()?.onFriendListLoaded(data)
                }
            }

            override fun onFailure(msg: String) {
                getView()?.onMembersLoaded(null)
            }

            public override fun onError() {
                getView()?.onMembersLoaded(null)
            }

            public override fun onFailure(data: VchatResponse<FriendListResponse>) {
                getView()?.onMembersLoaded(null)
            }
        })
    }

    /**
     * Loads the profile card for hostId. Success passes the whole response, even one with null
     * data, to onProfileCardLoaded, and each failure passes null. Skipped silently when offline.
     */
    fun loadProfileCard(activity: Context?, hostId: String) {
        if (DeviceInfo.isNetworkAvailable()) {
            var context: Context? = activity
            if (context == null) {
                context = (getView() as Fragment).activity
            }
            NetRequests.subscribe3<RoomProfileCardResponse>(context, roomApiAlt.getProfileCard(hostId), object : ResponseCallback<RoomProfileCardResponse>() {
                public override fun onSuccess(data: VchatResponse<RoomProfileCardResponse>) {
                    getView()?.onProfileCardLoaded(data)
                }

                override fun onFailure(msg: String) {
                    getView()?.onProfileCardLoaded(null)
                }

                public override fun onError() {
                    getView()?.onProfileCardLoaded(null)
                }

                public override fun onFailure(data: VchatResponse<RoomProfileCardResponse>) {
                    getView()?.onProfileCardLoaded(null)
                }
            })
        }
    }

    /**
     * Fetches one page of settled users, with page and pageSize passed to the server unchanged. As
     * in loadProfileCard, success forwards the raw response and failures forward null.
     */
    fun loadSettleUserList(activity: Context?, roomId: String, page: Int, pageSize: Int) {
        if (DeviceInfo.isNetworkAvailable()) {
            var context: Context? = activity
            if (context == null) {
                context = (getView() as Fragment).activity
            }
            NetRequests.subscribe3<RoomSettleUserListResponse>(context, roomApiAlt.getSettleUserList(roomId, page, pageSize), object : ResponseCallback<RoomSettleUserListResponse>() {
                public override fun onSuccess(data: VchatResponse<RoomSettleUserListResponse>) {
                    getView()?.onSettleUsersLoaded(data)
                }

                override fun onFailure(msg: String) {
                    getView()?.onSettleUsersLoaded(null)
                }

                public override fun onError() {
                    getView()?.onSettleUsersLoaded(null)
                }

                public override fun onFailure(data: VchatResponse<RoomSettleUserListResponse>) {
                    getView()?.onSettleUsersLoaded(null)
                }
            })
        }
    }

    /**
     * Looks up extra properties for a single id. The id is wrapped in a JSON array string, so abc
     * is sent as ["abc"], and the matching entry of the returned map goes to onPropertiesUpdated.
     */
    fun loadAdditionalProperty(activity: Context?, id: String?) {
        if (DeviceInfo.isNetworkAvailable()) {
            var context: Context? = activity
            if (context == null) {
                context = (getView() as Fragment).activity
            }
            val jsonArray = JSONArray()
            if (id != null) {
                jsonArray.put(id)
            }
            // A null id leaves the array empty, so no request is made and the view gets no
            // callback.
            if (jsonArray.length() > 0) {
                val ids = jsonArray.toString()
                NetRequests.subscribe3(context, roomApiAlt.getVipAccounts(ids), object : ResponseCallback<Map<String, AdditionalProperties>>() {
                    public override fun onSuccess(data: VchatResponse<Map<String, AdditionalProperties>>) {
                        // The view receives null when the response has no map or the map has no
                        // key equal to id.
                        getView()?.onPropertiesUpdated(data.data?.get(id))
                    }

                    override fun onFailure(msg: String) {
                        getView()?.onPropertiesUpdated(null)
                    }

                    public override fun onError() {
                        getView()?.onPropertiesUpdated(null)
                    }

                    public override fun onFailure(data: VchatResponse<Map<String, AdditionalProperties>>) {
                        getView()?.onPropertiesUpdated(null)
                    }
                })
            }
        }
    }

    /**
     * Sends applySettle outside NetRequests. The call runs on the io scheduler and its result is
     * observed on the main thread, where MessageObserver toasts any error text. The view is not
     * notified, and the returned Disposable is not stored.
     */
    fun pushRoomSetting(roomId: String) {
        roomApiAlt.applySettle(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageObserver())
    }

    /**
     * Sends liftSettleUser for the given guild with the same threading as pushRoomSetting;
     * NoticeObserver only toasts server error text.
     */
    fun updateRoomSetting(roomId: String, guildId: String) {
        roomApiAlt.liftSettleUser(roomId, guildId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NoticeObserver())
    }

    /**
     * Observer for pushRoomSetting; onSubscribe, onError and onComplete do nothing, so only onNext
     * has an effect.
     */
    private class MessageObserver : Observer<Any> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(response: Any) {
            showMessage(response as VchatResponse<Any>)
        }

        /**
         * Toasts em only when the response is not ok and em is non-empty, so a failed response
         * with no message stays silent.
         */
        fun showMessage(response: VchatResponse<Any>) {
            if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }

        /**
         * Errors raised by the Rx chain end here and are not shown to the user.
         */
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Result handler for checkAndSetHost; it keeps the original ids so it can continue to
     * setRoomHost with the same arguments.
     */
    private class ManageCheckCallback(private val activity: FragmentActivity?, private val presenter: RoomSetManagementsPresenter, private val roomId: String?, private val userId: String?, private val hostId: String?) : ResponseCallback<RoomManageCheckResponse>() {

        public override fun onSuccess(data: VchatResponse<RoomManageCheckResponse>) {
            val response = data.data
            if (response != null) {
                // In a super room, a host who has not joined the owner's guild needs a confirmation first
                if (response.superRoom && response.ownerInGuild && !response.hostInGuild) {
                    // With no activity there is no fragment manager, so the dialog is skipped and
                    // no host is set.
                    if (activity != null) {
                        CommonConfirmDialog.show(activity.supportFragmentManager, null, "设置房间主持", "对方尚未加入公会，为保证长期营业稳定，你可以询问对方的入会意向，并通知公会长邀请对方入会", null, HostConfirmListener(presenter, roomId, userId, hostId), "取消", "设为主持", false, true, false)
                    }
                } else {
                    presenter.setRoomHost(roomId, userId, hostId)
                }
            }
        }

        /**
         * A message failure toasts and reports null to onRoleUpdated, the same as setRoomHost's
         * failure path.
         */
        override fun onFailure(msg: String) {
            ToastUtil.show(msg)
            presenter.getView()?.onRoleUpdated(null)
        }

        public override fun onError() {
        }

        public override fun onFailure(data: VchatResponse<RoomManageCheckResponse>) {
        }

        /**
         * Confirm-button handler; pressing it runs setRoomHost with the ids from the original
         * check.
         */
        class HostConfirmListener(private val presenter: RoomSetManagementsPresenter, private val roomId: String?, private val userId: String?, private val hostId: String?) : CommonConfirmDialog.ClickListener {

            public override fun onClick(view: View) {
                presenter.setRoomHost(roomId, userId, hostId)
            }
        }
    }

    /**
     * Observer for updateRoomSetting; it works like MessageObserver but is public, and it also
     * ignores errors and completion.
     */
    class NoticeObserver : Observer<Any> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(response: Any) {
            showMessage(response as VchatResponse<Any>)
        }

        fun showMessage(response: VchatResponse<Any>) {
            if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }
}
