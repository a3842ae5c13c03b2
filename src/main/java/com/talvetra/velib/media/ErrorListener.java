package com.talvetra.velib.media;

/** Told a VideoPlayer's error; true when the error was handled. */
public interface ErrorListener {
    /**
     * extra arrives as text here, where IMediaPlayer's OnErrorListener passes an int.
     */
    boolean onError(VideoPlayer player, int what, String extra);
}
