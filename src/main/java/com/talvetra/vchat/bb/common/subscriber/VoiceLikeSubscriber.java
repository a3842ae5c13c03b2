package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.bb.common.event.VoiceLikeEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to VoiceLikeEvent; subclasses override onEventMainThread.
 */
public abstract class VoiceLikeSubscriber extends EventSubscriber<VoiceLikeEvent> {
}
