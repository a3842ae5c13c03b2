package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.StringEvent03;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to StringEvent03; subclasses override onEventMainThread.
 */
public abstract class RoomSettleSubscriber extends EventSubscriber<StringEvent03> {
}
