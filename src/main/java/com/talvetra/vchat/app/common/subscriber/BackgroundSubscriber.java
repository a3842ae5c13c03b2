package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.BooleanEvent01;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BooleanEvent01; subclasses override onEventMainThread.
 */
public abstract class BackgroundSubscriber extends EventSubscriber<BooleanEvent01> {
}
