package com.talvetra.velib.media;

import android.content.Context;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video player that the effect views drive: MediaPlayerImpl (Android's MediaPlayer) by default,
 * or the one set on PlayerManager. create runs before any other call.
 */
public interface VideoPlayer {
    void create(Context context);

    void setPreparedListener(PreparedListener preparedListener);

    void setCompletionListener(CompletionListener completionListener);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void setErrorListener(ErrorListener errorListener);

    void setLooping(boolean looping);

    void setVolume(float left, float right);

    void setSurface(Surface surface);

    /**
     * offset and length pick a byte range of the file, so one descriptor can hold several media.
     */
    void setDataSourceFd(FileDescriptor fileDescriptor, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSourcePath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Returns at once; the PreparedListener reports when the source is ready, the ErrorListener if
     * it fails.
     */
    void prepareAsync() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void start() throws IllegalStateException;

    /**
     * msec is an int, so positions stop at 2147483647 ms (about 24.8 days), though
     * getCurrentPosition is a long.
     */
    void seekTo(int msec) throws IllegalStateException;

    void release() throws IllegalStateException;

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();
}
