package com.talvetra.vchat.bb.common.subscriber;

import com.talvetra.vchat.app.common.event.ResultEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Subscriber base typed to ResultEvent; subclasses override onEventMainThread.
 */
public abstract class ResultEventSubscriber extends EventSubscriber<ResultEvent> {
}
