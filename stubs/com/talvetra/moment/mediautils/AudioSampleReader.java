// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its audio sample reader,
// here over the platform's MediaExtractor and MediaCodec: the first audio track of a medium is decoded to 16-bit
// PCM, mixed down to the requested channels and resampled (linearly) to the requested rate.
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioSampleReader {
    private final MediaExtractor extractor = new MediaExtractor();
    private MediaCodec decoder;
    private MediaFormat format;
    private long durationUs;
    private long startUs;
    private long endUs = Long.MAX_VALUE;
    private int outRate = 48000;
    private int outChannels = 1;
    private boolean inputDone;
    private boolean outputDone;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] pendingBytes = new byte[0];
    private int pendingPos;

    public void setDataSource(String path) throws IOException {
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
                durationUs = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) : 0;
                return;
            }
        }
        throw new IOException("no audio track in " + path);
    }

    /** The audio track's length in microseconds. */
    public long getDuration() {
        return durationUs;
    }

    public void setRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs > 0 ? endUs : Long.MAX_VALUE;
    }

    public void setOutputFormat(int sampleRate, int channels, int bitsPerSample) {
        outRate = sampleRate;
        outChannels = channels;
    }

    public void start() throws IOException {
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    /** Reads up to size bytes of converted PCM into the buffer at offset; 0 or less at the end. */
    public int readSample(ByteBuffer buffer, int size, int offset) {
        while (pendingBytes.length - pendingPos < size && !outputDone) {
            decodeSome();
        }
        int n = Math.min(size, pendingBytes.length - pendingPos);
        if (n <= 0) {
            return -1;
        }
        buffer.position(offset);
        buffer.put(pendingBytes, pendingPos, n);
        buffer.position(offset);
        pendingPos += n;
        return n;
    }

    private void decodeSome() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        if (!inputDone) {
            int in = decoder.dequeueInputBuffer(10000);
            if (in >= 0) {
                int read = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                if (read < 0 || extractor.getSampleTime() > endUs) {
                    decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    decoder.queueInputBuffer(in, 0, read, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }
        int out = decoder.dequeueOutputBuffer(info, 10000);
        if (out >= 0) {
            ByteBuffer pcm = decoder.getOutputBuffer(out).order(ByteOrder.LITTLE_ENDIAN);
            pcm.position(info.offset);
            pcm.limit(info.offset + info.size);
            convert(pcm.asShortBuffer(), decoder.getOutputFormat());
            decoder.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
        }
    }

    private void convert(java.nio.ShortBuffer samples, MediaFormat outFormat) {
        int inChannels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int inRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int frames = samples.remaining() / inChannels;
        int outFrames = (int) ((long) frames * outRate / inRate);
        pending.reset();
        pending.write(pendingBytes, pendingPos, pendingBytes.length - pendingPos);
        for (int i = 0; i < outFrames; i++) {
            int src = (int) ((long) i * inRate / outRate);
            for (int c = 0; c < outChannels; c++) {
                int sum = 0;
                if (outChannels == 1) {
                    for (int k = 0; k < inChannels; k++) {
                        sum += samples.get(src * inChannels + k);
                    }
                    sum /= inChannels;
                } else {
                    sum = samples.get(src * inChannels + Math.min(c, inChannels - 1));
                }
                pending.write(sum & 0xff);
                pending.write((sum >> 8) & 0xff);
            }
        }
        pendingBytes = pending.toByteArray();
        pendingPos = 0;
    }

    public void release() {
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
        extractor.release();
    }
}
