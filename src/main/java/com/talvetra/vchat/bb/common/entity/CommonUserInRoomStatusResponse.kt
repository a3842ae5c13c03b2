/*
 * Wraps a possibly null list of per-user room statuses together with a separately stored in-room
 * count.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class CommonUserInRoomStatusResponse (val users  :List<CommonUserInRomStatus>? ,
   val  inRoomCount :   Int  )  :Serializable
