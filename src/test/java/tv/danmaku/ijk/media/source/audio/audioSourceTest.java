package tv.danmaku.ijk.media.source.audio;

import static org.junit.Assert.assertEquals;

import com.talvetra.mediacore.sink.SinkBase;

import org.junit.Test;

/** The audio source hands each PCM buffer once to each callback, however often it was added. */
public class audioSourceTest {

    @Test
    public void aCallbackAddedTwiceGetsEachBufferOnce() {
        audioSource source = new audioSource() {
        };
        final int[] calls = {0};
        SinkBase.PcmDateCallback callback = new SinkBase.PcmDateCallback() {
            @Override
            public void onPcmDateCallback(long timestamp, byte[] data, int size, boolean realAudio) {
                calls[0]++;
            }
        };
        source.setPcmDataCallback(callback);
        // The same callback is added a second time. Each buffer must still reach it only once.
        source.setPcmDataCallback(callback);

        source.postPcmData(1L, new byte[4], 4, true);
        assertEquals(1, calls[0]);

        // A single removal stops all delivery, so no second copy of the callback was kept.
        source.removePcmDataCallback(callback);
        source.postPcmData(2L, new byte[4], 4, true);
        assertEquals(1, calls[0]);
    }
}
