package com.talvetra.vchat.app.common.base

import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean

/**
 * Stateless holder for in-room status checks.
 */
object UserInRoomStatusUtils {


    // Accepts the status list but currently performs no checks on it.
    fun checkUserInRoomStatusList(userInRoomStatusList:List<UserInRoomStatusBean>){

    }
}
