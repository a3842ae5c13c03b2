package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.StringEvent02;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StringEvent02; subclasses override onEventMainThread.
 */
public abstract class DkEventSubscriber extends EventSubscriber<StringEvent02> {
}
