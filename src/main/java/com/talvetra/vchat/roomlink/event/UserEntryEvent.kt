/*
 * Event describing a user entry: user id, optional room id, category and source.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserEntryEvent(
    val userId: String,
    val roomId: String?,
    val category: String,
    val source: String
) : BaseEvent()
