/*
 * Applies a gain to an audio frame's PCM data: process copies the frame's bytes into a buffer the
 * filter owns, applyVolume scales each 16-bit sample through a second reusable byte array, and the
 * frame is pointed at the filter's buffer. Both buffers persist between calls until reset drops
 * them and restores unity gain.
 */
package com.talvetra.moment.mediautils;

import com.talvetra.moment.camera.config.AudioFrame;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;

public class VolumeFilter extends AudioFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ByteBuffer buffer;
    private float volume = 1.0f;
    private byte[] pcmBuffer;

    public void setVolume(float f) {
        this.volume = f;
    }

    @Override
    public AudioFrame process(AudioFrame audioFrame, int length, long now_usec) {
        // When an installed patch handles the call its result is returned and the normal path is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{audioFrame, new Integer(length), new Long(now_usec)}, this, changeQuickRedirect, false, 9845, new Class[]{AudioFrame.class, Integer.TYPE, Long.TYPE}, AudioFrame.class);
        if (result.isSupported) {
            return (AudioFrame) result.result;
        }
        // The buffer is only ever grown, so its capacity may exceed length; only length bytes
        // are scaled and its limit is set to length.
        if (this.buffer == null || length > this.buffer.capacity()) {
            this.buffer = ByteBuffer.allocate(length);
        }
        ByteBuffer bb = audioFrame.getBuffer();
        // Reads from the start of the frame's buffer whatever its position was; fewer than length
        // bytes there makes get throw BufferUnderflowException.
        bb.position(0);
        bb.get(this.buffer.array(), 0, length);
        // Resets position to 0 so applyVolume reads the copied bytes from the start.
        this.buffer.clear();
        applyVolume(this.buffer, length, this.volume);
        this.buffer.position(0);
        this.buffer.limit(length);
        // The frame now shares this filter's buffer, so a later process call overwrites the data
        // of a frame returned earlier.
        audioFrame.setBuffer(this.buffer);
        return audioFrame;
    }

    public void reset() {
        this.buffer = null;
        this.pcmBuffer = null;
        this.volume = 1.0f;
    }

    private ByteBuffer applyVolume(ByteBuffer byteBuffer, int dataSize, float volume) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{byteBuffer, new Integer(dataSize), new Float(volume)}, this, changeQuickRedirect, false, 9846, new Class[]{ByteBuffer.class, Integer.TYPE, Float.TYPE}, ByteBuffer.class);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        } else if (byteBuffer == null || dataSize == 0) {
            return null;
        } else {
            if (this.pcmBuffer == null || this.pcmBuffer.length < dataSize) {
                this.pcmBuffer = new byte[dataSize];
            }
            byteBuffer.get(this.pcmBuffer, 0, dataSize);
            // Scale each signed 16-bit little-endian PCM sample by the volume.
            int i = 0;
            while (true) {
                int index = i;
                // Integer division means an odd trailing byte is left unscaled.
                if (index >= dataSize / 2) {
                    break;
                }
                int offset = index * 2;
                // Masking the low byte with 255 stops sign extension; for example bytes 0x00, 0x50
                // give 20480, which at volume 2.0 becomes 40960, is clipped to 32767 and is
                // written back as 0xFF, 0x7F.
                short l = (short) ((this.pcmBuffer[offset] & 255) | ((this.pcmBuffer[offset + 1] << 8) & 65280));
                // Gain above 1.0 can push a sample past the 16-bit range, so the result is clipped
                // to that range before the short cast.
                short r = (short) Math.max(-32768, Math.min(32767, (int) (((float) l) * volume)));
                this.pcmBuffer[offset + 1] = (byte) ((r >> 8) & 255);
                this.pcmBuffer[offset] = (byte) (r & 255);
                i = index + 1;
            }
            byteBuffer.clear();
            byteBuffer.put(this.pcmBuffer);
            byteBuffer.rewind();
            return byteBuffer;
        }
    }
}
