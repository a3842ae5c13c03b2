/*
 * Defines the recording contract. A static factory returns the OpusSmartRecorder instance, and
 * subclasses supply sample rate, channels, output path, pause and resume, and state. Subclasses
 * report saved files, data, errors and start or stop through a RecorderListener. The base start
 * and stop add only event logging, so an override that skips super loses that logging. useOpus is
 * static and shared by every recorder, and create resets it to false on each call.
 */
package com.talvetra.momo.audio;

import com.talvetra.momo.audio.opus.recorder.OpusSmartRecorder;
import com.talvetra.momo.audio.opus.log.OpusLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public abstract class AudioRecorder {
	public static ChangeQuickRedirect changeQuickRedirect;
	protected final String tag = "IAudioRecorder";
	protected boolean recording;
	protected File outputFile;
	protected static boolean useOpus = false;
	protected RecorderListener listener;
	
	/**
	 * When PatchProxy reports a replacement for this method, the call is routed there and the body
	 * is skipped. Otherwise useOpus is reset to false before OpusSmartRecorder.getInstance() is
	 * returned, so an earlier setUseOpus(true) does not survive a later create.
	 */
	public static final AudioRecorder create(){
		if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 11411, new Class[0], AudioRecorder.class)) {
			return (AudioRecorder) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 11411, new Class[0], AudioRecorder.class);
		}
		useOpus = false;
		return OpusSmartRecorder.getInstance();
	}
	
	/**
	 * Writes the static flag, so the choice applies to every AudioRecorder, not only this one,
	 * until the next create resets it.
	 */
	public void setUseOpus(boolean use){
		useOpus = use;
	}

	public abstract void setSampleRate(int sampleRate);

	public abstract void setOutputPath(String path);

	public abstract void setChannels(int channels);

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public abstract void pause();

	public abstract void resume();

	public void start() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11412, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11412, new Class[0], Void.TYPE);
			return;
		}

		// The base start and stop only log an event; subclasses must do the actual recording
		// work.
		OpusLog.logEvent(3);
	}

	public abstract boolean isRecording();

	public void stop() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11413, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11413, new Class[0], Void.TYPE);
			return;
		}

		OpusLog.logEvent(4);
	}

	public abstract int getState();

	public void setListener(RecorderListener recorderListener) {
		this.listener = recorderListener;
	}
	
	/**
	 * Callbacks name the recording by playId. onFileSaved also carries the duration, and onError
	 * carries an int code.
	 */
	public static interface RecorderListener{
		public void onFileSaved(File file,String playId, long duration);
		
		public void onFileError(String playId);
		
		public void onData(String playId, byte[] data);
		
		public void onRecordStop();
		
		public void onStart();
		
		public void onError(int e);
	}
}
