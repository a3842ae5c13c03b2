/*
 * Parses a goto action string into a field map through gotoDelegate, merges any click-log fields
 * into it, then routes by the request type of the action's "key": a native page, a post request, a
 * form request or a system page. Actions that cannot be parsed, and unknown types, send the user
 * to HomeActivity unless the context already is one. Native gotos are handed the built-in
 * callback, which builds and starts an intent. Every route goes through gotoDelegate, so replacing
 * it changes them all.
 */
package com.talvetra.vchat.util.vchatgoto

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.constants.AppConstants
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.GotoDispatcher
import org.json.JSONObject

object GotoHelper {

    /**
     * Default callback passed only by gotoNormal; noSupport shows the new-version message instead
     * of opening anything.
     */
    val callback = object : GotoCallBack {
        override fun noSupport() {
            ToastUtil.showToast(R.string.message_new_version)
        }

        // A map without "key" does nothing. Otherwise the bundle is built first, the intent is
        // built from it, the intent is started, and only then is the transition applied. The
        // transition is read from the intent's own extra, which defaults to ANIM_ACTIVITY_NONE
        // (-1) when the extra is absent.
        override fun startActivity(context: Context, map: Map<String, String>, clickLog: String?) {
            val actionKey = map["key"] ?: return
            try {
                val bundle = gotoDelegate.buildBundle(actionKey, map)
                val intent = gotoDelegate.buildIntent(actionKey, context, bundle)
                gotoDelegate.startIntent(context, intent)
                gotoDelegate.overrideTransition(context, intent.getIntExtra(KEY_EXTEND_ANIM_ACTIVITY, ANIM_ACTIVITY_NONE))
            } catch (e: ParamException) {
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Values from getPostRequestType that gotoAction matches on; any other value falls through to
     * the home-page fallback.
     */
    const val TYPE_GOTO_NORMAL = 0
    const val TYPE_GOTO_POST = 1
    const val TYPE_GOTO_SYSTEM = 2  // 系统页面
    const val TYPE_GOTO_VCHAT_BUSINESS = 3

    // goto 乱七八糟
    const val KEY_GOTO_PARAMS = "prm"
    const val KEY_GOTO_TITLE = "title"
    const val KEY_GOTO_KEY = "key"
    const val KEY_GOTO_INNER_GOTO = "clicklog"
    const val KEY_GOTO_GIO = "gio"
    const val KEY_NICK_NAME = "nick_name"

    // 公共参数字段
    const val KEY_USER_ID = "userid"
    const val KEY_FEED_ID = "feedid"
    const val KEY_COMMENTID = "commentid"
    const val KEY_ROOM_ID = "roomid"
    const val KEY_IMG = "img"
    const val KEY_NAME = "name"
    const val KEY_COTENT = "content"
    const val KEY_EXT = "ext"
    const val KEY_TOPIC_ID = "topic_id"
    const val KEY_REMOTEID_ID = "remoteid"
    const val KEY_LABELID = "labelid"
    const val KEY_SOURCE = "source"
    const val KEY_TO_F = "tof"
    const val KEY_COLOUR = "colour"
    const val KEY_GROUP_ID = "groupid"
    const val KEY_TRACE_ID = "traceid"
    const val KEY_CITY_NAME = "city_name"
    const val KEY_CARD_COLOR = "card_color"
    const val KEY_FOR_PATH = "path"
    const val KEY_FOR_TYPE = "type"
    const val KEY_FOR_TAB_TYPE = "tab_type"
    const val KEY_FOR_SUB_TAB = "sub_tab"
    const val KEY_EXTEND_PAGE_INDEX = "page_index"
    const val KEY_EXTEND_ANIM_ACTIVITY = "animActivity"
    const val ANIM_ACTIVITY_NONE = -1
    const val ANIM_ACTIVITY_PUSH_LEFT = 0
    const val KEY_FINISH_GOTO = "finishGoto"
    const val KEY_EXTEND_RESULT_CODE = "result_code"
    const val KEY_EXTEND_FOR_RESULT = "forResult"

    /**
     * Internal and mutable, so code in the same module can replace the dispatcher that every route
     * and the callback use.
     */
    internal var gotoDelegate = GotoDispatcher


    @JvmOverloads
    fun gotoAction(context: Context, action: String?, clickLogMap: Map<String, String>? = null, back: ResultCallback? = null) {
        if (action == null) return

        // Each action is logged only while the feature switch is on.
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.warn(AppConstants.logTag, "goto = $action")
        }
        // Runs before parsing, so a join-room action is cached even if its fields later fail to
        // parse.
        saveCurrentGotoJoinRoomGotoAction(action)
        // 无法解析的跳转回到首页
        var gotoFields: HashMap<String, String> = gotoAction2Map(action) ?: run {
            if (context !is HomeActivity) {
                context.startActivity(Intent(context, HomeActivity::class.java))
            }
            return
        }

        // Entries with null or empty values are skipped. Non-empty ones overwrite parsed fields
        // with the same name; for example, clickLogMap {"source": "feed"} replaces a parsed
        // "source".
        if (clickLogMap != null) {
            val keys = clickLogMap.keys
            for (key in keys) {
                if (!TextUtils.isEmpty(clickLogMap[key])) {
                    gotoFields[key] = clickLogMap[key]!!
                }
            }
        }

        // With no "key" field the goto ends silently, without the home-page fallback.
        val actionKey = gotoFields["key"] ?: return

        when (gotoDelegate.getPostRequestType(actionKey)) {
            TYPE_GOTO_NORMAL -> return gotoNormal(context, gotoFields, back)
            TYPE_GOTO_POST -> return gotoPost(gotoFields, actionKey, back)
            TYPE_GOTO_VCHAT_BUSINESS -> return gotoPostWithParm(context, gotoFields, back)
            TYPE_GOTO_SYSTEM -> return gotoSystem(context, gotoFields, back)
            // 未知类型回到首页
            else -> if (context !is HomeActivity) {
                context.startActivity(Intent(context, HomeActivity::class.java))
            }
        }
    }

    private fun saveCurrentGotoJoinRoomGotoAction(action: String?) {
        try {
            // A null action becomes "{}", which has no "m", so nothing is cached. Malformed JSON
            // throws and is ignored. When m.a is "goto_join_room", the whole action string is
            // cached.
            val obj = JSONObject(action ?: "{}")
            obj.optJSONObject("m")?.apply {
                if (optString("a") == "goto_join_room") {
                    RoomStateManager.getInstance().roomNameCache = action
                }
            }
        } catch (e: Exception) {
            //不处理
        }
    }

    fun gotoAction2Map(action: String?): HashMap<String, String>? {
        return gotoDelegate.parseMessageFields(action)
    }

    private fun gotoPost(fields: HashMap<String, String>, key: String, back: ResultCallback?) {
        gotoDelegate.sendPostRequest(fields, key, back)
    }

    private fun gotoPostWithParm(context: Context, fields: HashMap<String, String>, back: ResultCallback?) {
        gotoDelegate.sendFormRequest(context, fields, back)
    }

    /**
     * native 页面直接跳转
     */
    private fun gotoNormal(context: Context, fields: HashMap<String, String>, back: ResultCallback?) {
        gotoDelegate.dispatchGoto(context, fields, callback, back)
    }

    /**
     * 系统页面跳转
     */
    private fun gotoSystem(context: Context, fields: HashMap<String, String>, back: ResultCallback?) {
        gotoDelegate.gotoByKey(context, fields, back)
    }

    /**
     * 判断跳转是否跳到相应的界面
     */
    fun gotoTypeJudge(data: String?, action: String?): Boolean {
        // Returns true when any parsed field value equals data. It checks values, not keys, so a
        // match in the title or any other field also counts.
        if (TextUtils.isEmpty(data)) return false
        if (TextUtils.isEmpty(action)) return false
        val gotoFields = gotoAction2Map(action) ?: return false
        return gotoFields.containsValue(data)
    }


}
