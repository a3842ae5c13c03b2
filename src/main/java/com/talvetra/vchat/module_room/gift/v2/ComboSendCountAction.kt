/*
 * Runs when a combo send fires, reading the current selection from the shared GiftPanelState and
 * asking the view's presenter to send. With more than one selected member, it gathers their user
 * ids and sends one batch request answered by ComboBalanceResponseHandler. Otherwise it sends to
 * roomMember alone, answered by ComboBalanceResponseHandlerSingle. Missing category, type and room
 * id become empty strings, and a missing product id becomes "0".
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ComboSendCountAction(private val view: GiftSendComboMenuView) : (Int)->Unit {
    /**
     * p1 is passed unchanged to the presenter call on both paths.
     */
    override fun invoke(p1: Int) {
        if (!PatchProxy.proxy(arrayOf(p1), this, changeQuickRedirect, false, 48516, arrayOf(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            // The batch path needs at least two members; one member or an empty list falls to the
            // single path, which reads roomMember rather than memberList.
            if (GiftPanelState.memberList.size > 1) {
                // The list is created by UserIdsFactory on the first userIdsOf call, and every
                // later call returns that same list, so the ids added in the loop are the ones
                // sent.
                val useridListDelegate = lazy(UserIdsFactory)
                for (member in GiftPanelState.memberList) {
                    val userId = member.userid
                    // Members with a null userid are skipped, so the sent list can be shorter than
                    // memberList, or even empty.
                    userId?.let {
                        userIdsOf(useridListDelegate).add(it)
                    }
                }
                // isPackage is 1 only when the category type equals PACKAGE_TYPE's value; cpStatus
                // is always 1 here.
                view.presenterOf().sendBatchGift(
                    null,
                    GiftPanelState.pendingTag,
                    userIdsOf(useridListDelegate),
                    GiftPanelState.currentCustom?.currentGiftCategory ?:"",
                    GiftPanelState.currentCustom?.productid?.toString() ?: "0",
                    RoomStateManager.getInstance().effectiveRoomId ?: "",
                    p1, GiftPanelState.currentCustom?.currentGiftCategoryType ?: "",
                    isPackage = if (GiftTypeEnum.PACKAGE_TYPE.value == GiftPanelState.currentCustom?.currentGiftCategoryType) 1 else 0,
                    cpStatus = 1,
                    null,
                    block = ComboBalanceResponseHandler(view)
                )
            } else {
                // If roomMember or its userid is null, nothing is sent and no callback runs.
                // cpStatus is true only when platformRandGift is non-null.
                GiftPanelState.roomMember?.userid?.let { userId ->
                    view.presenterOf().sendGiftFromView(
                        null,
                        GiftPanelState.pendingTag,
                        userId,
                        GiftPanelState.currentCustom?.currentGiftCategory ?:"",
                        GiftPanelState.currentCustom?.productid?.toString() ?: "0",
                        RoomStateManager.getInstance().effectiveRoomId ?: "",
                        p1, GiftPanelState.currentCustom?.currentGiftCategoryType ?: "",
                        isPackage = if (GiftTypeEnum.PACKAGE_TYPE.value == GiftPanelState.currentCustom?.currentGiftCategoryType) 1 else 0,
                        cpStatus = GiftPanelState.currentCustom?.platformRandGift != null,
                        cpInfo = null,
                        extSource = GiftPanelState.pendingSubtitle,
                        block = ComboBalanceResponseHandlerSingle(view)
                    )
                }
            }
        }
    }

    companion object {
        // Robust hotfix redirect hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Reading value triggers UserIdsFactory on the first access only; a supported patch may
         * return a different list instead.
         */
        private fun userIdsOf(useridListDelegate: Lazy<MutableList<String>>): MutableList<String> {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(useridListDelegate), null, changeQuickRedirect, true, 48517, arrayOf<Class<*>>(Lazy::class.java), List::class.java)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as MutableList<String>
            }
            return useridListDelegate.value
        }
    }
}
