package com.talvetra.vchat.bb.common.eventbus;

import com.talvetra.vchat.bb.common.event.ImMessageUnreadEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ImMessageUnreadEvent; subclasses override onEventMainThread.
 */
public abstract class ImMessageUnreadSubscriber extends EventSubscriber<ImMessageUnreadEvent> {
}
