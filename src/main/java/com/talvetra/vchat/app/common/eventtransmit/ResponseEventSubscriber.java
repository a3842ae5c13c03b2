package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.ResponseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ResponseEvent; subclasses override onEventMainThread.
 */
public abstract class ResponseEventSubscriber extends EventSubscriber<ResponseEvent> {
}
