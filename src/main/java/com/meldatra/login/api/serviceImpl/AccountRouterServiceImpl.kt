/*
 * Implements the shared account routing service by delegating to AccountHelper, its account
 * service and AccountManager. Through it, callers read and write the signed-in user's profile.
 * Several setters turn null into a default or skip the write. Several getters fill in defaults
 * when the account service is absent.
 */
package com.meldatra.login.api.serviceImpl

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.api.response.LoginProfile
import com.talvetra.vchat.bb.common.service.AccountRouterService
import com.meldatra.login.AccountManager
import com.meldatra.login.api.AccountHelper

class AccountRouterServiceImpl : AccountRouterService {
    /**
     * Nothing to set up here; all state lives in AccountHelper and AccountManager.
     */
    override fun init(context: Context?) {}

    override fun getUserId(): String {
        return AccountHelper.getSelfUserId()
    }

    override fun setSex(sex: String?) {
        // Null becomes an empty string, and with no account service the write is skipped.
        AccountHelper.getAccountService()?.sex = sex ?: ""
    }

    override fun getSession(): String {
        return AccountHelper.getSession()
    }

    override fun getSex(): String? {
        // Returns an empty string both when the account service is missing and when its sex is
        // null.
        return AccountHelper.getAccountService()?.sex ?: ""
    }

    /**
     * A null avatar guid leaves the stored value untouched instead of clearing it.
     */
    override fun setAvatarGuid(avatarGuid: String?) {
        avatarGuid?.let {
            AccountHelper.getAccountService()?.avatarUrl = avatarGuid
        }
    }

    override fun getAge(): Int {
        // Returns 18 when there is no account service to read the age from.
        return AccountHelper.getAccountService()?.age?:18
    }

    override fun getNickName(): String {
        return AccountHelper.getNickName()
    }

    /**
     * A null welcome status is stored as 0.
     */
    override fun setWelcomeStatus(welcomeStatus: Int?) {
        AccountHelper.setWelcomeStatus(welcomeStatus ?: 0)
    }

    override fun getWelcomeStatus(): Int {
        return AccountHelper.getWelcomeStatus()
    }

    override fun getCountry(): String? {
        return AccountHelper.getAccountService().country
    }

    override fun setDecorators(decorators: List<String>?) {
        AccountHelper.setDecorators(decorators)
    }

    override fun getDecorators(): MutableList<String> {
        return AccountHelper.getDecorators()
    }

    override fun getAvatarGuid(): String {
        return AccountHelper.getAvatarGuid()
    }

    /**
     * A null official flag is stored as false.
     */
    override fun setSelfOfficial(selfOfficial: Boolean?) {
        AccountHelper.setSelfOfficial(selfOfficial ?: false)
    }

    override fun isLoggedIn(): Boolean? {
        return AccountHelper.isLogin()
    }

    /** The bound phone number: the bind screens fill it in and compare it with the number typed. */
    override fun getPhone(): String? {
        return AccountManager.getInstance().phoneInfo
    }

    override fun setNickName(nickName: String?) {
        // A null nick name is written through as null, unlike setSex, which stores an empty
        // string.
        AccountHelper.getAccountService()?.nickName = nickName
    }

    override fun savePhoneLoginInfo(phoneLoginInfo: LoginProfile.PhoneLoginInfo, logFromDesc: String) {
        // Skipped without error when no account service exists, so nothing is saved.
        AccountHelper.getAccountService()?.savePhoneLoginInfo(phoneLoginInfo, logFromDesc)
    }

    override fun navigateToBindPhone(bundle: Bundle?) {
        AccountHelper.navigateToBindPhone(bundle)
    }

    override fun showLogoffDialog(fragmentActivity: FragmentActivity)
    {
        AccountHelper.showLogoffDialog(fragmentActivity)
    }

}
