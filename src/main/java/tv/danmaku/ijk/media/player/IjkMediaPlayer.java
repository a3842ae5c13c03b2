package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The player the app uses for gift videos and songs, played by Android's MediaPlayer (the native
 * ijkplayer library is not part of this build).
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Made with the wrapper and never replaced, so after release this IjkMediaPlayer cannot play
     * again; make a new one.
     */
    private final MediaPlayer player = new MediaPlayer();

    @Override
    public String getServerIpAddr() {
        // Android's MediaPlayer reports no server address, so nothing else is ever returned.
        return "";
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(long msec) {
        // The cast keeps the low 32 bits, so msec must stay within int range, up to 2147483647 ms
        // (about 24.8 days).
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void release() {
        player.release();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears Android's callback; wrapping null would throw when the event
        // fires.
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The wrapper is passed on, not the MediaPlayer, so listeners see only
                // IMediaPlayer.
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Android's callback gives only width and height, so sarNum and sarDen are always
                // 1.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The result goes back to Android's MediaPlayer: false makes it call the
                // completion listener as well.
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
