/*
 * Serializable holder of a room's status, descriptions, host and goto string; all five properties
 * are mutable and nullable, and all must be passed.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class SuperRoomInfo(var status: Int?,
                         var topicDesc:String?,
                         var modeDesc:String?,
                         var host:NewUserProfileEcoInfo?,
                         var roomGoto:String?): Serializable {
}
