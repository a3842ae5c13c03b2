/*
 * A static front end that plays Opus voice files through one of two engines. The play, stop,
 * duration, position and path calls each test the same condition: below API 23, or when the cloud
 * config or the useOpusPlayer preference asks for it, they use the shared IAudioPlayer; otherwise
 * they go to OpusMediaPlayerHelper with a lazily created OpusHelper. Both engines report through
 * the notify methods, which set the shared playing flag and pass each event, with the current
 * path, to every registered PlayListener. For the IAudioPlayer engine, progress comes from
 * progressRunnable, which playerListener starts in onStart and cancels on stop, finish, release
 * and error.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay;

import android.os.Build;

import com.talvetra.momo.audio.IAudioPlayer;
import com.talvetra.momo.audio.opus.OpusHelper;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpusAudioPlayUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read once from PreferenceCache when the class loads, with false as the default. Because it
     * is public and mutable, a later assignment changes the engine choice for the calls that
     * follow.
     */
    public static boolean useOpusPlayer = (Boolean) PreferenceCache.getInstance().get("use_opus_player", false);
    /**
     * Guarded by the class monitor: addListener, removeListener and every notify method are static
     * synchronized, so another thread cannot change the list while it is iterated.
     */
    private static List<PlayListener> listeners = new ArrayList<>();
    /**
     * Created lazily by getPlayer and reused for every file. Reach it through getPlayer, which
     * reattaches playerListener.
     */
    private static IAudioPlayer audioPlayer = null;
    private static String currentPath = null;
    /**
     * Set only through the notify methods. progressRunnable reads it to decide whether to repost
     * itself.
     */
    private static boolean playing = false;
    /**
     * Shared by playAudio and getFileDuration in both engine branches. It stays null if its
     * constructor throws.
     */
    private static OpusHelper opusHelper = null;

    private static IAudioPlayer getPlayer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20918, new Class[0], IAudioPlayer.class);
        if (result.isSupported) {
            return (IAudioPlayer) result.result;
        }

        if (audioPlayer == null) {
            audioPlayer = IAudioPlayer.create(true, null);
        }
        // Reclaims the shared player when another owner has set its listener: that playback is
        // stopped, and the old listener's onPause is invoked before this class's listener is
        // installed.
        if (audioPlayer.getListener() != playerListener) {
            IAudioPlayer.PlayerListener l = audioPlayer.getListener();
            if (l != null) {
                audioPlayer.stop();
                l.onPause();
            }
            audioPlayer.setListener(playerListener);
        }

        return audioPlayer;
    }

    /**
     * Turns the player's callbacks into this util's events: start, pause (stop), finish, release
     * (complete) and error.
     */
    private static IAudioPlayer.PlayerListener playerListener = new IAudioPlayer.PlayerListener() {
        @Override
        public void onStart() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20934, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            VLog.info("OpusAudioPlayUtil", "onStart");
            // notifyStart runs first so that playing is already true when progressRunnable checks
            // it. In the other order, the first run would not repost and progress would stop after
            // one update.
            notifyStart();
            progressRunnable.run();
        }

        @Override
        public void onPause() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20935, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            VLog.info("OpusAudioPlayUtil", "onStop");
            // Removing the queued post stops progress updates at once, so no run is left pending
            // after the stop.
            ThreadPool.INSTANCE.getMainHandler().remove(progressRunnable);
            notifyStop();
        }

        @Override
        public void onFinish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20936, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            VLog.info("OpusAudioPlayUtil", "onFinish");
            ThreadPool.INSTANCE.getMainHandler().remove(progressRunnable);
            notifyFinish();
        }

        @Override
        public void onRelease() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20937, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            VLog.info("OpusAudioPlayUtil", "onComplete");
            ThreadPool.INSTANCE.getMainHandler().remove(progressRunnable);
            notifyComplete();
        }

        @Override
        public void onError(int what) {
            if (PatchProxy.proxy(new Object[]{new Integer(what)}, this, changeQuickRedirect, false, 20938, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            VLog.info("OpusAudioPlayUtil", "onError");
            ThreadPool.INSTANCE.getMainHandler().remove(progressRunnable);
            notifyError(what);
        }
    };

    /**
     * Reports position and duration to listeners, then reposts itself with no delay on the main
     * handler while playing is true, so it runs again as soon as the main thread reaches it.
     * Removing before posting keeps exactly one copy queued.
     */
    private static Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20939, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            notifyProgress(OpusAudioPlayUtil.getPosition(), OpusAudioPlayUtil.getDuration());
            if (playing) {
                ThreadPool.INSTANCE.getMainHandler().remove(progressRunnable);
                ThreadPool.INSTANCE.getMainHandler().post(progressRunnable);
            }
        }
    };

    public static void setCurrentPath(String currentPath) {
        OpusAudioPlayUtil.currentPath = currentPath;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    private static synchronized void setPlaying(boolean b) {
        playing = b;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void playAudio(String path, int streamType) {
        if (PatchProxy.proxy(new Object[]{path, new Integer(streamType)}, null, changeQuickRedirect, true, 20919, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "playAudio:" + path);
        // Any one of the three conditions selects the IAudioPlayer engine. The MediaPlayer-based
        // helper is used only when all three are false.
        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer
                ) {
            // Each getPlayer call reasserts playerListener before the file, stream type and play
            // request are applied.
            getPlayer().setFile(new File(path));
            getPlayer().setStreamType(streamType);
            getPlayer().play();

        } else {
            try {
                // If the OpusHelper constructor throws, the exception is only printed and a null
                // helper is passed on. The helper's getFileDuration then catches the failure when
                // it uses it and yields -1.
                if (opusHelper == null) {
                    opusHelper = new OpusHelper();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            OpusMediaPlayerHelper.play(opusHelper, path, streamType);

        }
    }


    public static void stopAudio(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 20920, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer) {
            // A null path stops whatever is playing. Otherwise playback stops only when the path
            // equals the player's file in absolute form, so callers must pass the same absolute
            // path they played.
            if (getPlayer().isPlaying() && (path == null || (getPlayer().getFile() != null && path.equals(getPlayer().getFile().getAbsolutePath())))) {
                VLog.info("OpusAudioPlayUtil", "stopAudio");
                getPlayer().stop();
                notifyStop();
            }

        } else {
            // The helper applies the same rule: stop when the path is null or equals the path it
            // is playing.
            OpusMediaPlayerHelper.stop(path);
        }
    }

    public static long getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20922, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer) {
            return getPlayer().getDuration();
        } else {
            // For the helper engine this is the length OpusHelper read from the file when play was
            // called, not the MediaPlayer's own figure.
            return OpusMediaPlayerHelper.getDuration();
        }
    }

    public static long getPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20923, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer) {
            return getPlayer().getPosition();
        } else {
            return OpusMediaPlayerHelper.getPosition();
        }
    }

    public static synchronized void addListener(PlayListener l) {
        if (PatchProxy.proxy(new Object[]{l}, null, changeQuickRedirect, true, 20924, new Class[]{PlayListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // The contains check keeps one entry per listener, so adding the same object twice still
        // gives one callback per event.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static synchronized void removeListener(PlayListener l) {
        if (PatchProxy.proxy(new Object[]{l}, null, changeQuickRedirect, true, 20925, new Class[]{PlayListener.class}, Void.TYPE).isSupported) {
            return;
        }

        listeners.remove(l);
    }

    public static String getPlayingPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20926, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer) {
            // Returns an empty string, not null, when no file is set. Every notify method passes
            // this value to listeners, so in this engine they get the file still set on the
            // player.
            return getPlayer().getFile() == null ? "" : getPlayer().getFile().getAbsolutePath();
        } else {
            return OpusMediaPlayerHelper.getCurrentPath();
        }
    }

    public static synchronized void notifyStart() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20927, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "onStartListener");
        // playing is updated before listeners run, so a listener that calls isPlaying sees the new
        // state.
        setPlaying(true);
        for (PlayListener l : listeners) {
            l.onStart(getPlayingPath());
        }
    }

    public static synchronized void notifyStop() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20928, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "onStopListener");
        // Stop, finish, complete and error all clear playing, which also ends progressRunnable's
        // reposting at its next run.
        setPlaying(false);
        for (PlayListener l : listeners) {
            l.onStop(getPlayingPath());
        }
    }

    public static synchronized void notifyFinish() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20929, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "onFinishListener");
        setPlaying(false);
        for (PlayListener l : listeners) {
            l.onFinish(getPlayingPath());
        }
    }

    public static synchronized void notifyComplete() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20930, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "onCompleteListener");
        setPlaying(false);
        for (PlayListener l : listeners) {
            l.onComplete(getPlayingPath());
        }
    }

    public static synchronized void notifyError(int what) {
        if (PatchProxy.proxy(new Object[]{new Integer(what)}, null, changeQuickRedirect, true, 20931, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        VLog.info("OpusAudioPlayUtil", "onErrorListener");
        setPlaying(false);
        for (PlayListener l : listeners) {
            l.onError(getPlayingPath(), what);
        }
    }

    public static synchronized void notifyProgress(long pos, long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(pos), new Long(duration)}, null, changeQuickRedirect, true, 20932, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Reposts of progressRunnable call this on the main handler, while the helper engine calls
        // it from its Timer thread. Listeners must therefore not assume the main thread in
        // onProgress.
        for (PlayListener l : listeners) {
            l.onProgress(getPlayingPath(), pos, duration);
        }
    }

    /**
     * Returns -1 when the file is missing or reading it fails; otherwise it returns the value from
     * opusHelper.getTotalDuration().
     */
    public static long getFileDuration(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 20933, new Class[]{String.class}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        long time;
        if (Build.VERSION.SDK_INT < 23
                || VchatCloundConfig.INSTANCE.isUseOpusPlayer()
                || useOpusPlayer) {
            // Both branches return -1 for a missing file: this one directly, the other inside
            // OpusMediaPlayerHelper.getFileDuration.
            if (!FileUtils.isExistingFile(path)) {
                return -1;
            }

            try {
                if (opusHelper == null) {
                    opusHelper = new OpusHelper();
                }
                // If opening or measuring throws, closeOpusFile is skipped and control falls
                // through to the final return.
                opusHelper.openOpusFile(path);
                time = opusHelper.getTotalDuration();
                opusHelper.closeOpusFile();
                return time;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (opusHelper == null) {
                    opusHelper = new OpusHelper();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return OpusMediaPlayerHelper.getFileDuration(opusHelper, path);
        }

        return -1;
    }

    /**
     * Each callback receives the path getPlayingPath gives at the moment of the event. The helper
     * engine sends onComplete and then onFinish for the same natural end of playback.
     */
    public interface PlayListener {

        void onStart(String path);

        void onError(String path, int what);

        void onProgress(String path, long pos, long duration);

        void onStop(String path);

        void onFinish(String path);

        void onComplete(String path);
    }
}
