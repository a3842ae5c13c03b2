package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.TwoStringEvent04;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to TwoStringEvent04; subclasses override onEventMainThread.
 */
public abstract class CommentCountSubscriber extends EventSubscriber<TwoStringEvent04> {
}
