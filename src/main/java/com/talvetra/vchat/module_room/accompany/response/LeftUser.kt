/*
 * Serializable user entry; userId is its only non-null String, and mysteryMenFlag is an Int.
 */
package com.talvetra.vchat.module_room.accompany.response

import java.io.Serializable

data class LeftUser(val avatar:String?, val avatarGoto:String?, val mysteryMenFlag:Int, val name:String?, val play:Boolean, val userId:String) : Serializable
