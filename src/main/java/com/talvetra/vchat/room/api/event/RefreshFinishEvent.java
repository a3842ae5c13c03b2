package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a room list finished refreshing.
 */
public final class RefreshFinishEvent extends BaseEvent {
}
