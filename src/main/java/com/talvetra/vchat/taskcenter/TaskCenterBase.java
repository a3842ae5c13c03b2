/*
 * Abstract base for subscribers that receive TaskCenterEvent objects through the event framework.
 */
package com.talvetra.vchat.taskcenter;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class TaskCenterBase extends EventSubscriber<TaskCenterEvent> {
}
