package com.talvetra.velib.media;

/** Told when a VideoPlayer has prepared its source. */
public interface PreparedListener {
    /**
     * Follows prepareAsync; the player passed in is the one now ready to start.
     */
    void onPrepared(VideoPlayer player);
}
