// Stand-in for the vendor Opus SDK's native encoder (libopus over JNI), which no registry serves.
// Each stream's PCM goes through the platform's Opus encoder (MediaCodec "audio/opus", Android 10
// and later) and every packet it gives is put into an Ogg page as RFC 7845 lays out: an OpusHead
// page, an OpusTags page, then one page per packet, the last one flagged as the end of the stream.
// Where the platform has no Opus encoder the stream fails (onError, onEncodeFailed).
package com.talvetra.momo.audio.opus.recorder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OpusEncoderImpl implements OpusEncoder {

    private static final String MIME = "audio/opus";
    private static final int PRE_SKIP = 312;
    private static final long TIMEOUT_US = 10000;

    private int sampleRate = 16000;
    private int channels = 1;
    private int bitRate = 24000;
    private EncoderListener listener;
    private Callback callback;
    private final Map<String, Stream> streams = new HashMap<>();

    @Override
    public synchronized void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public synchronized void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    public synchronized void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public synchronized void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void encode(String name, byte[] pcm) {
        Stream stream = streams.get(name);
        try {
            if (stream == null) {
                stream = new Stream(sampleRate, channels, bitRate);
                streams.put(name, stream);
                if (callback != null) {
                    callback.onStart(name);
                }
                deliver(name, stream.headers(), true, false);
            }
            byte[] pages = stream.feed(pcm, false);
            if (pages.length > 0) {
                deliver(name, pages, false, false);
            }
        } catch (Exception e) {
            fail(name, -1);
        }
    }

    @Override
    public synchronized void finish(String name) {
        Stream stream = streams.remove(name);
        if (stream == null) {
            return;
        }
        try {
            deliver(name, stream.feed(new byte[0], true), false, true);
            stream.release();
            if (listener != null) {
                listener.onEncodeDone(name);
            }
            if (callback != null) {
                callback.onFinish(name);
            }
        } catch (Exception e) {
            stream.release();
            fail(name, -1);
        }
    }

    @Override
    public synchronized void cancel(String name) {
        Stream stream = streams.remove(name);
        if (stream != null) {
            stream.release();
        }
    }

    @Override
    public synchronized void release() {
        for (Stream stream : streams.values()) {
            stream.release();
        }
        streams.clear();
    }

    private void deliver(String name, byte[] data, boolean first, boolean last) {
        if (listener != null) {
            listener.onData(name, data, first);
        }
        if (callback != null) {
            callback.onEncoded(name, data, last);
        }
    }

    private void fail(String name, int code) {
        Stream stream = streams.remove(name);
        if (stream != null) {
            stream.release();
        }
        if (listener != null) {
            listener.onError(name, code);
            listener.onEncodeFailed(name);
        }
        if (callback != null) {
            callback.onError(name, code);
        }
    }

    /** One Ogg Opus stream being written. */
    private static final class Stream {
        final MediaCodec codec;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        final int sampleRate;
        final int channels;
        final int serial = new Random().nextInt();
        int pageSequence;
        long granule = PRE_SKIP;
        long samplesIn;
        long lastPts = -1;

        Stream(int sampleRate, int channels, int bitRate) throws Exception {
            this.sampleRate = sampleRate;
            this.channels = channels;
            MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        }

        byte[] headers() {
            byte[] head = new byte[19];
            System.arraycopy("OpusHead".getBytes(Charset.forName("US-ASCII")), 0, head, 0, 8);
            head[8] = 1;
            head[9] = (byte) channels;
            putLe(head, 10, PRE_SKIP, 2);
            putLe(head, 12, sampleRate, 4);
            byte[] vendor = "vchat".getBytes(Charset.forName("UTF-8"));
            byte[] tags = new byte[8 + 4 + vendor.length + 4];
            System.arraycopy("OpusTags".getBytes(Charset.forName("US-ASCII")), 0, tags, 0, 8);
            putLe(tags, 8, vendor.length, 4);
            System.arraycopy(vendor, 0, tags, 12, vendor.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writePage(out, head, 0, 0x02);
            writePage(out, tags, 0, 0);
            return out.toByteArray();
        }

        /** Hands PCM to the codec (at the end, the end-of-stream mark) and pages what comes out. */
        byte[] feed(byte[] pcm, boolean end) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            boolean endQueued = false;
            while (offset < pcm.length || (end && !endQueued)) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    int size = Math.min(input.remaining(), pcm.length - offset);
                    input.put(pcm, offset, size);
                    offset += size;
                    long pts = samplesIn * 1000000L / sampleRate;
                    samplesIn += size / (2L * channels);
                    boolean last = end && offset >= pcm.length;
                    codec.queueInputBuffer(index, 0, size, pts, last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    endQueued = last;
                }
                drain(out, false);
            }
            if (end) {
                drain(out, true);
            }
            return out.toByteArray();
        }

        private void drain(ByteArrayOutputStream out, boolean untilEnd) {
            int waits = 0;
            while (true) {
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index < 0) {
                    // At the end the codec gets up to a second to hand out what it still holds.
                    if (untilEnd && index == MediaCodec.INFO_TRY_AGAIN_LATER && ++waits < 100) {
                        continue;
                    }
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        continue;
                    }
                    return;
                }
                boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    byte[] packet = new byte[info.size];
                    output.position(info.offset);
                    output.get(packet);
                    // The packet's length in 48 kHz samples comes from its time stamps; 20 ms when
                    // the codec gives none.
                    long step = lastPts >= 0 && info.presentationTimeUs > lastPts
                            ? (info.presentationTimeUs - lastPts) * 48 / 1000 : 960;
                    lastPts = info.presentationTimeUs;
                    granule += step;
                    writePage(out, packet, granule, endOfStream ? 0x04 : 0);
                } else if (endOfStream) {
                    writePage(out, new byte[0], granule, 0x04);
                }
                codec.releaseOutputBuffer(index, false);
                if (endOfStream) {
                    return;
                }
            }
        }

        void release() {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
        }

        private void writePage(ByteArrayOutputStream out, byte[] body, long granulePosition, int flags) {
            int segments = body.length / 255 + 1;
            byte[] page = new byte[27 + segments + body.length];
            page[0] = 'O';
            page[1] = 'g';
            page[2] = 'g';
            page[3] = 'S';
            page[5] = (byte) flags;
            putLe(page, 6, granulePosition, 8);
            putLe(page, 14, serial, 4);
            putLe(page, 18, pageSequence++, 4);
            page[26] = (byte) segments;
            for (int i = 0; i < segments - 1; i++) {
                page[27 + i] = (byte) 255;
            }
            page[27 + segments - 1] = (byte) (body.length % 255);
            System.arraycopy(body, 0, page, 27 + segments, body.length);
            putLe(page, 22, OggCrc.of(page), 4);
            out.write(page, 0, page.length);
        }

        private static void putLe(byte[] to, int at, long value, int bytes) {
            for (int i = 0; i < bytes; i++) {
                to[at + i] = (byte) (value >>> (8 * i));
            }
        }
    }

    /** The CRC-32 of Ogg pages: polynomial 0x04C11DB7, not reflected, starting at 0. */
    static final class OggCrc {
        private static final int[] TABLE = new int[256];

        static {
            for (int i = 0; i < 256; i++) {
                int r = i << 24;
                for (int j = 0; j < 8; j++) {
                    r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04C11DB7 : r << 1;
                }
                TABLE[i] = r;
            }
        }

        static long of(byte[] page) {
            int crc = 0;
            for (byte b : page) {
                crc = (crc << 8) ^ TABLE[((crc >>> 24) & 0xFF) ^ (b & 0xFF)];
            }
            return crc & 0xFFFFFFFFL;
        }
    }
}
