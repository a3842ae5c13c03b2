/*
 * Avatars arrive from the presenter through onAvatarsLoaded and sit in the adapter's list behind a
 * leading add cell. That same list is where select() marks the single choice and where
 * onActivityResult puts the copied photo. The commit button starts disabled and is enabled by
 * select(); register() then reads the selection, the bundle values from initView, the preference
 * cache and any accepted invite code, and passes them to presenter.register behind a progress
 * dialog. Results come back through the PersonalView callbacks, which close that dialog. The
 * CountEvent2 subscriber is registered in initView and unregistered in onDestroy.
 */
package com.meldatra.login.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.module_net.netutil.LoginCryptoHelper
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.event.CountEvent2
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.login.R
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.meldatra.login.AccountManager
import com.meldatra.login.ServiceManager
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.avatar.AvatarAdapter
import com.meldatra.login.bean.AvatarItemBean
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.PersonAvatarInfo
import com.meldatra.login.util.OneKeyAuthManager
import java.io.File
import java.io.FileOutputStream

/**
 * Last registration step, after gender, birthday and nickname: the user picks one of the offered
 * avatars or a photo of their own, may enter an invite code, and the account is registered with
 * what the earlier steps passed on in the bundle. A successful registration logs in and opens
 * home; CountEvent2(1) then closes the earlier steps.
 */
class PersonalAvatarActivity : BaseMvpActivity<PersonalFillPresenter>(), PersonalContract.PersonalView,
    AvatarAdapter.AvatarClickListener {

    private var avatarList: RecyclerView? = null
    private var inviteCodeView: TextView? = null
    private var commitView: TextView? = null
    /**
     * Owns the list that select(), onActivityResult and register() all read and change in place;
     * getAvatars() has to hand back a mutable list, since onActivityResult removes from it and
     * adds to it.
     */
    private var avatarAdapter: AvatarAdapter? = null

    /**
     * Filled from the intent in initView and sent unchanged by register(); a missing value goes
     * out as an empty string.
     */
    private var gender: String? = null
    private var birthday: String? = null
    private var nickName: String? = null
    /**
     * Both flags only feed bindFlag() for the statistics calls.
     */
    private var bindOneKey = false
    private var bindPhoneNumber = false
    private var innerSource: String? = null
    /**
     * Set only by onErrorMessage; while it is null, no inviteCode parameter is sent.
     */
    private var inviteCode: String? = null
    private var inviteDialog: PersonalRegisterInviteCodeInputDialog? = null

    /**
     * Only a non-null event with count 1 finishes this screen; any other count leaves it open.
     */
    private val eventSubscriber = object : EventSubscriber<CountEvent2>() {
        override fun onEventMainThread(event: CountEvent2?) {
            if (event != null && event.count == 1) {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_personal_avatar

    override fun initView() {
        val bundle = intent?.extras
        gender = bundle?.getString("bundle_key_6_register_gender")
        birthday = bundle?.getString("bundle_key_6_register_birthday")
        nickName = bundle?.getString("bundle_key_6_register_nickname")
        // The trailing ?: false covers a null bundle, since getBoolean's own default applies only
        // to an absent key.
        bindPhoneNumber = bundle?.getBoolean("bundle_key_4_register_bind_phone_number", false) ?: false
        bindOneKey = bundle?.getBoolean("bundle_key_4_register_bind_one_key", false) ?: false
        innerSource = bundle?.getString("bundle_key_4_switch_account_inner_source") ?: ""
        avatarList = findViewById(R.id.rv_avatar_list)
        inviteCodeView = findViewById(R.id.tv_invite_code)
        commitView = findViewById(R.id.tv_commit)
        findViewById<View>(R.id.iv_common_back)?.setOnClickListener { finish() }
        val adapter = AvatarAdapter(this)
        adapter.setItemClickListener(this)
        avatarAdapter = adapter
        // Three avatars per row.
        avatarList?.layoutManager = GridLayoutManager(this, 3)
        avatarList?.adapter = adapter
        // Commit stays off until an avatar is chosen.
        commitView?.isEnabled = false
        commitView?.isSelected = false
        // Paired with unregister() in onDestroy.
        eventSubscriber.register()
    }

    override fun initData() {
        NotLoginStatsLogger.instance.reportAvatarShow(innerSource, bindFlag())
        // Asks for the list with no parameters; the result arrives in onAvatarsLoaded.
        presenter?.getAvatarInfo(HashMap())
    }

    override fun initListener() {
        // Each tap builds a new dialog prefilled with the last accepted code, with the presenter
        // as its callback; the reference is kept so onErrorMessage can dismiss it.
        inviteCodeView?.setOnClickListener {
            val dialog = PersonalRegisterInviteCodeInputDialog()
            dialog.setCallback(presenter)
            dialog.setDefaultCode(inviteCode)
            inviteDialog = dialog
            dialog.show(supportFragmentManager, "PersonalRegisterInviteCodeInputDialog")
        }
        commitView?.setOnClickListener { register() }
    }

    /**
     * One-key binding gives "1" and phone binding "2", otherwise empty; with both set, one-key
     * wins.
     */
    private fun bindFlag(): String = if (bindOneKey) "1" else if (bindPhoneNumber) "2" else ""

    /**
     * onAvatarClick can mark any index, the add cell included, so the type filter keeps that cell
     * from counting as a choice.
     */
    private fun selectedAvatar(): PersonAvatarInfo? =
        avatarAdapter?.getAvatars()?.firstOrNull { it.isSelect && it.type != PersonAvatarInfo.ITEM_NO_AVATAR }

    /**
     * Single selection: the given index is marked and every other entry cleared. Example: position
     * 2 in [add, a, b] leaves only b selected. An out-of-range position changes nothing and leaves
     * commit as it was.
     */
    private fun select(position: Int) {
        val avatars = avatarAdapter?.getAvatars() ?: return
        if (position < 0 || position >= avatars.size) return
        avatars.forEachIndexed { index, info -> info.isSelect = index == position }
        avatarAdapter?.notifyDataSetChanged()
        commitView?.isEnabled = true
        commitView?.isSelected = true
    }

    /**
     * An index outside the list is ignored; the add cell starts the picker and any other cell is
     * selected.
     */
    override fun onItemClick(position: Int) {
        val avatar = avatarAdapter?.getAvatars()?.getOrNull(position) ?: return
        if (avatar.type == PersonAvatarInfo.ITEM_NO_AVATAR) {
            // The add cell opens the system picker for a photo of the user's own.
            val pick = Intent(Intent.ACTION_PICK)
            pick.type = "image/*"
            // The pick comes back in onActivityResult under the same request code.
            startActivityForResult(pick, REQUEST_PICK_AVATAR)
        } else {
            select(position)
        }
    }

    override fun onAvatarClick(position: Int) {
        select(position)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick for this request goes on; a cancel leaves the list untouched.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        // A failed copy returns null and leaves the list as it was.
        val path = copyToAvatarFile(uri) ?: return
        val avatars = avatarAdapter?.getAvatars() ?: return
        // One own photo at most: it sits right after the add cell and replaces an earlier pick.
        avatars.removeAll { it.type == PersonAvatarInfo.ITEM_HAS_AVATAR }
        // Index 1 puts the photo after the add cell, and index 0 is used only for an empty list.
        // Example: [add, a, b] becomes [add, photo, a, b], and select(1) marks the photo.
        avatars.add(if (avatars.isEmpty()) 0 else 1, PersonAvatarInfo(path, PersonAvatarInfo.ITEM_HAS_AVATAR, false))
        select(if (avatars.size > 1) 1 else 0)
    }

    /**
     * Copies the picked content into the single file at getAvatarImagePath(), overwriting an
     * earlier pick, and returns its absolute path. Both streams are closed by use. A null stream
     * returns null with no toast; any exception shows a toast and returns null.
     */
    private fun copyToAvatarFile(uri: Uri): String? {
        val target = File(StoragePaths.getAvatarImagePath())
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            } ?: return null
            target.absolutePath
        } catch (e: Exception) {
            ToastUtil.show("图片读取失败")
            null
        }
    }

    private fun register() {
        // selectedAvatar() is checked again because commit can be enabled with only the add cell
        // marked.
        val avatar = selectedAvatar()
        if (avatar == null) {
            ToastUtil.show("请选择头像")
            return
        }
        NotLoginStatsLogger.instance.reportAvatarFinishClick(innerSource, avatar.avatarUrl, bindFlag())
        val params = HashMap<String, String>()
        params["name"] = nickName ?: ""
        params["sex"] = gender ?: ""
        params["birthday"] = birthday ?: ""
        // An own photo goes as a local file path under avatarPath. An offered avatar goes under
        // avatar with the guid that onAvatarsLoaded stored in avatarUrl.
        if (avatar.type == PersonAvatarInfo.ITEM_HAS_AVATAR) {
            params["avatarPath"] = avatar.avatarUrl ?: ""
        } else {
            params["avatar"] = avatar.avatarUrl ?: ""
        }
        inviteCode?.let { params["inviteCode"] = it }
        // These are read from the preference cache and are empty when absent; each as String cast
        // throws if the stored value has another type.
        params["uid"] = PreferenceCache.getInstance().get("sp_key_4_uid", "") as String
        params["phone"] = PreferenceCache.getInstance().get("sp_key_4_regist_phone", "") as String
        params["country"] = PreferenceCache.getInstance().get("sp_key_4_regist_country", "") as String
        params["client"] = "android"
        params["deviceId"] = DeviceInfoUtils.getImei() ?: ""
        params["virus"] = LoginCryptoHelper.loginCrypto
        val operatorSource = OneKeyAuthManager.readOperatorSource()
        // source is added only when readOperatorSource() gives a non-empty value.
        if (!TextUtils.isEmpty(operatorSource)) {
            params["source"] = operatorSource
        }
        // Closed again in onLoginSuccess or onSaveResult.
        showDialog()
        presenter?.register(params)
    }

    /**
     * Builds a fresh list with nothing selected: the add cell first, then one entry per offered
     * avatar keyed by its guid, flagged VIP only when isVip is "1". An earlier own photo is not
     * carried over, and the commit button's state is not touched here.
     */
    override fun onAvatarsLoaded(avatars: List<AvatarItemBean>) {
        val list = ArrayList<PersonAvatarInfo>()
        list.add(PersonAvatarInfo(null, PersonAvatarInfo.ITEM_NO_AVATAR, false))
        avatars.forEach { list.add(PersonAvatarInfo(it.guid, PersonAvatarInfo.ITEM_AVATAR, false, "1" == it.isVip)) }
        avatarAdapter?.setAvatars(list)
    }

    override fun onLoginSuccess(response: LoginResponse) {
        dismissDialog()
        // An empty session closes only the dialog and shows a toast; the screen stays open for
        // another try.
        if (TextUtils.isEmpty(response.session)) {
            ToastUtil.show("服务器异常,请重新登录!")
            return
        }
        AccountManager.getInstance().login(response)
        ServiceManager.secUploadService?.reportPhoneRegister()
        ServiceManager.appConfigService?.resetAbTestConfig()
        ARouter.getInstance().build("/app/home").navigation()
        finish()
        // Posted after finish(), so the other screens listening for CountEvent2 close too.
        EventBusUtil.postEvent(CountEvent2(1))
    }

    /**
     * A valid invite code comes back here (see PersonalFillPresenter.InviteCodeSubscriber); it is
     * kept for the registration request and for the repository's fallback.
     */
    override fun onErrorMessage(message: String?) {
        // A null message leaves the code and the dialog as they are.
        if (message == null) return
        inviteCode = message
        VchatCloundConfig.cachedLabel = message
        inviteCodeView?.text = message
        inviteDialog?.dismissAllowingStateLoss()
        inviteDialog = null
    }

    /**
     * Only closes the progress dialog; the outcome itself is not shown here.
     */
    override fun onSaveResult(action: String?, resultCode: Int) {
        dismissDialog()
    }

    /**
     * The callbacks from here on are not used by this step and are left empty.
     */
    override fun onTagsLoaded(tags: List<String>) {}

    override fun onSaveFailed(errorMessage: String) {}

    override fun onFormSubmitted(map: Map<String, *>) {}

    override fun onWeixinRegistered(response: LoginResponse) {}

    override fun onQqRegistered(response: LoginResponse) {}

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
    }

    companion object {
        /**
         * Used only to match the picker result in onActivityResult.
         */
        private const val REQUEST_PICK_AVATAR = 34
    }
}
