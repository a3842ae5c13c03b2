/*
 * A debug settings screen whose controls rewrite persisted settings in PreferenceCache, such as
 * API hosts, middle-platform hosts, app id and env, bubble interval, virtual location and feature
 * flags, or open test pages through explicit intents, ARouter routes and other navigators.
 * initEvent first calls bindView to fill the lateinit view fields, then preloads fields and
 * switches from stored values, then attaches one listener per control. getApiServerAddress decides
 * which API host the screen shows: in debug builds a non-empty stored override wins over the
 * string resource. Each method and listener first asks PatchProxy whether to skip its own body.
 */
package com.talvetra.vchat.magic

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.lua.LuaNavigator
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.magic.toolargetool.TooLargeTool
import com.talvetra.vchat.magic.util.LeakMaker
import com.talvetra.vchat.map.BaiduSdkInitializer
import com.talvetra.vchat.map.VirtualLocationActivity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.meldatra.login.api.AccountHelper
import com.meldatra.ui.tools.uitools.IUITools
import com.meldatra.ui.tools.uitools.window.UIToolsWindow
import com.meldatra.ui.tools.window.ShowWindowTools
import java.text.SimpleDateFormat

/**
 * Keeps no setting values in fields of its own; every setting shown here is read from and written
 * back to PreferenceCache, or to VchatCloundConfig for the new-chat flag.
 */
class MagicSettingActivity : BaseUIActivity() {

    companion object {
        /**
         * Static field read by every PatchProxy.proxy call in this class; the code after each call
         * runs unless that call reports isSupported.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Shows the effective API host from getApiServerAddress; its trimmed text is what the modify
     * button stores.
     */
    private lateinit var mApiServerEt: EditText
    private lateinit var mModifyApiServerBtn: View
    private lateinit var mTestWebPageUrlEt: EditText
    private lateinit var mGotoTestWebPageBtn: View
    /**
     * Button that writes a fixed development host into both this screen and the sp_test_api_server
     * preference.
     */
    private lateinit var oneKeyGoIp: View
    // 设置中台测试的appid
    private lateinit var setZtAppidView: EditText
    private lateinit var setZtAppidButton: View
    // 设置中台测试的env
    private lateinit var setZtEnvView: EditText
    private lateinit var setZtEnvButton: View

    /**
     * Button that clears the stored API host override so the resource default applies again.
     */
    private lateinit var oneKeyGoOnLine: View
    private lateinit var appTunnel: View
    private lateinit var mkPageView: View
    private lateinit var toAppMarket: View
    private lateinit var msgInSwitchCompat: SwitchCompat
    private lateinit var ktvOriginSwitchCompat: SwitchCompat
    private lateinit var netTipsSwitchCompat: SwitchCompat
    private lateinit var homeMusicSwitchCompat: SwitchCompat
    private lateinit var virtualLocationView: View
    /**
     * Turning this switch on saves the latitude and longitude text fields together with the
     * virtual_location_use flag.
     */
    private lateinit var oneKeyVirtualLoationSwitchCompat: SwitchCompat
    private lateinit var newChatSwitchCompat: SwitchCompat
    /**
     * Holds a raw action string that is passed to GotoHelperService without trimming.
     */
    private lateinit var gotoActionEt: EditText

    override fun onResume() {
        // Same guard as in every method here: when the proxy reports isSupported, super.onResume
        // is not called from this body.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25942,
                        arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
    }

    override fun netDisconnect() {

    }

    /**
     * No extras are read; the screen's state comes only from stored preferences and config.
     */
    override fun initBundleParms(parms: Bundle?) {

    }

    override fun initData() {

    }

    override fun onBindContentLayout(): Int {
        // Every id that bindView and initEvent look up must exist in this layout.
        return R.layout.activity_magic_setting
    }

    /**
     * Wires the whole screen; the listeners created here read their views again at click time, so
     * they always act on the current text, not on values captured at setup.
     */
    override fun initEvent() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25943,
                        arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Must run before any lateinit view field is touched below; otherwise the first access
        // throws UninitializedPropertyAccessException.
        bindView()
        showCommonTitleDesc("调试页面")

        mApiServerEt.setText(getApiServerAddress())
        mModifyApiServerBtn.setOnClickListener {
            // Listener bodies repeat the class-wide PatchProxy guard and return from the lambda
            // when a patch handles the click.
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25947,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Returns early when DoubleClickInterceptor reports a repeated tap, so one tap cannot
            // queue two confirm dialogs.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // Trimmed so that input made only of spaces counts as empty and leads to the reset
            // dialog instead of being stored.
            val url = mApiServerEt.text.toString().trim()
            if (TextUtils.isEmpty(url)) {
                HAlertDialog.createWithMessage(this, "恢复默认api域名？", null) {
                    if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25946,
                                    arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                        return@createWithMessage
                    }
                    // Clearing the override first matters: getApiServerAddress on the next line
                    // then finds an empty value and returns the resource host, so the field shows
                    // the default.
                    PreferenceCache.getInstance().tryPut("sp_test_api_server", "")
                    mApiServerEt.setText(getApiServerAddress())
                    ToastUtil.showToast("重启后生效")
                }.show()
            } else {
                PreferenceCache.getInstance().tryPut("sp_test_api_server", url)
                ToastUtil.showToast("重启后生效")
            }
        }

        findViewById<View>(R.id.test_flutter_page).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(it), null, changeQuickRedirect, true, 25948,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Opens the half-screen route with the auction_history_record_page url; the parameter
            // map carries the current user id, an empty room id and isFullScreen false.
            val bundle = Bundle()
            bundle.putString("url", "auction_history_record_page")
            val value  = java.util.HashMap<String, Any>()
            value["userId"] = AccountHelper.getUserId()
            value["roomId"] = ""
            value["isFullScreen"] = false
            // A HashMap is Serializable, which putSerializable needs for the parameter map.
            bundle.putSerializable("url_param", value)
            bundle.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation()
        }
        findViewById<View>(R.id.lua_hot_reload_page).setOnClickListener {
        }
        findViewById<View>(R.id.test_flutter_other_page).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(it), null, changeQuickRedirect, true, 25949,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            ProfileNavigator.openProfile(this, AccountHelper.getUserId(), "my_profile_mine")
        }

        val homeTabBubbleTime = findViewById<EditText>(R.id.home_tab_bubble_time)
        // Stored value is in milliseconds and shown in seconds: the default 600000 ms shows as
        // 600; a stored value that is not a Long shows as 0.
        homeTabBubbleTime?.setText(
            (PreferenceCache.getInstance().get("request_home_tab_bubble_time",
                600000L) as? Long ?: 0L).div(1000L).toString())
        findViewById<View>(R.id.home_tab_bubble_time_save).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25950,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val homeTabBubbleTime = findViewById<EditText>(R.id.home_tab_bubble_time)
            // Only whole integers are accepted; text like "1.5" or "" throws, shows a toast and
            // returns before anything is saved.
            val dTime = try {
                homeTabBubbleTime.text.toString().trim().toInt()
            } catch (e: Exception) {
                ToastUtil.showToast("填写错误")
                return@setOnClickListener
            }

            // Converted back to milliseconds as a Long, so 600 becomes 600000 and large entries
            // such as 3000000 seconds cannot overflow Int.
            PreferenceCache.getInstance()
                .put("request_home_tab_bubble_time", dTime * 1000L)
            ToastUtil.showToast("保存成功，重启生效")
        }

        mGotoTestWebPageBtn.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25951,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }

            val bundle = Bundle()
            // The trimmed URL is passed even when empty; the web activity receives it under
            // bundle_key_4_web_url.
            bundle.putString("bundle_key_4_web_url", mTestWebPageUrlEt.text.toString()
                .trim())
            val intent = Intent()
            // The web activity is named by a class-name string, so a wrong name fails only at
            // launch time with ActivityNotFoundException.
            intent.component = ComponentName(this, "com.talvetra.vchat.web.activity.WebviewX5Activity")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        oneKeyGoIp.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25952,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Field and preference are set to the same host so the screen matches what was stored.
            mApiServerEt.setText("http://dev-api.example")
            PreferenceCache.getInstance().tryPut("sp_test_api_server", "http://dev-api.example")
            ToastUtil.showToast("重启后生效")
        }
        oneKeyGoOnLine.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25953,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // With the override empty, getApiServerAddress falls back to the resource host, which
            // the next line shows.
            PreferenceCache.getInstance().tryPut("sp_test_api_server", "")
            mApiServerEt.setText(getApiServerAddress())
            ToastUtil.showToast("重启后生效")
        }
        appTunnel.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25954,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }

            val intent = Intent()
            intent.component = ComponentName(
                this,
                NetInfoListActivity::class.java
            )
            startActivity(intent)
        }
        findViewById<View>(R.id.test_goto_btn).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25955,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val action = gotoActionEt.text.toString()
            // When ServiceManager has no GotoHelperService the tap does nothing and gives no
            // feedback.
            val gotoHelperService: GotoHelperService? = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(it.context, action);
        }

        // The test URL field starts empty each time the screen is set up.
        mTestWebPageUrlEt.setText("")
        findViewById<View>(R.id.test_bind_alipay).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25956,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val intent = Intent()
            intent.component = ComponentName(
                this,
                "com.talvetra.vchat.module.payment.activity.AliBindActivity"
            )
            startActivity(intent)
        }

        //进入三方地图SDK，进行初始化
        findViewById<View>(R.id.test_certification).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25957,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // The map SDK is initialised with the application context before the activity is
            // started; the order keeps the SDK ready when that activity starts.
            BaiduSdkInitializer.INSTANCE.initSdk(AppEnvironment.context)
            startActivity(VirtualLocationActivity::class.java)
        }
        findViewById<View>(R.id.test_withdraw_verify).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25958,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val intent = Intent()
            intent.component = ComponentName(
                this,
                "com.talvetra.vchat.module.payment.activity.WithdrawVerifyActivity"
            )
            startActivity(intent)
        }
        findViewById<View>(R.id.test_create_session).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25959,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            startActivity(CreateSessionTestActivity::class.java)
        }
        findViewById<View>(R.id.btn_pay_test).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(it), null, changeQuickRedirect, true, 25960,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Both middle-platform hosts are written together as the test pair, so the two never
            // point at different environments after this tap.
            ToastUtil.showToast("中台测试环境,重启后生效")
            PreferenceCache.getInstance().tryPut(
                "sp_zt_test_api_server",
                "https://test-api-platform.example/"
            )

            PreferenceCache.getInstance().tryPut(
                "sp_zt_java_api_server",
                "https://test-internal-mdp-gift-api.example/"
            )
        }
        findViewById<View>(R.id.btn_pay_online).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(it), null, changeQuickRedirect, true, 25961,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Writes the online pair of the same two keys, undoing the test pair.
            ToastUtil.showToast("中台线上环境,重启后生效")
            PreferenceCache.getInstance().tryPut(
                "sp_zt_test_api_server",
                "https://api-platform.example/"
            )


            PreferenceCache.getInstance().tryPut("sp_zt_java_api_server", "https://mdp-gift-api.example/")
        }
        findViewById<View>(R.id.compose_ui_page).setOnClickListener {
        }
        
        setZtAppidButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25962,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // The toast is shown before the value is saved; an empty field stores
            // getDiamondGiftAppId and any other text is stored unchanged.
            ToastUtil.showToast("中台App id修改成功,重启后生效")
            if (TextUtils.isEmpty(setZtAppidView.text?.toString())){
                PreferenceCache.getInstance().tryPut("test_zt_app_id", getDiamondGiftAppId())
                return@setOnClickListener
            }
            PreferenceCache.getInstance().tryPut("test_zt_app_id", setZtAppidView.text?.toString())
        }
        // Prefills the env field from test_zt_env; a missing value shows an empty field.
        val envString = PreferenceCache.getInstance().getJson("test_zt_env", String::class.java)
        setZtEnvView.setText(envString ?: "")
        setZtEnvButton.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25963,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Unlike the host settings, the toast says this value applies without restart; empty
            // input stores an empty string.
            ToastUtil.showToast("测试Env修改成功,已经生效,无需重启")
            if (TextUtils.isEmpty(setZtEnvView.text?.toString())){
                PreferenceCache.getInstance().tryPut("test_zt_env", "")
                return@setOnClickListener
            }
            PreferenceCache.getInstance().tryPut("test_zt_env", setZtEnvView.text?.toString())
        }


        findViewById<View>(R.id.test_new_page).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25964,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Both pages are launched in turn: the test list activity first, then the
            // sweetConfession Lua page with default options.
            startActivity(TestListActivity::class.java)
            LuaNavigator.openLuaWithDefaults(this, "sweetConfession", null)
        }
        findViewById<View>(R.id.view_ui_tools).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25965,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Shows the UI tools overlay window through ShowWindowTools, using baseContext rather
            // than the activity itself.
            ShowWindowTools.showWindow(
                baseContext,
                UIToolsWindow(object : IUITools() {
                    fun sendMC(title: String) {}
                }))
        }
        findViewById<View>(R.id.view_leak_tools).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25966,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            LeakMaker.makeLeak(this)
        }
        findViewById<View>(R.id.view_thread_detail_page).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25967,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            startActivity(ViewThreadDetailActivity::class.java)
        }

        mkPageView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25968,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            // The title flag asks the web page to show the given title; the URL is fixed for the
            // protocol test.
            bundle.putString("bundle_key_4_web_title", "MK协议测试")
            bundle.putBoolean("bundle_key_4_web_title_need", true)
            bundle.putString("bundle_key_4_web_url", "https://test-s.example/fep/app/hertz/hertz-bridge/index.html#/components")
            val intent = Intent()
            intent.component = ComponentName(this, "com.talvetra.vchat.web.activity.WebviewX5Activity")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        toAppMarket.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25969,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            try {
                // Builds a market URI from this app's own package name so the store opens on this
                // app's page.
                val uri: Uri = Uri.parse("market://details?id=" + packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK lets the store start in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                ToastUtil.showToast("您的手机没有安装Android应用市场")

            }
        }
        // Loaded before the listener is attached, so setting isChecked here does not write the
        // value back; a missing key defaults to false.
        msgInSwitchCompat.isChecked = PreferenceCache.getInstance().get("sp_key_for_im_effct", false) as Boolean
        msgInSwitchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25970,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            PreferenceCache.getInstance().put("sp_key_for_im_effct", isChecked)
        }

        ktvOriginSwitchCompat.isChecked = PreferenceCache.getInstance().get("sp_key_for_ktv_origin", false) as Boolean
        ktvOriginSwitchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25971,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            PreferenceCache.getInstance().put("sp_key_for_ktv_origin", isChecked)
        }

        netTipsSwitchCompat.isChecked = PreferenceCache.getInstance().get("sp_key_for_net_type", false) as Boolean
        netTipsSwitchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25972,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            PreferenceCache.getInstance().put("sp_key_for_net_type", isChecked)
        }

        homeMusicSwitchCompat.isChecked = PreferenceCache.getInstance().get("sp_key_for_home_music_type", false) as Boolean
        homeMusicSwitchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25973,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            PreferenceCache.getInstance().put("sp_key_for_home_music_type", isChecked)
        }

        // This switch only writes debug_ktv_backwards; it starts in the layout's default state
        // each time.
        findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switch_ktv_backwards).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25974,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            PreferenceCache.getInstance().put("debug_ktv_backwards", isChecked)
        }

        virtualLocationView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25975,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            showDebugDBAddressLogToast(this)
        }
        oneKeyVirtualLoationSwitchCompat.setOnCheckedChangeListener { compoundButton, b ->
            if (PatchProxy.proxy(arrayOf<Any>(this, compoundButton, b), null, changeQuickRedirect, true, 25976,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            // Coordinates are read at the moment the switch turns on and stored as trimmed
            // strings; editing them afterwards saves nothing until the switch is toggled again.
            if (b) {
                PreferenceCache.getInstance().put("virtual_location_use", true)
                val latitude = findViewById<EditText>(R.id.one_key_location_lat)
                val longitude = findViewById<EditText>(R.id.one_key_location_lng)
                PreferenceCache.getInstance().put("virtual_location_lat", latitude.text.toString().trim())
                PreferenceCache.getInstance().put("virtual_location_lng", longitude.text.toString().trim())
            } else {
                // Turning off only clears the flag; the last stored latitude and longitude stay in
                // place.
                PreferenceCache.getInstance().put("virtual_location_use", false)
            }
        }
        // Reads and writes VchatCloundConfig.isNewChat directly instead of a preference key.
        newChatSwitchCompat.isChecked = VchatCloundConfig.isNewChat
        newChatSwitchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25977,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            VchatCloundConfig.isNewChat = isChecked
        }

        findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switch_too_large_check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (PatchProxy.proxy(arrayOf<Any>(buttonView, isChecked), null, changeQuickRedirect, true, 25978,
                            arrayOf<Class<*>>(CompoundButton::class.java, Boolean::class.javaPrimitiveType!!), Void.TYPE).isSupported) {
                return@setOnCheckedChangeListener
            }
            // Starts or stops TooLargeTool logging with the application context, following the
            // switch state.
            if (isChecked) {
                TooLargeTool.startLogging(AppEnvironment.context)
            } else {
                TooLargeTool.stopLogging(AppEnvironment.context)
            }
        }

        findViewById<View>(R.id.relation_flutter_test_button).setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 25979,
                            arrayOf<Class<*>>(MagicSettingActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Opens the full-screen route on advanced_gift_page with the current user and the two
            // user ids typed into the relation fields.
            val bundle = Bundle()
            bundle.putString("url", "advanced_gift_page")
            val value  = java.util.HashMap<String, Any>()
            value["userId"] = AccountHelper.getUserId()
            value["mainUid"] = findViewById<EditText>(R.id.relation_left_user_id).text.toString().trim()
            value["remoteUid"] = findViewById<EditText>(R.id.relation_right_user_id).text.toString().trim()
            // Height is 70% of the screen converted to dp: a 2400 px screen gives 1680 px before
            // DensityUtil.px2dp converts it.
            value["presentHeight"] = DensityUtil.px2dp(DeviceInfo.getAppContext2(), DeviceInfo.getScreenHeight() * 0.7f).toFloat()
            // bid and category are fixed numbers passed as they are in the parameter map.
            value["bid"] = 1107957
            value["category"] = 11111
            bundle.putSerializable("url_param", value)
            bundle.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }

        // OAID证书45天内过期时弹出提醒
        val diffDay = DateUtil.daysBetween(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd").parse("2026-08-12").time)

        // diffDay is the result of DateUtil.daysBetween from now to a fixed certificate expiry
        // date parsed with the default time zone; the reminder appears only for 0 to 45 inclusive,
        // so 30 shows it while 46 or a negative value does not.
        if (diffDay in 0..45) {
            // Posted to the main thread with a 1000 ms delay, so the dialog appears after the
            // screen is shown rather than during setup.
            ThreadPool.postToMainDelayed({
                if (PatchProxy.proxy(arrayOf<Any>(this, diffDay), null, changeQuickRedirect, true, 25980, arrayOf<Class<*>>(MagicSettingActivity::class.java, Int::class.java), Void.TYPE).isSupported) {
                    return@postToMainDelayed
                }
                // The tag lets the fragment manager find this dialog again; the message inserts
                // the remaining day count.
                CommonConfirmDialog.showAndGetTag(supportFragmentManager, "OAIDCertOutDateTipsDialogTag", "OAID证书过期提醒", "OAID证书还有${diffDay}天过期，请及时申请新证书", null, null)
            }, 1000L)
        }
    }

    /**
     * Binds each lateinit view field to its layout id; initEvent depends on this running first.
     */
    private fun bindView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25944,
                        arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        mApiServerEt = findViewById(R.id.api_server_et)
        mModifyApiServerBtn = findViewById(R.id.modify_api_server)
        mTestWebPageUrlEt = findViewById(R.id.test_web_page_url)
        mGotoTestWebPageBtn = findViewById(R.id.go_test_web_page)
        oneKeyGoIp = findViewById(R.id.one_key_go_ip)
        setZtAppidView = findViewById(R.id.test_zt_appid)
        setZtAppidButton = findViewById(R.id.go_zt_appid)
        setZtEnvView = findViewById(R.id.test_zt_env)
        setZtEnvButton = findViewById(R.id.go_zt_env)
        oneKeyGoOnLine = findViewById(R.id.one_key_go_online)
        appTunnel = findViewById(R.id.app_tunnel)
        mkPageView = findViewById(R.id.view_mk_page)
        toAppMarket = findViewById(R.id.view_app_store)
        msgInSwitchCompat = findViewById(R.id.switch_show_companion)
        ktvOriginSwitchCompat = findViewById(R.id.switch_ktv_origin_song)
        netTipsSwitchCompat = findViewById(R.id.switch_net_tips)
        homeMusicSwitchCompat = findViewById(R.id.switch_home_music)
        virtualLocationView = findViewById(R.id.test_virtual_location)
        oneKeyVirtualLoationSwitchCompat = findViewById(R.id.one_key_location_switch)
        newChatSwitchCompat = findViewById(R.id.switch_chat_new_backwards)
        gotoActionEt = findViewById(R.id.goto_action)
    }

    private fun getApiServerAddress(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 25945,
                        arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        if (AppEnvironment.isDebug()) {
            // The cast to String assumes the key was stored as a string, as every write on this
            // screen does.
            val tmpHost = PreferenceCache.getInstance().get("sp_test_api_server", "") as String
            if (!TextUtils.isEmpty(tmpHost)) {
                return tmpHost
            }
        }
        return resources.getString(R.string.host_address)
    }

    private fun showDebugDBAddressLogToast(context: Context) {
    }

    private fun getDiamondGiftAppId(): String {
        return "YOUR_APP_ID"
    }
}
