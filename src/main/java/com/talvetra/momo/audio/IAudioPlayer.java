/*
 * Base for audio playback. create picks an OpusAudioPlayer, a MediaPlayer-backed player or a
 * PlatformAudioPlayer, and this class keeps the file, stream type, start position and a
 * play-requested flag that subclasses share. play blocks overlapping requests with a
 * compare-and-set on that flag, then calls the subclass prepare and reports start. finish and
 * handleError clear the flag so a later play can proceed, while the base release only notifies and
 * logs. The listener is held weakly, so every notification first checks that it is still
 * reachable.
 */
package com.talvetra.momo.audio;

import android.media.AudioManager;

import com.talvetra.momo.audio.media.MediaAudioPlayer;
import com.talvetra.momo.audio.platform.PlatformAudioPlayer;
import com.talvetra.momo.audio.opus.player.OpusAudioPlayer;
import com.talvetra.momo.audio.opus.log.OpusLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IAudioPlayer {
	public static ChangeQuickRedirect changeQuickRedirect;
	protected final String tag = "AudioPlayer";
	/**
	 * 播放音频的格式
	 */
	public enum PlayFormat {
		AMR, WAV, MP3;

		public static ChangeQuickRedirect changeQuickRedirect;
	}

	/**
	 * Set by play through compareAndSet and cleared by finish, handleError and
	 * MediaAudioPlayer.stop; while it is true, further play calls do nothing.
	 */
	protected AtomicBoolean playRequested = new AtomicBoolean(false);
	protected File file = null;
	/**
	 * Start offset that MediaAudioPlayer seeks to before starting; no method of this class writes
	 * it, so it stays 0 unless a subclass sets it.
	 */
	protected long position = 0;

	protected int state = 0;
	protected int streamType = AudioManager.STREAM_MUSIC;

	/**
	 * Held weakly so the player does not keep the listener alive; once the listener is collected,
	 * callbacks are silently skipped.
	 */
	private WeakReference<PlayerListener> playerListener;

	/**
	 * 特定机型或MP3格式使用MediaPlayer，其余使用PlatformAudioPlayer
	 */
	public static IAudioPlayer create(boolean useOpus, PlayFormat playFormat) {
		// The boolean argument is boxed as a Byte of 1 or 0 for PatchProxy; when a replacement
		// exists, its result is returned instead.
		if (PatchProxy.isSupport(new Object[]{new Byte(useOpus ? (byte) 1 : (byte) 0),playFormat}, null, changeQuickRedirect, true, 11401, new Class[]{Boolean.TYPE,PlayFormat.class}, IAudioPlayer.class)) {
			return (IAudioPlayer) PatchProxy.accessDispatch(new Object[]{new Byte(useOpus ? (byte) 1 : (byte) 0),playFormat}, null, changeQuickRedirect, true, 11401, new Class[]{Boolean.TYPE,PlayFormat.class}, IAudioPlayer.class);
		}
		// useOpus outranks the format. Otherwise MP3, or any format on a legacyDevice, gets
		// MediaAudioPlayer: create(false, WAV) on an ordinary device yields a PlatformAudioPlayer,
		// and a null format counts as not MP3.
		if(useOpus){
			return OpusAudioPlayer.getInstance();
		}else{
			return (AudioDeviceConfig.legacyDevice || (playFormat!=null && playFormat == PlayFormat.MP3)) ? new MediaAudioPlayer() : new PlatformAudioPlayer();
		}
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setStreamType(int stream) {
		this.streamType = stream;
	}

	public void play() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11402, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11402, new Class[0], Void.TYPE);
			return;
		}
		// Only the caller that flips the flag from false to true goes on; a second play before
		// finish, handleError or stop returns without preparing again.
		if (this.playRequested.compareAndSet(false, true)) {
			if (prepare()) {
				// The listener hears start only after prepare returns true.
				notifyStart();
			}
		}
	}

	public abstract void stop();

	public abstract boolean prepare();

	public void setListener(PlayerListener listener) {
		if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 11403, new Class[]{PlayerListener.class}, Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 11403, new Class[]{PlayerListener.class}, Void.TYPE);
			return;
		}
		// A null listener is wrapped too, and getListener then returns null.
		playerListener = new WeakReference<PlayerListener>(listener);
	}

	public PlayerListener getListener() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11404, new Class[0], PlayerListener.class)) {
			return (PlayerListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11404, new Class[0], PlayerListener.class);
		}
		if (playerListener != null && playerListener.get() != null) {
			return playerListener.get();
		}
		return null;
	}

	public abstract boolean isPlaying();

	public void notifyStart() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11405, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11405, new Class[0], Void.TYPE);
			return;
		}
		if (playerListener != null) {
			PlayerListener listener = playerListener.get();
			if (listener != null) {
				listener.onStart();
			}
		}
		// The event is logged even when no listener is reachable.
		OpusLog.logEvent(1);
	}

	public void handleError() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11406, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11406, new Class[0], Void.TYPE);
			return;
		}
		// Clearing the flag here lets a later play make a fresh attempt after an error.
		this.playRequested.set(false);
		if (playerListener != null) {
			PlayerListener listener = playerListener.get();
			if (listener != null) {
				// The listener always receives code 0, whatever the underlying failure was.
				listener.onError(0);
			}
		}

	}

	public void finish() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11407, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11407, new Class[0], Void.TYPE);
			return;
		}
		this.playRequested.set(false);
		if (playerListener != null) {
			PlayerListener listener = playerListener.get();
			if (listener != null) {
				listener.onFinish();
			}
		}

	}

	public void release() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11408, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11408, new Class[0], Void.TYPE);
			return;
		}
		// Unlike finish and handleError, this leaves playRequested untouched.
		if (playerListener != null) {
			PlayerListener listener = playerListener.get();
			if (listener != null) {
				listener.onRelease();
			}
		}

		OpusLog.logEvent(2);
	}

	public abstract long getDuration();

	public abstract long getPosition();

	public interface PlayerListener {
		public void onStart();

		public void onError(int errorCode);

		public void onPause();

		public void onRelease();

		public void onFinish();
	}
}
