// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its video processor (transcode, cut, speed). No media engine is rebuilt here: a command is accepted when
// it is JSON naming a medium, and a started process reports an error through the error-info listener, so nothing
// is transcoded.
package com.talvetra.moment.processor;

import com.talvetra.moment.listener.MediaListeners;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProcessor {
    public static final int ERROR_NO_ENGINE = -1;

    private MediaListeners.ProcessListener processListener;
    private MediaListeners.ErrorInfoListener errorInfoListener;
    private MediaListeners.ErrorListener errorListener;
    private boolean released;

    public VideoProcessor(boolean hasVideo, boolean hasAudioOnly) {
    }

    public void setProgressInterval(int intervalMs) {
    }

    public void setMode(int mode) {
    }

    public void setDeny(boolean deny) {
    }

    public void setVideoEncodeParams(int width, int height, int frameRate, int bitRate, boolean hardware) {
    }

    public void setAudioEncodeParams(int sampleRate, int channels, int bitsPerSample, int bitRate) {
    }

    public void setProcessListener(MediaListeners.ProcessListener listener) {
        processListener = listener;
    }

    public void setErrorInfoListener(MediaListeners.ErrorInfoListener listener) {
        errorInfoListener = listener;
    }

    public void setErrorListener(MediaListeners.ErrorListener listener) {
        errorListener = listener;
    }

    public boolean loadEffectCmd(String cmd) {
        try {
            return cmd != null && new JSONObject(cmd).optString("mediaPath", "").length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    public void startProcess(String outputPath) {
        if (!released && errorInfoListener != null) {
            errorInfoListener.onErrorInfo(0, ERROR_NO_ENGINE, "no video engine");
        }
    }

    public void release() {
        released = true;
        processListener = null;
        errorInfoListener = null;
        errorListener = null;
    }
}
