package com.mm.mmutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the vendor's mmutil {@code HashUtil} (not served by any registry): lower-case hex
 * MD5 digests of a string (cache file names) or of a file's bytes; null for a null input or an
 * unreadable file.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /** The name a cache file takes for a URL or key: the MD5 of the text. */
    public static String hash(String text) {
        return md5(text);
    }

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return hex(digest.digest());
    }

    public static String getFileMd5(File file) {
        return getFileMD5(file);
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
