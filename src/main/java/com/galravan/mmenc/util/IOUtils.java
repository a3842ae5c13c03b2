/*
 * Static stream helpers that close any number of Closeables quietly and read a URL or a stream
 * fully into memory.
 */
package com.galravan.mmenc.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Provides static methods to perform generic tasks such as closing a Closable object quietly
 * and reading streams fully.
 */
public class IOUtils {

    public static void closeQuietly(final Closeable closeable) {
        closeAllQuietly(closeable);
    }

    //To close all closeable quietly
    public static void closeAllQuietly(final Closeable... closeables){
        // A null array and null entries are skipped. Only IOException is swallowed, so a runtime
        // exception from close stops the loop and propagates.
        if (closeables == null)
            return;
        for(Closeable closeable : closeables){
            if(closeable == null){
                continue;
            }
            try {
                closeable.close();
            } catch (IOException ex) {
                // ignore
            }
        }

    }


    /**
     * Download the specified file from URL
     * @param url file url
     */
    public static byte[] toByteArray(URL url) throws Exception {
        byte[] byteArray = null;
        URLConnection conn = null;
        try {
            conn = url.openConnection();

            // The whole body is buffered in memory in 4 KB reads, so its size is limited only by
            // the heap.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buf = new byte[0x1000]; // 4K
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                baos.write(buf, 0, len);
            }

            is.close();

            byteArray = baos.toByteArray();
        } catch (Exception e) {
            // Exceptions are rethrown unchanged, and the finally block still disconnects when the
            // connection is HTTP.
            throw e;
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return byteArray;
    }

    /**
     * Closes the caller's stream once it has been read, and decodes with the platform default
     * charset rather than a fixed one.
     */
    public static String toString(InputStream is) throws Exception{

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[0x1000]; // 4K
        while (true) {
            int len = is.read(buf);
            if (len == -1) {
                break;
            }
            baos.write(buf, 0, len);
        }

        is.close();

        return new String(baos.toByteArray());

    }

}
