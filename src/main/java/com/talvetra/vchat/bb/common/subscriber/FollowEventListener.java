package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.OtherUserProfileEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to OtherUserProfileEvent; subclasses override onEventMainThread.
 */
public abstract class FollowEventListener extends EventSubscriber<OtherUserProfileEvent> {
}
