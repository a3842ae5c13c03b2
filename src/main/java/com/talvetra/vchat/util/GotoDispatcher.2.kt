package com.talvetra.vchat.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.PkGameTabs
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dialog.ConfirmDialog
import com.talvetra.vchat.app.common.event.StringListEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.network.BaseRequestCallback
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.eventcenter.event.BooleanFlagEvent
import com.talvetra.vchat.roomlink.event.LeaveEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.event.RoomStateEvent
import com.talvetra.vchat.util.vchatgoto.GotoCallBack
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object GotoDispatcher {

    /**
     * A named subclass keeps the generic Map<String, String> type available at runtime for Gson
     * parsing.
     */
    class StringMapTypeToken : TypeToken<Map<String, String>>()

    private fun joinRoom(
        params: Map<String, String>,
        context: Context,
        callback: GotoCallBack,
        extras: HashMap<String, String>?,
        retry: Boolean,
    ) {
        /**
         * Both roomId and source must be present, or the !! throws before any request is made. The
         * proxy must also be non-null. The retry flag travels only inside the callback.
         */
        RoomServiceRouter.getRoomStatsProxy()!!.joinRoom(
            params["roomId"]!!,
            params["source"]!!,
            true, JoinRoomCallback(params, callback, context, extras, retry)
        )
    }

    /**
     * This callback handles every join outcome. The params map carries the options read here:
     * slideSwitchRoom, source, sameCity, countdownSecond, inviteGoto, showGiftPanel,
     * saveLastJoinRoomGoto and inner_goto.
     */
    class JoinRoomCallback(
        private val params: Map<String, String>,
        private val callback: GotoCallBack,
        private val context: Context,
        private val extras: HashMap<String, String>?,
        private val retry: Boolean,
    ) : BaseRequestCallback<CreatAndJoinRoomResponse>() {

        override fun onSuccess(data: VchatResponse<CreatAndJoinRoomResponse>) {
            // When PatchProxy reports the call as supported, a patch has handled it and the whole
            // body is skipped. The other PatchProxy guards in this file work the same way, each
            // with its own id.
            if (PatchProxy.proxy(arrayOf<Any>(data), this,
                    GotoDispatcher.JoinRoomCallback.changeQuickRedirect, false, 62676, arrayOf<Class<*>?>(
                        VchatResponse::class.java
                    ), Void.TYPE
                ).isSupported
            ) {
                return
            }
            val currentActivity: Activity? = ActivityTracker.topActivity
            // While sliding between rooms the room page handles the result itself
            if (currentActivity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (currentActivity as RoomActivity)
                    .getSlideSwitch().handleSlideSwitch(data, params, null)
            } else {
                EventBusUtil.postEvent(BooleanFlagEvent(false))
                // Success needs both an ok response and a non-null payload. An ok response with no
                // data is handled as a failure and gets the toast and cleanup below.
                if (data.isOk() && data.getData() != null) {
                    val activity: Activity? = ActivityTracker.topActivity
                    if (activity is RoomActivity) {
                        (activity as RoomActivity).firstEnter = true
                    }
                    RoomServiceRouter.setRoomDataEnabled(true)
                    EventBusUtil.postEvent(LeaveEvent())
                    // The shared response is replaced before the params are copied onto it. The
                    // later null checks read this static again, so each one sees whatever it holds
                    // at that moment.
                    CreatAndJoinRoomResponse.mInstance = data.getData()
                    val mInstance: CreatAndJoinRoomResponse? =
                        CreatAndJoinRoomResponse.mInstance
                    if (mInstance != null) {
                        mInstance.source = params["source"]
                    }
                    val mInstance2: CreatAndJoinRoomResponse? =
                        CreatAndJoinRoomResponse.mInstance
                    if (mInstance2 != null) {
                        mInstance2.sameCity = params["sameCity"]
                    }
                    val mInstance3: CreatAndJoinRoomResponse? =
                        CreatAndJoinRoomResponse.mInstance
                    if (mInstance3 != null) {
                        mInstance3.taskCountdownSecond =
                            if (params["countdownSecond"] != null) params["countdownSecond"]?.toInt() else 0
                    }
                    val mInstance4: CreatAndJoinRoomResponse? =
                        CreatAndJoinRoomResponse.mInstance
                    if (mInstance4 != null) {
                        mInstance4.taskCountdownClickGoto = params["inviteGoto"]
                    }
                    // The gift panel flag is only touched when the key is present. An empty value
                    // sets 0, text that is not a number also sets 0, and a missing key leaves the
                    // field as the server returned it.
                    val showGiftPanel = params["showGiftPanel"]
                    if (showGiftPanel != null) {
                        if (!TextUtils.isEmpty(showGiftPanel)) {
                            val mInstance5: CreatAndJoinRoomResponse? =
                                CreatAndJoinRoomResponse.mInstance
                            if (mInstance5 != null) {
                                mInstance5.showGiftPanel = showGiftPanel.toIntOrNull() ?: 0
                            }
                        } else {
                            val mInstance6: CreatAndJoinRoomResponse? =
                                CreatAndJoinRoomResponse.mInstance
                            if (mInstance6 != null) {
                                mInstance6.showGiftPanel = 0
                            }
                        }
                    }
                    // The state manager is updated only after every param-derived field is set, so
                    // it gets the completed response.
                    RoomStateManager.getInstance().updateRoomResponse(CreatAndJoinRoomResponse.mInstance)
                    // This must run before lastTitle is overwritten on the next statement. It
                    // keeps the title of the previous room as the saved goto, and clears it for
                    // any other value.
                    if ("1" == params.get("saveLastJoinRoomGoto")) {
                        RoomStateManager.getInstance().savedGoto =
                            RoomStateManager.getInstance().lastTitle
                    } else {
                        RoomStateManager.getInstance().savedGoto = null
                    }
                    // The room name cached before the join becomes the new last title, and the
                    // cache is then cleared so a later join starts empty.
                    RoomStateManager.getInstance()
                        .lastTitle = RoomStateManager.getInstance().roomNameCache
                    RoomStateManager.getInstance().roomNameCache = null
                    // The activity starts only after the room state is fully updated. The
                    // room-state and tab events are posted after the start.
                    callback.startActivity(context, extras)
                    EventBusUtil.postEvent(RoomStateEvent(true))
                    EventBusUtil.postEvent(StringListEvent(PkGameTabs.getPkGameTabsWithConfession()))
                } else {
                    // With retry the toast is delayed by 500 ms on the main thread. The em text is
                    // used when it is non-empty, and the fixed text otherwise.
                    if (retry) {
                        ThreadPool.instance.postToMainDelayed({
                            if (PatchProxy.proxy(
                                    arrayOf<Any>(data),
                                    null,
                                    GotoDispatcher.JoinRoomCallback.changeQuickRedirect,
                                    true,
                                    62679,
                                    arrayOf<Class<*>?>(VchatResponse::class.java),
                                    Void.TYPE
                                ).isSupported
                            ) {
                                return@postToMainDelayed
                            }
                            if (!TextUtils.isEmpty(data.getEm())) {
                                ToastUtil.showToast(data.getEm())
                            } else {
                                ToastUtil.showToast("加入房间失败")
                            }
                        }, 500L)
                    } else if (!TextUtils.isEmpty(data.getEm())) {
                        ToastUtil.showToast(data.getEm())
                    } else {
                        ToastUtil.showToast("加入房间失败")
                    }
                    // These cleanup steps run on every unsuccessful result, whether or not retry
                    // is set.
                    RoomStateManager.getInstance().roomNameCache = null
                    EventBusUtil.postEvent(RoomApiParams("event_update_home_rooms", null))
                    EventBusUtil.postEvent(RoomStateEvent(false))
                    // An inner goto is followed only when the key is present. Its value goes to
                    // GotoHelper as it stands, even if it is empty.
                    if (params.containsKey("inner_goto")) {
                        val innerGoto = params["inner_goto"]
                        GotoHelper.gotoAction(context, innerGoto)
                    }
                    // Room data is turned back on and a LeaveEvent is posted only for retrying
                    // joins, which come from the switch and join dialogs. The exit dialog passes
                    // false.
                    if (retry) {
                        RoomServiceRouter.setRoomDataEnabled(true)
                        EventBusUtil.postEvent(LeaveEvent())
                    }
                }
            }
        }

        /**
         * A transport-level failure with a message. It mirrors onSuccess's failure branch but does
         * not refresh the home rooms or follow inner_goto.
         */
        override fun onFailure(msg: String) {
            if (PatchProxy.proxy(arrayOf<Any>(msg), this,
                    GotoDispatcher.JoinRoomCallback.changeQuickRedirect, false, 62677, arrayOf<Class<*>?>(
                        String::class.java
                    ), Void.TYPE
                ).isSupported
            ) {
                return
            }
            val currentActivity: Activity? = ActivityTracker.topActivity
            if (currentActivity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (currentActivity as RoomActivity)
                    .getSlideSwitch().handleSlideSwitch(null, params, msg)
            } else {
                EventBusUtil.postEvent(BooleanFlagEvent(false))
                RoomStateManager.getInstance().roomNameCache = null
                EventBusUtil.postEvent(RoomStateEvent(false))
                // Here the state reset happens before the delayed toast is queued. In onSuccess it
                // happens after the toast.
                if (retry) {
                    RoomServiceRouter.setRoomDataEnabled(true)
                    EventBusUtil.postEvent(LeaveEvent())
                    ThreadPool.instance.postToMainDelayed({
                        if (PatchProxy.proxy(
                                arrayOf<Any>(msg),
                                null,
                                GotoDispatcher.JoinRoomCallback.changeQuickRedirect,
                                true,
                                62680,
                                arrayOf<Class<*>?>(String::class.java),
                                Void.TYPE
                            ).isSupported
                        ) {
                            return@postToMainDelayed
                        }
                        // A blank message, such as empty or whitespace only, falls back to the
                        // fixed failure text.
                        if (!TextFormatUtils.isBlank(msg)) {
                            ToastUtil.showToast(msg)
                        } else {
                            ToastUtil.showToast("加入房间失败")
                        }
                    }, 500L)
                } else if (!TextFormatUtils.isBlank(msg)) {
                    ToastUtil.showToast(msg)
                } else {
                    ToastUtil.showToast("加入房间失败")
                }
            }
        }

        /**
         * An error with no response or message. The error toast always uses the fixed text, and it
         * is shown right away, even when retrying.
         */
        override fun onError() {
            if (PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    GotoDispatcher.JoinRoomCallback.changeQuickRedirect,
                    false,
                    62678,
                    arrayOfNulls<Class<*>?>(0),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val activity: Activity? = ActivityTracker.topActivity
            // Even with no data and no message, the slide-switch handler gets the params so it can
            // resolve the switch itself.
            if (activity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (activity as RoomActivity).getSlideSwitch().handleSlideSwitch(null, params, null)
            } else {
                EventBusUtil.postEvent(BooleanFlagEvent(false))
                ToastUtil.showErrorToast("加入房间失败")
                RoomStateManager.getInstance().roomNameCache = null
                EventBusUtil.postEvent(RoomStateEvent(false))
                if (retry) {
                    RoomServiceRouter.setRoomDataEnabled(true)
                    EventBusUtil.postEvent(LeaveEvent())
                }
            }
        }
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    /**
     * This dialog confirms leaving the current room. Confirming joins with retry set to false.
     */
    class ExitRoomConfirmListener(
        private val dialog: ConfirmDialog,
        private val dispatcher: GotoDispatcher,
        private val params: Map<String, String>,
        private val context: Context,
        private val callback: GotoCallBack,
        private val extras: HashMap<String, String>,
    ) : CommonConfirmDialog.ViewCreatedListener {


        override fun onViewCreated() {
            if (PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    ExitRoomConfirmListener.changeQuickRedirect,
                    false,
                    62689,
                    arrayOfNulls<Class<*>?>(0),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val titleView: TextView? = dialog.getTitleView()
            if (titleView != null) {
                titleView.setText("是否要退出当前房间")
            }
            val confirmView: TextView? = dialog.getConfirmView()
            val cancelView: TextView? = dialog.getCancelView()
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.getConfirmView()
            confirmView2?.setOnClickListener { view ->
                confirmExitRoom(
                    dialog,
                    dispatcher,
                    params,
                    context,
                    callback,
                    extras,
                    view
                )
            }
            val cancelView2: TextView? = dialog.getCancelView()
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
            private fun confirmExitRoom(
                dialog: ConfirmDialog,
                dispatcher: GotoDispatcher,
                params: Map<String, String>,
                context: Context,
                callback: GotoCallBack,
                extras: HashMap<String, String>,
                view: View?,
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, dispatcher, params, context, callback, extras, view),
                        null,
                        ExitRoomConfirmListener.changeQuickRedirect,
                        true,
                        62690,
                        arrayOf<Class<*>?>(
                            ConfirmDialog::class.java,
                            GotoDispatcher::class.java,
                            Map::class.java,
                            Context::class.java,
                            GotoCallBack::class.java,
                            HashMap::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // A repeated tap is ignored, so one dialog cannot start two joins.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                // The dialog is dismissed before the join starts, so its result callbacks never
                // run while the dialog is still showing.
                dialog.dismiss()
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    false
                )
            }

            private fun dismissDialog(dialog: ConfirmDialog, view: View?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, view),
                        null,
                        ExitRoomConfirmListener.changeQuickRedirect,
                        true,
                        62691,
                        arrayOf<Class<*>?>(ConfirmDialog::class.java, View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * This dialog warns that entering the room takes the user off the mic. Confirming joins with
     * retry set to true.
     */
    class SwitchRoomConfirmListener(
        private val dialog: ConfirmDialog,
        private val dispatcher: GotoDispatcher,
        private val params: Map<String, String>,
        private val context: Context,
        private val callback: GotoCallBack,
        private val extras: HashMap<String, String>,
    ) : CommonConfirmDialog.ViewCreatedListener {


        override fun onViewCreated() {
            if (PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    SwitchRoomConfirmListener.changeQuickRedirect,
                    false,
                    62686,
                    arrayOfNulls<Class<*>?>(0),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val messageView: TextView? = dialog.getMessageView()
            if (messageView != null) {
                messageView.setText("进入该聊天室会导致你主动下麦，是否要进入该聊天室?")
            }
            val titleView: TextView? = dialog.getTitleView()
            if (titleView != null) {
                titleView.setText("提示")
            }
            val confirmView: TextView? = dialog.getConfirmView()
            val cancelView: TextView? = dialog.getCancelView()
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.getConfirmView()
            confirmView2?.setOnClickListener { view ->
                confirmSwitchRoom(
                    dialog,
                    dispatcher,
                    params,
                    context,
                    callback,
                    extras,
                    view
                )
            }
            val cancelView2: TextView? = dialog.getCancelView()
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
            private fun confirmSwitchRoom(
                dialog: ConfirmDialog,
                dispatcher: GotoDispatcher,
                params: Map<String, String>,
                context: Context,
                callback: GotoCallBack,
                extras: HashMap<String, String>,
                view: View?,
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, dispatcher, params, context, callback, extras, view),
                        null,
                        SwitchRoomConfirmListener.changeQuickRedirect,
                        true,
                        62687,
                        arrayOf<Class<*>?>(
                            ConfirmDialog::class.java,
                            GotoDispatcher::class.java,
                            Map::class.java,
                            Context::class.java,
                            GotoCallBack::class.java,
                            HashMap::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                dialog.dismiss()
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    true
                )
            }

            private fun dismissDialog(dialog: ConfirmDialog, view: View?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, view),
                        null,
                        SwitchRoomConfirmListener.changeQuickRedirect,
                        true,
                        62688,
                        arrayOf<Class<*>?>(ConfirmDialog::class.java, View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * The message depends on isCustomMode at the moment the view is created. Confirming joins with
     * retry set to true.
     */
    class JoinRoomConfirmListener(
        private val dialog: ConfirmDialog,
        private val dispatcher: GotoDispatcher,
        private val params: Map<String, String>,
        private val context: Context,
        private val callback: GotoCallBack,
        private val extras: HashMap<String, String>,
    ) : CommonConfirmDialog.ViewCreatedListener {

        override fun onViewCreated() {
            if (PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    JoinRoomConfirmListener.changeQuickRedirect,
                    false,
                    62683,
                    arrayOfNulls<Class<*>?>(0),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val messageView: TextView? = dialog.getMessageView()
            if (messageView != null) {
                // The mode is read once here. The text is not refreshed if the mode changes while
                // the dialog is open.
                messageView.setText(if (RoomStateManager.getInstance().isCustomMode) "进入该聊天室会导致你主动下麦，是否要进入该聊天室?" else "加入其他房间会导致你创建的房间解散,是否要解散房间")
            }
            val titleView: TextView? = dialog.getTitleView()
            if (titleView != null) {
                titleView.setText("提示")
            }
            val confirmView: TextView? = dialog.getConfirmView()
            val cancelView: TextView? = dialog.getCancelView()
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.getConfirmView()
            confirmView2?.setOnClickListener { view ->
                confirmJoinRoom(
                    dialog,
                    dispatcher,
                    params,
                    context,
                    callback,
                    extras,
                    view
                )
            }
            val cancelView2: TextView? = dialog.getCancelView()
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
            private fun confirmJoinRoom(
                dialog: ConfirmDialog,
                dispatcher: GotoDispatcher,
                params: Map<String, String>,
                context: Context,
                callback: GotoCallBack,
                extras: HashMap<String, String>,
                view: View?,
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, dispatcher, params, context, callback, extras, view),
                        null,
                        JoinRoomConfirmListener.changeQuickRedirect,
                        true,
                        62684,
                        arrayOf<Class<*>?>(
                            ConfirmDialog::class.java,
                            GotoDispatcher::class.java,
                            Map::class.java,
                            Context::class.java,
                            GotoCallBack::class.java,
                            HashMap::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                dialog.dismiss()
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    true
                )
            }

            private fun dismissDialog(dialog: ConfirmDialog, view: View?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(dialog, view),
                        null,
                        JoinRoomConfirmListener.changeQuickRedirect,
                        true,
                        62685,
                        arrayOf<Class<*>?>(ConfirmDialog::class.java, View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                dialog.dismiss()
            }
        }
    }

}
