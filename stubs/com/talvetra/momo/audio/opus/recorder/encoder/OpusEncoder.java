// Stand-in for the vendor Opus SDK's encoder interface (the SDK is not served). An encoder turns
// 16-bit little-endian PCM, handed in chunks per output name, into an Ogg Opus stream and hands
// the stream on in chunks: the first chunk holds the two header pages, each later one a page of
// audio, and the last one ends the stream.
package com.talvetra.momo.audio.opus.recorder.encoder;

public interface OpusEncoder {

    /** Receiver of the recorder: data chunks and the end (or failure) of each stream. */
    interface EncoderListener {
        void onError(String name, int errorType);

        void onData(String name, byte[] data, boolean isFirst);

        void onEncodeDone(String name);

        void onEncodeFailed(String name);
    }

    /** Receiver of a file conversion: start, data chunks, error and end of each stream. */
    interface Callback {
        void onStart(String path);

        void onEncoded(String path, byte[] data, boolean finishConvert);

        void onError(String path, int errCode);

        void onFinish(String path);
    }

    void setSampleRate(int sampleRate);

    void setChannels(int channels);

    void setBitRate(int bitRate);

    void setListener(EncoderListener listener);

    void setCallback(Callback callback);

    /** Adds PCM of the stream called name; the stream starts with its first chunk. */
    void encode(String name, byte[] pcm);

    /** Encodes what is left of the stream, ends it and reports it done. */
    void finish(String name);

    /** Drops the stream with nothing more reported. */
    void cancel(String name);

    /** Drops every stream. */
    void release();
}
