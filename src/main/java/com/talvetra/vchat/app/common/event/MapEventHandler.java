/*
 * Abstract subscriber base with its event type parameter bound to MapEvent.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class MapEventHandler extends EventSubscriber<MapEvent> { }
