package com.talvetra.vchat.app.common.subscriber;

import com.talvetra.vchat.app.common.event.BareEvent15;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to BareEvent15; subclasses override onEventMainThread.
 */
public abstract class LikeAnimationSubscriber extends EventSubscriber<BareEvent15> {
}
