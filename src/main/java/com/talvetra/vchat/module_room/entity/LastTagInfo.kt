/*
 * Mutable tag id, topic and room name, each passed explicitly since none has a default.
 */
package com.talvetra.vchat.module_room.entity

data class LastTagInfo(
    var tagid:String?,
    var topic:String?,
    var roomName:String?,
)
