/*
 * Holds an integer state with two strings, text and extra, all set once in the constructor and
 * read back through getters. PickSongStateSubscriber is the subscriber type bound to it.
 */
package com.talvetra.vchat.module_room.pick_song.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * 点歌状态变更事件
 */
@Metadata
public final class PickSongStateEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String extra;
    private final int state;
    private final String text;


    /**
     * Arguments run state, text, extra, unlike the field declaration order. Swapping the two
     * strings still compiles.
     */
    public PickSongStateEvent(int state, String text, String extra) {
        this.state = state;
        this.text = text;
        this.extra = extra;
    }

    public final int getState() {
        return this.state;
    }

    public final String getText() {
        return this.text;
    }

    public final String getExtra() {
        return this.extra;
    }

}
