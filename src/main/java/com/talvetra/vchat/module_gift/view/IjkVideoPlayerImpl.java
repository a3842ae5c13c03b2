/*
 * Adapts an IjkMediaPlayer to the VideoPlayer interface. create builds the underlying player and
 * has to run first: the listener setters quietly do nothing while the player is null, while
 * setSurface, setDataSourcePath, prepareAsync, the playback controls and the getters use it
 * directly. Each listener setter wraps the caller's listener in an IMediaPlayer callback that
 * reports this adapter rather than the raw player as the source, so callers only ever see a
 * VideoPlayer.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.view.Surface;

import com.talvetra.velib.media.CompletionListener;
import com.talvetra.velib.media.ErrorListener;
import com.talvetra.velib.media.PreparedListener;
import com.talvetra.velib.media.VideoPlayer;
import com.talvetra.velib.media.VideoSizeListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.FileDescriptor;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoPlayerImpl implements VideoPlayer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until create runs; every method below that touches playback reads this one instance.
     */
    private IjkMediaPlayer player;

    @Override
    public void create(Context context) {
        // When the proxy reports isSupported the method returns at once and its body is skipped;
        // the same guard opens every method here that calls PatchProxy.proxy, returning the
        // proxy's result where a value is expected.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31429, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        player = new IjkMediaPlayer();

    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31430, new Class[]{PreparedListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A listener set before create is neither registered nor remembered, so listeners have to
        // be set after create.
        if (player != null) {
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, changeQuickRedirect, false, 31444, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The wrapper keeps the listener as passed; a null listener makes the callback
                    // a no-op.
                    if (listener != null) {
                        listener.onPrepared(IjkVideoPlayerImpl.this);
                    }
                }
            });
        }
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31431, new Class[]{CompletionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (player != null) {
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (PatchProxy.proxy(new Object[]{iMediaPlayer}, this, changeQuickRedirect, false, 31445, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        listener.onCompletion(IjkVideoPlayerImpl.this);
                    }
                }
            });
        }
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31432, new Class[]{VideoSizeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (player != null) {
            player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                    if (PatchProxy.proxy(new Object[]{iMediaPlayer, new Integer(i), new Integer(i1), new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 31446, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (listener != null) {
                        // Only width and height are forwarded; the two sample aspect ratio values
                        // the player also reports are dropped.
                        listener.onVideoSizeChanged(IjkVideoPlayerImpl.this, i, i1);
                    }
                }
            });
        }
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31433, new Class[]{ErrorListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (player != null) {
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{iMediaPlayer, new Integer(i), new Integer(i1)}, this, changeQuickRedirect, false, 31447, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (listener != null) {
                        // The extra code i1 reaches the listener as its decimal string, for
                        // example -110 becomes "-110", and the listener's return value is handed
                        // back to the player as the handled flag.
                        return listener.onError(IjkVideoPlayerImpl.this, i, String.valueOf(i1));
                    }
                    // With no listener the error is reported as not handled.
                    return false;
                }
            });
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (PatchProxy.proxy(new Object[]{surface}, this, changeQuickRedirect, false, 31434, new Class[]{Surface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the listener setters, this and the calls below have no null check and throw
        // NullPointerException if create has not run.
        player.setSurface(surface);
    }

    @Override
    public void setDataSourcePath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 31435, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        player.setDataSource(path);
    }

    @Override
    public void setDataSourceFd(FileDescriptor fd, long offset, long len) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31436, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Completion is reported later through the PreparedListener wrapper, not by this call
        // returning.
        player.prepareAsync();
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void setVolume(float v1, float v2) {

    }

    @Override
    public void pause() throws IllegalStateException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31437, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        player.pause();
    }

    @Override
    public void start() throws IllegalStateException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31438, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        player.start();
    }

    @Override
    public void seekTo(int pos) throws IllegalStateException {
        if (PatchProxy.proxy(new Object[]{pos}, this, changeQuickRedirect, false, 31439, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        player.seekTo(pos);
    }

    @Override
    public void release() throws IllegalStateException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31440, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The early return keeps synchronized from being entered on a null reference, which would
        // throw.
        if (player == null) {
            return;
        }

        // Locking on the player object makes concurrent release calls through this method run one
        // at a time.
        synchronized (player) {
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31441, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Position in milliseconds as the player reports it.
        return player.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31442, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31443, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return player.getVideoHeight();
    }
}
