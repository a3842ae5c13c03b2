/*
 * Turns a successful response whose data is a String-keyed map of AdditionalProperties into a VIP
 * account update. It writes the account through AccountHelper first and only then posts the event,
 * while onFailure drops errors, so a failed request leaves the stored account as it was.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.AdditionalProperties
import com.talvetra.vchat.app.common.event.VipAccountChangedEvent
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

/**
 * Reads the entry for key from the response map, stores its vipAccount as the VIP account, and
 * posts VipAccountChangedEvent.
 */
class AdditionalPropertiesCallback(private val key: String) : ResponseCallback<Any>() {

    override fun onSuccess(response: VchatResponse<Any>?) {
        // When a patch attached through changeQuickRedirect handles this call, the body below is
        // skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 40845, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Each missing piece returns early: a null response, null data, an empty map or no entry
        // for key. In those cases nothing is stored and no event is posted.
        if (response == null) return
        if (response.data == null) return
        // data must be a Map here, or the cast throws.
        if (CollectionUtil.isEmpty(response.data as Map<*, *>?)) return
        if ((response.data as MutableMap<String, AdditionalProperties>).get(key) == null) return
        val properties = (response.data as MutableMap<String, AdditionalProperties>)[key]
        AccountHelper.setVipAccount(properties?.vipAccount)
        EventBusUtil.postEvent(VipAccountChangedEvent())
    }

    override fun onFailure(msg: String?) {
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
