/*
 * Abstract subscriber base whose type argument binds it to PickSongStateEvent, the state and text
 * event.
 */
package com.talvetra.vchat.module_room.pick_song.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent;

import kotlin.Metadata;

@Metadata
public abstract class PickSongStateSubscriber extends EventSubscriber<PickSongStateEvent> {
}
