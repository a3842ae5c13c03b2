/*
 * Abstract subscriber base that binds the framework's generic event type to BareEvent20 for
 * subclasses.
 */
package com.talvetra.vchat.eventcenter.subscriber;

import com.talvetra.vchat.app.common.event.BareEvent20;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class CommonEventSubscriber extends EventSubscriber<BareEvent20> {
}
