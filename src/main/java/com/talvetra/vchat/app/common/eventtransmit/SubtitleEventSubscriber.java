package com.talvetra.vchat.app.common.eventtransmit;

import com.talvetra.vchat.app.common.event.SubtitleEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to SubtitleEvent; subclasses override onEventMainThread.
 */
public abstract class SubtitleEventSubscriber extends EventSubscriber<SubtitleEvent> {
}
