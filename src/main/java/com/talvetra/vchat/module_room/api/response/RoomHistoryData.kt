/*
 * Wraps a mutable list of SuperRoomIncomeItem entries as a Serializable response.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomHistoryData(val lists: MutableList<SuperRoomIncomeItem>) :
    Serializable
