package com.mm.rifle.symbols;

import com.mm.rifle.CrashLog;
import com.mm.rifle.RifleApi;
import com.mm.rifle.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Once per process, in the background: reads the GNU build id of each system library, asks the
 * server which of them it lacks and uploads those, so native crash stacks can be symbolized.
 */
public class SystemSymbolsUploader {
    /**
     * Both folders are scanned, the 64-bit one first. Libraries of the same name in each are both
     * kept.
     */
    private static final String[] LIB_DIRS = {"/system/lib64", "/system/lib"};
    private static final SystemSymbolsUploader INSTANCE = new SystemSymbolsUploader();

    /**
     * This is only read and written under synchronized init. Once set, later calls do nothing,
     * even if the background run failed.
     */
    private boolean started;

    public static SystemSymbolsUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        // Any exception from the check or the upload is logged and dropped. There is no retry in
        // this process.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Symbols[] missing = RifleApi.checkSystemSymbolsIsUpload(collect());
                    if (missing != null && missing.length > 0) {
                        RifleApi.uploadSystemSymbols(missing);
                    }
                } catch (Exception e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        });
    }

    private static Symbols[] collect() {
        List<Symbols> list = new ArrayList<>();
        for (String dir : LIB_DIRS) {
            File[] files = new File(dir).listFiles();
            // listFiles gives null for a folder that is missing or can't be read.
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (!f.isFile() || !f.getName().endsWith(".so")) {
                    continue;
                }
                // Files that aren't ELF, or carry no build-id note, are left out.
                String id = buildId(f);
                if (id == null) {
                    continue;
                }
                Symbols s = new Symbols();
                s.setLibName(f.getAbsolutePath());
                s.setSimpleLibName(f.getName());
                s.setUuid(id);
                s.setType("system");
                list.add(s);
            }
        }
        return list.toArray(new Symbols[0]);
    }

    /** The NT_GNU_BUILD_ID note of an ELF file, in hex, or null. */
    static String buildId(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // 64 bytes cover the whole ELF64 header; a 32-bit header is 52 bytes. A shorter file
            // throws, which gives null.
            byte[] ident = new byte[64];
            raf.readFully(ident);
            if (ident[0] != 0x7f || ident[1] != 'E' || ident[2] != 'L' || ident[3] != 'F') {
                return null;
            }
            // Byte 4 equal to 2 means a 64-bit layout, and byte 5 equal to 2 means big-endian.
            // Every later field is read in that order.
            boolean is64 = ident[4] == 2;
            ByteBuffer h = ByteBuffer.wrap(ident).order(ident[5] == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            // The offsets and counts are read unsigned. The section-header fields sit at 0x28,
            // 0x3A and 0x3C in 64-bit files, and at 0x20, 0x2E and 0x30 in 32-bit ones.
            long shoff = is64 ? h.getLong(0x28) : h.getInt(0x20) & 0xFFFFFFFFL;
            int shentsize = h.getShort(is64 ? 0x3A : 0x2E) & 0xFFFF;
            int shnum = h.getShort(is64 ? 0x3C : 0x30) & 0xFFFF;
            for (int i = 0; i < shnum; i++) {
                byte[] sh = new byte[shentsize];
                raf.seek(shoff + (long) i * shentsize);
                raf.readFully(sh);
                ByteBuffer s = ByteBuffer.wrap(sh).order(h.order());
                if (s.getInt(4) != 7) { // SHT_NOTE
                    continue;
                }
                long off = is64 ? s.getLong(0x18) : s.getInt(0x10) & 0xFFFFFFFFL;
                long size = is64 ? s.getLong(0x20) : s.getInt(0x14) & 0xFFFFFFFFL;
                // Notes over 4096 bytes are skipped, which keeps the int cast and the buffer
                // small.
                if (size > 4096) {
                    continue;
                }
                byte[] note = new byte[(int) size];
                raf.seek(off);
                raf.readFully(note);
                ByteBuffer n = ByteBuffer.wrap(note).order(h.order());
                while (n.remaining() >= 12) {
                    int namesz = n.getInt();
                    int descsz = n.getInt();
                    int type = n.getInt();
                    // Name and descriptor are padded to 4 bytes. namesz 4 stays 4, and namesz 5
                    // becomes 8.
                    int namePad = (namesz + 3) & ~3;
                    int descPad = (descsz + 3) & ~3;
                    // An entry running past the section ends the scan of this section.
                    if (namePad + descPad > n.remaining()) {
                        break;
                    }
                    n.position(n.position() + namePad);
                    if (type == 3) { // NT_GNU_BUILD_ID
                        StringBuilder hex = new StringBuilder();
                        for (int k = 0; k < descsz; k++) {
                            // The absolute get doesn't move the position. %02x prints a negative
                            // Byte unsigned, so -1 prints "ff".
                            hex.append(String.format("%02x", n.get(n.position() + k)));
                        }
                        return hex.toString();
                    }
                    n.position(n.position() + descPad);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse error, such as a bad offset or a negative size, gives null.
            return null;
        }
        return null;
    }
}
