package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Walle's channel reader (the library is on no registry here). Walle writes the
 * install channel as JSON ({"channel": "..."}) into the APK Signing Block under id 0x71777777;
 * this reads it back from the installed APK (the channel, or the whole JSON map). Returns null when
 * the APK carries no such entry.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        Map<String, String> map = getChannelInfoMap(context);
        return map == null ? null : map.get("channel");
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(raf);
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory: size (8), magic (16).
            ByteBuffer footer = read(raf, centralDirOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0) {
                return null;
            }
            ByteBuffer pairs = read(raf, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLen = (int) (len - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLen];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLen);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Offset of the central directory, from the End of Central Directory record at the file's end. */
    private static long findCentralDirectoryOffset(RandomAccessFile raf) throws Exception {
        long fileLength = raf.length();
        int maxScan = (int) Math.min(fileLength, 22 + 0xFFFF);
        ByteBuffer tail = read(raf, fileLength - maxScan, maxScan);
        for (int i = maxScan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
