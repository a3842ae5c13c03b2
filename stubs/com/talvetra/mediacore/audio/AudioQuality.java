package com.talvetra.mediacore.audio;

/**
 * Stand-in for the vendor media core's audio quality (sampling rate, bit rate, channels; the media
 * core is not served). The default is 44100 Hz, 128 kbit/s, one channel, as the app's capture
 * settings default to.
 */
public class AudioQuality implements Cloneable {
    public static final AudioQuality DEFAULT_AUDIO_QUALITY = new AudioQuality(44100, 128000, 1);

    public int samplingRate;
    public int bitRate;
    public int channelNum;

    public AudioQuality(int samplingRate, int bitRate, int channelNum) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
        this.channelNum = channelNum;
    }

    @Override
    public AudioQuality clone() {
        return new AudioQuality(samplingRate, bitRate, channelNum);
    }
}
