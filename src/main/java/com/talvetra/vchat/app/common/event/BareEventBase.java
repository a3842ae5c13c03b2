/*
 * Abstract subscriber base with EventSubscriber's type argument fixed to BareEvent33.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class BareEventBase extends EventSubscriber<BareEvent33> {
}
