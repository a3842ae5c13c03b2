/*
 * Base class for audio sources that holds a requested and an active audio quality, a status
 * integer and two lists of PCM listeners; subclasses push captured audio through postPcmData and
 * postExtPcmData, which hand each chunk to every listener in the matching list. The active quality
 * starts as a clone of the requested one, itself a clone of the default, and the setters change
 * only the active copy.
 */
package tv.danmaku.ijk.media.source.audio;

import com.talvetra.mediacore.audio.AudioQuality;
import com.talvetra.mediacore.sink.SinkBase;

import java.util.ArrayList;
import java.util.List;

public abstract class audioSource {

    protected AudioQuality mAudioQuality;
    protected AudioQuality mAudioRequestedQuality;
    private List<SinkBase.PcmDateCallback> mPcmDateCallback;
    private List<SinkBase.ExtPcmDateCallback> mExtPcmDateCallback;
    int mStatus;

    public audioSource() {
        mAudioRequestedQuality = AudioQuality.DEFAULT_AUDIO_QUALITY.clone();
        // Cloned again so the setters below change the active quality without touching the
        // requested one.
        mAudioQuality = mAudioRequestedQuality.clone();
        mPcmDateCallback = new ArrayList<SinkBase.PcmDateCallback>();
        mExtPcmDateCallback = new ArrayList<SinkBase.ExtPcmDateCallback>();
        mStatus = 0;
    }

    public void startAudioCapture() {
    }

    /**
     * Only the plain PCM listener list is emptied; extended listeners stay registered until
     * removed.
     */
    public void stopAudioCapture() {
        mPcmDateCallback.clear();
    }

    public void setAudioSamplingRate(int samplingRate) {
        mAudioQuality.samplingRate = samplingRate;
    }

    public void setAudioEncodingBitRate(int rate) {
        mAudioQuality.bitRate = rate;
    }

    public void setAudioChannelNum(int channel) {
        mAudioQuality.channelNum = channel;
    }

    /**
     * Returns the same object the setters modify, so changes made through it affect this source
     * directly.
     */
    public AudioQuality getAudioQuality() {
        return mAudioQuality;
    }

    /**
     * Null and already registered listeners are ignored, so each listener receives each chunk
     * once.
     */
    public void setPcmDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if(mPcmDateCallback != null && pcmDateCallback != null && !mPcmDateCallback.contains(pcmDateCallback))
            mPcmDateCallback.add(pcmDateCallback);
    }


    public void setExtPcmDataCallback(SinkBase.ExtPcmDateCallback pcmDateCallback) {
        if(mExtPcmDateCallback != null && pcmDateCallback != null && !mExtPcmDateCallback.contains(pcmDateCallback))
            mExtPcmDateCallback.add(pcmDateCallback);
    }

    public void removeExtPcmDataCallback(SinkBase.ExtPcmDateCallback pcmDateCallback) {
        if(mExtPcmDateCallback != null && pcmDateCallback != null && mExtPcmDateCallback.contains(pcmDateCallback))
            mExtPcmDateCallback.remove(pcmDateCallback);
    }

    public void postExtPcmData(byte[] buffer, int size, long timeDelay) {
        for(SinkBase.ExtPcmDateCallback callback : mExtPcmDateCallback) {
            if(callback != null)
                callback.onPcmDateCallback(buffer, size, timeDelay);
        }
    }

    public void removePcmDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if(mPcmDateCallback != null && pcmDateCallback != null && mPcmDateCallback.contains(pcmDateCallback))
            mPcmDateCallback.remove(pcmDateCallback);
    }

    /**
     * Calls listeners in registration order on the caller's thread; with no listeners the chunk is
     * simply dropped.
     */
    public void postPcmData(long timestamp, byte[] quality, int size, boolean realAudio) {
        for(SinkBase.PcmDateCallback pdc : mPcmDateCallback) {
            if(pdc != null) {
                pdc.onPcmDateCallback(timestamp, quality, size, realAudio);
            }
        }
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Like stopAudioCapture, this empties only the plain listener list.
     */
    public void release() {
        mPcmDateCallback.clear();
    }

}
