/*
 * Receives the fetched role list and picks the gotoAction of a role equal to
 * RoomStateManager.TYPE_CODE_3. It opens that action in the fragment's context through the goto
 * helper service from ServiceManager.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GenderRoleCallback(private val fragment: NewHomeProfileParentFragment) : Function1<List<UserRoleItem>?, Unit> {

    override fun invoke(userRoleItems: List<UserRoleItem>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(userRoleItems), this, changeQuickRedirect, false, 40839, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty list opens nothing.
        if (!userRoleItems.isNullOrEmpty()) {
            // the last matching role wins
            var url: String? = null
            userRoleItems.forEach { userRoleItem ->
                if (userRoleItem.role == RoomStateManager.TYPE_CODE_3) {
                    url = userRoleItem.gotoAction
                }
            }
            // If no role matched, url stays null and is still passed to gotoPage. If the service
            // is null, nothing is opened.
            val gotoHelperService = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(fragment.context, url)
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
