/*
 * Holds process-wide audio settings as static flags; the static block sets legacyDevice for two
 * listed Build.MODEL values, and IAudioPlayer.create reads it to choose MediaAudioPlayer.
 */
package com.talvetra.momo.audio;

import android.os.Build;

public class AudioDeviceConfig {

	public static boolean forceMediaPlayer =false;
	public static boolean enableOptimization = true;
	public static boolean disableSeek = false;
	public static int bufferScale = 1;
	public static int channelCount = 1;

	/**
	 * 为true时播放使用MediaPlayer
	 */
	public static boolean legacyDevice = false;
	static {

		if ("GT-I9100".equals(Build.MODEL) || "GT-I9100G".equals(Build.MODEL)) {
			legacyDevice = true;
		}
	}
}
