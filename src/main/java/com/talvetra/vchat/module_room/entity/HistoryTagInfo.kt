/*
 * Pairs a tag id with a mutable, nullable list of topic strings.
 */
package com.talvetra.vchat.module_room.entity

import java.util.ArrayList

data class HistoryTagInfo(
    var tagid:String?,
    var historyTopics:ArrayList<String>?
)
