package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to RelationsShowGiftPanelEvent; subclasses override onEventMainThread.
 */
public abstract class RelationsShowGiftPanelSubscriber extends EventSubscriber<RelationsShowGiftPanelEvent> {
}
