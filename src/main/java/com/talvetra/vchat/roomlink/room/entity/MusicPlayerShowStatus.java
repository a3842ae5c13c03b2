/*
 * Holds one int panel state, set only at construction and read through getmState; the constants
 * name 0 and 1.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.meituan.robust.ChangeQuickRedirect;

public class MusicPlayerShowStatus {

    public static final int PANEL_ATMOSPHERE_PLAY_HIDE = 0;
    public static final int PANEL_ATMOSPHERE_PLAY_SHOW = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mState;
    public MusicPlayerShowStatus(int state){
        mState = state;
    }

    /**
     * Leaves mState at 0, which equals PANEL_ATMOSPHERE_PLAY_HIDE.
     */
    public MusicPlayerShowStatus(){

    }
    public int getmState() {
        return mState;
    }
}
