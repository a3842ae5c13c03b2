package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.RoomCmdEvent;

/**
 * Base for subscribers that receive RoomCmdEvent.
 */
public abstract class RoomCmdSubscriber extends EventSubscriber<RoomCmdEvent> {

}
