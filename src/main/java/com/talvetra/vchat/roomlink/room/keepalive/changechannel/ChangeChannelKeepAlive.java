/*
 * Singleton that carries the local user's playback across a room channel switch: saveChannelState
 * snapshots state and restoreChannelState replays it. For a user on the host mic in music or mood
 * mode, save stores the music path and surround position, and restore restarts and seeks that
 * track. In KTV or movie mode, save keeps the song position only while the user is both singing
 * and recording. Restore then posts a DelayedRejoinTask to the shared device handler 500 ms later.
 * All state sits in static fields shared by every caller, and cancelPendingRejoin drops a task
 * that has not run yet.
 */
package com.talvetra.vchat.roomlink.room.keepalive.changechannel;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Metadata;

/**
 * 房间切换频道保活
 */
@Metadata
public final class ChangeChannelKeepAlive {
    //----热更新开始----
    public static ChangeQuickRedirect changeQuickRedirect;
    //----热更新结束----


    public static final ChangeChannelKeepAlive INSTANCE = new ChangeChannelKeepAlive();
    /**
     * Shared flag handed out by getChanging; this class never sets it itself.
     */
    private static AtomicBoolean changing = new AtomicBoolean(false);
    /**
     * Music path from the music/mood branch; restore only replays it when it is non-empty.
     */
    private static String savedMusicPath;
    private static long savedMusicPosition;

    /**
     * Task currently posted to the handler, kept so it can be removed before it runs; null when
     * none is pending.
     */
    private static DelayedRejoinTask pendingTask;
    /**
     * KTV/movie position to resume; 0 means restore schedules no task.
     */
    private static long savedPlaybackPosition;

    private ChangeChannelKeepAlive() {
    }

    public final AtomicBoolean getChanging() {
        return changing;
    }

    /**
     * Reads mode and mic state at call time and writes only the static slots that match that
     * state.
     */
    public final void saveChannelState() {
    //----热更新开始----
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60801, new Class[0], Void.TYPE).isSupported) {
            return;
        }
    //----热更新结束----
        boolean isMusic = RoomStateManager.getInstance().isMusicFunction();
        boolean isMood = RoomStateManager.getInstance().isMoodFunction();
        boolean isSelfOnMic = RoomMemberManager.getInstance().isSelfOnHostMic();
        boolean isKtv = RoomStateManager.getInstance().isKtvFunction();
        boolean isMovie = RoomStateManager.getInstance().isMovieFunction();

        // The music and mood branch runs first, so in those modes savedPlaybackPosition keeps its previous
        // value.
        if (isSelfOnMic && (isMusic || isMood)) {
            savedMusicPath = RoomLanriTiaHelper.getInstance().getMusicPath();
            savedMusicPosition = RoomLanriTiaHelper.getInstance().getSurroundMusicPosition();
        } else if (isKtv || isMovie) {
            boolean isSinging = RoomMemberManager.getInstance().isSelfSinging();
            boolean isRecording = RoomKtvPlayManager.getInstance().isSelfSinging();
            // Both singing checks must hold; otherwise the position is reset to 0, so a value left
            // from an earlier switch is never resumed.
            if (isSinging && isRecording) {
                savedPlaybackPosition = RoomLanriTiaHelper.getInstance().getMusicPosition();
            } else {
                savedPlaybackPosition = 0L;
            }
        }
    }


    /**
     * Re-reads mode and mic state rather than what save saw, so a mode change in between makes it
     * use whatever the other branch's fields still hold.
     */
    public final void restoreChannelState() {
    //----热更新开始----
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60802, new Class[0], Void.TYPE).isSupported) {
            return;
        }
    //----热更新结束----
        boolean isMusic = RoomStateManager.getInstance().isMusicFunction();
        boolean isMood = RoomStateManager.getInstance().isMoodFunction();
        boolean isKtv = RoomStateManager.getInstance().isKtvFunction();
        boolean isMovie = RoomStateManager.getInstance().isMovieFunction();
        if (RoomMemberManager.getInstance().isSelfOnHostMic() && (isMusic || isMood)) {
            // The double negation reduces to returning when savedMusicPath is null or empty, so no
            // track is started without a saved path.
            if (!(TextUtils.isEmpty(savedMusicPath) ^ true)) return;
            RoomLanriTiaHelper.getInstance().playMusic(savedMusicPath);
            // The seek follows playMusic so that the restarted track resumes at the saved position
            // instead of its start.
            RoomLanriTiaHelper.getInstance().seekMusic(savedMusicPosition);
        } else if (isKtv || isMovie) {
            // Switching is flagged before the singing checks, so it is set in KTV/movie mode even
            // when the user is not singing.
            RoomLanriTiaHelper.getInstance().setChannelSwitching(true);
            boolean isSinging = RoomMemberManager.getInstance().isSelfSinging();
            boolean isRecording = RoomKtvPlayManager.getInstance().isSelfSinging();
            if (isSinging && isRecording) {

                RoomKtvPlayManager.getInstance().setLayoutShown(true);
                // Clears any earlier task so that a second restore never leaves two rejoins
                // scheduled.
                cancelPendingRejoin();
                // A saved position of 0, from a save made while the user was not singing,
                // schedules nothing.
                if (savedPlaybackPosition > 0) {
                    DelayedRejoinTask delayedRejoinTask = new DelayedRejoinTask(savedPlaybackPosition);
                    pendingTask = delayedRejoinTask;
                    // The task is remembered in pendingTask before it runs, so cancelPendingRejoin
                    // can still remove it during the 500 ms delay.
                    DeviceInfo.INSTANCE.getHandler().postDelayed(delayedRejoinTask, 500);
                }
            }
        }
    }

    /**
     * With no pending task this only nulls the field; otherwise it also removes the task from the
     * handler.
     */
    public final void cancelPendingRejoin() {
    //----热更新开始----
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60803, new Class[0], Void.TYPE).isSupported) {
            return;
        }
    //----热更新结束----
        DelayedRejoinTask task = pendingTask;
        if (task != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(task);
        }
        pendingTask = null;
    }

    /**
     * A Runnable posted on the shared device handler that calls setPlaybackPosition with the stored
     * position.
     */
    @Metadata
    public static final class DelayedRejoinTask implements Runnable {
    //----热更新开始----
        public static ChangeQuickRedirect changeQuickRedirect;
    //----热更新结束----


        private final long playbackPosition;

        /**
         * The position is captured here, so a later save does not change a task already posted.
         */
        public DelayedRejoinTask(long playbackPosition) {
            this.playbackPosition = playbackPosition;
        }

        /**
         * pendingTask is not cleared when the task runs, so a later cancel just calls
         * removeCallbacks with nothing left to remove.
         */
        @Override
        public void run() {
    //----热更新开始----
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60804, new Class[0], Void.TYPE).isSupported) {
                return;
            }
    //----热更新结束----
            RoomLanriTiaHelper.getInstance().setPlaybackPosition(this.playbackPosition);
        }
    }
}
