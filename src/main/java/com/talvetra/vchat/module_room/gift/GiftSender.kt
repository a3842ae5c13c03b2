/*
 * Funnels gift sends from room features into one lazily created RoomGiftPanelPresenter. Each send
 * method first lets PatchProxy take over the call. If the activity or target member is null, it
 * drops the request. Otherwise it fills nullable arguments with defaults (scene "quickSend" or an
 * intimacy scene, count 1, index 0, empty user and room ids), reads the room id from
 * RoomStateManager and calls one of the presenter's send variants. Results reach the caller's
 * Boolean callback, except in sendCustomGift, which on success records the gift and member in
 * GiftPanelState and posts a BatchSendGiftEvent.
 */
package com.talvetra.vchat.module_room.gift

import android.app.Activity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.BatchSendGiftEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftPanelState
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 送礼物统一出口
 */
object GiftSender {
    /**
     * Hot-patch hook shared by every method here: while it is null, PatchProxy reports no support
     * and each method runs its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Built on the first getPresenter call and then reused by every send for the life of this
     * object, so presenter state is shared across all entry points.
     */
    private val presenter = lazy { RoomGiftPanelPresenter() }

    /**
     * Every send reaches the presenter through here, so a patch on this method can swap the
     * presenter for all of them at once.
     */
    private fun getPresenter(): RoomGiftPanelPresenter {
        val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 48023, arrayOf<Class<*>>(), RoomGiftPanelPresenter::class.java)
        // A patched result must be a RoomGiftPanelPresenter, or this cast throws.
        if (patch.isSupported) return patch.result as RoomGiftPanelPresenter
        return presenter.value
    }


    /**
     * Plain send through sendCpGiftWithTotal with index 0 and no total or combo id. Scene fills
     * both the presenter's first string slot and its extSource slot, so both default to
     * "quickSend" together.
     */
    fun sendGift(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        block: (Boolean) -> (Unit)
    ) {

        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, block), this, changeQuickRedirect, false, 48024, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Function1::class.java), Void.TYPE)
        // When a patch claims the call it has already run, and the body below is skipped entirely.
        if (patch.isSupported) return
        // A null activity or member returns without invoking block, so the caller gets no callback
        // at all in that case.
        activity ?: return
        targetMember ?: return

        // Kotlin's toString on a null productid or category yields the text "null", not an empty
        // string, while a missing userid or room id becomes "".
        getPresenter().sendCpGiftWithTotal(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", 0, false, null, scene ?: "quickSend",
            block = {
                block.invoke(it)
            }
        )
    }

    /**
     * count defaults to 1, index to 0 and total to -1; total and giftComboUUID go through as the
     * presenter's isZero and guardId (the recharge bag's index and key) and null is passed as is.
     */
    fun sendGiftWithCount(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int? = 1,
        scene: String? = null,
        index: Int? = 0,
        block: (Boolean) -> (Unit),
        total: Int? = -1,
        giftComboUUID: String? = null
    ) {

        // The signature array lists count, index and total as boxed Integer (javaObjectType)
        // because they are nullable here.
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, block, total, giftComboUUID), this, changeQuickRedirect, false, 48026, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Function1::class.java, Int::class.javaObjectType, String::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return

        getPresenter().sendCpGiftWithTotal(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null, scene ?: "quickSend",
            isZero = total, guardId = giftComboUUID,
            block = {
                block.invoke(it)
            }
        )
    }

    /**
     * Goes through sendCpGiftDirect. The slot before tag is null, and tag sits where
     * sendGiftWithExtras puts its extra.
     */
    fun sendGiftWithTag(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        tag: String?,
        block: (Boolean) -> (Unit)
    ) {
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, tag, block), this, changeQuickRedirect, false, 48028, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return
        // Positional order matters: scene, null, tag must line up with the presenter's parameters,
        // because a swap of the two strings would still compile.
        getPresenter().sendCpGiftDirect(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null,
            scene ?: "quickSend", null, tag, block = { block.invoke(it) }
        )
    }

    /**
     * Same call as sendGiftWithTag, except that a null scene falls back to "intimacy_heating_up"
     * in both scene slots instead of "quickSend".
     */
    fun sendIntimacyGift(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        tag: String?,
        block: (Boolean) -> (Unit)
    ) {

        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, tag, block), this, changeQuickRedirect, false, 48030, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return
        getPresenter().sendCpGiftDirect(
            activity, scene ?: "intimacy_heating_up",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null,
            scene ?: "intimacy_heating_up", null, tag, block = { block.invoke(it) }
        )
    }

    /**
     * Like sendGiftWithTag, but tag and extra fill the two trailing string slots of
     * sendCpGiftDirect, with no null between them.
     */
    fun sendGiftWithExtras(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        tag: String?,
        extra: String?,
        block: (Boolean) -> (Unit)
    ) {
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, tag, extra, block), this, changeQuickRedirect, false, 48032, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return

        getPresenter().sendCpGiftDirect(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null,
            scene ?: "quickSend", tag, extra, { block.invoke(it) }
        )
    }

    /**
     * Routes through sendCpGiftWithBooleanAndFromWeb and forwards total unchanged after tag. The
     * presenter's isZero and guardId slots are never filled here.
     */
    fun sendGiftWithIndex(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        tag: String?,
        total: Int,
        block: (Boolean) -> Unit
    ) {
        // total is a non-null Int, so its signature entry is the primitive int class, unlike the
        // boxed entries for the nullable Ints.
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, tag, total, block), this, changeQuickRedirect, false, 48034, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return
        getPresenter().sendCpGiftWithBooleanAndFromWeb(
            activity,
            scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(),
            category.toString(),
            RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1,
            "",
            index ?: 0,
            false,
            null,
            scene ?: "quickSend",
            tag,
            total,
            { block.invoke(it) }
        )
    }

    /**
     * Uses sendCpGiftByCount. A null total is passed through as is, not defaulted the way count
     * and index are.
     */
    fun sendGiftWithSlot(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        total: Int?,
        block: (Boolean) -> (Unit)
    ) {

        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, total, block), this, changeQuickRedirect, false, 48036, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return
        // Example: count = null, index = null and total = 5 reach the presenter as 1, 0 and 5.
        getPresenter().sendCpGiftByCount(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null, scene ?: "quickSend", total, { block.invoke(it) }
        )
    }

    /**
     * Uses sendCpGiftWithTag. route and routeExtra go in just before the extSource scene, and no
     * tag parameter is taken here despite the presenter method's name.
     */
    fun sendGiftWithRoute(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        route: String?,
        routeExtra: String?,
        index: Int?,
        block: (Boolean) -> (Unit)
    ) {
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, route, routeExtra, index, block), this, changeQuickRedirect, false, 48038, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return

        // route and routeExtra stay nullable and are not defaulted.
        getPresenter().sendCpGiftWithTag(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null,
            route, routeExtra, scene ?: "quickSend", { block.invoke(it) }
        )
    }

    /**
     * Same arguments as sendGiftWithExtras, but sent through sendCpGiftFull.
     */
    fun sendGiftWithSource(
        activity: Activity?,
        productid: String?,
        category: String?,
        targetMember: RoomMemberInfo?,
        count: Int?,
        scene: String?,
        index: Int?,
        tag: String?,
        extra: String?,
        block: (Boolean) -> (Unit)
    ) {
        val patch = PatchProxy.proxy(arrayOf(activity, productid, category, targetMember, count, scene, index, tag, extra, block), this, changeQuickRedirect, false, 48040, arrayOf(Activity::class.java, String::class.java, String::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Function1::class.java), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        targetMember ?: return
        getPresenter().sendCpGiftFull(
            activity, scene ?: "quickSend",
            targetMember.userid ?: "",
            productid.toString(), category.toString(), RoomStateManager.getInstance().effectiveRoomId ?: "",
            count ?: 1, "", index ?: 0, false, null,
            scene ?: "quickSend", tag, extra, block = { block.invoke(it) }
        )
    }

    /**
     * Sends the gift described by a GiftPanelCustom to the member. Unlike the other methods, it
     * has no caller callback, and success only drives the batch-send follow-up.
     */
    fun sendCustomGift(
        activity: Activity?,
        custom: GiftPanelCustom?,
        targetMember: RoomMemberInfo?,
        count: Int?
    ) {

        val patch = PatchProxy.proxy(arrayOf(activity, custom, targetMember, count), this, changeQuickRedirect, false, 48042, arrayOf(Activity::class.java, GiftPanelCustom::class.java, RoomMemberInfo::class.java, Int::class.javaObjectType), Void.TYPE)
        if (patch.isSupported) return
        activity ?: return
        custom ?: return
        // custom is checked along with activity and member, and any of them being null ends the
        // call silently.
        targetMember ?: return
        // Named arguments map count to priceType and the fixed "quickSend" to sku. channelId takes
        // effectiveRoomId without the empty-string fallback the other methods apply.
        getPresenter().sendCpGiftWithTotal(
            context = activity,
            sku = "quickSend",
            userId = targetMember.userid ?: "",
            category = custom.category.toString(),
            giftId = custom.productid,
            channelId = RoomStateManager.getInstance().effectiveRoomId,
            priceType = count ?: 1,
            type = "",
            isPackage = 0,
            cpStatus = false,
            cpInfo = null,
            extSource = "quickSend",
            block = { success ->
                if (success && custom.currentGiftCanBatchSend) {
                    // Runs only when the send succeeded and the gift allows batch sending; a
                    // failure or a non-batch gift leaves GiftPanelState unchanged.
                    custom.currentGiftCategoryType = custom.category.toString()
                    // GiftPanelState is a shared singleton, so this replaces whatever custom gift
                    // and member an earlier send left there.
                    GiftPanelState.currentCustom = custom
                    GiftPanelState.currentCustom?.currentGiftCategory = custom.category.toString()
                    GiftPanelState.roomMember = targetMember
                    // The event is posted last, so a receiver that reads GiftPanelState already
                    // sees this gift, its category and the target member.
                    EventBusUtil.postEvent(BatchSendGiftEvent())
                }
            }
        )
    }

    /**
     * 当前麦位
     */
    fun getCurrentMember(): RoomMemberInfo? {
        // Without a patch, the answer is RoomMemberManager's firstMicMember, which may be null.
        val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 48044, arrayOf<Class<*>>(), RoomMemberInfo::class.java)
        if (patch.isSupported) return patch.result as RoomMemberInfo?
        return RoomMemberManager.getInstance().firstMicMember
    }
}
