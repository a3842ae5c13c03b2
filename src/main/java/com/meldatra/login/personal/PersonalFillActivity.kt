/*
 * Runs the profile form shown when an account still needs registering: the user picks an avatar,
 * enters a nickname of up to 15 characters, picks a gender and a birthday, and submits. Each edit
 * calls validateInput(false) to refresh the next button. A click calls validateInput(true), then
 * saveNickName, then submitRegister, which fills a parameter map from PreferenceCache and picks a
 * presenter registration call by mRegistType. A successful callback logs the account in and starts
 * startAbTestCountdown, which requests the A/B config and arms a five-second timer; whichever of
 * onAbTestResult or the timer comes first navigates to /app/home and finishes. Picture selection
 * and location go through runtime permission requests coded 33 and 99, both handled in
 * onRequestPermissionsResult.
 */
package com.meldatra.login.personal

import com.talvetra.vchat.R
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.imageloader.ImageLoaderFacade
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.BirthdayEvent
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.app.common.event.GiftSvgaDoneEventHandler
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.AssetFileCopier
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.widget.LoadingDialog
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.LoginLog
import com.talvetra.vchat.satistics.log.ResonanceLog2
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.api.AccountHelper
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.birthday.HeartbeatLocationReporter
import com.meldatra.login.page.LoginNewActivity as LoginActivity
import com.meldatra.login.util.OneKeyAuthManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PersonalFillActivity : BaseMvpActivity<PersonalFillPresenter2>(), AccountContract.AccountView {
    /**
     * Closes this page when a CountEvent2 with count 1 arrives. startAbTestCountdown posts exactly
     * that after navigating home, so every registered instance of this page finishes too. It is
     * registered in initView and unregistered in onDestroy.
     */
    private val eventSubscriber: EventSubscriber<*> =
        object : EventSubscriber<CountEvent2>() {
            override fun onEventMainThread(event: CountEvent2?) {
                if (event != null && event.count == 1) {
                    finish()
                }
            }
        }
    /**
     * Receives the birthday picked in the popup opened from mBirthdayView. Writing the text also
     * fires the birthday TextWatcher, which refreshes the next button. This is the only place in
     * this class that assigns mBirthday, so the non-null assertion in submitRegister depends on
     * this event having arrived.
     */
    private val birthdayListener: GiftSvgaDoneEventHandler =
        object : GiftSvgaDoneEventHandler() {
            override fun onEventMainThread(event: BirthdayEvent?) {
                super.onEventMainThread(event)
                if (event == null) {
                    return
                }
                val s = event.getBirthday()
                mBirthdayView?.setText(s)
                mBirthday = s
                mBirthdayView?.setTextColor(
                    AppEnvironment.getColor(R.color.color_000000),
                )
            }
        }

    /**
     * Avatar size in pixels, set in initView to 60dp. It is passed as the size arguments of every
     * avatar displayImage call, and doubled in some of them.
     */
    private var mMaxAvatarWidth: Int = 0

    /**
     * Created lazily by getLocator together with mLocationOptions, and reused afterwards.
     */
    private var mLocator: LocationService? = null

    private var mLocationOptions: LocationRequest? = null
    private var mBirthday: String? = null
    private var mBackView: ImageView? = null
    private var mTitleView: TextView? = null
    private var mProfileView: ImageView? = null
    private var mAddView: ImageView? = null
    private var mNickNameView: EditText? = null
    private var mBoyContainer: RelativeLayout? = null
    private var mBoyDescView: TextView? = null
    private var mBoySelectedView: ImageView? = null
    private var mGirlContainer: RelativeLayout? = null
    private var mGirlDescView: TextView? = null
    private var mGirlSelectedView: ImageView? = null
    private var mBirthdayView: TextView? = null
    private var mNextView: TextView? = null
    private var mLogoView: ImageView? = null

    private var mDialog: LoadingDialog? = null
    private var storageRequestTip: String? = null
    /**
     * Holds the unedited picture path returned by the picker, or the path recorded by
     * onAvatarPreview. saveNickName stores it under sp_key_4_avatar only when it is non-empty.
     */
    private var mOriginalPortraitFilePath: String? = null

    // 和上个页面传递的参数
    private var mRegistType: Int = 0

    // 表单信息

    private var mGender: String? = null

    /**
     * The five-second fallback timer from startAbTestCountdown. It is disposed when the A/B result
     * arrives first, and in onDestroy so it cannot navigate after the page is gone.
     */
    private var activityDisposable: Disposable? = null

    /**
     * Incremented each time requestLocation has to ask for location permission.
     */
    private var permissionCount = 0
    private var locationTip: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_fill
    }

    /**
     * Subscribers are registered here and unregistered in onDestroy. When the intent carries no
     * extras the method returns early: mRegistType stays 0, so submission follows the 0 branch,
     * locationTip stays null and copyDefaultAvatar is not run.
     */
    override fun initView() {
        eventSubscriber.register()
        birthdayListener.register()

        storageRequestTip =
            (
                AppEnvironment.context.getString(R.string.app_name) +
                    "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
            )
        mMaxAvatarWidth = DensityUtil.dp2px(60F)
        val bundle = getIntent()?.getExtras() ?: return
        mRegistType = bundle.getInt("bundle_key_4_regist_type", 0)
        val tmpTip = AppEnvironment.context.getString(R.string.bbc_location_permission_tips)
        locationTip =
            java.lang.String.format(
                tmpTip,
                AppEnvironment.context.getString(R.string.app_name),
            )
        copyDefaultAvatar()
    }

    /**
     * 将默认头像图片拷贝到专属目录中
     */
    private fun copyDefaultAvatar() {
        // Copies only when no file exists at the avatar path, so an existing picture is not
        // overwritten. The copy runs on GlobalScope, so it is not awaited and is not tied to this
        // activity's lifecycle.
        if (!FileUtils.isExistingFile(StoragePaths.getAvatarImagePath())) {
            // 拷贝默认头像图片
            GlobalScope.launch {
                AssetFileCopier.copyAssetFile(this@PersonalFillActivity, "avatar.jpg", StoragePaths.getCropDir())
            }
        }
    }

    /**
     * Binds views by id only. Listeners are attached in initListener.
     */
    override fun initData() {
        mBackView = findViewById(R.id.iv_back)
        mTitleView = findViewById(R.id.tv_title)
        mProfileView = findViewById(R.id.iv_user_portrait)
        mAddView = findViewById(R.id.iv_add)
        mNickNameView =
            findViewById(R.id.et_input_nick_name)
        mBoyContainer = findViewById(R.id.rl_male_parent)
        mBoyDescView = findViewById(R.id.tv_male_desc)
        mBoySelectedView = findViewById(R.id.iv_male_gender_selected)
        mGirlContainer = findViewById(R.id.rl_female_parent)
        mGirlDescView = findViewById(R.id.tv_female_desc)
        mGirlSelectedView = findViewById(R.id.iv_female_gender_selected)
        mBirthdayView = findViewById(R.id.tv_birthday)
        mNextView = findViewById(R.id.tv_fill_next)
        mLogoView = findViewById(R.id.iv_logo_show)
    }

    /**
     * Logs the page show on every start, so returning from the picker or a permission screen logs
     * it again.
     */
    override fun onStart() {
        super.onStart()
        ResonanceLog2.INSTANCE.logCombineRegisterPageShow()
    }

    /**
     * Sets the companion flag read by isInitialized, wires clicks and watchers, then restores
     * saved form data. setupInputWatchers runs before restoreUserInfo, so the 15-character filter
     * already applies to restored names and the restored text refreshes the button through the
     * watcher.
     */
    override fun initListener() {
        isInitView = true

        // Unselecting the other gender first matters. Both unselect helpers set mGender to an
        // empty string, so selecting first would leave gender empty and validateInput would report
        // it missing.
        mBoyContainer?.setOnClickListener({
            mNickNameView?.let { KeyboardUtil2.hideSoftInput(it) }
            unselectGirlGender()
            selectBoyGender()
        })
        mGirlContainer?.setOnClickListener({
            mNickNameView?.let { KeyboardUtil2.hideSoftInput(it) }
            unSelectBoyGender()
            selectGirlGender()
        })

        mProfileView?.setOnClickListener({
            selectImage()
        })
        setupInputWatchers()
        // 恢复新建表单信息
        restoreUserInfo()
        // validateInput(true) toasts the first missing field. On success the loading dialog stays
        // up until a registration failure, onAbTestResult or the fallback timer dismisses it.
        mNextView?.setOnClickListener({
            // 检查局部输入
            if (validateInput(true) == true) {
                VLog.debug("PersonalFillActivity", "本地校验注册信息通过")
                showLoading()
                onNextStep()
            }
        })
        mBackView?.setOnClickListener({
            this.finish()
        })
        mBirthdayView?.setOnClickListener({
            // The popup's choice comes back as a BirthdayEvent handled by birthdayListener.
            ServiceManager.appConfigService?.showBirthdayPopup(this)
        })
    }

    /**
     * Only clears state and styling. It neither saves nor refreshes the button, because the select
     * call that follows does both.
     */
    private fun unselectGirlGender() {
        mGender = ""
        mGirlSelectedView?.setVisibility(View.GONE)
        mGirlDescView?.setTextColor(
            AppEnvironment.getColor(R.color.color_20_percent_000000),
        )
        mGirlDescView?.setTypeface(Typeface.DEFAULT)
    }

    /**
     * Stores M, saves it through saveGender under the key matching the registration type, then
     * re-evaluates the next button.
     */
    private fun selectBoyGender() {
        mGender = "M"
        mBoySelectedView?.setVisibility(View.VISIBLE)
        mBoyDescView?.setTextColor(
            AppEnvironment.getColor(R.color.color_000000),
        )
        mBoyDescView?.setTypeface(Typeface.DEFAULT_BOLD)
        saveGender()
        mNextView?.setSelected(validateInput(false))
    }

    private fun unSelectBoyGender() {
        mGender = ""
        mBoySelectedView?.setVisibility(View.GONE)
        mBoyDescView?.setTextColor(
            AppEnvironment.getColor(R.color.color_20_percent_000000),
        )
        mBoyDescView?.setTypeface(Typeface.DEFAULT)
    }

    private fun selectGirlGender() {
        mGender = "F"
        mGirlSelectedView?.setVisibility(View.VISIBLE)
        mGirlDescView?.setTextColor(
            AppEnvironment.getColor(R.color.color_000000),
        )
        mGirlDescView?.setTypeface(Typeface.DEFAULT_BOLD)
        saveGender()
        mNextView?.setSelected(validateInput(false))
    }

    override fun dismissDialog() {
        super.dismissDialog()
        dismissLoadingDialog()
    }

    /**
     * Skipped once the activity is finishing or destroyed, so no dialog is attached to a dead
     * window. An existing dialog is reused.
     */
    private fun showLoading() {
        if (isFinishing() || isDestroyed()) {
            return
        }
        if (mDialog == null) {
            mDialog = LoadingDialog(this)
        }
        mDialog?.setTip("")
        mDialog?.show()
    }

    /**
     * Nulls the field so the next showLoading builds a fresh dialog.
     */
    private fun dismissLoadingDialog() {
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
    }

    private fun onNextStep() {
        saveNickName()
    }

    /**
     * 如果是微信授权，则要显示微信信息
     */
    private fun restoreUserInfo() {
        // 昵称
        var name: String? = ""
        // 头像
        var avatar: String? = ""
        // Type 1 pre-fills the name and avatar URL saved from the 微信 authorization. Type 2
        // pre-fills only a previously saved nickname. Other types start empty.
        if (mRegistType == 1) {
            name =
                PreferenceCache.getInstance().get("sp_key_4_wx_auth_name", "") as String
            avatar =
                PreferenceCache.getInstance().get("sp_key_avatar_url", "") as String
        } else if (mRegistType == 2) {
            name = PreferenceCache.getInstance().get("sp_key_4_name", "") as String
        }
        try {
            // The length filter has already cut the text to 15 characters, so the cursor index is
            // clamped the same way. A 20-character saved name gives 15 rather than 20, which
            // setSelection would reject as out of range.
            if (TextUtils.isEmpty(name) == false) {
                mNickNameView?.setText(name)
                mNickNameView?.setSelection(
                    if (name!!.length < 15) {
                        name.length
                    } else {
                        15
                    },
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Hiding mAddView is what validateInput treats as an avatar having been chosen, so a
        // restored URL counts as a picked avatar.
        if (TextUtils.isEmpty(avatar) == false) {
            ImageLoaderFacade.displayImage(
                avatar,
                Int.MIN_VALUE,
                mProfileView,
                mMaxAvatarWidth,
                true,
                R.drawable.icon_put_your_portrait,
            )
            mAddView?.setVisibility(View.GONE)
            mLogoView?.setVisibility(View.VISIBLE)
        } else {
            mAddView?.setVisibility(View.VISIBLE)
            mLogoView?.setVisibility(View.GONE)
        }

        // Sets the button state once for the restored data, without toasts.
        mNextView?.setSelected(validateInput(false))
    }

    /**
     * 保存昵称后提交注册
     */
    fun saveNickName() {
        // The nickname is trimmed of leading and trailing characters up to a space, such as
        // whitespace and control characters. submitRegister then reads it back from sp_key_4_name.
        PreferenceCache.getInstance().put(
            "sp_key_4_name",
            mNickNameView?.getText().toString().trim({ it <= ' ' }),
        )
        // City is always reset to empty here, so the 0, 2 and 3 branches of submitRegister send an
        // empty city.
        PreferenceCache.getInstance().put("sp_key_4_city", "")
        if (TextUtils.isEmpty(mOriginalPortraitFilePath) == false) {
            PreferenceCache.getInstance().put(
                "sp_key_4_avatar",
                mOriginalPortraitFilePath,
            )
        }
        VLog.debug("PersonalFillActivity", "校验昵称通过")
        submitRegister()
    }

    /**
     * 提交注册
     */
    private fun submitRegister() {
        // Common fields go in first. Each branch below then adds keys or overwrites them for its
        // registration type.
        LoginLog.instance.logRegisterComplete(
            LoginLog.instance.getLoginTypeName(mRegistType),
        )
        val birthday = mBirthday
        val location = getLocator().getLocation()

        val params = HashMap<String, String>()
        // Throws if no BirthdayEvent has arrived, because validateInput checks only the birthday
        // view's text.
        params["birthday"] = birthday!!
        // Without a cached fix, both coordinates are sent as empty strings.
        params["lat"] = location?.getLat()?.toString() ?: ""
        params["lng"] = location?.getLng()?.toString() ?: ""
        params["client"] = "android"
        params["deviceId"] = DeviceInfoUtils.getImei()
        params["phone"] =
            PreferenceCache.getInstance().get("sp_key_4_regist_phone", "") as String
        params["avatar"] = PreferenceCache.getInstance().get("sp_key_avatar_url", "") as String
        params["country"] =
            PreferenceCache.getInstance().get("sp_key_4_regist_country", "") as String
        params["virus"] = LoginCryptoHelper.loginCrypto
        // 填完信息后
        when (mRegistType) {
            // Type 0 overwrites phone and country with sp_key_4_phone and sp_key_4_country instead
            // of the regist keys used above, and sends the local avatar file path.
            0 -> {
                params["sex"] = PreferenceCache.getInstance().get("sp_key_4_sex", "") as String
                params["avatarPath"] = StoragePaths.getAvatarImagePath()
                params["uid"] = PreferenceCache.getInstance().get("sp_key_4_uid", "") as String
                params["city"] = PreferenceCache.getInstance().get("sp_key_4_city", "") as String
                params["name"] = PreferenceCache.getInstance().get("sp_key_4_name", "") as String
                params["phone"] = PreferenceCache.getInstance().get("sp_key_4_phone", "") as String
                params["country"] = PreferenceCache.getInstance().get("sp_key_4_country", "") as String
                // source is added only when an operator source was recorded. Its presence also
                // decides which register report onPhoneRegistered sends.
                val operatorSource: String =
                    OneKeyAuthManager.readOperatorSource()
                if (!TextUtils.isEmpty(operatorSource)) {
                    params["source"] = operatorSource
                }
                if (presenter != null) {
                    VLog.debug("PersonalFillActivity", "phoneRegister 调用手机号注册")
                    presenter?.registerPhone(params)
                }
            }

            // 微信登录
            1 -> {
                params["wxid"] =
                    PreferenceCache.getInstance().get("sp_key_4_wx_auth_id", "") as String
                params["code"] =
                    PreferenceCache.getInstance().get("sp_key_4_wx_auth_code", "") as String
                params["sex"] =
                    PreferenceCache.getInstance().get("sp_key_4_wx_auth_gender", "") as String
                // A nickname saved by saveNickName wins, and the authorized name is the fallback.
                val name = PreferenceCache.getInstance().get("sp_key_4_name", "") as String
                if (!TextUtils.isEmpty(name)) {
                    params["name"] = name
                } else {
                    params["name"] = PreferenceCache.getInstance().get(
                        "sp_key_4_wx_auth_name",
                        "",
                    ) as String
                }
                params["city"] =
                    PreferenceCache.getInstance().get("sp_key_4_wx_auth_city", "") as String
                val avatar = PreferenceCache.getInstance().get("sp_key_avatar_url", "") as String
                // A value starting with http is sent as a remote avatar URL. Anything else falls
                // back to the local avatar file path.
                if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
                    params["avatar"] = avatar
                } else {
                    params["avatarPath"] = StoragePaths.getAvatarImagePath()
                }
                if (presenter != null) {
                    VLog.debug("PersonalFillActivity", "weixinRegist 调用微信注册")
                    presenter?.registerWeixin(params)
                }
            }

            // QQ
            2 -> {
                params["openid"] =
                    PreferenceCache.getInstance().get("qq_openid", "") as String
                params["token"] =
                    PreferenceCache.getInstance().get("qq_token", "") as String
                params["qqid"] =
                    PreferenceCache.getInstance().get("sp_key_qqid", "") as String
                // 在activity中保存sex为M与F
                params["sex"] = PreferenceCache.getInstance().get("sp_key_4_sex", "") as String
                params["name"] = PreferenceCache.getInstance().get("sp_key_4_name", "") as String
                params["city"] = PreferenceCache.getInstance().get("sp_key_4_city", "") as String
                // Type 2 returns with a toast when the path is empty, without calling the
                // presenter.
                val avatarPath = StoragePaths.getAvatarImagePath()
                if (TextUtils.isEmpty(avatarPath)) {
                    ToastUtil.show("请选择头像图片")
                    return
                } else {
                    params["avatarPath"] = avatarPath
                }
                if (presenter != null) {
                    VLog.debug("PersonalFillActivity", "qqRegister 调用QQ注册")
                    presenter?.registerQq(params)
                }
            }
            3 -> {
                params["sex"] = PreferenceCache.getInstance().get("sp_key_4_sex", "") as String
                params["avatarPath"] = StoragePaths.getAvatarImagePath()
                params["uid"] = PreferenceCache.getInstance().get("sp_key_4_uid", "") as String
                params["city"] = PreferenceCache.getInstance().get("sp_key_4_city", "") as String
                params["name"] = PreferenceCache.getInstance().get("sp_key_4_name", "") as String
                params["phone"] = PreferenceCache.getInstance().get("sp_key_4_phone", "") as String
                params["country"] = PreferenceCache.getInstance().get("sp_key_4_country", "") as String
                val source = OneKeyAuthManager.readOperatorSource()
                if (!TextUtils.isEmpty(source)) {
                    params["source"] = source
                }
                if (presenter != null) {
                    VLog.debug("PersonalFillActivity", "一键登录 phoneRegister 调用手机号注册")
                    presenter?.registerPhone(params)
                }
            }
            else -> {
                // Unknown types send only the common parameters, through registerPhone.
                if (presenter != null) {
                    VLog.debug("PersonalFillActivity", "其他 调用phoneRegister注册")
                    presenter?.registerPhone(params)
                }
            }
        }
    }

    /**
     * 注册接口回调
     */
    override fun onPhoneRegistered(data: LoginResponse) {
        // A response missing either session or access_token is treated as a server error: the user
        // is sent back to the login page and this page finishes.
        if ((
                TextUtils.isEmpty(data.session) == true ||
                    TextUtils.isEmpty(data.access_token) == true
            )
        ) {
            ToastUtil.show("服务器异常,请重新登录!")
            val loginIntent = Intent()
            loginIntent.setClass(this, LoginActivity::class.java)
            startActivity(loginIntent)
            finish()
            VLog.debug("PersonalFillActivity", "注册失败返回登录页")
        } else {
            // On success the account is logged in, the A/B fetch and fallback timer start, the
            // heartbeat starts with 20, and the registration is reported.
            AccountManager.getInstance().login(data)

            startAbTestCountdown()

            VLog.debug("tag_beat", "手机注册成功")
            reportBirthday(20)
            if (ServiceManager.secUploadService != null) {
                // An empty operator source reports a phone registration; otherwise
                // reportUniverseRegister is sent.
                if (TextUtils.isEmpty(OneKeyAuthManager.readOperatorSource())) {
                    ServiceManager.secUploadService?.reportPhoneRegister()
                } else {
                    ServiceManager.secUploadService?.reportUniverseRegister()
                }
            }
        }
    }

    /**
     * Same flow as onPhoneRegistered, but it always reports through reportWxRegister.
     */
    override fun onWeixinRegistered(data: LoginResponse) {
        if ((
                TextUtils.isEmpty(data.session) == true ||
                    TextUtils.isEmpty(data.access_token) == true
            )
        ) {
            ToastUtil.show("服务器异常,请重新登录!")
            val loginIntent1 = Intent()
            loginIntent1.setClass(this, LoginActivity::class.java)
            startActivity(loginIntent1)
            finish()
        } else {
            if (TextUtils.isEmpty(data.session) == false) {
                AccountManager.getInstance().login(data)
                startAbTestCountdown()
                reportBirthday(20)
                if (ServiceManager.secUploadService != null) {
                    ServiceManager.secUploadService?.reportWxRegister()
                }
            }
        }
    }

    /**
     * 注册
     */
    override fun onQqRegistered(data: LoginResponse) {
        // Same flow again, reporting reportQqRegister. Here the heartbeat starts before the
        // countdown.
        if ((
                TextUtils.isEmpty(data.session) == true ||
                    TextUtils.isEmpty(data.access_token) == true
            )
        ) {
            ToastUtil.show("服务器异常,请重新登录!")
            val loginIntent2 = Intent()
            loginIntent2.setClass(this, LoginActivity::class.java)
            startActivity(loginIntent2)
            finish()
        } else {
            if (TextUtils.isEmpty(data.session) == false) {
                AccountManager.getInstance().login(data)
                reportBirthday(20)
                startAbTestCountdown()
                if (ServiceManager.secUploadService != null) {
                    ServiceManager.secUploadService?.reportQqRegister()
                }
            }
        }
    }

    /**
     * Cancels the fallback countdown and goes home with the A/B result under test_a_b.
     */
    override fun onAbTestResult(data: String) {
        // Runs when the A/B config arrives before the timer fires. Disposing the timer prevents a
        // second navigation to /app/home when it would otherwise fire later.
        dismissLoadingDialog()
        VLog.debug("PersonalFillActivity", "gotoNext 获取abtest结果")
        if ((activityDisposable != null && activityDisposable?.isDisposed() == false)) {
            activityDisposable?.dispose()
            this.activityDisposable = null
        }
        ServiceManager.appConfigService?.resetAbTestConfig()
        val bundle = Bundle()
        // Home receives the A/B result under the test_a_b key. The timer path navigates without
        // this bundle.
        bundle.putString("test_a_b", data)
        ARouter
            .getInstance()
            .build("/app/home")
            .with(bundle)
            .navigation()
        finish()
    }

    /**
     * Hides the loading dialog so the user can press next again.
     */
    override fun onRegisterFailed() {
        dismissLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
        birthdayListener.unregister()
        // Disposing here keeps the timer from navigating home after the page is destroyed. The
        // stored operator source is then cleared.
        if ((activityDisposable != null && activityDisposable?.isDisposed() == false)) {
            activityDisposable?.dispose()
            this.activityDisposable = null
        }
        OneKeyAuthManager.clearOperatorSource()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the picker request started from selectImage and onRequestPermissionsResult, and
        // 2002 is the accepted result. The edited path is displayed, and the original path is kept
        // for saveNickName.
        if (requestCode == 1002) {
            if ((2002 == resultCode && data != null)) {
                val tmpProfileFilePath =
                    data.getStringExtra("bundle_key_4_select_portrait_edited")
                mOriginalPortraitFilePath =
                    data.getStringExtra("bundle_key_4_select_portrait_original")
                if (TextUtils.isEmpty(tmpProfileFilePath) == false) {
                    // Both caches are skipped, so the image is read from the file each time rather
                    // than from a cached copy.
                    val requestOptions =
                        RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    ImageLoaderFacade.displayImage(
                        tmpProfileFilePath,
                        Int.MIN_VALUE,
                        mProfileView,
                        mMaxAvatarWidth * 2,
                        mMaxAvatarWidth * 2,
                        mMaxAvatarWidth,
                        mMaxAvatarWidth,
                        mMaxAvatarWidth,
                        mMaxAvatarWidth,
                        true,
                        R.drawable.icon_put_your_portrait,
                        null,
                        null,
                        null,
                        false,
                        0,
                        requestOptions,
                    )
                    mAddView?.setVisibility(View.GONE)
                    mLogoView?.setVisibility(View.VISIBLE)
                }
            }
            // Runs for any result of request 1002, cancelled ones included.
            mNextView?.setSelected(validateInput(false))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tip shown alongside the request is dismissed whatever the request code.
        PermissionTipHelper.dismissTip(this)
        // 33 is the storage request from selectImage. An empty result array leaves the flag true
        // and so opens the picker.
        if (33 == requestCode) {
            var allPermissionsGranted = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false
                    break
                }
            }
            if (allPermissionsGranted) {
                SelectImageNavigator.startSelect(this, 1002)
            } else {
                // When isHuaweiMarketSwitchOn is set, the dialog receives onAvatarPreview as its
                // first listener and an empty second one. Otherwise a plain dialog is shown.
                if (VchatCloundConfig.isHuaweiMarketSwitchOn) {
                    PermissionUtils.showPermissionDialogWithListeners(
                        this,
                        storageRequestTip,
                        false,
                        { view -> onAvatarPreview(view) },
                        { },
                    )
                } else {
                    PermissionUtils.showPermissionDialog(
                        this,
                        storageRequestTip,
                        false,
                    )
                }
            }
        } else if (99 == requestCode) {
            // 99 is the location request from requestLocation. Results carrying no permissions are
            // ignored.
            if (permissions.isEmpty()) {
                return
            }
            var granted = true
            // Stops at the first denial. If no rationale should be shown, meaning the user chose
            // not to be asked again, a settings dialog is shown and the method returns.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue
                } else {
                    granted = false
                    // 被拒绝且不再询问时，提示用户到设置中授权
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        PermissionUtils.showPermissionDialog(
                            this,
                            storageRequestTip,
                            false,
                        )
                        return
                    }
                    break
                }
            }

            // 同时申请的权限全都被允许
            if (granted) {
                // When every permission is granted, requestLocation runs again and now takes the
                // branch that starts locating.
                requestLocation()
            } else {
                if (permissionCount < 0) {
                    PermissionUtils.requestPermissionsWithRationale(
                        this,
                        PermissionConstants.LOCATION_PERMISSIONS,
                        PermissionConstants.LOCATION_DESCRIPTIONS,
                        99,
                    )
                    permissionCount++
                    PermissionTipHelper.showLocationTip(this)
                }
            }
        }
    }

    /**
     * Does nothing once an avatar is shown (mAddView hidden). Otherwise it shows the file at
     * StoragePaths.getAvatarImagePath(), records that path as the original portrait and hides
     * mAddView, so validateInput accepts it.
     */
    private fun onAvatarPreview(view: View?) {
        if (mAddView?.getVisibility() == View.GONE) {
            return
        }
        val avatarPath = StoragePaths.getAvatarImagePath()
        mOriginalPortraitFilePath = StoragePaths.getAvatarImagePath()
        if (TextUtils.isEmpty(avatarPath) == false) {
            val requestOptions =
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            ImageLoaderFacade.displayImage(
                avatarPath,
                Int.MIN_VALUE,
                mProfileView,
                mMaxAvatarWidth * 2,
                mMaxAvatarWidth * 2,
                mMaxAvatarWidth,
                mMaxAvatarWidth,
                mMaxAvatarWidth,
                mMaxAvatarWidth,
                true,
                R.drawable.icon_put_your_portrait,
                null,
                null,
                null,
                false,
                0,
                requestOptions,
            )
            mAddView?.setVisibility(View.GONE)
            mLogoView?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 输入校验
     */
    private fun setupInputWatchers() {
        // The 15-character filter also bounds restored names; restoreUserInfo clamps the cursor to
        // match.
        mNickNameView?.setInputType(InputType.TYPE_CLASS_TEXT)
        mNickNameView?.setFilters(
            arrayOf<InputFilter>(InputFilter.LengthFilter(15)),
        )
        mNickNameView?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Nickname edits refresh the button after the text changes. The birthday watcher
                // below does the same from onTextChanged.
                override fun afterTextChanged(s: Editable) {
                    mNextView?.setSelected(validateInput(false))
                }
            },
        )
        mBirthdayView?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    mNextView?.setSelected(validateInput(false))
                }

                override fun afterTextChanged(s: Editable?) {
                }
            },
        )
    }

    /**
     * 保存所选性别，微信注册时写入微信授权的性别
     */
    private fun saveGender() {
        // Type 1 writes the authorized gender key, which submitRegister's type 1 branch sends as
        // sex. Every other type writes sp_key_4_sex, which branches 0, 2 and 3 read.
        if ((mRegistType == 1 || mRegistType == 2)) {
            if (mRegistType == 1) {
                PreferenceCache.getInstance().put("sp_key_4_wx_auth_gender", mGender)
            } else {
                PreferenceCache.getInstance().put("sp_key_4_sex", mGender)
            }
        } else {
            PreferenceCache.getInstance().put("sp_key_4_sex", mGender)
        }
    }

    /**
     * 选择头像
     */
    private fun selectImage() {
        // Below API 23, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermissions(
                    this,
                    STORAGE_PERMISSIONS,
                )
            ) {
                // When isMiui() is true and the storage app-op is not allowed, a manual-settings
                // dialog is shown instead of the picker, even though the permissions are granted.
                if (PermissionUtils.isMiui() &&
                    !PermissionUtils.isStorageOpsAllowed(this)
                ) {
                    PermissionUtils.showManualPermissionDialog(this, storageRequestTip)
                } else {
                    SelectImageNavigator.startSelect(this, 1002)
                }
            } else {
                // Missing permissions are requested with code 33. The result is handled in
                // onRequestPermissionsResult.
                PermissionUtils.requestPermissionsWithRationale(
                    this,
                    STORAGE_PERMISSIONS,
                    STORAGE_TIPS,
                    33,
                )
                PermissionTipHelper.showStorageTip(this)
            }
        } else {
            SelectImageNavigator.startSelect(this, 1002)
        }
    }

    /**
     * @param showTips 是否显示提示吐司
     * @return 本地填写信息是否合法
     */
    private fun validateInput(showTips: Boolean): Boolean {
        // Checks avatar, nickname, gender and birthday in that order and stops at the first gap.
        // For example, with an avatar and a name but no gender, it toasts 请选择性别 when showTips is
        // true, unselects the button and sets it to 下一步. A visible mAddView means no avatar yet.
        // The method also toggles mLogoView as a side effect.
        if (mAddView?.getVisibility() == View.VISIBLE) {
            mLogoView?.setVisibility(View.GONE)
            if (showTips == true) {
                ToastUtil.show("请选择你的头像")
            }
            mNextView?.setSelected(false)
            mNextView?.setText("下一步")
            return false
        } else {
            mLogoView?.setVisibility(View.VISIBLE)
        }

        val nickName = mNickNameView?.getText().toString()
        if (TextUtils.isEmpty(nickName) == true) {
            if (showTips == true) {
                ToastUtil.show("请输入昵称")
            }
            mNextView?.setSelected(false)
            mNextView?.setText("下一步")
            return false
        }
        if (TextUtils.isEmpty(mGender) == true) {
            if (showTips == true) {
                ToastUtil.show("请选择性别")
            }
            mNextView?.setSelected(false)
            mNextView?.setText("下一步")
            return false
        }
        // Checks the view's text, not mBirthday.
        if (TextUtils.isEmpty(mBirthdayView?.getText().toString()) == true) {
            if (showTips == true) {
                ToastUtil.show("请选择生日")
            }
            mNextView?.setSelected(false)
            mNextView?.setText("下一步")
            return false
        }

        // With all four present, the button becomes selected and reads 填好啦.
        mNextView?.setSelected(true)
        mNextView?.setText("填好啦")
        return true
    }

    /**
     * dt is widened to Long, and callers pass 20.
     */
    private fun reportBirthday(dt: Int) {
        HeartbeatLocationReporter.startHeartbeat(dt.toLong())
    }

    /**
     * Disposes any running timer, then asks for the A/B config and arms a single five-second timer
     * on io that delivers on the main thread. Whichever comes first wins: onAbTestResult disposes
     * the timer, while the timer's onNext or onError navigates home without the A/B bundle,
     * finishes and posts CountEvent2(1).
     */
    private fun startAbTestCountdown() {
        if ((activityDisposable != null && activityDisposable?.isDisposed() == false)) {
            activityDisposable?.dispose()
        }
        if (presenter != null) {
            VLog.debug(
                "PersonalFillActivity",
                "注册成功,调用获取ABtest接口 id =${AccountHelper.getSelfUserId()}",
            )
            presenter?.fetchConfig(HashMap<String, String>())
            VLog.debug("PersonalFillActivity", "启动计时器,五秒后,不管有没有获取到ab 都跳转")
            activityDisposable =
                Flowable
                    .timer(5L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                        object : io.reactivex.subscribers.DisposableSubscriber<Long>() {
                            override fun onNext(t: Long) {
                                dismissLoadingDialog()
                                ServiceManager.appConfigService?.resetAbTestConfig()
                                VLog.debug("PersonalFillActivity", "倒计时结束${t}跳回首页")
                                ARouter
                                    .getInstance()
                                    .build("/app/home")
                                    .navigation()
                                finish()
                                // Posted after finish, so any other registered instance of this
                                // page also closes through eventSubscriber.
                                EventBusUtil.postEvent(CountEvent2(1))
                            }

                            override fun onError(t: Throwable) {
                                dismissLoadingDialog()
                                ServiceManager.appConfigService?.resetAbTestConfig()
                                VLog.debug("PersonalFillActivity", "倒计时结束发生错误" + t + "跳回首页")
                                ARouter
                                    .getInstance()
                                    .build("/app/home")
                                    .navigation()
                                finish()
                                EventBusUtil.postEvent(CountEvent2(1))
                            }

                            override fun onComplete() {
                            }
                        },
                    )
        } else {
            // Without a presenter no config can be fetched, so it navigates home at once.
            ServiceManager.appConfigService?.resetAbTestConfig()
            ARouter
                .getInstance()
                .build("/app/home")
                .navigation()
            finish()
            EventBusUtil.postEvent(CountEvent2(1))
        }
    }

    /**
     * Builds the request once and asks LocationManager for a provider. The non-null assertion
     * throws if no provider was obtained.
     */
    private fun getLocator(): LocationService {
        if (mLocator == null) {
            mLocationOptions =
                LocationRequest.Builder()
                    .setContext(applicationContext)
                    .setType(1)
                    .setMode(2)
                    .setScanSpan(0)
                    .build()
            if (mLocationOptions != null) {
                mLocator = LocationManager.getInstance().getProvider(mLocationOptions!!)
            }
        }
        return mLocator!!
    }

    /**
     * 申请位置权限
     */
    private fun requestLocation() {
        // Returns early when a valid fix is already cached, so no permission prompt or new request
        // happens.
        if (getLocator().getLocation() != null && getLocator().getLocation().isVaild()) {
            VLog.info("tag_beat", "已有定位信息，无需再定位")
            return
        }
        // 检查权限
        val hasPermission = PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION_PERMISSIONS)
        if (!hasPermission) {
            permissionCount++
            // 再申请权限
            PermissionUtils.requestPermissionsWithRationale(
                this,
                PermissionConstants.LOCATION_PERMISSIONS,
                PermissionConstants.LOCATION_DESCRIPTIONS,
                99,
            )
            PermissionTipHelper.showLocationTip(this)
        } else {
            VLog.info("tag_beat", "开始定位")
            // LocationListener posts EnabledEvent and stores the coordinates in AppEnvironment
            // when a non-negative fix arrives.
            getLocator().requestLocation(mLocationOptions, LocationListener())
        }
    }

    companion object {
        /**
         * Requested together by selectImage, with STORAGE_TIPS as the matching descriptions in the
         * same order.
         */
        private val STORAGE_PERMISSIONS = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        private val STORAGE_TIPS = arrayOf("读取存储的图片供选择头像或发动态", "存储用户录制的声音和音视频缓存文件")
        /**
         * Lives in the companion, so all instances share it. It stays true after the first
         * initListener, even once the activity is destroyed.
         */
        private var isInitView = false

        fun isInitialized(): Boolean {
            return isInitView
        }
    }
}
