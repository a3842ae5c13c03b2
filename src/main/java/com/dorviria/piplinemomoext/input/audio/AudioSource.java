/*
 * Wraps an AudioRecorder behind the FrameCallback interface. startRecording builds and starts one
 * recorder from the current settings, and stopRecording tears it down. Each captured frame passes
 * through an inner filter that hands it to the registered processor. The recorder reference
 * doubles as the running flag.
 */
package com.dorviria.piplinemomoext.input.audio;

import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.MomoInterface;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pipline.frame.hook.FrameHooks;
import com.dorviria.pipline.log.PipelineLogger;

public class AudioSource implements MomoInterface.Companion.FrameCallback {

    private PipelineSettings config;
    private AudioRecorder recorder = null;
    private MomoEventHandler.FrameListener errorListener;
    /**
     * Processor the filter applies to each frame; while null, frames pass through unchanged.
     */
    MomoInterface.Companion.FrameCallback.FrameProcessor listener;
    private boolean started = false;


    public AudioSource(PipelineSettings config, MomoEventHandler.FrameListener errorListener) {
        this.config = config;
        this.errorListener = errorListener;
    }

    public void setConfig(PipelineSettings config) {
        this.config = config;
    }

    @Override
    public synchronized void startRecording() {
        // A second start while running is ignored. Settings changed through setConfig take effect
        // only on the next start after a stop.
        if (recorder != null) {
            return;
        }
        PipelineLogger.getInstance().logCallerLine("Pipeline_Normal_pip->PIPLINE",  " startAudioRecord");
        int sampleRate = config.sampleRate;
        int channelCount = config.channelCount;
        int bitrate = config.bitrate;
        recorder = new AudioRecorder(sampleRate, channelCount, 2048);
        recorder.setSampleRate(sampleRate);
        recorder.setFrameListener(errorListener);
        // The init result only decides whether the error is reported; the filter is set and start
        // runs either way.
        boolean release = recorder.init("", sampleRate, 16, channelCount, 2048);
        // report a failed recorder init
        if (errorListener != null && !release) {
            errorListener.onFrameAvailable(37120, 0, 0, null);
        }

        recorder.setFrameFilter(new ListenerFrameFilter());
        recorder.start();
    }

    @Override
    public synchronized void stopRecording() {
        if (recorder != null) {
            PipelineLogger.getInstance().logCallerLine("Pipeline_Normal_pip->PIPLINE", " stopAudioRecord");
            recorder.stop();
            recorder.release();
            recorder = null;
            // Stopping also drops the processor, so it must be set again for frames to be
            // processed after the next start.
            listener = null;
        }
    }

    @Override
    public void setListener(MomoInterface.Companion.FrameCallback.FrameProcessor listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRecording() {
        // True from startRecording until stopRecording, even when init failed.
        return recorder != null;
    }

    public class ListenerFrameFilter implements FrameHooks.FrameFilter{

        private ListenerFrameFilter() {
        }

        /**
         * @return 可以返回输入的frame 也可以返回新的frame
         */
        @Override
        public SavedFrames filter(SavedFrames frame) {
            // Reads the outer listener on every frame, so a setListener call takes effect while
            // recording.
            return listener != null ? listener.process(frame) : frame;

        }
    }
}
