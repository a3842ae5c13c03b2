/*
 * Event wrapping a single MusicPlayStatus value for delivery through the event framework.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus

class MusicPlayStatusEvent(val musicPlayStatus: MusicPlayStatus) : BaseEvent()
