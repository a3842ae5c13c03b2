package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.PauseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to PauseEvent; subclasses override onEventMainThread.
 */
public abstract class PushClient extends EventSubscriber<PauseEvent> {
}
