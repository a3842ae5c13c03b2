/*
 * Adds one 16-bit little-endian PCM buffer into another sample by sample, saturating at the short
 * range, and writes the mix back into source; target is only read.
 */
package com.tencent.iliveroom.audiobuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmMixer {
    public static void mix(byte[] source, int sourceSampleRate, byte[] target, int targetSampleRate) {
        if (source == null || target == null) {
            return;
        }

        // An odd trailing byte in source is not part of any sample and is left unchanged.
        int shortLength = source.length / 2;
        short[] sourceShorts = new short[shortLength];
        ByteBuffer.wrap(source).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(sourceShorts);

        int targetLength = target.length / 2;
        short[] targetShorts = new short[targetLength];
        ByteBuffer.wrap(target).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(targetShorts);

        short minShort = Short.MIN_VALUE, maxShort = Short.MAX_VALUE;
        int sum;
        // Integer division pairs each source sample with every ratio-th target sample. With a
        // target rate of 48000 and a source rate of 16000 the ratio is 3, so source sample 2 mixes
        // with target sample 6.
        int sampleRateRatio = targetSampleRate / sourceSampleRate;
        for(int i = 0; i < shortLength; i ++) {
            int targetIndex = i * sampleRateRatio;
            // Summing as int lets the clip test catch overflow: 30000 + 10000 = 40000 is stored as
            // 32767.
            sum = sourceShorts[i] + targetShorts[targetIndex];

            // clip
            if (sum > maxShort) {
                sourceShorts[i] = maxShort;
            } else if (sum < minShort) {
                sourceShorts[i] = minShort;
            } else {
                sourceShorts[i] = (short)sum;
            }
        }

        ByteBuffer.wrap(source).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(sourceShorts);
    }
}
