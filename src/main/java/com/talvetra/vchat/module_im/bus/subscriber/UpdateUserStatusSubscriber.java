package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.UserTimeEvent;

/**
 * Subscriber base typed to UserTimeEvent: a user's last-active time changed (ImSessionHelper). Subclasses override onEventMainThread.
 */
public abstract class UpdateUserStatusSubscriber extends EventSubscriber<UserTimeEvent> {
}
