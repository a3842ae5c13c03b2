package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One business log file: lines are buffered and appended to
 * &lt;logDir&gt;/&lt;prefix&gt;_&lt;day&gt;.log on flush (or once the buffer passes 8 KiB).
 * prepare makes the file of a config; getFile answers it, or null when it was not prepared.
 */
public class MMFile {
    /**
     * Counted in chars, not bytes; write flushes once the buffer reaches 8192.
     */
    private static final int FLUSH_SIZE = 8 * 1024;
    /**
     * One MMFile per config, keyed by FileWriteConfig equality. prepare leaves an existing entry
     * and its buffer in place.
     */
    private static final Map<FileWriteConfig, MMFile> files = new HashMap<>();
    private static NativeLibraryLoader libraryLoader;

    private final FileWriteConfig config;
    private final StringBuilder buffer = new StringBuilder();

    private MMFile(FileWriteConfig config) {
        this.config = config;
    }

    static void setLibraryLoader(NativeLibraryLoader loader) {
        libraryLoader = loader;
    }

    static synchronized void prepare(FileWriteConfig config) {
        if (!files.containsKey(config)) {
            files.put(config, new MMFile(config));
        }
    }

    static synchronized MMFile getFile(FileWriteConfig config) {
        return files.get(config);
    }

    synchronized void write(String line) {
        buffer.append(line).append('\n');
        if (buffer.length() >= FLUSH_SIZE) {
            flush();
        }
    }

    synchronized void flush() {
        // An empty buffer touches no file.
        if (buffer.length() == 0) {
            return;
        }
        File dir = new File(config.getLogDir());
        // When the directory can't be made, the lines stay buffered for the next flush.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The day is taken at flush time, so lines buffered before midnight go into the next day's
        // file.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        File file = new File(dir, config.getFilePrefix() + "_" + day + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(buffer.toString());
            // Cleared only after the write succeeds; on an IOException the lines stay buffered.
            buffer.setLength(0);
        } catch (IOException e) {
            MMLog.errorWithFormat("MMFile", e);
        }
    }
}
