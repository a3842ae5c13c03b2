package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.StringEvent04;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StringEvent04; subclasses override onEventMainThread.
 */
public abstract class StringEventSubscriber extends EventSubscriber<StringEvent04> {
}
