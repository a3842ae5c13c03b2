package com.talvetra.vchat.module_im.bus.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_im.event.TextValueEvent;

/**
 * Subscriber base typed to TextValueEvent: a voice invite was answered (InviteHandler; the text is the invite id). Subclasses override onEventMainThread.
 */
public abstract class SmallRoomCreateSubscriber extends EventSubscriber<TextValueEvent> {
}
