/*
 * Account operations of the login module are served by forwarding almost every call to the
 * AccountManager singleton, with logoff work sent to LogoffManager and one check sent to
 * PersonalFillActivity. The only state held here is the volatile logoffPageShowing flag. Getters
 * return whatever AccountManager holds at the moment of the call, so they reflect the latest
 * setter on any caller. Two methods do more than forward. resetAccount uses this class's own
 * getSelfUserId and removeBackupAccount, and setDecorators also copies the list into the shared
 * UserListCache.
 */
package com.meldatra.login.serviceimpl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.api.response.LoginProfile
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.framework.log.VLog
import com.meldatra.login.AccountManager
import com.meldatra.login.api.AccountService
import com.meldatra.login.logoff.LogoffManager
import com.meldatra.login.personal.PersonalFillActivity

class AccountServiceImpl : AccountService {
    /**
     * The context argument is ignored and nothing is set up, so no other call on this class
     * depends on init having run first.
     */
    override fun init(context: Context?) {

    }

    /**
     * The current userId is read and its backup removed before reset(0) runs, so this order must
     * stay. A false value skips that step and calls reset(2).
     */
    override fun resetAccount(afterLogoff: Boolean) {
        if (afterLogoff){
            // The id comes from AccountManager.userId and is passed on unchanged, including when
            // it is null because no user is set.
            removeBackupAccount(getSelfUserId())
        }
        if (afterLogoff) {
            AccountManager.getInstance().reset(0)
        } else {
            AccountManager.getInstance().reset(2)
        }
    }

    /**
     * Cleared by the logoff reasons screen when it closes.
     */
    @Volatile
    private var logoffPageShowing = false

    /**
     * The flag is volatile, so a value written here from one thread is seen by reads on other
     * threads.
     */
    override fun setLogoffPageShowing(showing: Boolean) {
        logoffPageShowing = showing
    }

    override fun isPersonalFillInitialized(): Boolean = PersonalFillActivity.isInitialized()

    override fun hasLogoffConfig(): Boolean = LogoffManager.hasConfig()

    /**
     * The JSON text comes from AccountManager's allAccountToJSONArray property and is returned as
     * it is.
     */
    override fun getAllAccountsJson(): String =
        AccountManager.getInstance().allAccountToJSONArray

    override fun showLogoffDialog(fragmentActivity: FragmentActivity) {
        LogoffManager.showLogoffDialog(fragmentActivity)
    }
    override fun cancelLogoff() {
        LogoffManager.cancelLogoff()
    }

    override fun requestLogoff() {
        LogoffManager.requestLogoff()
    }



    override fun setSelfOfficial(selfOfficial: Boolean) {
        AccountManager.getInstance().setSelfOfficial(selfOfficial)
    }

    override fun setInterceptLogoutEvent(intercept: Boolean) {
        AccountManager.getInstance().setInterceptLogoutEvent(intercept)
    }

    /**
     * A null welcome status is stored as 0.
     */
    override fun setWelcomeStatus(welcomeStatus: Int?) {
        AccountManager.getInstance().setWelcomeStatus(welcomeStatus ?:0)
    }

    override fun getWelcomeStatus(): Int {
        return AccountManager.getInstance().getWelcomeStatus()
    }

    override fun isInterceptLogoutEvent(): Boolean {
        return AccountManager.getInstance().isInterceptLogoutEvent()
    }

    override fun setVipAccount(vipAccount: String) {
        AccountManager.getInstance().saveVipAccount(vipAccount)
    }

    override fun removeBackupAccount(userId: String?) {
        AccountManager.getInstance().removeBackupAccount(userId)
    }

    override fun switchAccount(userId: String?) {
        AccountManager.getInstance().switchAccount(userId)
    }

    override fun setChatActivityToUserId(userId: String?) {
        AccountManager.getInstance().setChatActivityToUserId(userId)
    }

    override fun setSex(sex: String) {
        AccountManager.getInstance().setGender(sex)
    }

    override fun setAvatarUrl(avatar: String) {
        AccountManager.getInstance().setAvatar(avatar)
    }

    /**
     * The self decorators are always stored first, even when the list is null. The shared cache is
     * only written when the list is non-null and a userId exists. For example, userId "42" with
     * ["a"] sets userGroups["42"] = ["a"], which replaces any earlier entry for that id.
     */
    override fun setDecorators(decorators: List<String>?) {
        AccountManager.getInstance().setSelfDecorators(decorators)
        if (decorators == null) return
        if (AccountManager.getInstance().userId == null) return
        val userGroups = UserListCache.INSTANCE.userGroups
        val userId = AccountManager.getInstance().userId
        userGroups[userId] = decorators
    }

    override fun setPhotonAccessToken(token: String) {
        AccountManager.getInstance().setPhotonAccessToken(token)
    }


    override fun savePhoneLoginInfo(phoneLoginInfo: LoginProfile.PhoneLoginInfo, logFromDesc:String) {
        AccountManager.getInstance().updatePhone(phoneLoginInfo,logFromDesc)
    }


    override fun setNickName(nickName: String?) {
        AccountManager.getInstance().setNickName(nickName)
    }


    override fun isLogin(): Boolean {
        // Every call writes a log line, so callers that poll often produce repeated entries.
        VLog.info("AccountServiceImpl","isLogin")
        return AccountManager.getInstance().isLogin()

    }

    override fun getUserId(): String? = AccountManager.getInstance().getUserId()

    override fun getAvatar(): String? = AccountManager.getInstance().getAvatar()

    override fun getPhotonAccessToken(): String? = AccountManager.getInstance().getPhotonAccessToken()

    override fun getCountry(): String? = AccountManager.getInstance().getCountry()


    override fun getNickName(): String? = AccountManager.getInstance().getNickName()

    override fun getDeviceInfo(): String? = AccountManager.getInstance().getCountry()

    override fun getAge(): Int = AccountManager.getInstance().getAge()

    override fun getSex(): String? = AccountManager.getInstance().getGender()

    override fun getSelfUserId(): String? = AccountManager.getInstance().userId

    /**
     * The URL is read through AccountManager's static getAvatarUrl and not through getInstance().
     */
    override fun getAvatarUrl(): String? = AccountManager.getAvatarUrl()

    override fun getDecorators(): List<String?> = AccountManager.getInstance().getSelfDecorators()

    override fun getVipAccount(): String? = AccountManager.getInstance().getVipAccount()

    override fun getSession(): String? = AccountManager.getInstance().getSession()

    /**
     * Returns the same value as getAvatar.
     */
    override fun getAvatarGuid(): String? = AccountManager.getInstance().getAvatar()

    override fun getChatActivityToUserId(): String? = AccountManager.getInstance().getChatActivityToUserId()

}
