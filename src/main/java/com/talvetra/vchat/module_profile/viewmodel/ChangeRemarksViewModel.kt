/*
 * Holds the remark text for one user in a lazily created LiveData and saves it through a
 * ProfileRepository. onSave records whether the remark is new or changed, then sends the value and
 * userId through the repository. Its result block closes the top activity, shows a toast, posts
 * TwoStringEvent04 and calls the user helper service's follow method. Each method first calls
 * PatchProxy.proxy with the shared changeQuickRedirect and returns the proxy's result instead of
 * running its own body when isSupported is true.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.ActivityStack
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.model.repository.ProfileRepository
import com.talvetra.vchat.satistics.log.NoteTracker
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ChangeRemarksViewModel(application: Application) : BaseViewModel<MvvmKt>(application) {

    //用户id
    var userId: String? = null

    /**
     * Only read by onSave, to pick the "new" or "change" tracking label.
     */
    var newRemark = true

    var remark: String = ""

    /**
     * Without a patch result, returns the single remarkName instance, so observers and onSave
     * share one value.
     */
    fun getRemarkLiveData(): MutableLiveData<String> {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            41298,
            arrayOf<Class<*>>(),
            MutableLiveData::class.java
        )
        if (result.isSupported) {
            return result.result as MutableLiveData<String>
        }

        return remarkName
    }

    val remarkName by lazy {
        MutableLiveData<String>()
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The cast works only while model is the ProfileRepository built by createModel; any other
         * MvvmKt type throws ClassCastException here.
         */
        private fun repositoryOf(fragment: ChangeRemarksViewModel): ProfileRepository {
            val result = PatchProxy.proxy(
                arrayOf<Any>(fragment),
                null,
                changeQuickRedirect,
                true,
                41302,
                arrayOf<Class<*>>(ChangeRemarksViewModel::class.java),
                ProfileRepository::class.java
            )
            if (result.isSupported) {
                return result.result as ProfileRepository
            }

            return fragment.model as ProfileRepository
        }
    }

    override fun createModel(): MvvmKt {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            41301,
            arrayOf<Class<*>>(),
            MvvmKt::class.java
        )
        if (result.isSupported) {
            return result.result as MvvmKt
        }

        return createRepository()
    }

    /**
     * Builds a new repository on each call.
     */
    fun createRepository(): ProfileRepository {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            41299,
            arrayOf<Class<*>>(),
            ProfileRepository::class.java
        )
        if (result.isSupported) {
            return result.result as ProfileRepository
        }

        return ProfileRepository()
    }

    /**
     * 保存
     */
    fun onSave() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                41300,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }

        NoteTracker.trackNoteSave(if (newRemark) "new" else "change")
        // The first block makes the request; the second finishes the last entry of ActivityStack,
        // so that list must not be empty, since index -1 throws.
        launchOnlyresult({
            // Sends the current LiveData value (trimmed, "" when null) as the remark name, with
            // userId, which may be null.
            repositoryOf(this@ChangeRemarksViewModel)
                .editPersonalSign(getRemarkLiveData().value, userId)
        }, {
            (ActivityStack.getActivities()[ActivityStack.getActivities().size - 1] as Activity).finish()
            ToastUtil.show("备注保存成功")
            // Only the event trims: for the value " Bob ", the event carries "Bob" while the
            // follow call gets " Bob ".
            EventBusUtil.postEvent(
                TwoStringEvent04(
                    userId,
                    getRemarkLiveData().value?.trim() ?: ""
                )
            )
            // If the service is null, the safe call skips following; a null value is sent as "".
            ServiceManager.vchatUserHelperService
                ?.followUserWithSource(userId, getRemarkLiveData().value ?: "")
        })
    }
}
