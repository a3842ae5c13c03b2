/*
 * Abstract subscriber base whose event type parameter is fixed to BirthdayEvent.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class GiftSvgaDoneEventHandler extends EventSubscriber<BirthdayEvent> { }
