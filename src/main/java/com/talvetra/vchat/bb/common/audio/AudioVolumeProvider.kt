/*
 * Builds AudioVolumeInfo from the system AudioManager and cached preferences, and keeps one shared
 * snapshot that callers read through getVolumeInfo. The object holds the cached value and its
 * timestamp, and rebuilds the snapshot only when it is empty or older than 15 seconds.
 */
package com.talvetra.vchat.bb.common.audio

import android.content.Context
import android.media.AudioManager

import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.PreferenceCache

object AudioVolumeProvider {

    private var cachedInfo: AudioVolumeInfo? = null
    private var cacheTime = 0L

    fun getVolumeInfo(): AudioVolumeInfo? {
        val time = System.currentTimeMillis()
        // Values are re-read from the system at most every 15 seconds
        if (cachedInfo == null || cacheTime == 0L || (time - cacheTime) > 15000L) {
            try {
                // If no AudioManager is available, each volume field becomes -1 instead of
                // failing.
                val am = AppEnvironment.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                // Each flag is 1 only when its preference holds Boolean true; a missing or
                // non-Boolean value gives 0.
                cachedInfo = AudioVolumeInfo(
                        cmv = am?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1,
                        mmv = am?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: -1,
                        ccv = am?.getStreamVolume(AudioManager.STREAM_VOICE_CALL) ?: -1,
                        mcv = am?.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) ?: -1,
                        a2dp = if (PreferenceCache.getInstance().get("room_bluetooth_a2dp", false) as? Boolean == true) 1 else 0,
                        rahp = if (PreferenceCache.getInstance().get("room_audio_high_profile", false) as? Boolean == true) 1 else 0,
                        rmpa = if (PreferenceCache.getInstance().get("room_mic_phone_audio", false) as? Boolean == true) 1 else 0,
                        nms = 0,
                )
                // The timestamp changes only after a successful build, so a thrown error keeps the
                // previous snapshot and the next call retries.
                cacheTime = time
            } catch (e: Throwable) {
            }
        }
        // Returns null if no build has succeeded yet.
        return cachedInfo
    }
}
