/*
 * Builds a bundle for the Flutter container route that names the room settlement page and its
 * parameters, then navigates there through ARouter.
 */
package com.talvetra.vchat.module_room

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meldatra.login.api.AccountHelper

/**
 * 结算页跳转导航：跳转 Flutter 结算页
 */
object RoomSettleNavigator {

    /**
     * 跳转 Flutter 结算页
     * @param innersource 跳转来源
     */
    fun openSettlePage(innersource: String) {
        val bundle = Bundle().apply {
            putString("url", "hz_room_settle_page")
            putSerializable("url_param", HashMap<String, String>().apply {
                // A missing room id or owner id is sent as an empty string, so the parameter map
                // always carries all four keys.
                put("roomId", RoomStateManager.getInstance().roomId ?: "")
                put("ownerId", RoomMemberManager.getInstance().ownerMember?.userid ?: "")
                put("userId", AccountHelper.getUserId())
                put("innersource", innersource)
            })
            putString("flutterview_transparency_mode", "transparent")
        }
        // Navigation is only started here, and no result is awaited.
        ARouter.getInstance()
            .build("/app/flutter")
            .with(bundle)
            .navigation()
    }
}
