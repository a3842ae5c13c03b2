/*
 * Abstract subscriber base that fixes the framework's event type to BackAppEventFromHome.
 */
package com.talvetra.vchat.eventcenter.subscriber;

import com.talvetra.vchat.eventcenter.event.BackAppEventFromHome;
import com.talvetra.vchat.framework.event.EventSubscriber;

public abstract class BackAppSubscriber extends EventSubscriber<BackAppEventFromHome> {
}
