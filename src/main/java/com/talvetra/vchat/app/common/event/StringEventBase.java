/*
 * Abstract subscriber base with EventSubscriber's type argument fixed to StringEvent06.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class StringEventBase extends EventSubscriber<StringEvent06> {
}
