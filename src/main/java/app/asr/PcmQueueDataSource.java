/*
 * Feeds PCM audio to the recognizer from an in-memory byte queue. TencentRealAsr.pushAudio offers
 * bytes into queue, and the SDK pulls 16-bit samples through read. The queue exists only between
 * start and stop, and pushAudio skips offering while it is null.
 */
package app.asr;

import app.util.ClassNames;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.asr.base.utils.ByteArrayBlockingQueue;
import tech.sud.mgp.logger.SudLogger;

public class PcmQueueDataSource implements PcmAudioDataSource {
    public final String tag = ClassNames.appendSimpleName(PcmQueueDataSource.class, new StringBuilder("SudMGP "));
    public ByteArrayBlockingQueue queue;
    public boolean running;

    @Override
    public void start() {
        running = true;
        queue = new ByteArrayBlockingQueue(128_000);
    }

    @Override
    public void stop() {
        running = false;
        if (queue != null) {
            // One byte is offered before the queue is dropped. With running already false, a
            // reader in read's loop can take it and leave the loop.
            queue.offer((byte) 0);
            queue = null;
        }
    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    @Override
    public int read(short[] dst, int len) {
        if (queue == null) {
            return -1;
        }
        int pos = 0;
        // len counts 16-bit samples, so twice as many bytes are needed. For example, len 640 gives
        // 1280 bytes.
        int dstLen = len * 2;
        byte[] dstBytes = new byte[dstLen];

        try {
            while(pos < dstLen && running) {
                pos += queue.takeBuffer(dstBytes, pos);
            }
            for (int i = 0; i < dst.length; i++) {
                // Samples are little-endian. The high byte comes from the odd index and the
                // even-index low byte is masked with 0xff to stop sign extension, so bytes 0x34,
                // 0x12 give 0x1234.
                dst[i] = (short) ((dstBytes[i * 2 + 1] << 8) | (0xff & dstBytes[i * 2]));
            }
        } catch (Exception e) {
            SudLogger.e(tag, "read:" + LogUtils.getErrorInfo(e));
        }
        // Returns the number of whole samples actually gathered. It returns -1 once stop has
        // dropped the queue.
        return pos / 2;
    }
}
