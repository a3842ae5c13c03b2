/*
 * Routes goto requests to native pages, web pages, toasts, dialogs and HTTP calls. The two goto
 * overloads take a map keyed by "type" and let dispatch pick a private handler. The action path
 * works in steps: parseMessageFields turns action JSON into a flat string map, getPostRequestType
 * sorts its key, and then sendPostRequest, sendFormRequest, gotoByKey or dispatchGoto carries it
 * out. Network answers come back through the nested callback classes, which report to
 * ResultCallback or GotoCallBack, show toasts and log events. Room joins go through joinRoom and
 * JoinRoomCallback, which write the joined room into shared RoomStateManager and
 * CreatAndJoinRoomResponse state before the page starts; the three confirm listeners call joinRoom
 * once the user confirms.
 */
package com.talvetra.vchat.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.os.Bundle
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.module_room.api.service.RoomApi
import androidx.fragment.app.FragmentActivity
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.api.service.AccountApi
import com.talvetra.vchat.bb.common.group.activity.GroupInfoUpdater
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.mln.share.ShareHelper
import com.talvetra.vchat.satistics.log.CashDeskLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.talvetra.vchat.api.service.RawRequestService
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.entity.VchatGotoType
import com.talvetra.vchat.navigation.BaseGotoNavigationHandler
import com.talvetra.vchat.navigation.GotoNavigation_AutoGenerateMap
import com.talvetra.vchat.util.vchatgoto.ParamException
import com.talvetra.vchat.web.activity.WebviewX5Activity
import com.talvetra.vchat.web.activity.WebviewX5HalfActivity
import okhttp3.FormBody
import com.talvetra.vchat.app.common.api.response.CertificationGuildReportConfigResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.bb.common.firstrecharge.dialog.FirstRechargeNewDialog
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.g.BaseRequestCallback
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.module.payment.activity.CertificationFillForGuildReportAuthActivity
import com.talvetra.vchat.module_group.cache.GroupCacheManager
import com.talvetra.vchat.module_group.entity.VchatGroup
import com.talvetra.vchat.satistics.log.GroupLog
import com.talvetra.vchat.satistics.log.RawEventLog
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.vchatgoto.GotoCallBack
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.PkGameTabs
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dialog.ConfirmDialog
import com.talvetra.vchat.app.common.event.StringListEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.eventcenter.event.BooleanFlagEvent
import com.talvetra.vchat.roomlink.event.LeaveEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.event.RoomStateEvent
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *
 * web跳转 分发器
 *
 * 统一处理业务跳转
 *
 *
 */
object GotoDispatcher {
    /**
     * 跳转到原生页面，通过type区分，通过id传递数据
     * 用法：
     * context：上下文
     * params： 为json转化的hashmap只要满足key-value键值对
     */
    fun goto(context: Context?, params: HashMap<String, String>?) {
        // A null context or map returns at once, and no callback hears of it.
        if (context == null || params == null) {
            return
        }
        // A map with no "type" entry does nothing. This overload passes no callback, so the types
        // that act only through the callback ("57" to "61") do nothing on this path.
        params["type"]?.let { dispatch(it, context, params, null) }
    }

    /**
     * 跳转到原生页面，通过type区分，通过id传递数据
     * 用法：
    params
    [
    type:2
    targetid:"0001"
    prm:"from_id=xxxx,to_id=xxxxx,pay_type=simpleRecharge"
    ]
     */
    fun goto(context: Context?, params: HashMap<String, String>?, callback: GotoCallBack?) {
        if (context == null || params == null) {
            return
        }
        // Same as the two-argument overload, except the callback is handed on for the types that
        // report through it or open pages with it.
        params["type"]?.let { dispatch(it, context, params, callback) }
    }

    // ---- The goto router that GotoHelper hands every action to ----
    // An action is {"m":{"a":<goto key>,"t":<title>,"prm":"<JSON object as text>",...}}.

    /** Native pages and actions by goto key, from the generated navigation table. */
    private val navigationHandlers: Map<String, BaseGotoNavigationHandler> by lazy {
        // The table is built on first use. A null map from the generated table becomes an empty
        // map, so dispatchGoto then falls through to its other branches for every key.
        GotoNavigation_AutoGenerateMap().apply { init() }.navigationHandlerMap ?: emptyMap()
    }

    /**
     * The fields of an action: every field of "m" as text, the goto key again under "key" and the
     * title under "title", then each field of prm that "m" does not hold. Null when the action is
     * no such JSON. auth is taken for the callers' signature; it changes nothing in the fields.
     */
    @JvmOverloads
    fun parseMessageFields(action: String?, auth: Boolean = false): HashMap<String, String>? {
        // Null or empty text gives null without parsing.
        if (action.isNullOrEmpty()) return null
        return try {
            // Valid JSON with no "m" object also gives null; text that is not JSON throws and is
            // caught below.
            val m = JSONObject(action).optJSONObject("m") ?: return null
            val fields = HashMap<String, String>()
            // optString turns each value into text, so a number 2 becomes "2" and a nested object
            // becomes its JSON text.
            for (name in m.keys()) fields[name] = m.optString(name)
            // The "a" value overwrites any field already stored under KEY_GOTO_KEY, but "t" uses
            // putIfAbsent, so a title field that "m" already holds wins over "t".
            fields["a"]?.let { fields[GotoHelper.KEY_GOTO_KEY] = it }
            fields["t"]?.let { fields.putIfAbsent(GotoHelper.KEY_GOTO_TITLE, it) }
            // prm fields only fill gaps. For m {"a":"k","prm":"{\"roomId\":\"12\",\"a\":\"x\"}"}
            // the result has a="k", the key field "k", and roomId="12"; prm's own "a" is dropped.
            for ((name, value) in parseParams(fields[GotoHelper.KEY_GOTO_PARAMS])) fields.putIfAbsent(name, value)
            fields
        } catch (e: Exception) {
            // Any exception during parsing gives null, the same result as a missing "m".
            null
        }
    }

    /** The fields of a prm text (a JSON object) as text; empty when it is no JSON object. */
    fun parseParams(prm: String?): HashMap<String, String> {
        // The map is fresh on every call, so callers may change it freely.
        val params = HashMap<String, String>()
        if (prm.isNullOrEmpty()) return params
        try {
            // For text that is not a JSON object the constructor throws before the loop, so the
            // stack trace is printed and the map comes back empty.
            val json = JSONObject(prm)
            for (name in json.keys()) params[name] = json.optString(name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }

    /** The sub tab named by the goto in the action's "callback" field, or null. */
    fun getCallbackSubTab(action: String?): String? {
        // The "callback" field holds a whole second action as text, so it goes through
        // parseMessageFields a second time.
        val callbackGoto = parseMessageFields(action)?.get("callback")
        // Null when the outer action, the callback action or its sub-tab field is missing or does
        // not parse.
        return parseMessageFields(callbackGoto)?.get(GotoHelper.KEY_FOR_SUB_TAB)
    }

    /** How a goto key is carried out: a request, a system page, or a native page (the rest). */
    fun getPostRequestType(key: String): Int = when (key) {
        // The three request-style keys map to TYPE_GOTO_POST, which callers route to a plain post.
        VchatGotoType.GOTO_POST, VchatGotoType.GOTO_ZT_POST_WITH_PARAMETER,
        VchatGotoType.GOTO_HERTZ_POST_WITH_PARAMETER -> GotoHelper.TYPE_GOTO_POST
        // The two Java-post keys map to TYPE_GOTO_VCHAT_BUSINESS.
        VchatGotoType.GOTO_HERTZ_JAVA_POST_WITH_PARAMETER,
        VchatGotoType.GOTO_HERTZ_JAVA_POST_PRM_WITH_PARAMETER -> GotoHelper.TYPE_GOTO_VCHAT_BUSINESS
        // Web, half web and toast are handled by gotoByKey. Every key not listed here, including
        // unknown ones, counts as a normal native page.
        VchatGotoType.GOTO_WEB, VchatGotoType.GOTO_HALF_WEB, VchatGotoType.GOTO_TOAST -> GotoHelper.TYPE_GOTO_SYSTEM
        else -> GotoHelper.TYPE_GOTO_NORMAL
    }

    /** Posts to the url in prm; the answer reaches back and its "gio" entry is logged. */
    fun sendPostRequest(fields: HashMap<String, String>, key: String, back: ResultCallback?) {
        // For request keys, the field under KEY_GOTO_PARAMS holds the target url itself, not a
        // JSON object. When it is missing or empty nothing is sent and back is never called.
        val url = fields[GotoHelper.KEY_GOTO_PARAMS]
        if (url.isNullOrEmpty()) return
        // The call is asynchronous. GioResponseCallback gets the whole field map so it can read a
        // "gio" logging entry after the answer arrives.
        ServiceLocator.instance.createDefaultService(RawRequestService::class.java).postUrl(url)
            .enqueue(GioResponseCallback(back, fields))
    }

    /** Posts the query of the url in prm as a form to that url; gift methods get their own handling. */
    fun sendFormRequest(context: Context, fields: HashMap<String, String>, back: ResultCallback?) {
        val url = fields[GotoHelper.KEY_GOTO_PARAMS]
        if (url.isNullOrEmpty()) return
        // Uri parsing only splits the text. The query stays in the posted url and is also copied
        // into the form body.
        val uri = Uri.parse(url)
        val form = FormBody.Builder()
        // Each query name becomes a form field, and a name with no value is sent as "". Example:
        // "/gift/behave/give?count=2&note" gives form count=2 and note="".
        for (name in uri.queryParameterNames) form.add(name, uri.getQueryParameter(name) ?: "")
        // The method name is the url path without its leading slashes, such as "gift/behave/give"
        // for the example above. GiftResponseCallback chooses its handling by that name, and a
        // null path gives "".
        ServiceLocator.instance.createDefaultService(RawRequestService::class.java).postForm(url, form.build())
            .enqueue(GiftResponseCallback(back, uri.path?.trimStart('/') ?: "", context))
    }

    /** A native page: joins a room, or hands the fields to the key's navigation handler. */
    fun dispatchGoto(context: Context, fields: HashMap<String, String>, callback: GotoCallBack, back: ResultCallback?) {
        // Without a goto key the call ends silently, and neither callback nor back is told.
        val key = fields[GotoHelper.KEY_GOTO_KEY] ?: return
        // A room join skips the handler table. The same map serves as both request params and page
        // extras, so it must carry "roomId" and "source", which joinRoom reads with !!. The retry
        // flag is false.
        if (key == "goto_join_room") {
            joinRoom(fields, context, callback, fields, false)
            return
        }
        // The generated table is tried first, so a key it holds is never routed to the callback
        // branches below.
        val handler = navigationHandlers[key]
        when {
            handler != null -> handler.gotoAction(context, fields, back)
            // Intercom and custom-room keys have no table entry and are opened through the
            // callback. Every other unmatched key reports noSupport.
            key == VchatGotoType.JOIN_INTERCOM || key == VchatGotoType.GOTO_CUSTOM_ROOM -> callback.startActivity(context, fields)
            else -> callback.noSupport()
        }
    }

    /** A system page: the web page (full or half screen) at "url", or a toast of "content". */
    fun gotoByKey(context: Context, fields: HashMap<String, String>, back: ResultCallback?) {
        // Any key other than the three below does nothing, and back is not used on this path.
        when (fields[GotoHelper.KEY_GOTO_KEY]) {
            // The toast text is read from the field named by KEY_COTENT.
            VchatGotoType.GOTO_TOAST -> ToastUtil.show(fields[GotoHelper.KEY_COTENT])
            VchatGotoType.GOTO_WEB, VchatGotoType.GOTO_HALF_WEB -> {
                // Only the half-web key picks the half-screen page; the plain web key gets the
                // full page.
                val page = if (fields[GotoHelper.KEY_GOTO_KEY] == VchatGotoType.GOTO_HALF_WEB) WebviewX5HalfActivity::class.java else WebviewX5Activity::class.java
                val intent = Intent(context, page)
                // The url and title use the same extra names that gotoH5 sets, so both routes feed
                // the web pages alike.
                intent.putExtra("bundle_key_4_web_url", fields["url"])
                intent.putExtra("bundle_key_4_web_title", fields[GotoHelper.KEY_GOTO_TITLE])
                // Going through startIntent adds NEW_TASK when the context is not an activity and
                // honours a forResult extra.
                startIntent(context, intent)
            }
        }
    }

    /** The page's extras: every field as text, the transition as a number. */
    fun buildBundle(key: String, fields: Map<String, String>): Bundle {
        // Every field is copied as a string, so the page can read any action field by its original
        // name.
        val bundle = Bundle()
        for ((name, value) in fields) bundle.putString(name, value)
        // The key is written after the copy, so it replaces any field that carried the same name.
        bundle.putString(GotoHelper.KEY_GOTO_KEY, key)
        // A numeric animation value replaces its string copy with an Int under the same name; for
        // example "1" becomes 1. A value that is not a number stays a string.
        fields[GotoHelper.KEY_EXTEND_ANIM_ACTIVITY]?.toIntOrNull()?.let { bundle.putInt(GotoHelper.KEY_EXTEND_ANIM_ACTIVITY, it) }
        return bundle
    }

    /** The page a goto key opens with the given extras; ParamException for a key with no page. */
    fun buildIntent(key: String, context: Context, bundle: Bundle): Intent {
        // Only three keys map to a page here, and any other key ends in ParamException. The two
        // room pages are looked up by class name.
        val page: Class<*> = when (key) {
            "goto_join_room" -> RoomActivity::class.java
            // The room module's pages are found by name through its room data service.
            VchatGotoType.JOIN_INTERCOM -> RoomServiceRouter.loadRoomClass("HertzIntercomActivity", null)
            VchatGotoType.GOTO_CUSTOM_ROOM -> RoomServiceRouter.loadRoomClass("OpenSuperRoomActivity", null)
            else -> null
        } ?: throw ParamException("no page for $key")
        // The bundle's extras are copied into the intent, so later changes to the bundle do not
        // reach it.
        return Intent(context, page).putExtras(bundle)
    }

    /** Starts the page, for a result when "forResult" is "1"; outside an activity in a new task. */
    fun startIntent(context: Context, intent: Intent) {
        // A result is requested only when the context is an Activity and the extra is the string
        // "1". The request code comes from KEY_EXTEND_RESULT_CODE, and a missing or non-numeric
        // value gives 0.
        if (context is Activity && intent.getStringExtra(GotoHelper.KEY_EXTEND_FOR_RESULT) == "1") {
            context.startActivityForResult(intent, intent.getStringExtra(GotoHelper.KEY_EXTEND_RESULT_CODE)?.toIntOrNull() ?: 0)
            return
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The push-left transition for ANIM_ACTIVITY_PUSH_LEFT; other values keep the default. */
    fun overrideTransition(context: Context, anim: Int) {
        // Only an Activity can override its transition, and Android applies the override to the
        // start or finish just before it, so this has to be called right after startIntent.
        if (context is Activity && anim == GotoHelper.ANIM_ACTIVITY_PUSH_LEFT) {
            context.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
    }

    /*
    接口分发
     */
    private fun dispatch(
        type: String,
        context: Context,
        params: HashMap<String, String>,
        callback: GotoCallBack?,
    ) {
        // Several types share one handler. For example "0", "1", "6" and "9" all go to jumps,
        // which then reads "type" again to choose the uri. Types not listed do nothing. Only type
        // "42" makes shareReport share; "5" reaches it and returns without sharing.
        when (type) {
            "0" -> jumps(context, params)
            "1" -> jumps(context, params)
            "2" -> hostName(context, params)
            "5" -> shareReport("2", "5", null)
            "6" -> jumps(context, params)
            "8" -> dtgift(context, params)
            "9" -> jumps(context, params)
            "21" -> jumpText("申请加入", " ")
            "22" -> jumpText("申请加入", " ")
            "23" -> jumpText("申请加入", " ")
            "42" -> shareReport("2", "42", "")
            "43" -> sendGift(context, params)
            "44" -> firstRecharge(context, params)
            "45" -> secondRecharge(context, params)
            "46" -> firstCharge(context, params)
            "47" -> firstCharge(context, params)
            "48" -> dtGiftNew(context, params)
            "49" -> dtGiftNew(context, params)
            "52" -> jointByTargetId(context, params, callback)
            "53" -> joinByKeyWord(context, params, callback)
            "55" -> guildReport(context, params)
            "56" -> jumpText(params["title"], params["content"])
            "57" -> callback?.toBindCellPhone(context)
            "58" -> callback?.toOverloadGif()
            "59" -> callback?.firstAlertCharge()
            "60" -> callback?.secondAlertCharge()
            "61" -> callback?.toShowAccidentAnimDialog(context, params)
            "1001" -> jumpText("申请加入", " ")
            "1002" -> dtGiftNew(context, params)
            "1003" -> firstRecharge(context, params)
            "1004" -> secondRecharge(context, params)
            "1005" -> firstCharge(context, params)
            "1006" -> dtGiftNew(context, params)
            "1007" -> jumpCashDesk(context, params)
        }
    }

    /**
     * The cash desk opens without reading params, and the open is logged with source "5". Any
     * exception is only printed.
     */
    private fun jumpCashDesk(context: Context, params: HashMap<String, String>) {
        try {
            CashDeskActivity.launch(context)
            CashDeskLog.logOpen("5", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both arguments are ignored, and the only effect is a toast from the message_new_version
     * string.
     */
    private fun dtGiftNew(context: Context, params: HashMap<String, String>) {
        try {
            ToastUtil.showToast(R.string.message_new_version)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The config request runs on the io scheduler, and its result is delivered to
     * CertificationReportObserver on the main thread. The click is logged right after subscribing,
     * before any answer.
     */
    private fun guildReport(context: Context, params: HashMap<String, String>) {
        try {
            ServiceLocator.instance.createDefaultService(AccountApi::class.java).getGuildReportConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(CertificationReportObserver(context, this, params))
            LoginLogger.logCertificationFillFormClickGotoFormCommon(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转到 房间
     */
    private fun hostName(context: Context, params: HashMap<String, String>) {
        // A non-numeric targetid makes toInt throw. The empty catch then swallows it, so neither
        // the room page opens nor the record below is saved.
        try {
            params["targetid"]?.toInt()?.let {
                // The source tag is built as "fw_APP_HttpGotoApi_" + ChatUtil.GOTO_HOME +
                // "_openRoom".
                ChatUtil.gotoRoom(
                    context, it,
                    "",
                    "" + "fw_" + "APP" + "_" + "HttpGotoApi" + "_" + ChatUtil.GOTO_HOME + "_" + "openRoom"
                )
            }
            // This runs even when targetid is missing, and then it saves a null id with "type:"
            // plus the type.
            ChatUtil.saveRoomRecord(params["targetid"], "type:" + params["type"])
        } catch (e: Exception) {
        }
    }

    /**
     * 跳转到 指定的页面
     */
    private fun jumps(context: Context, params: HashMap<String, String>) {
        // Each supported type maps to a fixed uri. A type outside the cases gives an empty uri,
        // which still goes into the intent below.
        try {
            var intent: Intent?
            val uri = when (params["type"]) {
                "0" -> {
                    VLink.VLINK_RECHARGE
                }
                "1" -> {
                    VLink.VLINK_MARKER
                }
                "6" -> {
                    "immomobb://vchat.talvetra.com/room/join"
                }
                "9" -> {
                    "immomobb://vchat.talvetra.com/withdraw/boot"
                }
                "0", "1", "6", "9" -> {
                    "immomobb://h5app.meldatra.com/www/act/NormalWebActivity?url=" +
                            params["targetid"]?.let { URLEncoder.encode(it) }
                }
                else -> {
                    ""
                }
            }
            // 创建Intent并设置Action和Data，然后启动Activity
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                // Every intent built here carries the extra "key" set to "6", whatever the type.
                putExtra("key", "6")
            }
            // Extras from prm are added after "key", so a prm pair named "key" replaces that "6".
            putParamExtras(intent, params["prm"])

            // The view intent is started on the caller's context. Any failure, such as no activity
            // handling the uri, lands in the catch and shows as an error toast with the exception
            // message.
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.showError("expect error" + e.message)
        }
    }

    /**
     * 跳转到 文本页面
     */
    private fun jumpText(title: String?, content: String?) {
        // A null content or null title shows nothing. The fixed-title callers pass a single space
        // as content so that the check passes.
        content ?: return
        title ?: return
        // The dialog is built on the top tracked activity, not on the given context. When no
        // activity is tracked nothing is shown.
        android.app.AlertDialog.Builder(ActivityTracker.getTopActivity() ?: return).setTitle(title).setMessage(content).show()
    }

    /**
     * 直接购买商品
     */
    private fun secondRecharge(context: Context, params: HashMap<String, String>) {
        // targetid is the product id. A context that is not a FragmentActivity gives a null
        // fragment manager to showDialog.
        try {
            val productId = params["targetid"]
            // This differs from firstRecharge only in the click logger: this one logs group "2"
            // where firstRecharge logs "1".
            FirstRechargeNewDialog.showDialog(
                (context as? FragmentActivity)?.supportFragmentManager, false, false, "8", productId
            )?.setRechargeClickListener(SecondRechargeClickLogger())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 直接购买商品
     */
    private fun firstRecharge(context: Context, params: HashMap<String, String>) {
        // Same dialog call as secondRecharge, with the same source "8" and targetid as product id.
        try {
            val productId = params["targetid"]
            // The listener is set only when showDialog returns a dialog; a null return skips it
            // through the safe call.
            FirstRechargeNewDialog.showDialog(
                (context as? FragmentActivity)?.supportFragmentManager, false, false, "8", productId
            )?.setRechargeClickListener(FirstRechargeClickLogger())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 直接购买商品
     */
    private fun firstCharge(context: Context, params: HashMap<String, String>?) {
        // The dialog is shown with a null fragment manager and the flag true. Neither context nor
        // params is read.
        FirstRechargeNewDialog.showDialog(null, true)
    }

    /**
     * 跳转到群详情
     */
    private fun jointByTargetId(context: Context, params: HashMap<String, String>, callback: GotoCallBack?) {
        // A missing or empty targetid ends the call without any message.
        try {
            val targetId = params["targetid"]
            if (targetId.isNullOrEmpty()) {
                return
            }
            // The join request sends targetid as "groupId". GroupJoinCallback then writes the
            // group's id and name into this same params map before opening the page.
            GroupInfoUpdater()
                .joinGroup(hashMapOf("groupId" to targetId), GroupJoinCallback(params, callback!!, context))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while starting the request shows the network-retry error toast.
            ToastUtil.showError("请检查网络再试")
        }
    }

    /**
     * 送礼物
     */
    private fun sendGift(context: Context, params: HashMap<String, String>?) {
    }

    /**
     * 跳转到 兑换页面
     */
    private fun dtgift(context: Context, params: HashMap<String, String>?) {
        // The click is logged before the page opens. A missing prm turns into the text "null"
        // through toString.
        try {
            LoginLogger.logMainPageDAOXINGTEBUTTON()
            val muid = params?.get("prm")
            memberBdDialog(context, muid.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 转区域页面
     */
    private fun memberBdDialog(context: Context, muid: String) {
        // The page url and title are fixed; muid and context do not change the page opened.
        gotoH5("感应字", "immomobb://vchat.talvetra.com/owner/pinboard", null)
    }

    /**
     * 客户端内部活动相关的h5Url传递调用
     * @param title
     * @param url
     * @param requestId
     */
    private fun gotoH5(title: String, url: String, requestId: String?) {

        try {
            // The application-level context from AppEnvironment is used, not the caller's, so the
            // page can open without an activity in hand.
            val context = AppEnvironment.context

            val act = context.javaClass.simpleName
            // If that context's class has a simple name starting with "Normal", the intent targets
            // that same class; otherwise it targets WebviewX5Activity.
            val isNormal = act.startsWith("Normal")
            val intent = if (isNormal) {
                Intent(context, context.javaClass)
            } else {
                Intent(context, WebviewX5Activity::class.java)
            }
            intent.putExtra("bundle_key_4_web_title", title)
            intent.putExtra("bundle_key_4_web_url", url)
            // NEW_TASK is always added because the context used may not be an activity. Any
            // failure is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报 h5 弹窗
     */
    private fun shareReport(from:String,type:String,targetId:String?){

        // Only type "42" shares, using SHARE_2_SESSION with empty strings. Every other type
        // returns, and exceptions are swallowed without a trace.
        try {
            if (type == "42"){
                ShareHelper.shareToWx(VchatShareWXType.SHARE_2_SESSION, "", "")
            }else{
                return
            }
        }catch (e:Exception){

        }
    }


    /*
    关键词直接申请加入工会
     */
    private fun joinByKeyWord(context: Context, params: HashMap<String, String>, callback: GotoCallBack?) {
        // The loading dialog is shown before the request and dismissed first thing in both
        // onResponse and onFailure, so it never outlives the call.
        try {
            val targetId = params["targetid"]
            // 创建服务
            val service = ServiceLocator.instance.createDefaultService(IGuildService::class.java)
            val loadingDialog = LoadingDialog(context)
            loadingDialog.show()
            val call = service.requestApplyJoinGuildByTargetId(targetId)
            call.enqueue(
                object : Callback<VchatResponse<VchatGuildItem>> {
                    override fun onResponse(
                        call: Call<VchatResponse<VchatGuildItem>>,
                        response: Response<VchatResponse<VchatGuildItem>>,
                    ) {
                        loadingDialog.dismiss()
                        // Retrofit gives a null body for non-success HTTP answers. In that case
                        // the dialog closes and nothing else happens.
                        val vchatResponse: VchatResponse<VchatGuildItem> = response.body() ?: return
                        // The work is moved to the main thread through ThreadPool because it shows
                        // toasts and starts pages.
                        ThreadPool.postToMain {
                            if (vchatResponse.data != null) {
                                // Status -1 toasts the prm text; 0 and 1 ask the user to wait for
                                // verification; 2 means already a member. The two application
                                // statuses below open the auth page. Any other status shows
                                // nothing here.
                                when (vchatResponse.data?.status) {
                                    -1 -> params["prm"]?.let { callback?.toast(it) }
                                    0 -> callback?.toast("请等待身份验证")
                                    1 -> callback?.toast("请等待身份验证")
                                    2 -> callback?.toast("已经是该公会成员")
                                    0xfa9 -> { // 申请加入
                                        params["prm"]?.let { callback?.toast(it) }
                                        // putIfAbsent keeps a flag the caller already set, and it
                                        // writes into the caller's own params map.
                                        params.putIfAbsent("isApplyCodeJoin", "1")
                                        // The guild id from the response is passed to the auth
                                        // page, together with the changed params.
                                        CertificationGuildAuthActivity.launchForGuildId(context, vchatResponse.data?.id, params)
                                    }
                                    // 申请加入
                                    0xfaa -> {
                                        // This status reports the prm text as a failure rather
                                        // than a toast, and opens the auth page with an empty
                                        // guild id.
                                        params["prm"]?.let { callback?.responseFailed(it) }
                                        params.putIfAbsent("isApplyCodeJoin", "1")
                                        CertificationGuildAuthActivity.launchForGuildId(
                                            context,
                                            "",
                                            params
                                        )
                                    }
                                }
                            }
                            // The server message is shown whenever present, after the status
                            // handling and even when data is null.
                            vchatResponse.em?.let { ToastUtil.showError(it) }
                        }
                    }

                    // A transport failure reports the throwable's text through responseFailed on
                    // the main thread.
                    override fun onFailure(call: Call<VchatResponse<VchatGuildItem>>, e: Throwable) {
                        loadingDialog.dismiss()
                        ThreadPool.postToMain {
                            callback?.responseFailed(e.toString())
                        }
                    }
                },
            )
        } catch (e: Exception) {

        }
    }


    /**
     * 拼接 跳转的参数到页面
     */
    private fun putParamExtras(resultIntent: Intent, prmStr: String?) {
        // A null prm adds nothing. The format is "name=value" pairs joined by commas; for example
        // "a=1,b=2" gives the string extras a="1" and b="2".
        try {
            if (prmStr == null) return
            prmStr.split(",").forEach {
                val pair = it.split("=")
                // A piece without exactly one "=" is skipped, such as "c" or "c=1=2". No spaces
                // are trimmed, so "a=1, b=2" gives the name " b".
                if (pair.size != 2) return@forEach
                resultIntent.putExtra(pair[0], pair[1])
            }

        } catch (e: Exception) {
            // Any exception is only logged at info level; extras added before it stay on the
            // intent.
            VLog.info(e.toString())
        }
    }

    /**
     * 首充礼包弹窗 充值点击上报
     */
    class FirstRechargeClickLogger : FirstRechargeNewDialog.RechargeClickListener {
        /**
         * Logs the click with group "1" and source "5", plus the selected gift's product id, or
         * null when nothing is selected.
         */
        override fun onRechargeClick(firstRechargeNewDialog: FirstRechargeNewDialog) {
            val info = firstRechargeNewDialog.getSelectedGift()
            RoomEventLogger.instance.logChargeGiftpackPopChargeClick(
                "1",
                "5", info?.productId
            )
        }
    }

    /**
     * 首充礼包弹窗 充值点击上报
     */
    class SecondRechargeClickLogger : FirstRechargeNewDialog.RechargeClickListener {
        /**
         * Same log as FirstRechargeClickLogger, but with group "2".
         */
        override fun onRechargeClick(firstRechargeNewDialog: FirstRechargeNewDialog) {
            val info = firstRechargeNewDialog.getSelectedGift()
            RoomEventLogger.instance.logChargeGiftpackPopChargeClick(
                "2",
                "5", info?.productId
            )
        }
    }

    /**
     * 公会认证 客服上报 callback
     */
    private class CertificationReportObserver(
        private val context: Context,
        private val dispatcher: GotoDispatcher,
        private val params: HashMap<String, String>,
    ) : Observer<VchatResponse<CertificationGuildReportConfigResponse>> {

        /**
         * The disposable is not kept, so the request cannot be cancelled from here.
         */
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * When the answer is ok with data, the reporting flag decides: false shows the toast and
         * opens nothing, while null or true opens the form page.
         */
        override fun onNext(response: VchatResponse<CertificationGuildReportConfigResponse>) {
            if (response.isOk && response.data != null) {
                if (response.data!!.reporting != null && response.data!!.reporting != true) {
                    ToastUtil.showError("你已不在被举报状态，无法再次验证")
                } else {
                    val intent =
                        Intent(context, CertificationFillForGuildReportAuthActivity::class.java)
                    // A context that is not an activity needs NEW_TASK to start the page.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // The prm pairs go onto the form page as string extras, in the same
                    // comma-separated format that jumps uses.
                    dispatcher.putParamExtras(
                        intent,
                        params["prm"]
                    )
                    context.startActivity(intent)
                }
            } else {
                // A non-ok answer or missing data shows the same network error toast as onError.
                ToastUtil.showError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            ToastUtil.showError("网络错误")
        }

        override fun onComplete() {

        }

    }

    /**
     * 通用请求 callback，响应后上报 gio 事件
     */
    class GioResponseCallback(private val callback: ResultCallback?, private val params: Map<String, Any>) : Callback<ResponseBody> {
        /**
         * With no body, the callback gets false, -1 and the HTTP status message, and nothing is
         * logged.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            try {

                val body = response.body()
                if (body == null) {
                    callback?.onComplete(false, -1, response.message())
                    return
                }
                // Any failure here, such as non-JSON text, lands in the outer catch, so the
                // callback is never notified in that case.
                val json = JSONObject(body.string())
                // A missing "ec" gives -1, and success means exactly code 0. For example
                // {"ec":0,"em":"success"} gives onComplete(true, 0, "success") with no toast,
                // while {"ec":508,"em":"x"} gives onComplete(false, 508, "x") and a toast "x".
                val code: Int = json.optInt("ec", -1)
                val msg = json.optString("em", "")
                callback?.onComplete(code == 0, code, msg)

                // The toast appears only for a non-empty message other than "success", and it
                // comes after the callback has already run.
                if (!TextUtils.isEmpty(json.optString("em")) && json.optString("em") != "success") {
                    ToastUtil.showError(json.optString("em"))
                }

                VLog.info("code=${response.code()}, message=${response.message()}")

                try {
                    // The "gio" entry is JSON text with "event" and "data". Its own try keeps a
                    // bad entry from reaching the outer catch after the callback has run.
                    val gio = params["gio"] as String?
                    if (gio != null) {
                        val obj = JSONObject(gio)
                        val event: String = obj.optString("event")
                        val data: String = obj.optString("data")
                        RawEventLog.logEvent(event, data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Transport failures report false and -1, with the throwable's message or "" when it has
         * none.
         */
        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
            VLog.info("err=${e.message}")
            callback?.onComplete(false, -1, e.message ?: "")
        }

    }

    /**
     * 礼物返回 错误 码
     */
    private const val GIFT_CODE_BALANCE_LACK = 508

    /**
     * @param callback 礼物结果 callback
     * @param method 礼物 动作
     * @param context 上下文
     * @constructor
     */
    class GiftResponseCallback(private val callback: ResultCallback?, private val method: String, private val context: Context) : Callback<ResponseBody> {
        /**
         * Same failure report as GioResponseCallback: false, -1 and the message or "".
         */
        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
            VLog.info("err=${e.message}")
            callback?.onComplete(false, -1, e.message ?: "")
        }

        /**
         * method is the url path without leading slashes, set by sendFormRequest. It selects one
         * of three parse branches, and all of them read "ec" and "em" the same way.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            try {
                val body = response.body()
                if (body == null) {
                    callback?.onComplete(false, -1, response.message())
                    return
                }
                // For sendGift the callback gets true as its success flag together with the
                // returned code and message, and the real outcome is left to the code.
                if (method == "v1/vgift/service/sendGift") {
                    val json = JSONObject(body.string())
                    val code: Int = json.optInt("ec", -1)
                    val msg = json.optString("em", "")
                    callback?.onComplete(true, code, msg)
                    if (!TextUtils.isEmpty(json.optString("em")) && json.optString("em") != "success") {
                        // Code 508 replaces the server message with a low-balance toast and opens
                        // the cash desk on the context given at construction. The check sits
                        // inside the message test, so 508 with an empty or "success" message does
                        // neither.
                        if (GIFT_CODE_BALANCE_LACK == code) {
                            ToastUtil.showError("啊哦~你的余额不足了")
                            CashDeskActivity.launch(context)
                        } else {
                            ToastUtil.showError(json.optString("em"))
                        }
                    }
                    VLog.info("code=${response.code()}, message=${response.message()}")
                } else if (method == "gift/behave/give") {
                    val json = JSONObject(body.string())
                    val code: Int = json.optInt("ec", -1)
                    val msg = json.optString("em", "")
                    callback?.onComplete(true, code, msg)
                    if (!TextUtils.isEmpty(json.optString("em")) && json.optString("em") != "success") {
                        ToastUtil.showError(json.optString("em"))
                    }
                    VLog.info("code=${response.code()}, message=${response.message()}")
                } else {
                    val json = JSONObject(body.string())
                    val code: Int = json.optInt("ec", -1)
                    val msg = json.optString("em", "")

                    // Other methods report success only when the code is 0, the same rule as
                    // GioResponseCallback.
                    callback?.onComplete(code == 0, code, msg)

                    if (!TextUtils.isEmpty(json.optString("em")) && json.optString("em") != "success") {
                        ToastUtil.showError(json.optString("em"))
                    }

                    VLog.info("code=${response.code()}, message=${response.message()}")
                }
            } catch (e: Exception) {
                // A body that is not JSON ends here after the stack trace, and the callback is not
                // told.
                e.printStackTrace()
            }
        }

    }

    /**
     * 群直接申请加入接口
     * @param params HashMap<String, String>
     * @param callback GotoCallBack
     * @param context Context
     * @constructor
     */
    class GroupJoinCallback(private val params: HashMap<String, String>, private val callback: GotoCallBack, private val context: Context) : BaseRequestCallback<VchatGroupInfo>() {

        /**
         * A response without data ends silently, with no toast and no page.
         */
        override fun onSuccess(response: VchatResponse<VchatGroupInfo>) {
            if (response.data == null) {
                return
            }
            if (response.isOk) {
                // The group is converted and stored in GroupCacheManager before the page opens; a
                // conversion that gives null skips the cache step.
                VchatGroup.convert(response.data)?.let { GroupCacheManager.getInstance().upsertGroup(it) }
                // The group id and name are written into the caller's params map, which is then
                // handed to startActivity as the page fields.
                params["userid"] = response.data.groupid
                response.data.name?.let { params["nick_name"] = it }
                callback.startActivity(context, params)
                GroupLog.instance.logGroupGotoEntry()
            } else {
                // A failed answer shows its message only when that message is not blank.
                if (!TextFormatUtils.isBlank(response.em)) {
                    ToastUtil.showError(response.em)
                }
            }
        }

        /**
         * The failure text is shown as a plain toast; onError shows a fixed join-failed toast
         * instead.
         */
        override fun onFailure(s: String) {
            ToastUtil.showToast(s)
        }

        override fun onError() {
            ToastUtil.showToast("加入群组失败")
        }

        override fun showLoading() {
        }
        override fun dissMissLoading() {
        }

        override fun onComplete() {
        }
    }


    /**
     * Gson's TypeToken subclass keeps the Map<String, String> type argument at runtime, so JSON
     * objects can be parsed into string maps.
     */
    class StringMapTypeToken : TypeToken<Map<String, String>>()

    /**
     * params drive the request and the result handling; extras are what the page gets on success.
     * "roomId" and "source" are required because of the !! reads, and a missing one throws before
     * any request is made.
     */
    private fun joinRoom(
        params: Map<String, String>,
        context: Context,
        callback: GotoCallBack,
        extras: HashMap<String, String>?,
        retry: Boolean,
    ) {
        /**
         * The request map renames "roomId" to "roomid". The callback keeps params, extras and
         * retry to decide the toasts and cleanup once the answer arrives.
         */
        NetRequests.subscribe3(context, ServiceLocator.instance.createDefaultService(RoomApi::class.java).joinRoom(
            hashMapOf("roomid" to params["roomId"]!!,
            "source" to params["source"]!!)),
            JoinRoomCallback(params, callback, context, extras, retry)
        )
    }

    /**
     * Handles the join answer in one of two ways. Inside a room page with slideSwitchRoom "1", the
     * page's slide switch gets the result; otherwise this class updates the shared room state,
     * starts the page, or shows failure toasts and runs cleanup.
     */
    class JoinRoomCallback(
        private val params: Map<String, String>,
        private val callback: GotoCallBack,
        private val context: Context,
        private val extras: HashMap<String, String>?,
        private val retry: Boolean,
    ) : BaseRequestCallback<CreatAndJoinRoomResponse>() {

        override fun onSuccess(data: VchatResponse<CreatAndJoinRoomResponse>) {
            // When changeQuickRedirect is set and PatchProxy.proxy reports this call as supported,
            // the body below is skipped. Each such check in this file works the same way, with its
            // own number.
            if (PatchProxy.proxy(arrayOf<Any>(data), this,
                    GotoDispatcher.JoinRoomCallback.changeQuickRedirect, false, 62676, arrayOf<Class<*>?>(
                        VchatResponse::class.java
                    ), Void.TYPE
                ).isSupported
            ) {
                return
            }
            // On the slide-switch path none of the state updates or events below happen; the room
            // page owns the whole result.
            val currentActivity: Activity? = ActivityTracker.getTopActivity()
            // While sliding between rooms the room page handles the result itself
            if (currentActivity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (currentActivity as RoomActivity)
                    .getSlideSwitch().onJoinRoomResult(data, params, null)
            } else {
                // BooleanFlagEvent(false) is posted first on both success and failure.
                EventBusUtil.postEvent(BooleanFlagEvent(false))
                // Success needs both an ok answer and data. An ok answer with null data takes the
                // failure branch.
                if (data.isOk() && data.getData() != null) {
                    val activity: Activity? = ActivityTracker.getTopActivity()
                    // Marks the current room page as entering for the first time, just before the
                    // new room data replaces its state.
                    if (activity is RoomActivity) {
                        (activity as RoomActivity).firstEnter = true
                    }
                    // Room data is enabled and LeaveEvent is posted before the new response is
                    // stored.
                    RoomServiceRouter.setRoomDataEnabled(true)
                    EventBusUtil.postEvent(LeaveEvent())
                    // The response becomes the shared CreatAndJoinRoomResponse.mInstance and is
                    // filled from params below, before RoomStateManager and the page read it.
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
                        // A missing countdownSecond gives 0, while a non-numeric value makes toInt
                        // throw.
                        mInstance3.taskCountdownSecond =
                            if (params["countdownSecond"] != null) params["countdownSecond"]?.toInt() ?: 0 else 0
                    }
                    val mInstance4: CreatAndJoinRoomResponse? =
                        CreatAndJoinRoomResponse.mInstance
                    if (mInstance4 != null) {
                        mInstance4.taskCountdownClickGoto = params["inviteGoto"]
                    }
                    val showGiftPanel = params["showGiftPanel"]
                    // A missing showGiftPanel leaves the response's value as it is. An empty or
                    // non-numeric value sets 0, and "1" sets 1.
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
                    RoomStateManager.getInstance().updateRoomResponse(CreatAndJoinRoomResponse.mInstance)
                    // savedGoto is taken from lastTitle before lastTitle changes. Example:
                    // lastTitle "A", roomNameCache "B" and the flag "1" give savedGoto "A",
                    // lastTitle "B" and an empty cache; without the flag savedGoto is null.
                    if ("1" == params.get("saveLastJoinRoomGoto")) {
                        RoomStateManager.getInstance().savedGoto =
                            RoomStateManager.getInstance().lastTitle
                    } else {
                        RoomStateManager.getInstance().savedGoto = null
                    }
                    RoomStateManager.getInstance()
                        .lastTitle = RoomStateManager.getInstance().roomNameCache
                    RoomStateManager.getInstance().roomNameCache = null
                    // A null extras map opens the page with an empty map.
                    callback.startActivity(context, extras ?: HashMap())
                    // Room state and the PK game tabs are announced only after the page start has
                    // been requested.
                    EventBusUtil.postEvent(RoomStateEvent(true))
                    EventBusUtil.postEvent(StringListEvent(PkGameTabs.INSTANCE.getPkGameTabsWithConfession()))
                } else {
                    // With retry the toast waits 500 ms on the main thread; without retry it shows
                    // at once. Either way it prefers the server message and falls back to the
                    // fixed join-failed text.
                    if (retry) {
                        ThreadPool.postToMainDelayed({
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
                    // The cleanup below runs right away, before the delayed toast. It clears the
                    // pending room name, asks the home room list to refresh and posts a
                    // room-closed state.
                    RoomStateManager.getInstance().roomNameCache = null
                    EventBusUtil.postEvent(RoomApiParams("event_update_home_rooms", null))
                    EventBusUtil.postEvent(RoomStateEvent(false))
                    // An "inner_goto" entry is run as a follow-up action through GotoHelper.
                    if (params.containsKey("inner_goto")) {
                        val innerGoto = params["inner_goto"]
                        GotoHelper.gotoAction(context, innerGoto)
                    }
                    // Only retry joins, which come from the switch and join dialogs, re-enable
                    // room data and post LeaveEvent on failure.
                    if (retry) {
                        RoomServiceRouter.setRoomDataEnabled(true)
                        EventBusUtil.postEvent(LeaveEvent())
                    }
                }
            }
        }

        /**
         * Same slide-switch hand-off as onSuccess, with a null response and the message.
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
            val currentActivity: Activity? = ActivityTracker.getTopActivity()
            if (currentActivity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (currentActivity as RoomActivity)
                    .getSlideSwitch().onJoinRoomResult(null, params, msg)
            } else {
                EventBusUtil.postEvent(BooleanFlagEvent(false))
                RoomStateManager.getInstance().roomNameCache = null
                EventBusUtil.postEvent(RoomStateEvent(false))
                // Here LeaveEvent and room data are restored before the 500 ms toast is scheduled.
                // A blank message falls back to the fixed join-failed text.
                if (retry) {
                    RoomServiceRouter.setRoomDataEnabled(true)
                    EventBusUtil.postEvent(LeaveEvent())
                    ThreadPool.postToMainDelayed({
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
         * An error shows a fixed error toast at once, with no delay even on the retry path.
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
            val activity: Activity? = ActivityTracker.getTopActivity()
            // The slide switch gets a null response and a null message.
            if (activity is RoomActivity && "1" == params["slideSwitchRoom"]) {
                (activity as RoomActivity).getSlideSwitch().onJoinRoomResult(null, params, null)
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
     * Fills the dialog's texts once its views exist and wires the two buttons. Confirm dismisses
     * the dialog and joins with retry false; cancel only dismisses.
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
            // Every view may be null, so each text is set only on views the dialog provides; this
            // dialog sets no message.
            val titleView: TextView? = dialog.titleView
            if (titleView != null) {
                titleView.setText("是否要退出当前房间")
            }
            val confirmView: TextView? = dialog.confirmView
            val cancelView: TextView? = dialog.cancelView
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.confirmView
            // The click is forwarded to a static companion method with everything it needs passed
            // in.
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
            val cancelView2: TextView? = dialog.cancelView
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        /**
         * changeQuickRedirect is the static slot that this listener's PatchProxy checks read.
         */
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
                // A click that DoubleClickInterceptor does not accept is ignored, so only accepted
                // clicks dismiss the dialog and start a join.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                // The dialog closes before the request is sent.
                dialog.dismiss()
                // retry false means failure toasts show at once, and a failed join does not
                // re-enable room data or post LeaveEvent.
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    false
                )
            }

            /**
             * Cancel only dismisses; no join request is sent.
             */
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
     * Same wiring as ExitRoomConfirmListener, but with a message and title, and the join runs with
     * retry true.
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
            // This dialog's message warns that entering the room takes the user off the mic.
            val messageView: TextView? = dialog.messageView
            if (messageView != null) {
                messageView.setText("进入该聊天室会导致你主动下麦，是否要进入该聊天室?")
            }
            val titleView: TextView? = dialog.titleView
            if (titleView != null) {
                titleView.setText("提示")
            }
            val confirmView: TextView? = dialog.confirmView
            val cancelView: TextView? = dialog.cancelView
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.confirmView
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
            val cancelView2: TextView? = dialog.cancelView
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        /**
         * changeQuickRedirect is the static slot that this listener's PatchProxy checks read.
         */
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
                // Clicks that DoubleClickInterceptor rejects are dropped before dismiss and join.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                dialog.dismiss()
                // retry true delays the failure toast by 500 ms and restores room data and
                // LeaveEvent after a failed join.
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    true
                )
            }

            /**
             * Cancel closes the dialog and sends nothing.
             */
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
     * Same wiring as SwitchRoomConfirmListener, with retry true, but the message depends on the
     * current room mode.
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
            val messageView: TextView? = dialog.messageView
            if (messageView != null) {
                // In custom mode the message warns about leaving the mic; otherwise it warns that
                // the user's own room will be dissolved.
                messageView.setText(if (RoomStateManager.getInstance().isCustomMode) "进入该聊天室会导致你主动下麦，是否要进入该聊天室?" else "加入其他房间会导致你创建的房间解散,是否要解散房间")
            }
            val titleView: TextView? = dialog.titleView
            if (titleView != null) {
                titleView.setText("提示")
            }
            val confirmView: TextView? = dialog.confirmView
            val cancelView: TextView? = dialog.cancelView
            confirmView?.text = "确定"
            cancelView?.text = "取消"
            val confirmView2: TextView? = dialog.confirmView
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
            val cancelView2: TextView? = dialog.cancelView
            cancelView2?.setOnClickListener { view ->
                dismissDialog(
                    dialog,
                    view
                )
            }
        }

        /**
         * changeQuickRedirect is the static slot that this listener's PatchProxy checks read.
         */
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
                // Clicks that DoubleClickInterceptor rejects change nothing.
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return
                }
                dialog.dismiss()
                // The join uses retry true, like the switch dialog, so failures get the delayed
                // toast and the room-data cleanup.
                dispatcher.joinRoom(
                    params,
                    context,
                    callback,
                    extras,
                    true
                )
            }

            /**
             * Only closes the dialog; the current room is left as it is.
             */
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
