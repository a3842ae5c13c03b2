/*
 * Plays a file through android.media.MediaPlayer. prepare reuses or creates the MediaPlayer, wires
 * completion and error callbacks, loads the file synchronously and, while playRequested is set,
 * seeks to position and starts. Completion and error both release the MediaPlayer and drop the
 * reference, then call finish or handleError followed by release, so listeners see onFinish or
 * onError before onRelease. isPlaying reports the request flag, not the MediaPlayer's own state.
 */
package com.talvetra.momo.audio.media;

import android.media.MediaPlayer;

import com.talvetra.momo.audio.IAudioPlayer;
import com.talvetra.momo.audio.opus.log.OpusLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 基于MediaPlayer的播放器，用于特定机型或MP3格式
 * 
 */
public class MediaAudioPlayer extends IAudioPlayer {
	public static ChangeQuickRedirect changeQuickRedirect;
	private MediaPlayer mediaPlayer = null;
	private boolean pendingStart = false;

	@Override
	public void stop() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11414, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11414, new Class[0], Void.TYPE);
			return;
		}
		// The flag is cleared first, so play can run again even if stopping or releasing the
		// MediaPlayer throws.
		this.playRequested.set(false);
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
		} catch (Exception e) {
			OpusLog.logError("AudioPlayer", e);
		} finally {
			// The reference is dropped in every case, so the next prepare builds a new
			// MediaPlayer.
			mediaPlayer = null;
		}
	}

	@Override
	public boolean prepare() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11415, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11415, new Class[0], Boolean.TYPE);
		}

		// With a null or absent file, the flag is cleared and onError(0) is reported through
		// handleError without touching the MediaPlayer.
		if (file == null || !file.exists()) {
			this.playRequested.set(false);
			handleError();
			return false;
		}

		// An existing player is stopped if it is playing and then reset, which returns it to the
		// idle state that setDataSource requires.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		} else {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setAudioStreamType(streamType);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public static ChangeQuickRedirect changeQuickRedirect;
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 11425, new Class[]{MediaPlayer.class}, Void.TYPE)) {
					PatchProxy.accessDispatchVoid(new Object[]{mp}, this, changeQuickRedirect, false, 11425, new Class[]{MediaPlayer.class}, Void.TYPE);
					return;
				}
				OpusLog.logDebug(tag, "@@@@@@@@@@@@@@@@@@ mediaPlayer onCompletion");
				// The player is released and the field nulled here, so getPosition and getDuration
				// return 0 afterwards.
				mp.release();
				mediaPlayer = null;
				finish();
				release();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public static ChangeQuickRedirect changeQuickRedirect;
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (PatchProxy.isSupport(new Object[]{mp,new Integer(what),new Integer(extra)}, this, changeQuickRedirect, false, 11426, new Class[]{MediaPlayer.class,Integer.TYPE,Integer.TYPE}, Boolean.TYPE)) {
					return (Boolean) PatchProxy.accessDispatch(new Object[]{mp,new Integer(what),new Integer(extra)}, this, changeQuickRedirect, false, 11426, new Class[]{MediaPlayer.class,Integer.TYPE,Integer.TYPE}, Boolean.TYPE);
				}

				OpusLog.logDebug(tag, "@@@@@@@@@@@@@@@@@@ mediaPlayer onError what:" + what + " extra:" + extra);
				mp.release();
				mediaPlayer = null;
				handleError();
				release();
				// Returning true tells MediaPlayer the error was handled, so it does not also call
				// the completion listener.
				return true;
			}
		});

		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
		} catch (Exception e) {
			// On failure the listener gets onError and then onRelease, and false is returned, so
			// play does not call notifyStart.
			OpusLog.logError(tag, e);
			handleError();
			release();
			return false;
		}

		try {
			// MediaPlayer.prepare blocks until the file is ready, so this method runs
			// synchronously on the calling thread.
			mediaPlayer.prepare();
		} catch (Exception e) {
			OpusLog.logError(tag, e);
			handleError();
			release();
			return false;
		}

		// 允许播放请求，开始播放
		OpusLog.logDebug(tag, "@@@@@@@@@@@@@@@@@@ mediaPlayer ready to play");
		// Checked because prepare is public and can be called outside play; with the flag false,
		// the player is only prepared and nothing starts.
		if (playRequested.get()) {
			OpusLog.logDebug(tag, "@@@@@@@@@@@@@@@@@@ mediaPlayer start to play");
			// position is cast to int because seekTo takes int milliseconds; with the default 0,
			// playback starts from the beginning.
			mediaPlayer.seekTo((int) position);
			mediaPlayer.start();
			pendingStart = false;
		}

		OpusLog.logDebug(tag, "@@@@@@@@@@@@@@@@@@ mediaPlayer after to call start");
		return true;
	}

	@Override
	public long getPosition() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11416, new Class[0], Long.TYPE)) {
			return (Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11416, new Class[0], Long.TYPE);
		}
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11417, new Class[0], Long.TYPE)) {
			return (Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11417, new Class[0], Long.TYPE);
		}
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11418, new Class[0], Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11418, new Class[0], Boolean.TYPE);
		}
		// Reports the request flag, so it stays true from play until completion, error or stop,
		// even before the MediaPlayer has actually started.
		return playRequested.get();
	}

}
