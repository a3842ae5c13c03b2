/*
 * A MediaPlayer-based playback engine, called from OpusAudioPlayUtil and reporting back through
 * that class's notify methods. play releases any earlier player, measures the file with
 * OpusHelper, then prepares a new MediaPlayer asynchronously. onPrepared starts playback and a
 * Timer that reports progress every 100 ms. Completion, error and stop each release the player,
 * cancel the timer and notify listeners. All state is static, so only one file plays at a time,
 * and play and stop are synchronized on the class.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay;

import android.media.MediaPlayer;

import com.talvetra.momo.audio.opus.OpusHelper;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Timer;
import java.util.TimerTask;

public class OpusMediaPlayerHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static MediaPlayer mediaPlayer;
    private static String currentPath;
    private static Timer progressTimer;
    private static ProgressTask progressTask;
    /**
     * The length read from the file with OpusHelper in play. It is -1 when the file is missing or
     * unreadable, and it is reset to 0 after completion or error.
     */
    private static long duration;
    /**
     * Holds the MediaPlayer's reported duration, stored in onPrepared, not a playback position.
     * ProgressTask compares it with duration to correct positions.
     */
    private static long position;

    /**
     * These fields wrap the static handlers so that the same instances are attached to every new
     * MediaPlayer.
     */
    private static MediaPlayer.OnPreparedListener preparedListener = (MediaPlayer player) -> onPrepared(player);

    private static MediaPlayer.OnCompletionListener completionListener = (MediaPlayer player) -> onCompletion(player);

    private static MediaPlayer.OnErrorListener errorListener = (MediaPlayer mp, int what, int extra) -> onError(mp, what, extra);

    private static MediaPlayer.OnInfoListener infoListener = (MediaPlayer mp, int what, int extra) -> onInfo(mp, what, extra);

    private static void onPrepared(MediaPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, null, changeQuickRedirect, true, 20952, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        position = player.getDuration();
        // Playback starts only here, after asynchronous preparation completes, and listeners hear
        // onStart only after that.
        player.start();
        OpusAudioPlayUtil.notifyStart();
        startProgressTimer();
    }

    private static void onCompletion(MediaPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, null, changeQuickRedirect, true, 20951, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        // Listeners get onComplete and then onFinish while currentPath is still set, so both
        // report the finished file. releaseAndClear clears the path afterwards.
        OpusAudioPlayUtil.notifyComplete();
        OpusAudioPlayUtil.notifyFinish();
        releaseAndClear();
        cancelProgressTimer();
        duration = 0;
        position = 0;
    }

    private static boolean onError(MediaPlayer mp, int what, int extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra)}, null, changeQuickRedirect, true, 20950, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        // The MediaPlayer error code goes to listeners before the player is released. Returning
        // false reports the error as not handled by this listener.
        OpusAudioPlayUtil.notifyError(what);
        releaseAndClear();
        cancelProgressTimer();
        duration = 0;
        position = 0;
        return false;
    }

    private static boolean onInfo(MediaPlayer mp, int what, int extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra)}, null, changeQuickRedirect, true, 20949, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        VLog.info("OpusMediaPlayerHelper", "onInfo: what=" + what + ", extra=" + extra);
        return false;
    }

    private static void cancelProgressTimer() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20940, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Timer.cancel stops future runs, but a run already dispatched can still start. The
        // cancelled flag makes such a run return at once.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancelled = true;
            progressTask = null;
        }
    }

    private static void startProgressTimer() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20941, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Cancelling first keeps a single Timer. Runs start immediately and repeat every 100 ms on
        // the Timer's own thread, not the main thread.
        cancelProgressTimer();
        progressTask = new ProgressTask();
        progressTimer = new Timer();
        progressTimer.schedule(progressTask, 0, 100);
    }

    public static synchronized void play(OpusHelper opusHelper, String path, int streamType) {
        if (PatchProxy.proxy(new Object[]{opusHelper, path, new Integer(streamType)}, null, changeQuickRedirect, true, 20942, new Class[]{OpusHelper.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Releasing first stops any earlier file and clears its path without notifying listeners.
        releaseAndClear();
        try {
            // The duration is read before the player exists. prepareAsync returns at once, and
            // playback begins in onPrepared.
            duration = getFileDuration(opusHelper, path);
            currentPath = path;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failures, such as a bad data source, reach listeners as MEDIA_ERROR_UNKNOWN,
            // and any half-built player is released.
            e.printStackTrace();
            OpusAudioPlayUtil.notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            releaseAndClear();
        }
    }

    public static synchronized void stop(String path) {
        if (PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 20943, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // releasePlayer(false) keeps currentPath so that notifyStop hands listeners the path being
        // stopped. The path is cleared only afterwards.
        if (path == null || path.equals(currentPath)) {
            releasePlayer(false);
            cancelProgressTimer();
            OpusAudioPlayUtil.notifyStop();
            currentPath = null;
        }
    }

    public static long getDuration() {
        return duration;
    }

    public static long getPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20945, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        // Gives 0 when there is no player or it is not playing, including while it is preparing.
        // Exceptions from the player are printed and also give 0.
        long pos = 0;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pos = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    public static String getCurrentPath() {
        // Never null, so listeners always receive a string path.
        return currentPath == null ? "" : currentPath;
    }

    public static long getFileDuration(OpusHelper opusHelper, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{opusHelper, path}, null, changeQuickRedirect, true, 20946, new Class[]{OpusHelper.class, String.class}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }

        if (!FileUtils.isExistingFile(path)) {
            return -1;
        }
        try {
            // opusHelper is null when its constructor failed in the caller. The resulting
            // exception is caught like any read error and gives -1.
            opusHelper.openOpusFile(path);
            long d = opusHelper.getTotalDuration();
            opusHelper.closeOpusFile();
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void releaseAndClear() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20947, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        releasePlayer(true);
    }

    private static void releasePlayer(boolean clearPath) {
        if (PatchProxy.proxy(new Object[]{new Byte(clearPath ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 20948, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reference is dropped even if stopping or releasing throws, so the next play
            // always builds a fresh player.
            mediaPlayer = null;
            if (clearPath) {
                currentPath = null;
            }
        }
    }


    /**
     * Periodic progress reporter that runs on the Timer thread. Its constructor is private, so
     * only startProgressTimer creates it.
     */
    public static class ProgressTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean cancelled = false;

        private ProgressTask() {
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20953, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            if (cancelled) {
                return;
            }
            // Exceptions are swallowed because an uncaught one would end the Timer thread and
            // every later run.
            try {
                // When duration is known, the gap between the MediaPlayer length and duration is
                // subtracted. With duration 5000 and position 5200, a current position of 1200 is
                // reported as 1000 out of 5000, and 150 gives -50, which Math.max turns into 0.
                // When duration is -1, the MediaPlayer length is used and the position passes
                // through unchanged.
                long allDur = (duration >= 0 ? duration : position);
                long pos = OpusMediaPlayerHelper.getPosition() - (duration >= 0 ? (position - duration) : 0);
                OpusAudioPlayUtil.notifyProgress(Math.max(0, pos), allDur);
            } catch (Exception e) {
            }
        }

    }
}
