package com.talvetra.vchat.bb.common.service

import android.app.Activity
import android.content.Context
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by BbcRoomGiftWindowServiceImpl.
 */
interface BbcRoomGiftWindowService : IProvider {
    /**
     * The nullable parameters take null where a caller has no value. The trailing comma is legal
     * Kotlin.
     */
    fun createRoomGiftPanelWindowV2(context: Context, forCharge: Boolean, src: String, roomId: String?, useSelfAsTarget: Boolean, superGiftCount: Int?, superGiftId: String?, tabIndex: Int?, showSend: Boolean, micIndex: Int?, sendFrom: String?, targetUserId: String?,) : BbcGiftPanelWindowV2
    /**
     * The result arrives through block, not as a return value.
     */
    fun fetchGiftPanelData(block: (String) -> Unit)
    /**
     * block gets true or false for the outcome.
     */
    fun openGiftPayWindow(activity: Context?, apiSrc: String?, userId: String, category: String, giftId: String, roomId: String, giftCount: Int, type: String, giftPosition: Int, isCaptain: Boolean, campName: String?, block: (Boolean) -> Unit)
    fun sendGiftPrm(activity: Activity?, superGiftId: String?, apiSrc: String?, targetInfo: RoomMemberInfo?, sendCount: Int?, sendFrom: String?, block: (Boolean) -> Unit)
    /**
     * Fragment tag under which the panel is shown and looked up.
     */
    fun getGiftPanelTag(): String
}
