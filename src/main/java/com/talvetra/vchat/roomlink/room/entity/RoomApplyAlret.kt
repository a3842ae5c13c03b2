package com.talvetra.vchat.roomlink.room.entity

/**
 * Every field may be null; button may also be an empty list.
 */
data class RoomApplyAlret(val title: String?, val desc: String?, val button: List<String>?)
