package com.talvetra.mediacore.coninf;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

/**
 * Stand-in for the vendor media core's RTC audio callback (the media engine is not served): the
 * speakers' volumes of a volume indication.
 */
public interface MRtcAudioHandler {
    void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume);
}
