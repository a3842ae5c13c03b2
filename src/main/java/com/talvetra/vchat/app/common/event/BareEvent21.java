/*
 * Fieldless event; unlike its siblings here it is not final.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Left non-final, so other code may extend this event class.
 */
public class BareEvent21 extends BaseEvent {
}
