/*
 * Listener for the gender list adapter's role action. It asks the fragment's profile view model to
 * fetch the roles of the signed-in user, found through AccountHelper.getSelfUserId(). It passes
 * GenderRoleCallback to receive the list and open the matching page.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.module_profile.view.adapter.ProfileUserGenderListAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

class GenderAdapterRoleListener(private val fragment: NewHomeProfileParentFragment) : ProfileUserGenderListAdapter.OnRoleActionListener {

    override fun onRoleAction() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 40838, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        NewHomeProfileParentFragment.getProfileViewModel(fragment).fetchUserRoles(AccountHelper.getSelfUserId(), GenderRoleCallback(fragment))
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
