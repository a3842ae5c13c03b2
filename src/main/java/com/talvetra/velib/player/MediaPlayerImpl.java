/*
 * Adapts Android's MediaPlayer to the library's VideoPlayer interface. create must run first,
 * since every other method except release dereferences the wrapped player. Callbacks are rewrapped
 * so listeners receive this adapter rather than the raw MediaPlayer. release tears the player down
 * and nulls it, after which create is needed again before further use.
 */
package com.talvetra.velib.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.talvetra.velib.media.CompletionListener;
import com.talvetra.velib.media.ErrorListener;
import com.talvetra.velib.media.PreparedListener;
import com.talvetra.velib.media.VideoPlayer;
import com.talvetra.velib.media.VideoSizeListener;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerImpl implements VideoPlayer {

    /**
     * Null before create and after release.
     */
    MediaPlayer mediaPlayer;

    @Override
    public void create(Context context) {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setPreparedListener(final PreparedListener preparedListener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparedListener.onPrepared(MediaPlayerImpl.this);
            }
        });
    }


    @Override
    public void setCompletionListener(final CompletionListener completionListener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completionListener.onCompletion(MediaPlayerImpl.this);
            }
        });
    }

    @Override
    public void setVideoSizeListener(final VideoSizeListener videoSizeListener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoSizeListener.onVideoSizeChanged(MediaPlayerImpl.this, width, height);
            }
        });
    }

    @Override
    public void setErrorListener(final ErrorListener errorListener) {
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The extra code is passed on as text; the boolean the listener returns tells
                // MediaPlayer whether the error was handled, and false makes it also invoke the
                // completion callback.
                return errorListener.onError(MediaPlayerImpl.this, what, String.valueOf(extra));
            }
        });
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float lef, float rig) {
        // The stream type is reapplied on every volume change; MediaPlayer honours it only if it
        // is set before preparation.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(lef, rig);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSourceFd(FileDescriptor fileDescriptor, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fileDescriptor, offset, length);
    }

    @Override
    public void setDataSourcePath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Returns at once; readiness is reported through the prepared listener.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // Position is in milliseconds, and the seek completes asynchronously.
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void release() throws IllegalStateException {
        // Makes a repeated release a no-op.
        if (mediaPlayer == null) {
            return;
        }
        synchronized (mediaPlayer) {
            // A second caller that was waiting on the lock sees null here and skips teardown.
            if (mediaPlayer != null) {
                // Listeners are cleared first so no callback reaches the caller while the player
                // is being torn down.
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.setSurface(null);
                try {
                    // stop is invalid in states such as idle or error.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // reset below is valid from any state, so teardown continues.
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        // The int position in milliseconds is widened to long.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}
