package com.mm.rifle.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the Walle channel reader (not served by any registry): reads the JSON map that a
 * packer stored in the APK Signing Block under id 0x71777777. Null when the APK has no such entry.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readBlock(file);
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile file) throws IOException {
        long length = file.length();
        // End of central directory: the last 22 bytes when there is no zip comment.
        int maxScan = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[maxScan];
        file.seek(length - maxScan);
        file.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = -1;
        for (int i = maxScan - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long cdOffset = buf.getInt(eocd + 16) & 0xFFFFFFFFL;
        if (cdOffset < 32) {
            return null;
        }
        byte[] footer = new byte[24];
        file.seek(cdOffset - 24);
        file.readFully(footer);
        ByteBuffer f = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        if (f.getLong(8) != 0x20676953204b5041L || f.getLong(16) != 0x3234206b636f6c42L) {
            return null; // no "APK Sig Block 42"
        }
        long blockSize = f.getLong(0);
        long blockStart = cdOffset - blockSize - 8;
        if (blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        byte[] block = new byte[(int) blockSize - 24];
        file.seek(blockStart + 8);
        file.readFully(block);
        ByteBuffer b = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        while (b.remaining() >= 12) {
            long pairLen = b.getLong();
            int id = b.getInt();
            int valueLen = (int) pairLen - 4;
            if (valueLen < 0 || valueLen > b.remaining()) {
                return null;
            }
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLen];
                b.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            b.position(b.position() + valueLen);
        }
        return null;
    }
}
