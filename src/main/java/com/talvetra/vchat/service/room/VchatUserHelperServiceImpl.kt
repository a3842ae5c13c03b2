/*
 * Maps the room module's VchatUserHelperService onto the IM module's VchatUserHelper singleton.
 * Lookups, saves, profile application and semicolon splitting are all passed to that instance.
 * Methods that take a UserProfile cast it with a hard cast to VchatUser, so callers must pass that
 * concrete, non-null type. Every method except init calls PatchProxy first and returns its result
 * when it is supported.
 */
package com.talvetra.vchat.service.room

import android.content.Context
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.user.UserProfile
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.module_im.entity.VchatUser
import com.talvetra.vchat.module_room.service.VchatUserHelperService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class VchatUserHelperServiceImpl : VchatUserHelperService {
    override fun init(context: Context?) {
    }

    override fun getUserInfo(userId: String?): UserProfile? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 62350, arrayOf(String::class.java), UserProfile::class.java)
        if (result.isSupported) {
            return result.result as UserProfile?
        }
        // The lookup is left to VchatUserHelper, including what comes back for a null or unknown
        // userId.
        return VchatUserHelper.getInstance().getUser(userId)
    }

    override fun getCurrentUserInfo(): UserProfile? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62351, arrayOfNulls(0), UserProfile::class.java)
        if (result.isSupported) {
            return result.result as UserProfile?
        }
        return VchatUser()
    }

    override fun updateUserInfo(userProfile: UserProfile?) {
        if (PatchProxy.proxy(arrayOf(userProfile), this, changeQuickRedirect, false, 62352, arrayOf(UserProfile::class.java), Void.TYPE).isSupported) {
            return
        }
        // The hard cast throws if userProfile is null or some other UserProfile type, so only a
        // VchatUser gets through.
        VchatUserHelper.getInstance().saveUser(userProfile as VchatUser)
    }

    override fun removeUserInfo(userProfile: UserProfile?) {
        if (PatchProxy.proxy(arrayOf(userProfile), this, changeQuickRedirect, false, 62353, arrayOf(UserProfile::class.java), Void.TYPE).isSupported) {
            return
        }
        // Has the same VchatUser requirement as updateUserInfo. The cast fails before any helper
        // call is made.
        VchatUserHelper.getInstance().updateUser(userProfile as VchatUser)
    }

    override fun getUserIdList(text: String?): MutableList<String>? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 62354, arrayOf(String::class.java), MutableList::class.java)
        if (result.isSupported) {
            // This cast is unchecked, so the list from the proxy is assumed to hold strings.
            return result.result as MutableList<String>?
        }
        return VchatUserHelper.getInstance().splitSemicolon(text)
    }

    override fun saveProfile(profile: BaseProfileNoCompanionResponse.Profile?) {
        if (PatchProxy.proxy(arrayOf(profile), this, changeQuickRedirect, false, 62355, arrayOf(BaseProfileNoCompanionResponse.Profile::class.java), Void.TYPE).isSupported) {
            return
        }
        // profile may be null and is passed straight on. How null is handled depends on
        // applyProfile.
        VchatUserHelper.getInstance().applyProfile(profile)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
