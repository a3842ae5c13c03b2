/*
 * Data holder for one link log entry: its time, mutable upload status and type.
 */
package com.talvetra.vchat.roomlink

data class RoomLinkLogInfo(val time: Long, var uploadStatus: Int, val type: String)
