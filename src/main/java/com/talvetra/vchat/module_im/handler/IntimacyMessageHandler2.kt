/*
 * Turns an intimacy message body into an IntimacyValueEvent and posts it through EventBusUtil. The
 * body is parsed with Gson into IntimacyValueEntity, and eight fields are copied across one by
 * one. getInstance and create only build a new handler each time they run without a redirect.
 */
package com.talvetra.vchat.module_im.handler

import android.text.TextUtils
import com.talvetra.vchat.app.common.event.IntimacyValueEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.entity.IntimacyValueEntity
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * intimacy message handler
 */
class IntimacyMessageHandler2 : MessageHandler {

    override fun getType(): Int {
        return 64
    }

    override fun handle(vchatMessage: VchatMessage) {
        if (PatchProxy.proxy(
                arrayOf<Any>(vchatMessage),
                this,
                changeQuickRedirect,
                false,
                37486,
                arrayOf<Class<*>>(VchatMessage::class.java),
                Void.TYPE
            ).isSupported
        ) return
        // The event is posted even when the body is empty; it then carries only the defaults of a
        // freshly built IntimacyValueEvent.
        val event = IntimacyValueEvent()
        if (!TextUtils.isEmpty(vchatMessage.body)) {
            val entity =
                GsonUtils.fromJson(vchatMessage.body, IntimacyValueEntity::class.java)
            // Field-by-field copy: a field added to IntimacyValueEntity reaches subscribers only
            // if a matching line is added here too.
            event.cabinIconSvga = entity.cabinIconSvga
            event.hasRelation = entity.hasRelation
            event.intimacyValue = entity.intimacyValue
            event.cabinIcon = entity.cabinIcon
            event.percent = entity.percent
            event.cabinGoto = entity.cabinGoto
            event.guardRatioIcon = entity.guardRatioIcon
            event.cabinIconV2 = entity.cabinIconV2
        }
        EventBusUtil.postEvent(event)
    }

    companion object {


        /**
         * Returns the redirect's result when it is supported, otherwise delegates to create.
         */
        @JvmStatic
        fun getInstance(): IntimacyMessageHandler2 {
            val proxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf(), null, changeQuickRedirect, true, 37487,
                arrayOf(),
                IntimacyMessageHandler2::class.java
            )
            return if (proxy.isSupported) {
                proxy.result as IntimacyMessageHandler2
            } else create()
        }

        fun create(): IntimacyMessageHandler2 {
            val proxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                37488,
                arrayOf(),
                IntimacyMessageHandler2::class.java
            )
            return if (proxy.isSupported) {
                proxy.result as IntimacyMessageHandler2
            } else IntimacyMessageHandler2()
        }

        /**
         * Checked first by every method in this class; while it is null, each method runs its own
         * body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
