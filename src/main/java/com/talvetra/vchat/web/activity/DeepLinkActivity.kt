/*
 * Handles an incoming deep-link URI whose path is /android-app: it records source markers on
 * BaseActivity, then forwards the whole URI as an extra to SplashActivity when no account is
 * logged in, or to HomeActivity otherwise. Only for logged-in links that carry a goto value does
 * it go further, parsing that value as JSON and handing it to GotoHelper. For web actions, the
 * JSON's prm.url must pass UrlHelper.isTrustedHost or the action is dropped. The activity finishes
 * after routing, except when the URI is missing or mismatched, or when GotoHelper throws.
 */
package com.talvetra.vchat.web.activity

import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import com.talvetra.vchat.R
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.activity.SplashActivity
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.config.AppModeConfig
import com.talvetra.vchat.util.vchatgoto.GotoHelper
import com.talvetra.vchat.web.url.UrlHelper
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject

class DeepLinkActivity : BaseActivity() {
    companion object {
        /**
         * Process-wide flag shared through the companion; it starts true and is read or written
         * only through the accessors below, never by this activity itself.
         */
        private var deepLinkFlag = true

        fun setDeepLinkFlag(flag: Boolean) {
            deepLinkFlag = flag
        }

        fun getDeepLinkFlag(): Boolean {
            return deepLinkFlag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppModeConfig.mode = 1
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)
        handleDeepLink()
    }

    override fun netDisconnect() {}

    private fun handleDeepLink() {
        val intent = intent
        val data = intent.data
        // An absent URI, or one whose path is not exactly /android-app, leaves the activity open
        // without routing anywhere.
        if (data == null || "/android-app" != data.path) {
            return
        }
        var gotoUrl: String? = null
        try {
            gotoUrl = data.getQueryParameter("goto")
            val backUrl = data.getQueryParameter("backurl")
            val callbackUrl = data.getQueryParameter("callback_url")

            // TextUtils.equals treats two nulls as equal, so a missing backurl never matches the
            // placeholder here.
            if (TextUtils.equals(backUrl, "__KSBACKURL__")){
                //标记为代表KS拉活上来的
                BaseActivity.isFromKsDpa = true;
            }

            if (!TextUtils.isEmpty(data.getQueryParameter("backXHS"))){
                //标记为代表XHS拉活上来的
                BaseActivity.isFromXhsDpa = true;
            }

            val deepLinkUri = data.toString()
            val extras = Bundle()
            if (!TextUtils.isEmpty(deepLinkUri)) {
                //传递参数
                extras.putString("bundle_deep_link_key", deepLinkUri);
            }
            // Logged-out users go to SplashActivity with the original URI under
            // bundle_deep_link_key, and the goto value is not acted on in this activity.
            if (!AccountHelper.isLogin()) {
                //进入登录页，登录后再执行deeplink
                val intent = Intent(this@DeepLinkActivity, SplashActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)
                finish()
                return
            }
            // A null or empty goto sends the user home with only the URI extra.
            if (TextUtils.isEmpty(gotoUrl)) {
                //没有携带goto跳转到相应页面,进入主页
                val intent = Intent(this@DeepLinkActivity, HomeActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)
                finish()
                return
            }
            val intent = Intent(this@DeepLinkActivity, HomeActivity::class.java)
            // True only when the goto text contains goto_new_home; for example, a goto of
            // {"m":{"a":"goto_new_home"}} sets it.
            extras.putBoolean(
                "isDeepLinkLocateHomeTab",
                gotoUrl != null && gotoUrl.contains("goto_new_home") || false
            )
            intent.putExtras(extras)
            // HomeActivity is started before the goto value is checked, so even a rejected goto
            // still lands on the home screen.
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        var isOpen = true
        //安全检测
        var gotoJson = gotoUrl
        if (TextUtils.isEmpty(gotoJson)) {
            gotoJson = "{}"
        }
        try {
            val json = JSONObject(gotoJson)
            val gotoObject = json.optJSONObject("m")
            var gotoAction: String? = null
            if (gotoObject != null) {
                gotoAction = gotoObject.optString("a")
            }
            // Only these three web actions are screened; any other action, or JSON without an m
            // object, leaves isOpen true.
            if (gotoAction != null && ("goto_web" == gotoAction || "goto_half_web" == gotoAction || "goto_web_with_map_prm" == gotoAction)) {
                var paramJson = gotoObject?.optString("prm")
                if (paramJson == null) {
                    paramJson = "{}"
                }
                val prm = JSONObject(paramJson)
                val jumpUrl = prm.optString("url")
                // An empty url passes. A non-empty url blocks the jump when its host fails
                // isTrustedHost or when it cannot be parsed as a URL.
                if (!TextUtils.isEmpty(jumpUrl) && !UrlHelper.isTrustedHost(jumpUrl)) {
                    isOpen = false
                }
            }
        } catch (e: Throwable) {
            // Any parse failure, such as goto text that is not JSON, blocks the action.
            isOpen = false
        }
        if (isOpen) {
            try {
                GotoHelper.gotoAction(this, gotoUrl)
                // finish is skipped if GotoHelper throws, which leaves this activity open.
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            finish()
        }
    }
}
