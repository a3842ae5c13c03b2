/*
 * Wraps one nullable, mutable url string in a Serializable data class.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomOnMicAnimSvgaResource(var url: String?) : Serializable
