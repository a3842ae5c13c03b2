package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.RoomFilterEvent;

/**
 * Base for subscribers that receive RoomFilterEvent.
 */
public abstract class RoomCmdSubscriber extends EventSubscriber<RoomFilterEvent> {

}
