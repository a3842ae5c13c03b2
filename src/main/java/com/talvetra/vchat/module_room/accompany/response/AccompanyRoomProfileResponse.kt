/*
 * Serializable room profile holding a nullable gotoRank and an integer cabinCount.
 */
package com.talvetra.vchat.module_room.accompany.response

import java.io.Serializable

data class AccompanyRoomProfileResponse(var gotoRank: String?, var cabinCount: Int ) : Serializable
