/*
 * Counterpart of IncognitoDisableCallback for turning incognito access on. When w is true it marks
 * selfVipRight as enabled, posts FlagChangedEvent(true), sets hide access on the more-options
 * dialog and shows a fixed toast. When w is false, nothing changes.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.app.common.event.FlagChangedEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class IncognitoEnableCallback(private val fragment: NewHomeProfileParentFragment) : Function1<Boolean, Unit> {
    override fun invoke(w: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (w) 1 else 0).toByte()), this, changeQuickRedirect, false, 40863, arrayOf<Class<*>>(Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        if (w) {
            // The profile value is updated before the event is posted. A null value or
            // selfVipRight skips only this step.
            NewHomeProfileParentFragment.getProfileViewModel(fragment).userProfileLiveData().value?.selfVipRight?.setIncognitoAccessEnable(true)
            val otherMoreDialog = NewHomeProfileParentFragment.getOtherMoreDialog(fragment)
            EventBusUtil.postEvent(FlagChangedEvent(true))
            otherMoreDialog?.setHideAccess(true)
            ToastUtil.showToast("设置成功")
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
