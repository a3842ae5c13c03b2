/*
 * Event carrying a nullable key, any value, an extra string and an enabled flag.
 */
package com.talvetra.vchat.room.api.event

import com.talvetra.vchat.framework.event.BaseEvent

class RoomApiParams(
    val key: String?, val value: Any?, val extra: String? = "", val enabled:Boolean = false
) : BaseEvent()
