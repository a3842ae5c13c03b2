/*
 * Runs a room screen's presenter: while its lifecycle owner lives, it keeps a set of event-bus
 * listeners registered and turns their events into view calls, dialogs or server requests. Kick,
 * manager and relation events go from the listeners into RoomRoleRequester calls, whose callbacks
 * update RoomMemberManager, show toasts or report back to the view. Room mode and settings edits
 * go through RxJava services made by ServiceLocator, run on the io scheduler and observed on the
 * main thread. The state the parts share is the relation string and the room id, which
 * RoomStateManager supplies on each read.
 */
package com.talvetra.vchat.module_room.presenter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.RoomModeEditBean
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.api.service.RoomHomeApi
import com.talvetra.vchat.module_room.eventcenter.event.RelationEvent
import com.talvetra.vchat.module_room.eventcenter.event.RelationWithAll
import com.talvetra.vchat.module_room.eventcenter.event.RoomHatUpdateEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomIdEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomStateChangedEvent
import com.talvetra.vchat.module_room.eventcenter.event.StringPairEvent
import com.talvetra.vchat.module_room.eventcenter.event.UserIdEvent
import com.talvetra.vchat.module_room.eventcenter.event.UserStatusEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.KickEventSubscriber
import com.talvetra.vchat.module_room.eventcenter.listeners.KickRequestEventSubscriber
import com.talvetra.vchat.module_room.eventcenter.listeners.ManagerChangeEventSubscriber
import com.talvetra.vchat.module_room.eventcenter.listeners.RelationEventSubscriber
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventWatcherAlt
import com.talvetra.vchat.module_room.eventcenter.listeners.UserOperateEventSubscriber
import com.talvetra.vchat.module_room.moudle.RoomRoleRequester
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.roomlink.event.CountEvent
import com.talvetra.vchat.roomlink.event.handler.PingEventHandler
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Every view call goes through getMvpView() with a safe call, so events or responses that arrive
 * while no view is attached are dropped without error.
 */
class RoomPresenter(activity: Activity) : BasePresenter<RoomInteractionView>() {
    val mActivity: Activity = activity
    /**
     * Lazy, so the service is created by ServiceLocator on the first changeRoomMode call, not at
     * construction.
     */
    private val friendOnlineV2ApiService: RoomHomeApi by lazy {
        ServiceLocator.instance
            .createDefaultService(RoomHomeApi::class.java)
    }
    private val roomApiService: RoomApi by lazy {
        ServiceLocator.instance
            .createDefaultService(RoomApi::class.java)
    }
    private val roomModel: RoomRoleRequester = RoomRoleRequester()
    /**
     * Null until a relation event arrives; written by setRelationIfPresent and updateRelations,
     * and the later of the two writes wins.
     */
    var relation: String? = null
    /**
     * A computed getter, so each read returns the room id RoomStateManager holds at that moment
     * rather than one captured when the presenter was built.
     */
    val roomId: String
        get() = RoomStateManager.getInstance().roomId

    private val roomLinkStateListener: PingEventHandler = object : PingEventHandler() {
        override fun onEventMainThread(countEvent: CountEvent?) {
            // A null event or null count returns early; 3 finishes the view, 4 reports a link info
            // change, and any other count is ignored.
            val status: Int = countEvent?.count ?: return
            when (status) {
                3 -> getMvpView()?.onFinish()
                4 -> getMvpView()?.onRoomLinkInfoChanged()
            }
        }
    }


    /**
     * A nested, not inner, class, so it cannot reach the presenter; it only parses the event's
     * JSON into a Profile and hands it to RoomMemberManager.
     */
    class RoomHatUpdateListener : RoomEventWatcherAlt() {
        override fun onEventMainThread(e: RoomHatUpdateEvent?) {
            super.onEventMainThread(e)
            e ?: return
            VLog.info("roomHatUpdate", "update hat")

            // If the gson service or its Gson is null, profile is null, and that null is still
            // passed to updateProfileFields.
            val profile = ServiceManager.gsonAdapterService?.gson
                ?.fromJson(e.data, BaseProfileNoCompanionResponse.Profile::class.java)
            RoomMemberManager.getInstance().updateProfileFields(profile)
        }
    }

    private val hatUpdateListener = RoomHatUpdateListener()

    interface RoomView {
        fun onUserOperated(userId: String, from: String)
        fun onUserBlocked(userId: String)
        fun onUserUnblocked(userId: String)
        fun onUserLeft(userId: String)
    }

    /**
     * The `?: Unit` makes each expression body yield Unit when no view is attached, so the
     * interface methods keep their Unit return type.
     */
    private val presenterListener: RoomView = object : RoomView {
        override fun onUserOperated(userId: String, from: String) =
            getMvpView()?.showPickedTopic(userId, from) ?: Unit
        override fun onUserBlocked(userId: String) = getMvpView()?.showNotice(userId) ?: Unit
        override fun onUserUnblocked(userId: String) = getMvpView()?.showHint(userId) ?: Unit
        override fun onUserLeft(userId: String) = getMvpView()?.showWarning(userId) ?: Unit
    }

    private val userOperateListener: UserOperateEventSubscriber =
        object : UserOperateEventSubscriber() {
            override fun onEventMainThread(event: StringPairEvent) {
                super.onEventMainThread(event)
                val self = RoomMemberManager.getInstance().selfMember
                // With no self member, self?.userid is null, so isSelf is true only when event.key
                // is also null.
                val isSelf: Boolean = self?.userid == event.key
                // Example: key "42", value "1" and self id "42" go to onUserUnblocked; the same
                // event with self id "7" goes to onUserOperated. Any value other than "1", null
                // included, takes the other branch.
                if (isSelf) {
                    if ("1" == event.value) {
                        presenterListener.onUserUnblocked(event.key ?: "")
                    } else {
                        presenterListener.onUserBlocked(event.key ?: "")
                    }
                } else if ("1" == event.value) {
                    presenterListener.onUserOperated(event.key ?: "", "operate event")
                } else {
                    presenterListener.onUserLeft(event.key ?: "")
                }
            }
        }

    private val kickListener: KickEventSubscriber =
        object : KickEventSubscriber() {
            override fun onEventMainThread(ab: RoomIdEvent?) {
                ab ?: return
                // Forwards the event's room id, or an empty string, with the tag "kick event"; a
                // null event does nothing.
                presenterListener.onUserOperated(ab.roomId ?: "", "kick event")
            }
        }

    private val kickRequestListener: KickRequestEventSubscriber =
        object : KickRequestEventSubscriber() {
            override fun onEventMainThread(k: UserStatusEvent?) {
                k?.let {
                    // Null events and empty user ids are ignored; a user who is neither host, room
                    // owner nor manager gets a toast and no kick.
                    if (!TextUtils.isEmpty(it.userid)) {
                        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && !RoomMemberManager.getInstance().isSelfManager) {
                            ToastUtil.showToast("没有权限")
                            return
                        }
                        // Which path is taken depends on the activity type and the flag: with a
                        // FragmentActivity and flag true, a two-button confirm dialog offers a
                        // blacklist kick (first listener) or a plain kick (second). A plain
                        // Activity with flag true gets a one-button alert that only does the
                        // blacklist kick. A false or null flag kicks at once without the
                        // blacklist.
                        if (mActivity is FragmentActivity) {
                            if (it.flag == true) {
                                val dialogInfo = CommonConfirmDialog.factory.show(
                                  (mActivity as FragmentActivity).supportFragmentManager,
                                  "roomMemberKickOffDialog",
                                  "踢出房间",
                                  "1.被踢出的用户4h内不能再次进入此房间 \n" +
                                          "2.被拉黑的用户将永久不能进入此房间，后续房主/主持可在聊天室设置中进行房间黑名单管理 \n" +
                                          "请选择踢出方式",
                                  object : CommonConfirmDialog.ClickListener {
                                      override fun onClick(view: View) {
                                          kickUser(roomId, it.userid, true)
                                          // On every kick path, RoomStateChangedEvent is posted
                                          // right after kickUser returns, before any server
                                          // response, so listeners learn of the change whatever
                                          // the outcome.
                                          EventBusUtil.postEvent(RoomStateChangedEvent())
                                      }
                                  },
                                  object : CommonConfirmDialog.ClickListener {
                                      override fun onClick(view: View) {
                                          kickUser(roomId, it.userid, false)
                                          EventBusUtil.postEvent(RoomStateChangedEvent())
                                      }
                                  },
                                  "加入黑名单", "踢出房间", false, true, false
                                )
                                // dialogInfo may be null, and then no listener is attached;
                                // otherwise outside-touch cancel is turned on from the
                                // view-created callback rather than at show time.
                                dialogInfo?.getDialog()?.setViewCreatedListener(object : CommonConfirmDialog.ViewCreatedListener {
                                    override fun onViewCreated() {
                                        dialogInfo.getDialog().setCancelOnOutsideTouch(true)
                                    }
                                })
                            } else {
                                kickUser(roomId, it.userid, false)
                                EventBusUtil.postEvent(RoomStateChangedEvent())
                            }
                        } else {
                            if (it.flag == true) {
                                HAlertDialog.createWithMessage(mActivity, "被踢出的用户不能再次进入此房间", null) { v: View ->
                                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                        return@createWithMessage
                                    }
                                    kickUser(roomId, it.userid, true)
                                    EventBusUtil.postEvent(RoomStateChangedEvent())
                                }.show()
                            } else {
                                kickUser(roomId, it.userid, false)
                                EventBusUtil.postEvent(RoomStateChangedEvent())
                            }
                        }
                    }
                }
            }
        }

    private val managerChangeListener: ManagerChangeEventSubscriber =
        object : ManagerChangeEventSubscriber() {
            override fun onEventMainThread(y: UserIdEvent?) {
                y?.let {
                    if (!TextUtils.isEmpty(it.userId)) {
                        // Acts as a toggle: a known member who is already a manager is removed,
                        // and an unknown member or a non-manager is appointed.
                        val member = RoomMemberManager.getInstance().getMember(it.userId)
                        if (member != null && member.isRoomManager) {
                            removeManager(it.userId)
                        } else {
                            appointManager(it.userId)
                        }
                    }
                }
            }
        }

    private val relationListener: RelationEventSubscriber =
        object : RelationEventSubscriber() {
            override fun onEventMainThread(r: RelationEvent?) {
                super.onEventMainThread(r)
                r ?: return
                // The two fields are handled on their own, so one event can set both;
                // updateRelations runs second, and its value wins when it assigns one.
                if (!TextUtils.isEmpty(r.relation)) {
                    setRelationIfPresent(r.relation)
                }
                if (r.relationInfo != null) {
                    updateRelations(r.relationInfo)
                }
            }
        }

    /**
     * Runs only if the presenter is added as a lifecycle observer. Each anonymous listener
     * captures this presenter, so the matching unregister calls in onDestroy stop events from
     * reaching a destroyed presenter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        userOperateListener.register()
        kickListener.register()
        kickRequestListener.register()
        managerChangeListener.register()
        relationListener.register()
        hatUpdateListener.register()
        roomLinkStateListener.register()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        userOperateListener.unregister()
        kickListener.unregister()
        kickRequestListener.unregister()
        managerChangeListener.unregister()
        relationListener.unregister()
        hatUpdateListener.unregister()
        roomLinkStateListener.unregister()
    }

    /**
     * Reads the room id straight from RoomStateManager, the same source as the roomId getter.
     */
    private fun appointManager(userId: String) {
        roomModel.requestRoomRole(
            RoomStateManager.getInstance().roomId,
            userId,
            RoomAppointManagerCallback()
        )
    }

    private fun removeManager(userId: String) {
        roomModel.requestRoomRoleOther(
            RoomStateManager.getInstance().roomId,
            userId,
            CancelManagerCallback()
        )
    }

    /**
     * On success with an ok response and data, the member's role is set locally and a success
     * toast is shown; a failed response shows its em text only if that is non-empty. An ok
     * response with null data and no em does nothing. onFailure is silent; only onError shows a
     * toast, and the loading hooks are no-ops.
     */
    class CancelManagerCallback : ResponseCallback<RoomRoleInfoResponse?>() {
        override fun onSuccess(data: VchatResponse<RoomRoleInfoResponse?>) {
            if (data.isOk() && data.data != null) {
                RoomMemberManager.getInstance().setRole(data.data?.userid, data.data?.role)
                ToastUtil.showToast("操作成功")
            } else if (!TextUtils.isEmpty(data.em)) {
                ToastUtil.showToast(data.em)
            }
        }

        override fun showLoading() {}
        override fun dissMissLoading() {}
        override fun onComplete() {}
        override fun onFailure(msg: String) {}
        override fun onError() {
            ToastUtil.showToast("取消房管失败")
        }
    }

    /**
     * An empty string leaves the current relation unchanged; the check repeats the one
     * relationListener already makes.
     */
    fun setRelationIfPresent(relation: String) {
        if (!TextUtils.isEmpty(relation)) {
            this.relation = relation
        }
    }

    fun updateRelations(all: RelationWithAll?) {
        // The `return` inside forEach is non-local, so updateRelations ends at the first entry
        // whose userid matches the logged-in account. When the self member is the owner, nothing
        // is ever assigned. Example: entries [("7","a"), (own id,"b")] set relation to "b"; a null
        // list or null argument leaves it as it was.
        all?.mBeanList?.forEach {
            if (!RoomMemberManager.getInstance().isOwner && AccountHelper.getUserId() == it.userid) {
                relation = it.relation
                return
            }
        }
    }

    /** Tells the view that there is no network; with no view attached nothing is shown. */
    private fun showNetworkUnavailable() {
        getMvpView()?.let { it.showError(it.getContext().getString(R.string.bbc_net_error)) }
    }

    fun kickUser(roomId: String, userId: String, addToBlacklist: Boolean) {
        // Network is checked first, so no request is made and onRequestStart is not called when
        // offline; the callback gets this presenter so it can reach the view later.
        if (DeviceInfo.isNetworkAvailable()) {
            getMvpView()?.onRequestStart()
            roomModel.requestRoomAction(
                roomId,
                userId,
                addToBlacklist,
                KickUserCallback(addToBlacklist, this, userId)
            )
        } else {
            showNetworkUnavailable()
        }
    }

    fun changeRoomMode(status: Int, roomId: String?) {
        // A null roomId becomes an empty string. An error reaches the view as showResponse(null),
        // so the view must accept null.
        friendOnlineV2ApiService.toggleFollow(status, roomId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) = Unit
                override fun onNext(o: Any) {
                    // Unchecked cast: each emission is taken to be a VchatResponse.
                    showResponse(o as VchatResponse<Any>)
                }

                override fun onError(e: Throwable) {
                    showResponse(null)
                }

                override fun onComplete() = Unit
                fun showResponse(response: VchatResponse<Any>?) {
                    getMvpView()?.showResponse(response)
                }
            })
    }

    fun updateRoomSettings(roomId: String?, roomName: String?, selectTopicId: String?, joinPrice: String?) {
        // The last two arguments are always "" and false here; success and stream errors are
        // silent, and only a non-ok response with a message shows a toast.
        roomApiService.editRoomMode(roomId, roomName, selectTopicId, joinPrice, "", false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RoomModeEditObserver())
    }

    fun queryRoomInfo(roomId: String?) {
        // The outcome only ever shows a toast for a non-ok response with a message; nothing is
        // passed to the view.
        roomApiService.applySettle(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ErrorToastObserver())
    }

    /**
     * Matches CancelManagerCallback except for the request it serves and its onError toast text.
     */
    class RoomAppointManagerCallback : ResponseCallback<RoomRoleInfoResponse?>() {
        override fun showLoading() {}
        override fun onSuccess(data: VchatResponse<RoomRoleInfoResponse?>) {
            if (data.isOk && data.data != null) {
                RoomMemberManager.getInstance()
                    .setRole(data.data?.userid, data.data?.role)
                ToastUtil.showToast("操作成功")
            } else if (!TextUtils.isEmpty(data.em)) {
                ToastUtil.showToast(data.em)
            }
        }

        override fun dissMissLoading() {}
        override fun onComplete() {}
        override fun onFailure(msg: String) {}
        override fun onError() {
            ToastUtil.showToast("任命房管失败")
        }
    }

    /**
     * Holds a strong reference to the presenter for the life of the request and reaches the view
     * through it, so a view detached meanwhile just gets no calls.
     */
    class KickUserCallback(
        private val addToBlacklist: Boolean,
        private val presenter: RoomPresenter,
        private val userId: String
    ) : ResponseCallback<Any?>() {
        override fun onSuccess(data: VchatResponse<Any?>) {
            // The blacklist toast needs all three: a blacklist kick, an ok response, and a self
            // member who is host or room owner when the response arrives. showResult is called
            // whether or not the response is ok.
            if (addToBlacklist && data.isOk && RoomMemberManager.getInstance()
                    .isSelfHostOrRoomOwner()
            ) {
                ToastUtil.showToast("已加入黑名单")
            }
            presenter.getMvpView()?.showResult(data, userId)
        }

        override fun showLoading() {
            presenter.getMvpView()?.onRequestStart()
        }

        /**
         * Both dismissing the loader and completion call onLoadingFinished, so it may be
         * called twice for one request.
         */
        override fun dissMissLoading() {
            presenter.getMvpView()?.onLoadingFinished()
        }

        override fun onComplete() {
            presenter.getMvpView()?.onLoadingFinished()
        }

        override fun onFailure(msg: String) {
            presenter.getMvpView()?.showError(msg)
        }

        /**
         * Only a hard error calls onRequestFailed. A server failure goes to showError
         * instead.
         */
        override fun onError() {
            presenter.getMvpView()?.onRequestFailed()
        }
    }

    /**
     * Used by queryRoomInfo: stream errors and completion are swallowed, and a toast appears only
     * for a non-ok response with non-empty em.
     */
    class ErrorToastObserver: Observer<Any> {
        override fun onSubscribe(d: Disposable) = Unit
        override fun onNext(o: Any) {
            showErrorToast(o as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) = Unit
        override fun onComplete() = Unit

        fun showErrorToast(response: VchatResponse<Any>) {
            if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }

    /**
     * Used by updateRoomSettings with the same toast rule as ErrorToastObserver, casting the
     * emission to a response that carries a RoomModeEditBean.
     */
    class RoomModeEditObserver: Observer<Any> {
        override fun onSubscribe(d: Disposable) = Unit
        override fun onNext(o: Any) {
            showErrorToast(o as VchatResponse<RoomModeEditBean>)
        }

        override fun onError(e: Throwable) = Unit
        override fun onComplete() = Unit

        fun showErrorToast(response: VchatResponse<RoomModeEditBean>) {
            if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }
}
