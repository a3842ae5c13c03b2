/*
 * Abstract subscriber base whose event type parameter is fixed to BareEvent.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class BareEventHandler extends EventSubscriber<BareEvent> { }
