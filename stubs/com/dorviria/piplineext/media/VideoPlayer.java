package com.dorviria.piplineext.media;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * Stand-in for the vendor media pipeline's video player (the pipeline is not served). It plays a
 * source given as a path or URL with the system player behind IjkMediaPlayer, and renders into no
 * pipeline; any other source is kept and not played.
 */
public class VideoPlayer {
    private IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private boolean looping;
    private float volume = 1f;

    public void setDataSource(Object source) {
        if (source instanceof String) {
            try {
                mediaPlayer.setDataSource((String) source);
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setStateCallback(final OnPlayerStateCallback callback) {
        mediaPlayer.setOnPreparedListener(callback == null ? null : new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                callback.onPrepared(mp);
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (looping) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } else if (callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
    }

    public void play() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo(position);
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        mediaPlayer.release();
    }
}
