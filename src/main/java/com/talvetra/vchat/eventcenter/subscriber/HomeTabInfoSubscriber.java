/*
 * Abstract subscriber base that binds the framework's event type to HomeTabInfoEvent, whose tab
 * list subclasses read.
 */
package com.talvetra.vchat.eventcenter.subscriber;

import com.talvetra.vchat.eventcenter.event.HomeTabInfoEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class HomeTabInfoSubscriber extends EventSubscriber<HomeTabInfoEvent>{

}
