package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.MuteEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to MuteEvent; subclasses override onEventMainThread.
 */
public abstract class HomeVisibilitySubscriber extends EventSubscriber<MuteEvent> {
}
