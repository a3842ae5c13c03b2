package com.talvetra.vchat.roomlink.room.entity;

/**
 * The play state of the room's music player as the music views show it (1 playing, 2 paused, 3 ended).
 */
public class MusicPlayStatus {
    private int state;

    /**
     * The no-argument state is 0, which is none of the three listed states.
     */
    public MusicPlayStatus() {
    }

    public MusicPlayStatus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
