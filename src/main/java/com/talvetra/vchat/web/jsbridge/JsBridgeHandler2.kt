/*
 * Runs JavaScript bridge commands from a WebView page, chosen by action name in handle. Some
 * commands act at once, such as closing, navigating, reloading or showing a toast. Others answer
 * the page through notifyCallback with a JSON string built from app state. Commands that answer
 * later store the page's callback name in a field and register an event subscriber, which uses
 * that name when its event arrives. Opening the gift panel and showing the mic wave preview
 * overlay run as Runnable tasks posted to DeviceInfo's handler, and a newer request unposts an
 * earlier one that has not run yet. reset releases the pending opener, then unregisters and nulls
 * the subscribers, so later register calls through them do nothing.
 */
package com.talvetra.vchat.web.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.module_net.ServiceManager
import com.talvetra.vchat.R
import com.talvetra.vchat.api.service.RawRequestService
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.event.AuctionBoxEvent
import com.talvetra.vchat.app.common.event.WishGiftSetEvent
import com.talvetra.vchat.app.common.event.RouletteGiftResultEvent
import com.talvetra.vchat.app.common.event.PauseEvent
import com.talvetra.vchat.app.common.event.UrlEvent
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.subscriber.RoomGiftWishSettingSubscriber
import com.talvetra.vchat.bb.common.subscriber.RouletteGiftSubscriber
import com.talvetra.vchat.bb.common.entity.TreasureBoxDialogType
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.database.SkinManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.panel.GiftPanelCallback
import com.talvetra.vchat.module_gift.panel.GiftPanelHost
import com.talvetra.vchat.module_gift.panel.PanelStateListener
import com.talvetra.vchat.module_im.activity.ChatActivity
import com.talvetra.vchat.module_im.service.RoomGiftWindowService
import com.talvetra.vchat.module_profile.event.ProfileLogin
import com.talvetra.vchat.module_room.PushOptions
import com.talvetra.vchat.module_room.RoomStatisticsHelper
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.gift.BigWheelGiftWindow
import com.talvetra.vchat.module_room.gift.v2.RoomGiftPanelWindowV2
import com.talvetra.vchat.module_room.gift.v2.RoomWishGiftSettingWindow
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.GiftBridgeBean
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.taskcenter.CalendarReminderManager
import com.talvetra.vchat.taskcenter.TaskCenterBase
import com.talvetra.vchat.taskcenter.TaskCenterEvent
import com.talvetra.vchat.taskcenter.VchatTaskCenterContainerActivity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.web.activity.WebviewX5Activity
import com.meldatra.login.api.AccountHelper
import okhttp3.FormBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.WeakReference

/**
 * Extends JsBridgeHandler and uses its notifyCallback to answer the page. handle returns false
 * only for previewsecretBox and setWishGift when there is no activity. It returns true for every
 * other case, including action names it does not know.
 */
class JsBridgeHandler2 : JsBridgeHandler() {

    // 返回按钮回调
    var backCallback: String? = null
        /**
         * Outside code can read the name, but only setBackBtn changes it. notifyBack calls it with
         * no data.
         */
        private set

    // 打开礼物面板
    private var giftPanelOpener: GiftPanelOpener? = null

    // 麦位点亮效果预览
    private var micWaveTask: MicWavePreviewTask? = null

    // 设置抽奖礼物回调
    private var rouletteCallback: String? = null

    /**
     * Callback name from the last setWishGift call. notifyWishSet calls it with no payload when
     * the wish gift subscriber sees a WishGiftSetEvent.
     */
    private var wishCallback: String? = null
    //开启/关闭任务中心回调
    private var taskReminderCallback:String? =null

    /**
     * Matches s against the action names below. params holds the action's arguments and usually a
     * "callback" key with the JavaScript function to answer. A missing "callback" key gives an
     * empty string because optString returns "" for absent keys. It is null only when params
     * itself is null.
     */
    override fun handle(
        activity: AppCompatActivity?,
        wji: WebJsInterface?,
        view: WebView?,
        extra: String?,
        s: String?,
        params: JSONObject?
    ): Boolean {
        when (s) {
            //返回上一页
            "goBack" -> {
                // Goes through the activity's own back handling, so any back override in the
                // activity also applies to this call.
                activity?.onBackPressed()
            }
            //关闭native页面
            "close" -> {
                // Without params the activity is finished. With params, any type other than 2 also
                // finishes it. Type 2 does not finish it here; instead it posts a PauseEvent and
                // then a UrlEvent with afterCloseGoto, for whoever subscribes to them.
                try {
                    //关闭native页面
                    if (params == null) {
                        // Finishing is posted to DeviceInfo's handler instead of done inline, so
                        // it runs after this bridge call has returned.
                        DeviceInfo.getHandler().post {
                            finishActivity(activity)
                        }
                    } else {
                        // optInt gives 0 when "type" is missing, which takes the finishing branch.
                        val closeType = params.optInt("type")
                        if (closeType != 2) {
                            DeviceInfo.getHandler().post {
                                finishActivityOnClose(activity)
                            }
                        } else {
                            //关闭native页面的同时带着关闭activity的goto跳转
                            EventBusUtil.postEvent(PauseEvent())
                            val afterCloseGoto = params.optString("afterCloseGoto")
                            // A missing afterCloseGoto gives an empty string, and the UrlEvent is
                            // posted anyway.
                            EventBusUtil.postEvent(UrlEvent(afterCloseGoto))
                        }
                    }
                } catch (e: Exception) {
                    // If anything above throws, the activity is still finished, so a failure while
                    // reading params still closes the page.
                    e.printStackTrace()
                    DeviceInfo.getHandler().post {
                        finishActivityOnError(activity)
                    }
                }
            }
            //悬浮窗显示时返回房间
            "backRoom" -> {
                try {
                    // Acts only while the room float window is showing. Any exception is printed
                    // and swallowed, so handle still returns true.
                    if (PushOptions.getInstance().isRoomFloatShowing()) {
                        RoomServiceRouter.setFloatingParams()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //设置statusbar颜色
            "setStatusBarColor" -> {
                // A missing "color" key gives "", not null, so the null check below only catches a
                // null params or a null wji.
                var color: String? = null
                if (params != null) {
                    color = params.optString("color")
                }
                if (color != null && wji != null) {
                    wji.setStatusBarColor(color)
                }
            }
            //刷新页面
            "reload" -> {
                view?.reload()
            }
            // 设置返回按钮回调
            "setBackBtn" -> {
                // Replaces any earlier callback. A null params sets it back to null.
                backCallback = params?.optString("callback")
            }
            "setPulldown" -> {
                // Swipe refresh is on only for type 1. A missing params or any other type turns it
                // off.
                wji?.setSwipeRefreshEnable(params != null && params.optInt("type") == 1)
            }
            //刷新native页面，只支持profilePage
            "refreshNativePage" -> {
                // Only the page name "profilePage" triggers a refresh, done by posting
                // ProfileLogin(null). Other names are ignored.
                params?.let {
                    val pageName = params.optString("page")
                    if ("profilePage" == pageName) {
                        EventBusUtil.postEvent(ProfileLogin(null))
                    }
                }
            }
            "openUrl" -> {
                // target picks how url opens. 0 loads it in this WebView and 1 opens a new
                // WebviewX5Activity. Any other value, including null when params is null, hands it
                // to the system with ACTION_VIEW.
                val loadMode = params?.optInt("target")
                val url = params?.optString("url")
                val urlParams = params?.opt("params")
                if (loadMode == 0) {
                    if (null == view) {
                        return true
                    }
                    // A null url loads an empty string.
                    view.loadUrl(url ?: "")
                } else if (loadMode == 1) {
                    //new webView
                    val context = activity ?: DeviceInfo.getAppContext2()
                    val intent = Intent(context, WebviewX5Activity::class.java)
                    val bundle = Bundle()
                    bundle.putString("bundle_key_4_web_url", url)
                    // Extra params are passed as their string form under their own bundle key,
                    // next to the url.
                    if (urlParams != null) {
                        bundle.putString(
                            "bundle_key_4_web_params",
                            urlParams.toString()
                        )
                    }
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    // The slide-in transition is applied only if an activity can be found from the
                    // context used to start the page.
                    val curActivity = context.findActivity()
                    curActivity?.overridePendingTransition(
                        R.anim.bbc_push_left_in,
                        R.anim.bbc_push_left_out
                    )
                } else {
                    // A missing url returns from handle before any intent is started.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return true))
                    val context = activity ?: DeviceInfo.getAppContext2()
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
            //打开跳转页面
            "openGoto" -> {
                // Needs both a WebView and an activity. Without either, the goto is not run and
                // nothing is recorded.
                if (null == view) {
                    return true
                }
                val act = activity ?: return true
                val cb = params?.optString("callback")
                val goto = params?.optString("goto")
                // The goto runs first. The code below only records where the result of its action
                // should be sent.
                GotoHelper.gotoAction(act, goto)
                //{a:00_001,m:{a:xcxdfs}}
                val detail = goto ?: "{}"
                try {
                    val wGoto = JSONObject(detail)
                    val mGoto = wGoto.optJSONObject("m")
                    if (mGoto != null) {
                        val a = mGoto.optString("a")
                        // Storing needs a non-empty m.a and a callback. WebviewX5Activity keeps it
                        // in bridgeQueue and the task center activity in its web controller. Other
                        // activity types store nothing.
                        if (!TextUtils.isEmpty(a) && cb != null) {
                            if (act is WebviewX5Activity) {
                                act.bridgeQueue.put(a, cb)
                            } else if (act is VchatTaskCenterContainerActivity) {
                                act.getWebController()?.put(a, cb)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //获取用户信息
            "getUserInfo" -> {
                // Reads the user id and the small variant of the avatar url from AccountHelper
                // when the call is made.
                val result = JSONObject()
                result.put("momoID", AccountHelper.getSelfUserId())
                result.put("avatar", AccountHelper.getAvatar().smallUrl)
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                // notifyCallback gets a null name when params is null.
                notifyCallback(callback_, result.toString())
            }
            //弹出提示
            "showMessage" -> {
                val message = params?.optString("message")
                // An empty or missing message shows no toast.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message)
                }
            }
            //礼物信息
            "getGiftExtParam" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                // The config text is returned as it is. If the service or the value is missing,
                // the page gets the empty object "{}".
                val mAppConfigNetService = ServiceManager.appConfigNetService
                val result = mAppConfigNetService?.getAppConfig("11110") ?: "{}"
                notifyCallback(callback_, result)
            }
            //展示盲盒礼物预览
            "previewsecretBox" -> {
                // The preview itself is shown by whoever handles the AuctionBoxEvent posted below.
                if (activity == null) {
                    return false
                }
                val boxDes = params?.optString("boxDesc")
                val boxSwing = params?.optString("boxSwingEffect")
                val boxImage = params?.optString("boxPic")
                val boxLevel = params?.optString("boxLevel")
                val boxGifts = params?.optString("boxGifts")
                val background = params?.optString("panelBackGroundUrl")
                val backImg = params?.optString("giftBackGroundUrl")
                val buttonBackUrl = params?.optString("buttonBackGroundUrl")
                // Every box field is passed as a string, boxGifts included. The dialog type is
                // sent as the ordinal of TREASURE_PREVIEW.
                EventBusUtil.postEvent(
                    AuctionBoxEvent(
                        boxSwing,
                        boxImage,
                        boxLevel,
                        boxDes,
                        boxGifts,
                        background,
                        backImg,
                        buttonBackUrl,
                        TreasureBoxDialogType.TREASURE_PREVIEW.ordinal
                    )
                )
            }

            //获取礼物面板用户列表
            "getGiftPanelUserList" -> {
                // Finds the gift panel by the fragment tag "RoomGiftPanelWindowV2", the same tag
                // GiftPanelOpener shows it under. If no tracked activity holds it, the page gets
                // "[]".
                val roomGiftPanelWindowV2: RoomGiftPanelWindowV2? = ActivityTracker
                    .findActivityByFragmentTag("RoomGiftPanelWindowV2")?.let {
                        (it as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("RoomGiftPanelWindowV2") as? RoomGiftPanelWindowV2
                    }
                val jsonArray = JSONArray()
                roomGiftPanelWindowV2?.getSelectableMembers()?.forEach {
                    val param = JSONObject()
                    param.put("userId", it.userid)
                    // Members with isMysteryMen == 1 are reported with their mystery nickname and
                    // avatar, or empty strings when those are missing. Their real name and avatar
                    // are never sent.
                    if (it.isMysteryMen == 1) {
                        param.put(
                            "name",
                            it.mysteryMen?.nickName ?: ""
                        )
                        param.put(
                            "avatar",
                            it.mysteryMen?.avatar?.smallUrl ?: ""
                        )
                    } else {
                        param.put("name", it.name)
                        // If the small url is null, JSONObject.put with null removes the key, so
                        // that member has no "avatar" field.
                        param.put("avatar", it.avatar?.smallUrl)
                    }
                    jsonArray.put(param)
                }
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                notifyCallback(callback_, jsonArray.toString())
            }

            "getGiftPanelScene" -> {
                // The scene comes from the tracked room or chat activity. RoomActivity gives
                // room_super in custom mode, otherwise room_normal, plus roomId. A group
                // ChatActivity gives im_group with its target id. Anything else, even no activity,
                // gives im_1v1 with an id that may be empty.
                var isRoom = false
                var isGroupChat = false
                var id = ""
                val instance: Activity? =
                    ActivityTracker.findActivityByClasses(
                        RoomActivity::class.java,
                        ChatActivity::class.java
                    )
                if (instance is RoomActivity) {
                    isRoom = true
                } else if (instance is ChatActivity) {
                    isGroupChat = instance.isGroupChat
                    id = instance.targetId ?: ""
                }
                val result = JSONObject()
                if (isRoom) {
                    if (RoomStateManager.getInstance().isCustomMode()) {
                        result.put("scene", "room_super")
                    } else {
                        result.put("scene", "room_normal")
                    }
                    result.put("roomId", RoomStateManager.getInstance().roomId ?: "")
                } else if (isGroupChat) {
                    result.put("scene", "im_group")
                    result.put("chatGroupId", id)
                } else {
                    result.put("scene", "im_1v1")
                    result.put("chatUserId", id)
                }
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                notifyCallback(callback_, result.toString())
            }

            "getGiftPanelSelectedUserList" -> {
                // Same output shape as getGiftPanelUserList, but the list comes from
                // getSelectableMembersAll.
                val roomGiftPanelWindowV2: RoomGiftPanelWindowV2? = ActivityTracker
                    .findActivityByFragmentTag("RoomGiftPanelWindowV2")?.let {
                        (it as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("RoomGiftPanelWindowV2") as? RoomGiftPanelWindowV2
                    }
                val jsonArray = JSONArray()
                roomGiftPanelWindowV2?.getSelectableMembersAll()?.forEach {
                    val param = JSONObject()
                    param.put("userId", it.userid)
                    if (it.isMysteryMen == 1) {
                        param.put(
                            "name",
                            it.mysteryMen?.nickName ?: ""
                        )
                        param.put(
                            "avatar",
                            it.mysteryMen?.avatar?.smallUrl ?: ""
                        )
                    } else {
                        param.put("name", it.name)
                        param.put("avatar", it.avatar?.smallUrl)
                    }
                    jsonArray.put(param)
                }
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                notifyCallback(callback_, jsonArray.toString())
            }

            //拉起礼物面板。
            "showGiftKeyboard" -> {
                // An opener from an earlier call that has not run yet is unposted and released. If
                // two calls come quickly, only the latest one opens a panel.
                giftPanelOpener?.let {
                    DeviceInfo.getHandler().removeCallbacks(it)
                    it.release()
                }
                // No opener is created when the activity is finishing or already destroyed.
                if (activity == null || !activity.isFinishing && !activity.isDestroyed) {
                    giftPanelOpener = GiftPanelOpener(params, activity, this)
                    // Posting delays the panel until after this call returns. The opener keeps
                    // params, the activity and this handler until release clears them.
                    DeviceInfo.getHandler().post(giftPanelOpener!!)
                }
            }
            //获取status bar高度信息
            "getStatusBarHeight" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                // A non-zero screen mode value is used as the pixel height instead of the real
                // status bar height. The page gets that height converted to dp under "height".
                val mode = DeviceInfo.getScreenMode()
                val result = JSONObject()
                val dpHeight = DensityUtil.pxToDp(
                    DeviceInfo.getAppContext2(),
                    if (mode != 0) mode else DeviceInfo.getStatusBarHeight()
                )
                result.put("height", dpHeight)
                notifyCallback(callback_, result.toString())
            }
            //显示麦位，点亮效果预览
            "showMicwave" -> {
                val waveName = params?.optString("name")
                val waveDesc = params?.optString("desc")
                val waveId = params?.optString("micwaveid")
                val waveExpire = params?.optString("remaintime")
                var wavePag: String? = null
                if (params != null) {
                    wavePag = params.optString("micwavepag")
                }
                // A preview still waiting to run is unposted before the new one is queued. A
                // preview already on screen is replaced when the new task runs, because it removes
                // the old preview root first.
                if (micWaveTask != null) {
                    DeviceInfo.getHandler().removeCallbacks(micWaveTask!!)
                }
                // The activity is held through a WeakReference. If it has been collected by the
                // time the task runs, the task does nothing.
                micWaveTask = MicWavePreviewTask(
                    WeakReference<Activity?>(activity),
                    waveName,
                    waveDesc,
                    waveExpire,
                    waveId,
                    wavePag
                )
                DeviceInfo.getHandler().post(micWaveTask!!)

            }
            "setWishGift" -> {
                // The callback is stored and the wish subscriber registered before the window
                // shows, so a later WishGiftSetEvent leads to notifyWishSet.
                val activity2: AppCompatActivity? =
                    activity
                if (activity2 == null) {
                    return false
                }
                val giftInfo = params?.optString("gift_info", "") ?: ""
                wishCallback = params?.optString("callback")
                // After reset this subscriber is null, so the safe call registers nothing.
                wishGiftSubscriber?.register()
                var name = ""
                var bid = ""
                var image = ""
                var price = 0
                if (!TextFormatUtils.isNullOrEmpty(giftInfo)) {
                    // gift_info is a JSON string nested in params. Missing fields default to empty
                    // strings and a price of 0, and an empty gift_info opens the window with all
                    // defaults.
                    val jsonObject = JSONObject(giftInfo)
                    name = jsonObject.optString("name", "")
                    bid = jsonObject.optString("bid", "")
                    image = jsonObject.optString("image", "")
                    price = jsonObject.optInt("price", 0)
                }
                val photoWindow: RoomWishGiftSettingWindow =
                    RoomWishGiftSettingWindow.newInstance(name, bid, image, price)
                photoWindow.show(activity2.supportFragmentManager, "RoomWishGiftSettingWindow")
            }
            "showRouletteGiftKeyboard" -> {
                // Runs only with an activity. type defaults to 1 when absent or when params is
                // null. The callback is stored and the roulette subscriber registered before the
                // window shows, so its result event reaches notifyRouletteEc.
                activity?.run {
                    val source = params?.optString("source")
                    val remoteid = params?.optString("remoteid")
                    val roomid = params?.optString("roomid")
                    val type = params?.optInt("type", 1) ?: 1
                    rouletteCallback = params?.optString("callback")
                    rouletteGiftSubscriber?.register()
                    BigWheelGiftWindow.show(supportFragmentManager, type, source, roomid, remoteid)
                }
            }
            "checkInRoom" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                val result = JSONObject()
                // ec is 1 when the room router reports valid room info, otherwise 0.
                result.put("ec", if (RoomServiceRouter.isRoomInfoValid()) 1 else 0)
                notifyCallback(callback_, result.toString())
            }
            "setAppSkin" -> {
                val callback = params?.optString("callback")
                val skinResourceUrl = params?.optString("skinResourceUrl", "")
                val skinId = params?.optString("skinId", "")
                // Skin work runs on ThreadDispatcher, not the calling thread. This handler and the
                // callback name are passed on to SkinManager.
                ThreadDispatcher.execute {
                    applySkin(skinResourceUrl, skinId, this, callback)
                }

            }
            //获取房间id
            "getRoomId" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                val result = JSONObject()
                // roomId may be null, and put with null drops the key, so outside a room the page
                // gets "{}".
                result.put("roomId", RoomStateManager.getInstance().roomId)
                notifyCallback(callback_, result.toString())
            }
            "getTaskReminderOpenStatus" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }

                // openStatus is 1 when CalendarReminderManager reports reminder events for the
                // activity, otherwise 0.
                val openStatus = if (CalendarReminderManager.hasReminderEvents(activity)) 1 else 0
                val result = JSONObject()
                result.put("openStatus", openStatus)
                notifyCallback(callback_, result.toString())
            }
            "updateTaskReminderOpenStatus" -> {
                var callback_: String? = null
                if (params != null) {
                    callback_ = params.optString("callback")
                }
                // There is no answer here. taskCenterSubscriber answers this stored callback when
                // a TaskCenterEvent arrives.
                taskReminderCallback = callback_

                taskCenterSubscriber?.register()

                val openStatus = params?.optInt("openStatus", 0) ?: 0
                // openStatus 1 pauses reminders. Any other value, including a missing one, resumes
                // them.
                if(openStatus == 1){
                    CalendarReminderManager.pauseReminder(activity)
                }else{
                    CalendarReminderManager.resumeReminder(activity)
                }
            }
        }
        // Every path that did not return earlier reports the action as handled, whether the name
        // is known or not.
        return true
    }

    /**
     * Passes a roulette result on to notifyRouletteEc with the event's value, which is null when
     * the event is null. The field is a var so that reset can null it.
     */
    private var rouletteGiftSubscriber: RouletteGiftSubscriber? =
        object : RouletteGiftSubscriber() {
            override fun onEventMainThread(event: RouletteGiftResultEvent?) {
                super.onEventMainThread(event)
                notifyRouletteEc(event?.value)
            }
        }

    /**
     * Any WishGiftSetEvent triggers notifyWishSet. The event's contents are not read.
     */
    private var wishGiftSubscriber: RoomGiftWishSettingSubscriber? =
        object : RoomGiftWishSettingSubscriber() {
            override fun onEventMainThread(event: WishGiftSetEvent?) {
                super.onEventMainThread(event)
                notifyWishSet()
            }
        }

    /**
     * Calls taskReminderCallback with result 1 when the event says reminders are enabled,
     * otherwise 0. A null event sends nothing.
     */
    private var taskCenterSubscriber: TaskCenterBase? =
        object : TaskCenterBase() {
            override fun onEventMainThread(event: TaskCenterEvent?) {
                super.onEventMainThread(event)
                event?.run {
                    val obj = JSONObject()
                    obj.put("result", if (enabled) 1 else  0)
                    notifyCallback(taskReminderCallback, obj.toString())
                }
            }
        }

    /**
     * Unposts and releases any pending gift panel opener, then unregisters and nulls all three
     * subscribers. The handle branches call register through safe calls, so nothing registers
     * again after reset.
     */
    override fun reset() {
        giftPanelOpener?.let {
            DeviceInfo.getHandler().removeCallbacks(it)
            it.release()
        }
        giftPanelOpener = null
        rouletteGiftSubscriber?.unregister()
        rouletteGiftSubscriber = null
        wishGiftSubscriber?.unregister()
        wishGiftSubscriber = null
        taskCenterSubscriber?.unregister()
        taskCenterSubscriber = null
    }

    /**
     * Calls the page's back handler with no data. backCallback is null or empty if setBackBtn
     * never ran or gave no name.
     */
    fun notifyBack() {
        notifyCallback(backCallback, null)
    }

    fun notifyWishSet() {
        notifyCallback(wishCallback, null)
    }

    /**
     * Does nothing when no roulette callback was stored. A null ec drops the key, so the page gets
     * "{}".
     */
    fun notifyRouletteEc(ec: Int?) {
        if (this.rouletteCallback == null) {
            return
        }
        val result = JSONObject()
        result.put("ec", ec)
        notifyCallback(rouletteCallback, result.toString())
    }


    /**
     * finishActivity, finishActivityOnClose and finishActivityOnError each finish the activity if
     * it is non-null. The close action posts them to the handler.
     */
    private fun finishActivity(activity: AppCompatActivity?) {
        activity?.finish()
    }

    private fun finishActivityOnClose(activity: AppCompatActivity?) {
        activity?.finish()
    }

    private fun finishActivityOnError(activity: AppCompatActivity?) {
        activity?.finish()
    }

    /**
     * Runnable posted by showGiftKeyboard. It reads params into a GiftBridgeBean and creates the
     * gift panel through RoomGiftWindowService. For an AppCompatActivity it shows the panel under
     * the tag the getGiftPanel actions search for, and it reports visibility changes to the page's
     * callback.
     */
    class GiftPanelOpener(
        private var params: JSONObject?,
        private var activity: Activity?,
        private var jsBridge: JsBridgeHandler?
    ) : Runnable {
        private var panelCallback: GiftPanelCallback? = null
        override fun run() {
            val cb = params?.optString("callback")
            val gift: GiftBridgeBean
            // The whole params object is read, so GiftBridgeBean fields come from top-level keys.
            // If parsing fails, the error is logged, an error toast is shown and no panel opens.
            try {
                gift = GsonUtils.fromJson(params?.toString(), GiftBridgeBean::class.java)
            } catch (e: Exception) {
                VLog.error(e.message)
                ToastUtil.showError("参数有误")
                return
            }
            // After release, activity is null and run does nothing.
            activity?.let { act ->
                val roomGiftWindowService: RoomGiftWindowService =
                    com.talvetra.vchat.module_im.service.ServiceManager.roomGiftWindowService!!
                // source defaults to "room" and giftCategory is passed as text. The other
                // arguments are fixed for this bridge entry.
                val giftPanelWindow: GiftPanelHost =
                    roomGiftWindowService.createRoomGiftPanelWindowV2(
                        act,
                        false,
                        gift.source ?: "room",
                        gift.giftCategory?.toString(),
                        null, null,
                        gift.remoteId,
                        null,
                        gift.giftId,
                        null,
                        true,
                        null, null, null, null, null
                    )
                if (act is AppCompatActivity) {
                    giftPanelWindow.show(act.supportFragmentManager, "RoomGiftPanelWindowV2")
                    val cb0 = cb
                    // Each visibility change sends {"isSendGift": show} to the page's callback.
                    // jsBridge is read when the event fires, so after release nothing is sent.
                    giftPanelWindow.setStateListener(object : PanelStateListener {
                        override fun onVisibilityChanged(show: Boolean) {
                            val result = JSONObject()
                            result.put("isSendGift", show)
                            jsBridge?.notifyCallback(cb0, result.toString())
                        }

                    })
                }
                //统计扩展信息
                RoomStatisticsHelper.setExtraParamsJson(gift.extBizSendGiftMapPrm)
            }

        }

        /**
         * Drops params, the activity and the handler, so a cancelled opener, or one whose panel
         * listener stays alive, no longer holds them. run after release does nothing.
         */
        fun release() {
            this.params = null
            this.activity = null
            this.jsBridge = null
            this.panelCallback = null
        }
    }

    // 处理麦位，点亮效果预览
    class MicWavePreviewTask(
        private val activityWeakRef: WeakReference<Activity?>,
        private val name: String?,
        private val desc: String?,
        private val expire: String?,
        private val micwaveId: String?,
        private val pagUrl: String?
    ) : Runnable {
        /**
         * Builds the preview overlay on the activity's decor view. It removes any earlier preview
         * root, inflates a new one attached to the decor, fills in the text, loads the user's
         * avatar and gives the PAG url to the ripple layout.
         */
        override fun run() {
            val activity = activityWeakRef.get() ?: return
            // remove old
            val decorView = activity.window?.decorView
            if (decorView is ViewGroup) {
                val decorG = decorView
                // Matches children by the preview layout's root id, so other decor children are
                // left alone.
                for (i in 0 until decorG.childCount) {
                    val child = decorG.getChildAt(i)
                    if (child.id == R.id.mic_wave_preview_root_layout) {
                        decorG.removeView(child)
                    }
                }
            }
            // add new
            val root = LayoutInflater.from(activity)
                .inflate(R.layout.mic_wave_preview_layout, decorView as? ViewGroup, true)
            // inflate with attachToRoot true returns the decor view itself, not the inflated
            // layout, so these lookups search the whole decor.
            val waveAvatarLayout =
                root?.findViewById<RippleCircleFrameLayout>(R.id.user_avatar_ripple_layout)
            val userAvatar = root?.findViewById<PortraitView>(R.id.user_avatar)
            val waveName = root?.findViewById<TextView>(R.id.mic_wave_name)
            val waveDesc = root?.findViewById<TextView>(R.id.mic_wave_desc)
            val waveExpire = root?.findViewById<TextView>(R.id.mic_wave_expire)
            val waveCancel = root?.findViewById<TextView>(R.id.mic_wave_cancel)
            val waveConfirm = root?.findViewById<TextView>(R.id.mic_wave_confirm)
            // set data
            waveName?.text = name
            // The description and expiry rows are hidden when their text is empty, so a missing
            // value leaves no blank line.
            if (TextUtils.isEmpty(desc)) {
                waveDesc?.visibility = View.GONE
            } else {
                waveDesc?.visibility = View.VISIBLE
                waveDesc?.text = desc
            }
            if (TextUtils.isEmpty(expire)) {
                waveExpire?.visibility = View.GONE
            } else {
                waveExpire?.visibility = View.VISIBLE
                waveExpire?.text = expire
            }
            // Cancel removes the overlay. Confirm removes it and saves the choice on the server.
            waveCancel?.setOnClickListener { v: View -> dismissWave(v) }
            waveConfirm?.setOnClickListener { v: View -> confirmWave(v) }
            // The avatar is loaded at medium size from the current account, not from the preview
            // params.
            userAvatar?.mCircleImageView?.run {
                GlideManagers.with(this)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            AccountHelper.getAvatar(),
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(this)
            }
            // pagUrl is set before the first layout. GlobalLayoutRemover then runs once on the
            // next layout pass.
            waveAvatarLayout?.micWavePagUrl = pagUrl
            val vto = waveAvatarLayout?.viewTreeObserver
            waveAvatarLayout?.let { vto?.addOnGlobalLayoutListener(GlobalLayoutRemover(it)) }
        }

        /**
         * One-shot listener. On the first global layout it removes itself, then calls release on
         * the ripple layout.
         */
        class GlobalLayoutRemover(private val layout: RippleCircleFrameLayout) :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val vto = layout.viewTreeObserver
                vto?.removeOnGlobalLayoutListener(this)
                layout.release()
            }
        }

        /**
         * Repeated taps are filtered by DoubleClickInterceptor. The preview root is found by going
         * three parents up from the button, which relies on the button's depth in
         * mic_wave_preview_layout. The root is then removed from its parent.
         */
        private fun dismissWave(v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            val root = ((v.parent as? ViewGroup)?.parent as? ViewGroup)?.parent as? ViewGroup
            if (root != null) {
                (root.parent as ViewGroup).removeView(root)
            }
        }

        /**
         * Removes the overlay the same way as dismissWave but without the double-click check. It
         * then posts the selected id to web/micwave/update under DeviceInfo.baseUrl.
         */
        private fun confirmWave(v: View) {
            // remove current ui
            val root = ((v.parent as? ViewGroup)?.parent as? ViewGroup)?.parent as? ViewGroup
            if (root != null) {
                (root.parent as ViewGroup).removeView(root)
            }
            // send micwave action
            val rawRequestService = ServiceLocator.instance
                .createDefaultService(RawRequestService::class.java)
            val builder = FormBody.Builder()
            // A null micwaveId is sent as an empty "id".
            builder.addEncoded("id", micwaveId ?: "")
            rawRequestService.postForm(
                DeviceInfo.baseUrl + "web/micwave/update",
                builder.build()
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    responseBody: Response<ResponseBody>
                ) {
                    // ec 0 shows a success toast. Otherwise em is shown if it is not empty. A null
                    // body parses as "{}", whose ec reads as 0 and so also shows success. Parse
                    // errors are printed.
                    try {
                        val resultJson = responseBody.body()?.string()
                        val json = JSONObject(if (resultJson != null) resultJson else "{}")
                        val ec = json.optInt("ec")
                        if (ec == 0) {
                            ToastUtil.show("保存成功")
                        } else {
                            val em = json.optString("em")
                            if (!TextUtils.isEmpty(em)) {
                                ToastUtil.show(em)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A network failure shows a fixed failure toast. Server errors show em instead.
                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    ToastUtil.show("保存失败")
                }
            })
        }
    }
}

/**
 * Packs the skin url and id into the map SkinManager.applySkinConfig takes. A null value becomes
 * the text "null" through toString.
 */
private fun applySkin(skinUrl: String?, skinId: String?, handler: JsBridgeHandler2, callback: String?) {
    SkinManager.applySkinConfig(
        mapOf(
            "srcUrl" to skinUrl.toString(),
            "id" to skinId.toString()
        ), handler, callback
    )
}
