/*
 * Describes a media sample source that is opened on a source string, configured with a
 * MediaFormat, read sample by sample into a ByteBuffer with MediaCodec.BufferInfo, seeked and
 * released; a listener can receive string messages.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.meituan.robust.ChangeQuickRedirect;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MediaTrack {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected TrackListener TrackListener;

    public interface TrackListener {
        void onMessage(String message);
    }

    public abstract boolean configure(MediaFormat mediaFormat);

    public abstract List<MediaFormat> getOutputFormats();

    /**
     * Defaults to track 0 unless a subclass overrides it.
     */
    public int getTrackIndex() {
        return 0;
    }

    public abstract boolean open(String source);

    public abstract int readSample(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void release();

    public abstract void seekTo(long position);

    public void setListener(TrackListener listener) {
        this.TrackListener = listener;
    }
}
