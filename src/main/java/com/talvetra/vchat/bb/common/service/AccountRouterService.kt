package com.talvetra.vchat.bb.common.service

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvetra.module_net.bean.LoginProfile
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by AccountRouterServiceImpl.
 */
interface AccountRouterService : IProvider {
    fun getUserId() : String
    fun setUserId(userId: String?)
    fun getRegion() : String
    fun getBirthday() : String?
    fun setNickname(nickname: String?)
    fun getAge() : Int
    fun getAvatarUrl() : String
    fun setGenderCode(genderCode: Int?)
    fun getGenderCode() : Int
    fun getCityCode() : String?
    fun setUserTags(tags: List<String>?)
    fun getUserTags() : MutableList<String>
    fun getNickname() : String
    fun setLoginState(loginState: Boolean?)
    fun isLoggedIn() : Boolean?
    fun getSessionToken() : String?
    fun setSessionToken(sessionToken: String?)
    fun savePhoneLoginInfo(phoneLoginInfo: LoginProfile.PhoneLoginInfo, logFromDesc: String)
    fun startWithBundle(bundle: Bundle?)
    fun openAccountPage(fragmentActivity: FragmentActivity)
}
