/*
 * Buffers log entries in memory and appends them in batches to numbered files in the crash log
 * directory. log adds an entry under a lock and, whenever the buffer size reaches a multiple of
 * 100, schedules an asynchronous flush. flush drains the buffer into a block of pipe-separated
 * lines and writes it to log_N.txt, where N is one past the highest existing number. Once at least
 * five such files existed before the write, the lowest-numbered one is deleted. saveLog2File(File)
 * flushes and then renames the whole log directory to the given destination.
 */
package com.mm.rifle;

import android.os.Build;
import android.text.TextUtils;

import com.mm.rifle.log.LogInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogPrinter {
	static final private String FILE_NAME_LOG_PREFIX = "log_";
	static final private String FILE_NAME_LOG_SUFFIX = ".txt";
	// 缓存条数每达到该阈值的倍数时写文件
	private static final int MAX_RAM_CACHE_COUNT = 100;
	private static final int MAX_FILE_COUNT = 5;
	/**
	 * The cap is counted in UTF-8 bytes per entry; longer entries are cut to their first 2048
	 * bytes.
	 */
	private static final int MAX_LENGTH_ONE_LOG = 2 * 1024;
	static final private String SPLIT_CHAR = "|";
	static final private int PID;

	static {
		PID = android.os.Process.myPid();
	}

	/**
	 * Running sequence number written as the first field of each line. It only grows, so numbering
	 * continues across flushes.
	 */
	private long count;
	private List<LogInfo> logInfoList;
	/**
	 * Guards logInfoList between log and popString. It is separate from mSaveLocker, which
	 * serializes the file writes.
	 */
	private Lock lock;
	/**
	 * The literal is interned, so every LogPrinter instance shares this one write monitor.
	 */
	private final Object mSaveLocker;

	public class AsyncSaveLogRunnable implements Runnable {

		private AsyncSaveLogRunnable() {}

		@Override
		public void run() {
			flush();
		}

	}

	LogPrinter() {
		mSaveLocker = "saveLocker";
		this.logInfoList = new LinkedList<LogInfo>();
		this.lock = new ReentrantLock();
		this.count = 0;
	}

	public void log(String level, String log ) {
		if (TextUtils.isEmpty(log)) return;
		
		try {
			this.lock.lock();
			this.logInfoList.add(new LogInfo(log, level, System.currentTimeMillis()));

			// Example: the 100th and 200th buffered entries each schedule a flush. A flush clears
			// the list, so the count starts again once it has run.
			if (this.logInfoList.size() % MAX_RAM_CACHE_COUNT == 0) {
				ThreadUtils.execute(new AsyncSaveLogRunnable());
			}
		} finally {
			this.lock.unlock();
		}
	}

	private String popString() {
		List<LogInfo> tmp = null;

		try {
			this.lock.lock();

			// Copying and clearing under the lock means formatting and file I/O run without
			// blocking callers of log.
			tmp = new ArrayList<LogInfo>(this.logInfoList);

			this.logInfoList.clear();
		} finally {
			lock.unlock();
		}

		StringBuilder sb = new StringBuilder();

		for (LogInfo infoItem : tmp) {
			String line = infoItem.getLog();
			byte[] lineBytes;
			if (Build.VERSION.SDK_INT >= 19) {
				lineBytes = line.getBytes(StandardCharsets.UTF_8);
			} else {
				lineBytes = line.getBytes(Charset.forName("UTF-8"));
			}
			if (lineBytes.length > MAX_LENGTH_ONE_LOG) {
				CrashLog.i("log split");
				line = new String(lineBytes, 0, MAX_LENGTH_ONE_LOG);
			}
			// Each newline becomes a literal backslash followed by n, so every entry stays on one
			// line.
			line = line.replaceAll("\n", "\\\\n");
			// Line format is count|time|level|pid|message, for example 7|<millis>|I|1234|hello.
			sb.append(this.count);
			sb.append(SPLIT_CHAR);
			sb.append(infoItem.getTime());
			sb.append(SPLIT_CHAR);
			sb.append(infoItem.getLevel());
			sb.append(SPLIT_CHAR);
			sb.append(PID);
			sb.append(SPLIT_CHAR);
			sb.append(line.trim());
			sb.append("\n");

			this.count++;
		}

		return sb.toString();
	}

	public void flush() {
		CrashLog.i("saveLog2FileSync, count: %d", LogPrinter.this.count);
		// Holding mSaveLocker stops concurrent flushes from interleaving their file numbering and
		// deletion.
		synchronized (mSaveLocker) {
			LogPrinter.saveLog2File(MAX_FILE_COUNT, popString());
		}
	}

	public void saveLog2File(File dstFile) {
		synchronized (mSaveLocker) {
			// Java monitors are reentrant, so flush taking mSaveLocker again here does not block.
			// The rename happens only after pending entries are written.
			flush();

			CrashLog.i("saveLog2File");
			CrashUtil.getLogDir().renameTo(dstFile);
		}
	}

	public static void saveLog2File(int maxFileCount, String log) {
		if (log == null)
			return;

		// Blank or whitespace-only input creates no file.
		if ("".equals(log.trim())) {
			return;
		}

		File logDir = CrashUtil.getLogDir();

		File[] logFiles = logDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name == null) {
					return false;
				}

				// Accepts names that contain log_ and .txt with an integer between them, such as
				// log_3.txt.
				int start = name.indexOf(FILE_NAME_LOG_PREFIX);
				int end = name.indexOf(FILE_NAME_LOG_SUFFIX);
				if (start == -1 || end == -1) {
					return false;
				}
				start += FILE_NAME_LOG_PREFIX.length();
				try {
					Integer.parseInt(name.substring(start, end));
					return true;
				} catch (Exception e) {
					CrashLog.printErrStackTrace(e);
				}
				return false;
			}
		});

		int index = 1;
		int count = 0;
		File oldFile = null;
		// 文件序号最低的旧文件
		int oldIndex = -1;
		if (logFiles != null && logFiles.length != 0) {
			count = logFiles.length;
			// index starts at 0 here so the new number becomes the maximum plus one. With no
			// matching files it stays 1, giving log_1.txt.
			index = 0;
			// 找出最大的文件序号，同时记录序号最低的旧日志文件
			for (File f : logFiles) {
				int tempIndex = 0;

				String name = f.getName();
				int begin = name.lastIndexOf("_");
				int end = name.lastIndexOf(".");
				try {
					tempIndex = Integer.parseInt(name.substring(begin + 1, end));
					index = Math.max(index, tempIndex);

					// Example: files log_2, log_5 and log_3 give index 6 and pick log_2 as
					// oldFile.
					if (oldFile == null || (tempIndex < oldIndex)) {
						oldFile = f;
						oldIndex = tempIndex;
					}
				} catch (Exception e) {
					CrashLog.printErrStackTrace(e);
				}
			}
			index += 1;
		}
		File newLogFile = new File(logDir, FILE_NAME_LOG_PREFIX + index + FILE_NAME_LOG_SUFFIX);

		try {
			CrashUtil.writeStr(newLogFile, log, true);
		} catch (IOException e1) {
			CrashLog.printErrStackTrace(e1);
		}

		// count is taken before the write. With 5 existing files, the sixth is written and then
		// the lowest-numbered one is removed, leaving five.
		if (oldFile != null && count >= maxFileCount) {// 达到了日志最大量
			oldFile.delete();
		}
	}
}
