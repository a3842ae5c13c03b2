/*
 * Abstract subscriber base bound to ShowBubbleEvent, so subclasses can read each event's show
 * flag.
 */
package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.ShowBubbleEvent;

public abstract class ShowBubbleSubscriber extends EventSubscriber<ShowBubbleEvent> {

}
