/*
 * Meets the state-listener parameter that AAIClient.startAudioRecognize takes. Every callback is
 * ignored: record start and stop, volume, dB, silence timeout and raw audio frames.
 */
package app.asr;

import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeRequest;

public class AsrStateListener implements AudioRecognizeStateListener {
    @Override
    public void onStartRecord(AudioRecognizeRequest request) {

    }

    @Override
    public void onVoiceVolume(AudioRecognizeRequest request, int volume) {

    }

    @Override
    public void onVoiceDb(float db) {

    }

    @Override
    public void onSilentDetectTimeOut() {

    }

    @Override
    public void onNextAudioData(short[] audioDatas, int readBufferSize) {

    }

    @Override
    public void onStopRecord(AudioRecognizeRequest request) {

    }
}
