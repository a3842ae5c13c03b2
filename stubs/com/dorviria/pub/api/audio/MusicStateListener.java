package com.dorviria.pub.api.audio;

/**
 * Stand-in for the vendor media pipeline's music playback state callback (the pipeline is not
 * served): the source, its new state and an extra value.
 */
public interface MusicStateListener {
    void onMusicState(Object source, int status, int extra);
}
