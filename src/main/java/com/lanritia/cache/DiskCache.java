/*
 * Appends text records to files in a per-process cache directory while keeping the directory's
 * file count and total byte size under caps. getInstance builds or reuses one DiskCache per
 * directory and process id, reading the static cacheDir and maxSize at that moment. Each append
 * takes the target file out of the inner FileStore's tracking, writes the record at the end of the
 * file, then hands the file back to recordFile, which evicts the least recently touched tracked
 * files until the grown file fits. FileStore totals up the files already in the directory on a
 * background thread started from its constructor, so early appends may run before those totals are
 * set.
 */
package com.lanritia.cache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    /**
     * Keyed by directory path plus the process suffix, so each process gets its own instance for a
     * directory.
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    /**
     * Set through LinkLog.configure before the first getInstance call; later changes do not reach
     * an instance already built for the same directory.
     */
    static volatile String cacheDir;
    static volatile int maxSize = 50 * 1000 * 1000;
    private FileStore store;

    public static DiskCache getInstance() {
        // The count cap is Integer.MAX_VALUE, so eviction here is driven by the byte cap.
        return getOrCreate(cacheDir, maxSize, Integer.MAX_VALUE);
    }

    // one instance per directory and process
    private static DiskCache getOrCreate(String dir, long maxSize, int maxCount) {
        // Key example: dir "/data/logs" in process 1234 gives "/data/logs_1234".
        DiskCache psc = instances.get(dir+processSuffix());
        if (psc == null) {
            psc = new DiskCache(new File(dir), maxSize, maxCount);
            instances.put(dir+processSuffix(), psc);
        }
        return psc;
    }

    private static String processSuffix() {
        return "_"+android.os.Process.myPid();
    }

    private DiskCache(File dir, long maxSize, int maxCount) {
        // Creates the directory tree when it is missing; if that fails, construction aborts with a
        // RuntimeException.
        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
            if (!ok) {
                throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
            }
        }
        store = new FileStore(dir, maxSize, maxCount);
    }

    public void append(String type,String record) {
        BufferedWriter bufferedWriter = null;
        File file = store.fileFor(type);
        // Untracking before writing also keeps this file out of the eviction candidates, so the
        // evictions in recordFile cannot delete the file just written.
        store.forgetFile(file);
        try {
            // Opens in append mode, so the record goes after existing content exactly as given,
            // with no separator added.
            bufferedWriter = new BufferedWriter(new FileWriter(file, true), 1024);
            bufferedWriter.write(record);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            // Runs even when the write failed, so the file is tracked again with whatever length
            // it now has.
            store.recordFile(file);
        }
    }


    /**
     * Keeps each file's last-touch time in lastModifiedMap alongside running totals for bytes and
     * file count; every forget, record and eviction adjusts the totals.
     */
    public class FileStore {

        protected File directory;
        private final long maxBytes;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        /**
         * The synchronized wrapper covers single calls only; iterating over it still needs the
         * explicit lock taken in evictOldest.
         */
        private final Map<File, Long> lastModifiedMap =
                Collections.synchronizedMap(new HashMap<File, Long>());

        private FileStore(File dir, long maxBytes, int maxCount) {
            this.directory = dir;
            this.maxBytes = maxBytes;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            loadExistingFiles();
        }


        private void loadExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // listFiles returns null when the directory cannot be listed, which leaves the
                    // totals at zero.
                    File[] list = directory.listFiles();
                    if (list != null) {
                        int size = 0;
                        int fileCount = 0;
                        for (File f : list) {
                            size = (int) (size + fileSize(f));
                            fileCount++;
                            // Seeds the eviction order with each file's on-disk modification time.
                            lastModifiedMap.put(f, f.lastModified());
                        }
                        // set replaces the totals outright rather than adding to them.
                        totalSize.set(size);
                        FileStore.this.fileCount.set(fileCount);
                    }
                }
            }).start();
        }

        /**
         * Evicts least recently touched files first until one more file fits the count, then until
         * the new size fits the byte cap. A file seen before is dropped from the map by append
         * first, so it is counted once.
         */
        private void recordFile(File file) {
            int curNum = fileCount.get();

            // Example: maxCount 3 with 3 tracked files evicts one, dropping curNum to 2, before
            // the count is raised back to 3.
            while ((curNum + 1) > maxCount) {
                long size = evictOldest();
                totalSize.addAndGet(-size);
                curNum = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            // Length is read after the write, so it includes the record just appended.
            long fileSize = fileSize(file);

            long curTotalSize = totalSize.get();
            // evictOldest returns 0 once nothing is tracked, so the loop stops when the map is empty.
            while ((curTotalSize + fileSize) > maxBytes && !lastModifiedMap.isEmpty()) {
                long size = evictOldest();
                curTotalSize = totalSize.addAndGet(-size);
            }
            // Worked numbers: maxBytes 100, total 90, new file 30; evictions run until the total
            // is at most 70, then the file's 30 bytes are added.
            totalSize.addAndGet(fileSize);

            // Stamping both the file and the map with the current time makes it the newest entry,
            // so it is evicted last.
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            lastModifiedMap.put(file, now);
        }

        private File fileFor(String key) {
            return new File(this.directory, key);
        }

        private void forgetFile(File file) {
            if (lastModifiedMap.remove(file) != null) {
                totalSize.addAndGet(-fileSize(file));
                fileCount.addAndGet(-1);
            }
        }

        /**
         * Scans every entry for the smallest timestamp, deletes that file, and returns its length
         * as measured before deletion; the entry leaves the map only when delete succeeds.
         */
        private long evictOldest() {
            if (lastModifiedMap.isEmpty())
                return 0;

            Set<Map.Entry<File, Long>> entries = lastModifiedMap.entrySet();
            File oldestFile = null;
            Long oldestTime = null;
            synchronized (lastModifiedMap) {
                for (Map.Entry<File, Long> entry : entries) {
                    // The first entry seeds the minimum; on equal times the earlier-iterated file
                    // stays, since only a strictly smaller time replaces it.
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                        continue;
                    }
                    Long lastModified = entry.getValue();
                    if (lastModified < oldestTime) {
                        oldestFile = entry.getKey();
                        oldestTime = lastModified;
                    }
                }
            }
            long fileSize = fileSize(oldestFile);
            if (oldestFile.delete())
                lastModifiedMap.remove(oldestFile);

            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }
    }

}
