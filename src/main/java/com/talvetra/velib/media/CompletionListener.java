package com.talvetra.velib.media;

/** Told when a VideoPlayer has played its source to the end. */
public interface CompletionListener {
    /**
     * Called with the player that finished, so one listener can serve several players.
     */
    void onCompletion(VideoPlayer player);
}
