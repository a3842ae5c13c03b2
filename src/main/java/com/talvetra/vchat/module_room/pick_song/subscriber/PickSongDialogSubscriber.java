/*
 * Abstract subscriber base bound by its type argument to PickSongEvent, for subclasses to
 * implement.
 */
package com.talvetra.vchat.module_room.pick_song.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.pick_song.event.PickSongEvent;

import kotlin.Metadata;

@Metadata
public abstract class PickSongDialogSubscriber extends EventSubscriber<PickSongEvent> {
}
