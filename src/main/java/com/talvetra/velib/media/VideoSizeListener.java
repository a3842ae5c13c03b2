package com.talvetra.velib.media;

/** Told the video size of a VideoPlayer's source when it is known or changes. */
public interface VideoSizeListener {
    /**
     * No aspect values come with the size, unlike IMediaPlayer's sarNum and sarDen.
     */
    void onVideoSizeChanged(VideoPlayer player, int width, int height);
}
