/*
 * Holds an audio format (channel count, sampling rate and bits per sample) that starts from fixed
 * defaults, can be copied from another instance and compared with one field by field. Before
 * comparing, the equality check first gives a patch redirect hook the chance to answer instead.
 */
package com.talvetra.mediabase;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AudioParameter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int numChannels;   //声道数
    private int samplingRate;  //采样频率
    private int sampleBits;    //采样位数

    public AudioParameter() {
        this.reset();
    }

    /**
     * Zero channels and zero rate but 16-bit samples, so a fresh instance is not equal to a set
     * 2-channel, 44100 Hz, 16-bit format.
     */
    public void reset() {
        this.numChannels = 0;
        this.samplingRate = 0;
        this.sampleBits = 16;
    }

    public int getNumChannels() {
        return this.numChannels;
    }

    public int getSamplingRate() {
        return this.samplingRate;
    }

    public int getSampleBits() {
        return this.sampleBits;
    }

    public void setNumChannels(int numChannels) {
        this.numChannels = numChannels;
    }

    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    public void setSampleBits(int sampleBits) {
        this.sampleBits = sampleBits;
    }

    public boolean isEqual(AudioParameter parameter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parameter}, this, changeQuickRedirect, false, 1620, new Class[]{AudioParameter.class}, Boolean.TYPE);
        // When the proxy reports the call as supported, its boxed result replaces the field
        // comparison.
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Null is never equal; otherwise all three fields must match exactly.
            return parameter == null ? false : (parameter.getNumChannels() != this.numChannels ? false : (parameter.getSamplingRate() != this.samplingRate ? false : parameter.getSampleBits() == this.sampleBits));
        }
    }

    public void copyOf(AudioParameter parameter) {
        // A null source leaves this instance unchanged rather than resetting it.
        if (parameter != null) {
            this.numChannels = parameter.numChannels;
            this.samplingRate = parameter.samplingRate;
            this.sampleBits = parameter.sampleBits;
        }
    }
}
