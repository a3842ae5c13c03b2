/*
 * Logs an analytics event, then runs the inherited span click. The url is parsed as JSON, and the
 * action under "m"."a" decides whether a report or exam event is logged. Any parse failure skips
 * logging but still reaches super.onClick.
 */
package com.talvetra.vchat.module_im.action

import android.view.View
import com.talvetra.vchat.bb.common.widget.UrlClickableSpan
import com.talvetra.vchat.satistics.log.ChatEventLogger
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject

internal class GotoSpan(private val url: String, private val id: String) : UrlClickableSpan(url) {

    override fun onClick(widget: View) {
        try {
            val json = JSONObject(url)
            val m = json.optJSONObject("m")
            val action = m?.optString("a")
            if (action == "goto_im_report") {
                val remoteId = try {
                    JSONObject(m.optString("prm")).optString("remoteid")
                } catch (e: Exception) {
                    // If "prm" is not a parsable JSON object, the span's own id is logged as the
                    // remote id.
                    id
                }
                ChatEventLogger.logMsgNoticeGotoReport(AccountHelper.getSelfUserId(), remoteId)
            } else if (action == "goto_im_exam") {
                ChatEventLogger.logMsgNoticeGotoExam(AccountHelper.getSelfUserId(), id)
            }
        } catch (e: Exception) {
            // ignore
        }
        super.onClick(widget)
    }
}
