/*
 * Describes one recommended room entry: its room id, city, mode and description, tag icon, the
 * users on mic and a user. Every field but onMicUsers is nullable.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GroupRoomListUserBean(val city: String?,
                                 var position: String?,
                                 val goto2: String?,
                                 val roomId: String?,
                                 val onMicUsers: List<OnMicUser>,
                                 val roomMode: String?,
                                 val roomModeDesc: String?,
                                 val tagIcon: String?,
                                 @SerializedName(value="reason_new")
                                 var reasonNew: BaseProfileNoCompanionResponse.CommonTagBean?,
                                 val user: User?) : Serializable
