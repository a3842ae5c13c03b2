package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.VoiceIdentityEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to VoiceIdentityEvent; subclasses override onEventMainThread.
 */
public abstract class LoginSubscriber extends EventSubscriber<VoiceIdentityEvent> {
}
