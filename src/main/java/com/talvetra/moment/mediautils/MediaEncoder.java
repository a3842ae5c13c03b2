/*
 * Holds the settings a concrete encoder works from: output size, frame rate, crop rectangle, audio
 * sample rate, channels and bitrate, input and output handles, an output URL and a paused flag,
 * each stored by a plain setter. Subclasses supply the encoding lifecycle through prepare,
 * encodeFrame, encodeAudio, stop and release, and read the package-visible fields directly.
 */
package com.talvetra.moment.mediautils;

import com.talvetra.moment.camera.config.AudioFrame;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.security.InvalidParameterException;

public abstract class MediaEncoder {
    /**
     * Hook for the runtime patching library; setOutputUrl consults it and skips its own body when
     * a patch handles the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    int bitrate;
    int channels;
    int cropHeight;
    int cropWidth;
    int frameRate;
    int height;
    Input input;
    int offsetX;
    int offsetY;
    Output output;
    protected boolean paused = false;
    int sampleRate;
    String outputUrl = null;
    int width;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    MediaEncoder() {
    }

    public abstract void encodeAudio(AudioFrame audioFrame);

    public abstract void encodeFrame(AudioFrame audioFrame);

    public abstract boolean prepare();

    public abstract void release();

    public abstract void stop();

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setOutputUrl(String outputUrl) {
        // The field is assigned before the null check, so a null argument is stored and then
        // rejected with InvalidParameterException.
        if (!PatchProxy.proxy(new Object[]{outputUrl}, this, changeQuickRedirect, false, 9847, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.outputUrl = outputUrl;
            if (outputUrl == null) {
                throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
            }
        }
    }

    public void setInput(Input input) {
        this.input = input;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setCrop(int cropX, int cropY, int cropWidth, int cropHeight) {
        this.offsetX = cropX;
        this.offsetY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void setAudioParams(int sampleRate, int channels, int bitrate) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitrate = bitrate;
    }

    public interface Input {
    }

    public interface Output {
    }
}
