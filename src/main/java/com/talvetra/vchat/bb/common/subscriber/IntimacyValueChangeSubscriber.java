package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.IntimacyValueEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to IntimacyValueEvent; subclasses override onEventMainThread.
 */
public abstract class IntimacyValueChangeSubscriber extends EventSubscriber<IntimacyValueEvent> {
}
