/*
 * Implements GotoHelperService by forwarding navigation and parsing requests to GotoHelper,
 * GotoDispatcher, SchemeParams and CashDeskActivity. Each navigation method falls back to
 * AppEnvironment.context when the caller passes no context. The parsing methods turn a null result
 * into an empty HashMap. The cash desk path reads two optional entries from params, logs a panel
 * show when a source is present, and then always opens the cash desk. No state is kept between
 * calls.
 */
package com.talvetra.vchat.service

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.biz.common.route.SchemeParams
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module.payment.activity.CashDeskActivity
import com.talvetra.vchat.satistics.log.ExchangePanelLog
import com.talvetra.vchat.util.GotoDispatcher
import com.talvetra.vchat.util.vchatgoto.GotoHelper

/**
 * 跳转服务实现 — 封装 GotoHelper
 */
class GotoHelperServiceImpl : GotoHelperService {

    override fun init(context: Context?) {}

    /**
     * 基础跳转：通过 goto 直接跳转，context 为空时使用全局 context
     */
    override fun gotoPage(context: Context?, gotoUrl: String?) {
        GotoHelper.gotoAction(context ?: AppEnvironment.context, gotoUrl)
    }

    /**
     * 带参数的跳转：goto + Map<String,String> 参数
     */
    override fun gotoPageWithParams(context: Context?, gotoUrl: String?, params: Map<String, String?>?) {
        // Null values in params become empty strings, so GotoHelper gets a Map<String, String>; a
        // null params map is passed on as null.
        GotoHelper.gotoAction(context ?: AppEnvironment.context, gotoUrl, params?.mapValues { it.value.orEmpty() })
    }

    /**
     * 带回调的跳转：goto + ResultCallback
     */
    override fun gotoPageWithCallback(context: Context?, gotoUrl: String?, callback: ResultCallback?) {
        GotoHelper.gotoAction(context ?: AppEnvironment.context, gotoUrl, null, callback)
    }

    /**
     * 判断是否为 KTV 邀请跳转
     */
    override fun isGotoSchemeValid(gotoUrl: String?): Boolean {
        // Only an exact match counts: null, a different letter case or a longer string such as a
        // full goto JSON all return false.
        return "goto_ktv_invite" == gotoUrl
    }

    /**
     * 将 goto 解析为 Map
     */
    override fun parseGotoQuery(gotoUrl: String?): Map<String, String?> {
        return GotoHelper.gotoAction2Map(gotoUrl) ?: HashMap()
    }

    /**
     * 构建跳转参数映射
     */
    override fun buildGotoParams(message: String?, auth: Boolean): Map<String, String?> {
        return GotoDispatcher.parseMessageFields(message, auth) ?: HashMap()
    }

    /**
     * 跳转支付收银台
     */
    override fun gotoPaymentCashDesk(context: Context?, value: Int?, isInStartReturn: Boolean?, from: String?, roomId: String?, params: Map<String, String?>?) {
        val innerSource = params?.get("innersource")
        val innerSourceDetail = params?.get("innersource_detail")
        var innerSourceDetailJson: JsonObject? = null

        // The panel show is logged only when innersource is non-empty, and innersource_detail is
        // parsed only in that case, so a detail sent without a source is dropped.
        if (!TextUtils.isEmpty(innerSource)) {
            if (!TextUtils.isEmpty(innerSourceDetail)) {
                try {
                    // A parse failure, or valid JSON that is not an object such as "[1]", leaves
                    // innerSourceDetailJson null, so an empty string is sent on later.
                    val parsed = JsonParser().parse(innerSourceDetail)
                    if (parsed is JsonObject) {
                        innerSourceDetailJson = parsed
                    }
                } catch (_: Throwable) {
                    // ignore
                }
            }
            ExchangePanelLog.INSTANCE.logExchangePanelShow(innerSource, innerSourceDetailJson)
        }

        // The cash desk opens whatever the logging did. A null isInStartReturn counts as false,
        // and missing source values are sent as empty strings.
        CashDeskActivity.startCashDesk(
                context,
                isInStartReturn == true,
                value,
                null,
                roomId,
                from,
                innerSource ?: "",
                innerSourceDetailJson?.toString() ?: ""
            )
    }

    /**
     * 跳转用户资料页
     */
    override fun gotoPageWithFlag(context: Context?, gotoUrl: String?, flag: Boolean, source: String?) {
        // Builds a goto JSON whose nested prm string carries gotoUrl as the user id, along with
        // source, and showMicBanned as 1 or 0. For example, gotoUrl "42" with flag true gives
        // userid "42" and showMicBanned 1.
        val gotoJson = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\"," +
            "\"prm\":\"{\\\"userid\\\":\\\"" + (gotoUrl ?: "") +
            "\\\",\\\"source\\\":\\\"" + (source ?: "") +
            "\\\",\\\"showMicBanned\\\":" + (if (flag) 1 else 0) + "}\"," +
            "\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        GotoHelper.gotoAction(context ?: AppEnvironment.context, gotoJson)
    }

    /**
     * 构建跳转 URL
     */
    override fun buildGotoUrl(baseUrl: String?, key: String, value: String?): String? {
        return SchemeParams.putParam(baseUrl, key, value)
    }

    /**
     * 通过 GotoHelper.gotoTypeJudge 判断两个 goto 的类型
     */
    override fun isSameGotoTarget(url1: String?, url2: String?): Boolean {
        return GotoHelper.gotoTypeJudge(url1, url2)
    }

}
