// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): the media processor's callback types.
package com.talvetra.moment.listener;

public final class MediaListeners {
    private MediaListeners() {
    }

    public interface ProcessListener {
        void onProgress(float progress);

        void onFinished();
    }

    public interface ErrorInfoListener {
        void onErrorInfo(int what, int errorCode, String msg);
    }

    public interface ErrorListener {
        void onError(int errorCode, String msg);
    }
}
