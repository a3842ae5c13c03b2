// Stand-in for the vendor Opus SDK's native OpusHelper (libopusfile over JNI), which no registry
// serves. It reads an Ogg Opus file's pages in Java: the stream's length comes from the last
// page's granule position less the pre-skip of the OpusHead header, at Opus's 48 kHz clock.
package com.talvetra.momo.audio.opus;

import java.io.IOException;
import java.io.RandomAccessFile;

public class OpusHelper {

    private static final int OPUS_RATE = 48000;

    private RandomAccessFile file;
    private long totalDuration = -1;

    /** Opens an Ogg Opus file; returns 1 when it is one and its length was read, else 0. */
    public synchronized int openOpusFile(String path) {
        closeOpusFile();
        try {
            file = new RandomAccessFile(path, "r");
            totalDuration = readDuration(file);
        } catch (IOException e) {
            totalDuration = -1;
        }
        return totalDuration >= 0 ? 1 : 0;
    }

    /** Length of the open file in milliseconds, -1 when no Ogg Opus file is open. */
    public synchronized long getTotalDuration() {
        return totalDuration;
    }

    public synchronized void closeOpusFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
        totalDuration = -1;
    }

    private static long readDuration(RandomAccessFile in) throws IOException {
        long preSkip = -1;
        long lastGranule = -1;
        byte[] header = new byte[27];
        long offset = 0;
        long length = in.length();
        while (offset + 27 <= length) {
            in.seek(offset);
            in.readFully(header);
            if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                return -1;
            }
            long granule = 0;
            for (int i = 13; i >= 6; i--) {
                granule = (granule << 8) | (header[i] & 0xFF);
            }
            int segments = header[26] & 0xFF;
            byte[] table = new byte[segments];
            in.readFully(table);
            int bodySize = 0;
            for (byte lacing : table) {
                bodySize += lacing & 0xFF;
            }
            if (preSkip < 0) {
                // The first page holds the OpusHead packet: "OpusHead", version, channels, pre-skip.
                byte[] head = new byte[Math.min(bodySize, 19)];
                in.readFully(head);
                if (head.length < 12 || !"OpusHead".equals(new String(head, 0, 8, "US-ASCII"))) {
                    return -1;
                }
                preSkip = (head[10] & 0xFF) | ((head[11] & 0xFF) << 8);
            }
            if (granule != -1) {
                lastGranule = granule;
            }
            offset += 27 + segments + bodySize;
        }
        if (preSkip < 0 || lastGranule < 0) {
            return -1;
        }
        return Math.max(0, lastGranule - preSkip) * 1000 / OPUS_RATE;
    }
}
