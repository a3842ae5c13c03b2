/*
 * Holds an audio process with its frame count, plus a channel count; each setter stores only a
 * differing value and then raises its own changed flag.
 */
package com.dorviria.piplinemomoext.input.audio.processor;

import com.talvetra.mediacore.audio.AudioProcess;

public class AudioProcessConfig {
    private static int instanceCount=0;
    private boolean processChanged;
    private boolean channelsChanged;

    private AudioProcess audioProcess;
    private int frameCount;

    private int channelCount;

    public void setAudioProcess(AudioProcess audioProcess,int frameCount) {
        // A null process is ignored outright, even when the frame count differs. A replacement has
        // its surround extra frames cleared before it is stored.
        if(audioProcess!=null&&(this.audioProcess!=audioProcess||frameCount!=this.frameCount)) {
            audioProcess.clearSurroundExtraFrames();
            this.audioProcess = audioProcess;
            this.frameCount = frameCount;
            processChanged=true;
        }
    }

    public void setChannelCount(int channelCount) {
        if(this.channelCount!=channelCount){
            this.channelCount=channelCount;
            channelsChanged=true;
        }
    }
}
