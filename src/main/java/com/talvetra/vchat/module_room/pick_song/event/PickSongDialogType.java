/*
 * Lists the three pick-song dialog kinds, each with a fixed integer code from 1 to 3 that getValue
 * returns.
 */
package com.talvetra.vchat.module_room.pick_song.event;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum PickSongDialogType {
    WAIT_PICK_SONG_TYPE(1),
    HAS_PICK_SONG_LIST_TYPE(2),
    PICK_SONG_TYPE(3);

    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    private PickSongDialogType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
