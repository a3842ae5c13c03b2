/*
 * Handles the result of turning incognito access off. Only when w is true does it post
 * FlagChangedEvent(false), set incognito access to false on the self VIP right of the current
 * profile value, show a fixed toast and clear hide access on the more-options dialog. When w is
 * false, nothing changes.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.app.common.event.FlagChangedEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class IncognitoDisableCallback(private val fragment: NewHomeProfileParentFragment) : Function1<Boolean, Unit> {
    override fun invoke(w: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (w) 1 else 0).toByte()), this, changeQuickRedirect, false, 40866, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        if (w) {
            EventBusUtil.postEvent(FlagChangedEvent(false))
            // This step is skipped when the live data has no value or no selfVipRight. The event
            // and the toast still happen.
            NewHomeProfileParentFragment.getProfileViewModel(fragment).userProfileLiveData().value?.selfVipRight?.setIncognitoAccessEnable(false)
            ToastUtil.showToast("设置成功")
            val otherMoreDialog = NewHomeProfileParentFragment.getOtherMoreDialog(fragment)
            otherMoreDialog?.setHideAccess(false)
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
